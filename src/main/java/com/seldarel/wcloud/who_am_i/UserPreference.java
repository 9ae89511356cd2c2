/*
 * Parses the preference object into fields and a list of DataItems, and keeps one process-wide
 * cache tagged with the time it was saved and the user id.
 */
package com.seldarel.wcloud.who_am_i;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.seldarel.wcloud.Session;

/**
 * 用户偏好（m=user&a=preference 的 data）：称号、头图、套餐名称、上网月数、各类业务的使用量。
 * 读到后缓存一小时（同一用户）。
 */
public class UserPreference {
	/**
	 * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
	 */
	private static final long CACHE_TIME = 60 * 60 * 1000L;
	private static UserPreference cached;
	private static long cachedAt;
	private static String cachedUser;

	private String title;
	private String headImageUrl;
	private String planName;
	private int onlineMonths;
	private List<DataItem> dataItems = new ArrayList<DataItem>();

	/**
	 * 无偏好信息（data 为空）时返回 null
	 */
	public static UserPreference fromJson(JSONObject data) {
		// The presence of planname marks real data; any object without it yields null.
		if (data == null || !data.has("planname")) {
			return null;
		}
		UserPreference p = new UserPreference();
		p.title = data.optString("title");
		p.headImageUrl = data.optString("headimage");
		p.planName = data.optString("planname");
		p.onlineMonths = data.optInt("months");
		JSONArray items = data.optJSONArray("items");
		// A missing items array leaves the list empty rather than failing.
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			p.dataItems.add(new DataItem(new DataItem.Category(item.optString("category")), item.optInt("value")));
		}
		return p;
	}

	static void setCached(UserPreference preference) {
		cached = preference;
		cachedAt = System.currentTimeMillis();
		// The current user id is stored with the entry, so logging in as another account makes it
		// invalid.
		cachedUser = userId();
	}

	public static UserPreference getCached() {
		return cached;
	}

	public static boolean isCacheValid() {
		// Holds only with data, an age under one hour and the same user; saved at time t, it is
		// valid through t + 3,599,999 ms and stale from t + 3,600,000. While logged out, the id
		// compared is the empty string.
		return cached != null && System.currentTimeMillis() - cachedAt < CACHE_TIME && userId().equals(cachedUser);
	}

	private static String userId() {
		return Session.isLoggedIn() ? Session.getUserInfo().getUserId() : "";
	}

	public String getTitle() {
		return title;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public String getPlanName() {
		return planName;
	}

	public int getOnlineMonths() {
		return onlineMonths;
	}

	public List<DataItem> getDataItems() {
		return dataItems;
	}
}
