/*
 * Runs the search screen: each edit to the keyword field records the text and posts a
 * SearchRunnable 1.5 s later, and an editor action starts a SearchTask when the field is not
 * empty. showResults looks the keyword up in the shared searchIndex. Each entry that has a "data"
 * array becomes a titled section of tappable rows, and each row opens its "actionid" through
 * ActionClickListener. A host ActMain gets exitBlocked set when the view is ready, and destruction
 * sends a "navigation" broadcast.
 */
package com.seldarel.wcloud.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.android.image.ImageLoader;
import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.ActMain;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.FragBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends FragBase 
		implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Static, so every instance shares one index; showResults needs it to be set before it runs.
	 */
	static JSONObject searchIndex;
	long lastInputTime;
	/**
	 * Latest text of the keyword field, updated on each edit; showResults uses it as the key into
	 * searchIndex.
	 */
	String keyword = null;

	
	
	/**
	 * Adds a header row with the title, then one row per element of ary. Each row is added before
	 * its fields are read, so an element missing "title", "pic" or "actionid" leaves an unfilled
	 * row and the loop goes on to the next one.
	 */
	private void addSection(String title, JSONArray ary, LinearLayout layout) {
		View sec = View.inflate(getActivity(), R.layout.fragment_search_result_item_sec, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A -1 top margin makes each row overlap the last pixel of the view above it.
		lp.topMargin = -1;
		((TextView) sec.findViewById(R.id.wsh_me_item_name)).setText(title);
		layout.addView(sec, lp);
		
		for (int i = 0; i < ary.length(); i ++) {
			View item = View.inflate(getActivity(), R.layout.fragment_search_result_item, null);
			bindHeader(item);
			LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLp.topMargin = -1;
			layout.addView(item, itemLp);
			
			try {
				JSONObject res = ary.getJSONObject(i);
				TextView name = (TextView) item.findViewById(R.id.wsh_me_item_name);
				name.setText(res.getString("title"));
				ImageView imageView = (ImageView) item.findViewById(R.id.wsh_item_image);
			
				ImageLoader.displayImage(res.getString("pic"), imageView);
				item.setOnClickListener(new ActionClickListener(getActivity(), res.getString("actionid")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clears the results first, so a keyword with no entry in searchIndex, which makes
	 * getJSONArray throw, leaves the list empty with the stack trace printed. Entries without
	 * "data" are skipped.
	 */
	final void showResults() {
		LinearLayout layout = (LinearLayout) findView(R.id.wsh_results);
		layout.removeAllViews();
		try {
			JSONArray r = searchIndex.getJSONArray(keyword);
			for (int i = 0; i < r.length(); i ++) {
				JSONObject obj = r.getJSONObject(i);
				if (obj.has("data")) {
					addSection(obj.getString("title"), obj.getJSONArray("data"), layout);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	final void clearResults() {
		LinearLayout layout = (LinearLayout) findView(R.id.wsh_results);
		layout.removeAllViews();
	}
	
	final void hideResults() {
		setContentVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns true only when the fragment is resumed and the field holds text, after making the
	 * content visible; it does not run the search itself.
	 */
	final boolean searchIfNotEmpty() {
		if (!isResumed()){
			return false;
		}
		EditText et = (EditText) findView(R.id.wsh_et_keyword);
		String k = et.getText().toString();
		if (StringUtils.isEmpty(k)) {
			return false;
		}
		setContentVisibility(View.VISIBLE);
		return true;
	}
	
	/**
	 * Returns false without hiding anything unless the fragment is resumed.
	 */
	private boolean hideKeyboard() {
		if (!isResumed()) {
			return false;
		}
		EditText et = (EditText) findView(R.id.wsh_et_keyword);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		return true;
	}
	
	public void bindHeader(View parent) {
		styleBackground(parent.findViewById(R.id.wsh_me_notification));
	    styleAccent(parent.findViewById(R.id.wsh_me_bottom_line));
	    styleText(parent.findViewById(R.id.wsh_me_item_name));
	    styleAccent(parent.findViewById(R.id.wsh_me_arrow));
	} 
	
	@Override
	public void afterTextChanged(Editable s) {
		// Every edit posts its own delayed run, so fast typing queues several; keyword is updated
		// in the same call, before any of them fires.
		lastInputTime = System.currentTimeMillis();
		Handler h = new Handler();
		h.postDelayed(new SearchRunnable(this), 1500);
		keyword = s.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set only when the host is an ActMain.
		if (getActivity() instanceof ActMain) ((ActMain) getActivity()).exitBlocked = true;
		setBackClickListener(null);
		EditText et = (EditText) findView(R.id.wsh_et_keyword);
		et.addTextChangedListener(this);
		et.setOnEditorActionListener(this);
		bindViews();
	}

	public void bindViews() {
		applyStyles();
		styleBackground(findView(R.id.wsh_btn_back));
		styleAccent(findView(R.id.wsh_btn_ok));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().sendBroadcast(new Intent("navigation"));
	}

	@Override
	public boolean onEditorAction(TextView v, int action, KeyEvent event) {
		// IME_ACTION_UNSPECIFIED is also what a hardware Enter key reports, so it counts as a
		// search request along with Go, Search and Send. These actions are consumed even when the
		// field is empty; other actions return false and get the default handling.
		if (action == EditorInfo.IME_ACTION_UNSPECIFIED ||
			action == EditorInfo.IME_ACTION_GO ||
			action == EditorInfo.IME_ACTION_SEARCH ||
			action == EditorInfo.IME_ACTION_SEND) {
			if (!searchIfNotEmpty()) {
				return true;
			}
			new SearchTask(this).execute();
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard as the screen goes to the background.
		hideKeyboard();
	}

}
