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
import com.seldarel.wcloud.ui.ActBase;
import com.seldarel.wcloud.ui.PreviewDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NewFeedbackActivity extends ActBase implements View.OnClickListener,
		AdapterView.OnItemClickListener, ImageCallback {

	int selectedOption;
	String[] options;
	int[] optionValues;
	PreviewDialog dialog;
	private List bitmaps = new ArrayList();
	/**
	 * Slot (0 to 2) that the next picked image fills, set just before the picker opens.
	 */
	private int pendingImageIndex = 0;// 保存上次选择图片的索引

	private void showPreviewDialog(Drawable dw) {
		dialog = new PreviewDialog(this, 2131361794);
		dialog.setContentView(2130903074);
		dialog.initWindow();

		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(p);
		ImageView imgView = (ImageView) dialog.findViewById(2131427547);
		imgView.setImageDrawable(dw);
		FrameLayout layout = (FrameLayout) dialog.findViewById(2131427418);
		layout.setOnClickListener(new PreviewClickListener(this));
		dialog.show();
	}

	@Override
	public void initViews() {
		applyTitleStyle();
		setNewStyles(findViewById(2131427452));
		setNewStyles(findViewById(2131427445));
		setNewBackgroudColor(findViewById(2131427430));
		setNewStyles(findViewById(2131427448));
		setNewStyles(findViewById(2131427446));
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
		int len0 = bitmap.getByteCount();

		int max = 50;
		// Lower the JPEG quality until the data fits in max KB (0 is the lowest quality)
		while (baos.toByteArray().length / 1024 > max && baseSize > 0) {
			baos.reset();
			baseSize -= 5;
			bitmap.compress(Bitmap.CompressFormat.JPEG, baseSize, baos);
			int len = baos.toByteArray().length;
		}
		// Keeps the scale percentage positive so the thumbnail width and height are never zero.
		if (baseSize <= 0) {
			baseSize = 5;
		}
		// OPTIONS_RECYCLE_INPUT recycles the picked bitmap, so it must not be used after this
		// call.
		Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap,
				bitmap.getWidth() * baseSize / 100,
				baseSize * bitmap.getHeight() / 100,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		int length = newBitmap.getByteCount();
		// The insert position is capped at the list size. Filling slot 2 first therefore puts that
		// image at position 0, and the upload order follows pick order rather than slot number.
		bitmaps.add(Math.min(pendingImageIndex, bitmaps.size()), newBitmap);
		ImageView imageView = null;
		// Only slots 0 to 2 have a view.
		switch (pendingImageIndex) {
		case 0:
			imageView = (ImageView) findViewById(2131427449);
			break;
		case 1:
			imageView = (ImageView) findViewById(2131427450);
			break;
		case 2:
			imageView = (ImageView) findViewById(2131427451);
			break;
		}
		imageView.setImageBitmap(newBitmap);
	}

	/**
	 * An empty slot opens the picker. A filled slot shows a preview instead, so a picked image
	 * cannot be replaced from here.
	 */
	public void pickImage(ImageView imageView, int index) {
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
		TextView simpleDescription = (TextView) findViewById(2131427445);
		String sd = simpleDescription.getText().toString();
		sd = sd.replaceAll("\\s", ".");
		if (StringUtils.isEmpty(simpleDescription.getText().toString().replaceAll("\\s", ""))) {
			showMessage("请填写反馈主题");
			simpleDescription.requestFocus();
			return;
		}
		String subject = sd;
		simpleDescription = (TextView) findViewById(2131427446);
		sd = simpleDescription.getText().toString();
		sd = sd.replaceAll("\\s", ".");
		if (StringUtils.isEmpty(simpleDescription.getText().toString().replaceAll("\\s", ""))) {
			showMessage("请填写反馈内容");
			simpleDescription.requestFocus();
			return;
		}
		String contact = ((TextView) findViewById(2131427447)).getText()
				.toString();
		sd = sd.replaceAll("\\s", ".");
		new NewFeedbackSubmitTask(this, bitmaps).execute(new String[] {
				subject, sd, contact });
	}

	/**
	 * Does nothing until LoadOptionsTask has supplied options.
	 */
	public void showOptionList() {
		if (options == null || options.length == 0) {
			return;
		}
		ListView pop = (ListView) findViewById(2131427453);
		pop.setVisibility(View.VISIBLE);
		pop.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, options));
		pop.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131427452:
			submit();
			break;
		case 2131427445:
			showOptionList();
			break;
		case 2131427449:
			pickImage((ImageView) v, 0);
			break;
		case 2131427450:
			pickImage((ImageView) v, 1);
			break;
		case 2131427451:
			pickImage((ImageView) v, 2);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903057);
		setTitleText("新反馈");
		applyStyles();
		initViews();
		bindBackButtons(null);
		findViewById(2131427452).setOnClickListener(this);
		findViewById(2131427445).setOnClickListener(this);
		findViewById(2131427449).setOnClickListener(this);
		findViewById(2131427450).setOnClickListener(this);
		findViewById(2131427451).setOnClickListener(this);
		initViews();
		new LoadOptionsTask(this).execute(new String[] {});
	}

	/**
	 * options and optionValues are parallel arrays. The label is shown in the title field, the
	 * value is kept, and the list is hidden.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView title = (TextView) findViewById(2131427445);
		title.setText(options[position]);
		selectedOption = optionValues[position];
		ListView pop = (ListView) findViewById(2131427453);
		pop.setVisibility(View.GONE);
	}

}
