/*
 * Shows one feedback item passed in as the serializable extra "feedback". The form part shows its
 * content, up to three thumbnails and a four-step progress bar. A list header shows subject,
 * content and any evaluation, and a FeedbackDetailAdapter lists the replies. Sending a reply runs
 * FeedbackSubmitTask. Tapping a reached step opens an evaluation dialog: its radio group sets
 * rating and its confirm button runs EvaluateTask. State shared between methods includes feedback,
 * the current dialog, rating and selectedLevel, which is written by highlightStep and read by
 * showEvaluateDialog.
 */
package com.seldarel.wcloud.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cc.android.image.ImageLoader;
import com.cc.android.util.StringUtils;
import com.cc.android.util.ViewFinder;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.ActBase;
import com.seldarel.wcloud.ui.PreviewDialog;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDetailActivity extends ActBase implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	FeedbackDetailAdapter adapter;
	Feedback feedback;
	TextView replyInput;
	/**
	 * The step last highlighted, from 0 to 4; 0 means no step is lit.
	 */
	private int selectedLevel;
	private List attachments = new ArrayList();
	PreviewDialog dialog;
	/**
	 * Stays "5" until a radio option in the evaluation dialog is checked.
	 */
	String rating = "5";

	/**
	 * Packs the item under the "feedback" key that onCreate reads back.
	 */
	public static void start(Context context, Feedback item) {
		Intent intent = new Intent(context, FeedbackDetailActivity.class);
		intent.putExtra("feedback", item);
		context.startActivity(intent);
	}

	/**
	 * Looks up the four step buttons by resource name and lights only the one that matches step.
	 * For example, step 3 gives feedback_btn_finish_3 the wsh_bg_feedback_input background and the
	 * feedback_text_3 color, while the other three get a transparent background and grgray text.
	 * Step 0 matches no button, so all four are greyed.
	 */
	private void highlightStep(int step) {
		selectedLevel = step;
		int resourceId;
		String idName = "feedback_btn_finish_" + step;
		// i runs from 1 to 4, covering every step button.
		for (int i = 1; i < 5; i++) {
			String currIdName = "feedback_btn_finish_" + i;
			resourceId = getResources().getIdentifier(currIdName, "id",
					getPackageName());
			TextView stepButton = (TextView) findViewById(resourceId);
			if (currIdName.equals(idName)) {// 表示要高亮的
				resourceId = getResources().getIdentifier(
						"wsh_bg_feedback_input", "drawable", getPackageName());
				stepButton.setBackgroundResource(resourceId);
				String idName2 = "feedback_text_" + step;
				int rid = getResources().getIdentifier(idName2, "color",
						getPackageName());
				stepButton.setTextColor(getResources().getColor(rid));
			} else {
				resourceId = getResources().getIdentifier("transparent",
						"drawable", getPackageName());
				stepButton.setBackgroundResource(resourceId);
				int rid = getResources().getIdentifier("grgray", "color", getPackageName());
				stepButton.setTextColor(getResources().getColor(rid));
			}
		}
	}

	private void showEvaluateDialog(int evaluateFlag) {
		// Opens only for a step at or below the lit one, and never once step 4 is lit. For
		// example, with selectedLevel 2, tapping step 3 does nothing and tapping step 1 opens the
		// dialog; with selectedLevel 0, no tap opens it.
		if (evaluateFlag <= selectedLevel && selectedLevel != 4) {

			// Each dialog shown replaces the one held in the dialog field.
			dialog = new PreviewDialog(this, R.style.imageDialog);
			dialog.setContentView(R.layout.feedback_evaluate);
			dialog.initWindow();

			// The window is widened to fill the screen after initWindow has run.
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			p.width = WindowManager.LayoutParams.MATCH_PARENT;
			p.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(p);
			dialog.setCancelable(true);
			dialog.findViewById(R.id.evaluate_confirm).setOnClickListener(this);
			((RadioGroup) dialog.findViewById(R.id.evaluate_group))
					.setOnCheckedChangeListener(this);
			dialog.show();
		}
	}

	private void showImageDialog(int index) {
		// Returns before any dialog is built when there are no images or the index is past the
		// end.
		if (feedback.getImages() == null || feedback.getImages().length == 0
				|| index >= feedback.getImages().length) {
			return;
		}
		dialog = new PreviewDialog(this, R.style.imageDialog);
		dialog.setContentView(R.layout.image_preview);
		dialog.initWindow();

		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.MATCH_PARENT;

		dialog.getWindow().setAttributes(p);
		ImageView imgView = (ImageView) dialog.findViewById(R.id.image_preview_img);
		String uri = feedback.getImages()[index];
		// An empty URI dismisses the dialog without ever showing it.
		if (StringUtils.isEmpty(uri)) {
			dialog.dismiss();
		} else {
			ImageLoader.display(uri, imgView);
			FrameLayout layout = (FrameLayout) dialog
					.findViewById(R.id.image_preview_frame);
			layout.setOnClickListener(new ImagePreviewClickListener(this));
			dialog.show();
		}
	}

	@Override
	public void initViews() {
		applyTitleStyle();
		setNewBackgroudColor(findViewById(R.id.feedback_detail_bg));
		setNewStyles(findViewById(R.id.lst_feedback));
		setNewBackgroudColor(findViewById(R.id.feedback_reply_bar));
		setNewStyles(findViewById(R.id.feedback_reply_input));
		setNewStyles(findViewById(R.id.feedback_reply_send));
	}

	/**
	 * The image count sets how many feedback_new_img_finish_N views are looked up by name; image i
	 * goes to view i+1.
	 */
	public void fillFeedback(Context context, Feedback feedback) {
		EditText txtFeedback = (EditText) findViewById(R.id.feedback_detail_content);
		txtFeedback.setText(feedback.getContent());
		int length = feedback.getImages().length;
		for (int i = 0; i < length; i++) {
			String uri = feedback.getImages()[i];
			String idName = "feedback_new_img_finish_" + (i + 1);
			int id = getResources().getIdentifier(idName, "id", getPackageName());
			ImageView imgView = (ImageView) findViewById(id);
			ImageLoader.display(uri, imgView);
		}
		// Map the feedback status to the step to highlight
		int current = feedback.getStatus() == 0 ? 1
				: (feedback.getStatus() == 2 ? 2
						: (feedback.getStatus() == 1 ? 4 : 0));
		// For status 2, an evaluated item moves to step 3, so status 2 with isEvaluated true
		// lights step 3.
		if (feedback.getStatus() == 2) {
			current = feedback.isEvaluated() ? 3 : 2;
		}

		highlightStep(current);
	}

	/**
	 * The rating prompt is always hidden. The evaluation block shows, with evaluation text and
	 * rating, only when the item is evaluated.
	 */
	public View buildHeaderView(Context context, Feedback feedback) {
		View header = View.inflate(context, R.layout.feedback_detail_header, null);
		View user_rating_prompt = ViewFinder.find(header, R.id.feedback_rating_prompt);
		user_rating_prompt.setVisibility(View.GONE);
		((TextView) ViewFinder.find(header, R.id.feedback_header_subject)).setText(feedback
				.getSubject());
		((TextView) ViewFinder.find(header, R.id.feedback_header_content)).setText(feedback
				.getContent());
		View feedback_detail_evaluate = ViewFinder.find(header,
				R.id.feedback_evaluate_block);
		if (feedback.isEvaluated()) {
			feedback_detail_evaluate.setVisibility(View.VISIBLE);
			((TextView) ViewFinder.find(header, R.id.feedback_evaluation))
					.setText(feedback.getEvaluation());
			((TextView) ViewFinder.find(header, R.id.feedback_rating))
					.setText(feedback.getRating());
		} else {
			feedback_detail_evaluate.setVisibility(View.GONE);
		}
		return header;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// evaluate_4, evaluate_3 and evaluate_1 set their own value, and any other checked id
		// falls back to "5".
		switch (checkedId) {
		case R.id.evaluate_4:
			rating = "4";
			break;
		case R.id.evaluate_3:
			rating = "3";
			break;
		case R.id.evaluate_1:
			rating = "1";
			break;
		default:
			rating = "5";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_reply_send: {
			String id = feedback.getId();
			String content = replyInput.getText().toString();
			// Input made only of whitespace is cleared and refocused. Otherwise each whitespace
			// character becomes a dot, so "a b\nc" is sent as "a.b.c" along with the feedback id
			// and the attachments list.
			if (StringUtils.isEmpty(content.replaceAll("\\s", ""))) {
				showMessage("请填写反馈内容");
				replyInput.setText("");
				replyInput.requestFocus();
			} else {
				content = content.replaceAll("\\s", ".");
				new FeedbackSubmitTask(this, attachments).execute(new String[] { id,
						content });
			}
			break;
		}
		// Thumbnails 1 to 3 map to image indexes 0 to 2.
		case R.id.feedback_new_img_finish_1:
			showImageDialog(0);
			break;
		case R.id.feedback_new_img_finish_2:
			showImageDialog(1);
			break;
		case R.id.feedback_new_img_finish_3:
			showImageDialog(2);
			break;
		// Each step button passes its own number; no step 4 button is wired here.
		case R.id.feedback_btn_finish_1:
			showEvaluateDialog(1);
			break;
		case R.id.feedback_btn_finish_2:
			showEvaluateDialog(2);
			break;
		case R.id.feedback_btn_finish_3:
			showEvaluateDialog(3);
			break;
		// This id exists only in the evaluation dialog, which registers this listener for it.
		case R.id.evaluate_confirm:
			new EvaluateTask(this).execute(new Void[] {});
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_detail);
		setTitleText("反馈详情");
		applyStyles();
		initViews();
		bindBackButtons(null);
		// Must be read before fillFeedback and buildHeaderView, which both dereference it.
		feedback = (Feedback) getIntent().getSerializableExtra("feedback");
		ListView listView = (ListView) findViewById(R.id.lst_feedback);
		fillFeedback(this, feedback);
		// The header is added before setAdapter, an order that older ListView versions require.
		listView.addHeaderView(buildHeaderView(this, feedback));
		// Unlike the list screen, the source here is built with this item's feedback id.
		adapter = new FeedbackDetailAdapter(this, feedback, new FeedbackSource(
				feedback.getFeedbackId()), this);
		listView.setAdapter(adapter);
		adapter.loadData();
		replyInput = (TextView) findViewById(R.id.feedback_reply_input);
		findViewById(R.id.feedback_reply_send).setOnClickListener(this);
		findViewById(R.id.feedback_new_img_finish_1).setOnClickListener(this);
		findViewById(R.id.feedback_new_img_finish_2).setOnClickListener(this);
		findViewById(R.id.feedback_new_img_finish_3).setOnClickListener(this);
		findViewById(R.id.feedback_btn_finish_1).setOnClickListener(this);
		findViewById(R.id.feedback_btn_finish_2).setOnClickListener(this);
		findViewById(R.id.feedback_btn_finish_3).setOnClickListener(this);

		// Styles are applied again after all listeners are wired.
		initViews();
	}

	/**
	 * Applies skin styles to views found inside the given view rather than in the activity layout.
	 */
	public void titlechangeSkin(View view) {
		setNewDrawable(view.findViewById(2131427748));
		setNewStyles(view.findViewById(R.id.feedback_header_subject));
		setNewStyles(view.findViewById(R.id.feedback_rating));
		setNewStyles(view.findViewById(2131427749));
		setNewStyles(view.findViewById(2131427750));
		setNewStyles(view.findViewById(2131427751));
		setNewStyles(view.findViewById(R.id.feedback_header_content));
		setNewStyles(view.findViewById(R.id.feedback_evaluation));
		setNewStyles(view.findViewById(R.id.feedback_header_content));
		setNewDrawable(view.findViewById(R.id.feedback_evaluate_block));
	}
}
