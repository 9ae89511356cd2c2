/*
 * Runs the server search for the keyword captured at construction and caches the reply's results
 * array in the shared searchIndex under that keyword.
 */
package com.seldarel.wcloud.main;

import org.json.JSONException;
import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;

/**
 * 按关键字搜索（m=search&a=index），结果按关键字存入 searchIndex 后显示
 */
public class SearchTask extends ServerTask {
	private final SearchFragment fragment;
	private final String keyword;

	public SearchTask(SearchFragment fragment) {
		super(fragment.getActivity(), "m=search&a=index", null, "keyword");
		this.fragment = fragment;
		// Captured now, so later typing cannot change what is sent or where the results are
		// cached.
		this.keyword = fragment.keyword;
	}

	@Override
	protected JSONObject doInBackground(String... values) {
		// Ignores execute's arguments and always sends the captured keyword.
		return super.doInBackground(keyword);
	}

	@Override
	protected void onSuccess(JSONObject data) {
		try {
			if (SearchFragment.searchIndex == null) {
				SearchFragment.searchIndex = new JSONObject();
			}
			SearchFragment.searchIndex.put(keyword, data.getJSONArray("results"));
		} catch (JSONException e) {
			return;
		}
		// A stale reply is still cached but is shown only if the keyword hasn't changed.
		if (fragment.isResumed() && keyword.equals(fragment.keyword)) {
			fragment.showResults();
		}
	}
}
