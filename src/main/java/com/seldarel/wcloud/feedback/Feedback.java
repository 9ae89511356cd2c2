/*
 * Value object for one feedback entry, parsed from server JSON by fromJson. Missing fields become
 * empty strings, 0 or false rather than null.
 */
package com.seldarel.wcloud.feedback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 一条意见反馈。status：0 已提交，2 已回复，1 已关闭
 */
public class Feedback implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String subject;
	private String content;
	private String[] images;
	private int status;
	private boolean evaluated;
	private String evaluation;
	private String rating;

	public static Feedback fromJson(JSONObject json) {
		Feedback f = new Feedback();
		f.id = json.optString("id");
		f.subject = json.optString("subject");
		f.content = json.optString("content");
		JSONArray imgs = json.optJSONArray("images");
		// The array length follows the images array and is 0 when it is missing, so getImages()
		// never returns null for parsed entries.
		f.images = new String[imgs == null ? 0 : imgs.length()];
		for (int i = 0; i < f.images.length; i++) {
			f.images[i] = imgs.optString(i);
		}
		f.status = json.optInt("status");
		// Counts as evaluated only when the flag is exactly 1.
		f.evaluated = json.optInt("evaluated") == 1;
		f.evaluation = json.optString("evaluation");
		f.rating = json.optString("rating");
		return f;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the same value as getId().
	 */
	public String getFeedbackId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public String[] getImages() {
		return images;
	}

	public int getStatus() {
		return status;
	}

	public boolean isEvaluated() {
		return evaluated;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public String getRating() {
		return rating;
	}
}
