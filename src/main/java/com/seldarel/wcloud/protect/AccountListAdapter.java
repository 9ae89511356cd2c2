/*
 * Lists the protected account's devices from the server and lets each row delete one. refresh
 * replaces the whole list with the reply's list array; delete sends the device's did and, on
 * success, calls refresh so the list matches the server. The activity acts as context, loading
 * listener and row inflater.
 */
package com.seldarel.wcloud.protect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ServerTask;

/**
 * 受保护账号的常用设备（m=user&a=devices），每行可删除（m=user&a=deldevice）
 */
class AccountListAdapter extends BaseAdapter {
	private final AccountProtectActivity activity;
	private final List<JSONObject> devices = new ArrayList<JSONObject>();

	AccountListAdapter(AccountProtectActivity activity) {
		this.activity = activity;
	}

	void refresh() {
		new ServerTask(activity, "m=user&a=devices", activity) {
			@Override
			protected void onSuccess(JSONObject data) {
				// Cleared only on success, so a failed refresh keeps the rows already shown.
				devices.clear();
				JSONArray list = data.optJSONArray("list");
				for (int i = 0; list != null && i < list.length(); i++) {
					devices.add(list.optJSONObject(i));
				}
				notifyDataSetChanged();
			}
		}.execute();
	}

	private void delete(String did) {
		new ServerTask(activity, "m=user&a=deldevice", activity, "did") {
			@Override
			protected void onSuccess(JSONObject data) {
				refresh();
			}
		}.execute(did);
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.item_account_protect, parent, false);
			// Skin is applied only when a row is first inflated.
			activity.itmChangeSkin(row);
		}
		final JSONObject device = getItem(position);
		((TextView) row.findViewById(R.id.txt_account)).setText(device.optString("name"));
		// Rebound on every getView, so a recycled row deletes the device now at its position.
		row.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(device.optString("did"));
			}
		});
		return row;
	}
}
