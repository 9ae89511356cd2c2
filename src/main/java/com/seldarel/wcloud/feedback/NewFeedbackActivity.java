/*
 * Collects a new feedback item: a subject chosen from an option list that LoadOptionsTask fills,
 * the content, a contact and up to three images. Tapping an empty image slot records its index in
 * pendingImageIndex and opens NoCropClippedImagePicker. Its onImagePicked callback shrinks the
 * image, stores it in bitmaps and shows it in that slot. Tapping a filled slot opens a full-screen
 * preview instead. submit checks the text fields and passes subject, content, contact and bitmaps
 * to NewFeedbackSubmitTask.
 */
package com.seldarel.wcloud.feedback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.android.util.StringUtils;
import com.cc.android.widget.ImageCallback;
import com.cc.android.widget.NoCropClippedImagePicker;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.ActBase;
import com.seldarel.wcloud.ui.PreviewDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NewFeedbackActivity extends ActBase implements View.OnClickListener,
		AdapterView.OnItemClickListener, ImageCallback {

	/**
	 * Set from optionValues at the position of the label the user tapped.
	 */
	int selectedOption;
	String[] options;
	/**
	 * Read alongside options as parallel arrays that share the same positions.
	 */
	int[] optionValues;
	PreviewDialog dialog;
	/**
	 * Bitmaps are inserted in the order they are picked, at positions capped by the list size.
	 */
	private List bitmaps = new ArrayList();
	/**
	 * Written just before the picker opens and read when onImagePicked arrives.
	 */
	private int pendingImageIndex = 0;// 保存上次选择图片的索引

	private void showPreviewDialog(Drawable dw) {
		dialog = new PreviewDialog(this, R.style.imageDialog);
		dialog.setContentView(R.layout.image_preview);
		dialog.initWindow();

		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(p);
		ImageView imgView = (ImageView) dialog.findViewById(R.id.image_preview_img);
		imgView.setImageDrawable(dw);
		FrameLayout layout = (FrameLayout) dialog.findViewById(R.id.image_preview_frame);
		layout.setOnClickListener(new PreviewClickListener(this));
		dialog.show();
	}

	@Override
	public void initViews() {
		applyTitleStyle();
		setNewStyles(findViewById(R.id.feedback_new_submit));
		setNewStyles(findViewById(R.id.feedback_new_subject));
		setNewBackgroudColor(findViewById(R.id.feedback_new_bg));
		setNewStyles(findViewById(R.id.feedback_new_label));
		setNewStyles(findViewById(R.id.feedback_new_content));
	}

	@Override
	public void onImagePicked(Bitmap bitmap) {
		// Compresses at quality 100, then lowers it in steps of 5 until the JPEG is below 51 KB or
		// the quality reaches 0; integer division means 50.9 KB still passes. The final quality is
		// also reused as a scale percentage, so quality 70 on a 1000x800 image gives a 700x560
		// thumbnail.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int baseSize = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		int max = 50;
		// Lower the JPEG quality until the data fits in max KB (0 is the lowest quality)
		while (baos.toByteArray().length / 1024 > max && baseSize > 0) {
			baos.reset();
			baseSize -= 5;
			bitmap.compress(Bitmap.CompressFormat.JPEG, baseSize, baos);
		}
		// If quality dropped all the way to 0, scaling uses 5 percent instead so the thumbnail is
		// not zero-sized; a 1000x800 image then gives 50x40.
		if (baseSize <= 0) {
			baseSize = 5;
		}
		// OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the source bitmap, so it must not be
		// used after this call.
		Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap,
				bitmap.getWidth() * baseSize / 100,
				baseSize * bitmap.getHeight() / 100,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		// Capping the index keeps the insert in range. For example, a first pick into slot 2 with
		// an empty list goes to position 0.
		bitmaps.add(Math.min(pendingImageIndex, bitmaps.size()), newBitmap);
		ImageView imageView = null;
		// Slot indexes 0 to 2 map to the three image views.
		switch (pendingImageIndex) {
		case 0:
			imageView = (ImageView) findViewById(R.id.feedback_new_img_1);
			break;
		case 1:
			imageView = (ImageView) findViewById(R.id.feedback_new_img_2);
			break;
		case 2:
			imageView = (ImageView) findViewById(R.id.feedback_new_img_3);
			break;
		}
		imageView.setImageBitmap(newBitmap);
	}

	public void pickImage(ImageView imageView, int index) {
		// A slot with no drawable yet starts a pick; the result comes back through onImagePicked
		// because setCallback(this) is used.
		if (imageView.getDrawable() == null) {
			pendingImageIndex = index;
			NoCropClippedImagePicker picker = new NoCropClippedImagePicker();
			picker.setCallback(this);
			picker.addTo(getSupportFragmentManager());
		} else {
			showPreviewDialog(imageView.getDrawable());
		}

	}

	/**
	 * A field that is empty or only whitespace is rejected; otherwise whitespace is sent as dots.
	 * The contact is sent unchanged.
	 */
	public void submit() {
		TextView simpleDescription = (TextView) findViewById(R.id.feedback_new_subject);
		String sd = simpleDescription.getText().toString();
		sd = sd.replaceAll("\\s", ".");
		// The check strips whitespace from the raw text, while sd already holds the dotted form.
		if (StringUtils.isEmpty(simpleDescription.getText().toString().replaceAll("\\s", ""))) {
			showMessage("请填写反馈主题");
			simpleDescription.requestFocus();
			return;
		}
		String subject = sd;
		simpleDescription = (TextView) findViewById(R.id.feedback_new_content);
		sd = simpleDescription.getText().toString();
		sd = sd.replaceAll("\\s", ".");
		if (StringUtils.isEmpty(simpleDescription.getText().toString().replaceAll("\\s", ""))) {
			showMessage("请填写反馈内容");
			simpleDescription.requestFocus();
			return;
		}
		String contact = ((TextView) findViewById(R.id.feedback_new_contact)).getText()
				.toString();
		sd = sd.replaceAll("\\s", ".");
		// The task receives its parameters in the order subject, content, contact, plus the picked
		// bitmaps.
		new NewFeedbackSubmitTask(this, bitmaps).execute(new String[] {
				subject, sd, contact });
	}

	public void showOptionList() {
		// Does nothing until options holds at least one entry.
		if (options == null || options.length == 0) {
			return;
		}
		ListView pop = (ListView) findViewById(R.id.feedback_new_options);
		pop.setVisibility(View.VISIBLE);
		// A new adapter is built each time the list is shown.
		pop.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, options));
		pop.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_new_submit:
			submit();
			break;
		case R.id.feedback_new_subject:
			showOptionList();
			break;
		case R.id.feedback_new_img_1:
			pickImage((ImageView) v, 0);
			break;
		case R.id.feedback_new_img_2:
			pickImage((ImageView) v, 1);
			break;
		case R.id.feedback_new_img_3:
			pickImage((ImageView) v, 2);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_new);
		setTitleText("新反馈");
		applyStyles();
		initViews();
		bindBackButtons(null);
		findViewById(R.id.feedback_new_submit).setOnClickListener(this);
		findViewById(R.id.feedback_new_subject).setOnClickListener(this);
		findViewById(R.id.feedback_new_img_1).setOnClickListener(this);
		findViewById(R.id.feedback_new_img_2).setOnClickListener(this);
		findViewById(R.id.feedback_new_img_3).setOnClickListener(this);
		initViews();
		// Started last; until it fills options, tapping the subject field does nothing.
		new LoadOptionsTask(this).execute(new String[] {});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView title = (TextView) findViewById(R.id.feedback_new_subject);
		// The same position indexes both options and optionValues.
		title.setText(options[position]);
		selectedOption = optionValues[position];
		ListView pop = (ListView) findViewById(R.id.feedback_new_options);
		pop.setVisibility(View.GONE);
	}

}
