/*
 * Shows notices in a ListView: initViews sets the title and back item, attaches an adapter and an
 * empty view, then requests the list for the type from the intent along with the stored uuid. The
 * HTTP handler parses the reply into SystemNoticeObject through Gson and either fills the adapter
 * or shows a toast.
 */
package com.seldarel.wcloud.ui.notice;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.cache.SharePreferenceUtil;
import com.seldarel.wcloud.httputils.HttpApiString;
import com.seldarel.wcloud.httputils.HttpUtil;
import com.seldarel.wcloud.httputils.JsonHttpHandler;
import com.seldarel.wcloud.model.bean.NoticeBean;
import com.seldarel.wcloud.model.object.SystemNoticeObject;
import com.seldarel.wcloud.ui.adapter.SystemNoticeAdapter;
import com.seldarel.wcloud.ui.navbar.BaseAppNavbarActivity;
import com.seldarel.wcloud.ui.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息列表: the notices of the given type (0 = system notices) from the server.
 */
public class SystemNoticeListView extends BaseAppNavbarActivity {
	private SystemNoticeAdapter adapter;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_notice_list;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		mNavBar.setTitle("我的消息");
		setGoback();
		ListView list = (ListView) mContent.findViewById(R.id.notice_lv);
		// The empty view shows whenever the adapter has no rows, which includes the time before
		// the reply arrives.
		list.setEmptyView(mContent.findViewById(R.id.notice_empty_tv));
		// Starts without data; setData fills it when the request succeeds.
		adapter = new SystemNoticeAdapter(this, null);
		list.setAdapter(adapter);
		// Type defaults to 0 when the intent carries no extra.
		getData(getIntent().getIntExtra("type", 0));
	}

	private void getData(int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("uuid", new SharePreferenceUtil(this).getUuid());
		HttpUtil.get(HttpApiString.getNoticeList, params, new JsonHttpHandler<SystemNoticeObject>() {
			@Override
			public Type getDataType() {
				// The anonymous TypeToken subclass keeps the full generic type so Gson can build
				// SystemNoticeObject.
				return new TypeToken<SystemNoticeObject>() {
				}.getType();
			}

			@Override
			public void onHttpSuccess(SystemNoticeObject bean) {
				// Code 1 means success; any other code shows the server's msg. The list is copied
				// into a new ArrayList before it goes to the adapter.
				if (bean.code == 1) {
					adapter.setData(new ArrayList<NoticeBean>(bean.getData().getData()));
				} else {
					ToastUtils.show(SystemNoticeListView.this, bean.msg);
				}
			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				// Every HTTP failure shows the same message; errorCode and errorMsg are not
				// displayed.
				ToastUtils.show(SystemNoticeListView.this, "网络繁忙");
			}
		});
	}
}
