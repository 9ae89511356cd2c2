/*
 * Drop-down menu shown under an anchor view with three entries: edit profile, agreement and about.
 * The constructor reads the stored uuid, inflates the menu layout, sizes the window and wires each
 * entry to a shared click listener. Agreement and about open BrowserDetailActivity with a URL and
 * a title. Edit profile first fetches the user's nickname and avatar with the uuid, then opens
 * UserInfoActivity.
 */
package com.seldarel.wcloud.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.cache.SharePreferenceUtil;
import com.seldarel.wcloud.httputils.HttpApiString;
import com.seldarel.wcloud.httputils.HttpUtil;
import com.seldarel.wcloud.httputils.JsonHttpHandler;
import com.seldarel.wcloud.model.object.UserInfoObject;
import com.seldarel.wcloud.ui.browser.BrowserDetailActivity;
import com.seldarel.wcloud.ui.userinfo.UserInfoActivity;
import com.seldarel.wcloud.ui.utils.IntentUtils;
import com.seldarel.wcloud.ui.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HomePopupWindow extends PopupWindow {
    private Context mContext;
    private View conentView;
    /**
     * Read once in the constructor, so a uuid saved later is not seen by this instance.
     */
    private String uuid = "";

    public HomePopupWindow(Activity context) {
        this.mContext = context;
        uuid = new SharePreferenceUtil(mContext).getUuid();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.home_popup_dialog, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        // The width is set to a third of the screen width plus 50 px, for example 1080 / 3 + 50 =
        // 410 px. The height wraps the content.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w / 3 + 50);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable and outside-touchable together let a touch outside the menu dismiss it.
        // PopupWindow on older releases also needs a background set to react to outside touches.
        this.setOutsideTouchable(true);
        this.update();
        // Color 0 is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);
        initView(context);
    }

    /**
     * 初始化view
     */
    private void initView(Context context) {
        LinearLayout edit_info_layout = (LinearLayout) conentView
                .findViewById(R.id.edit_info_layout);
        // All three entries use the same listener type, which dispatches on the clicked view's id.
        edit_info_layout.setOnClickListener(new ChooseOnClickListener());
        LinearLayout agreement_layout = (LinearLayout) conentView
                .findViewById(R.id.agreement_layout);
        agreement_layout.setOnClickListener(new ChooseOnClickListener());
        LinearLayout aboutus_layout = (LinearLayout) conentView
                .findViewById(R.id.aboutus_layout);
        aboutus_layout.setOnClickListener(new ChooseOnClickListener());

    }

    /**
     * 按钮的点击监听器
     */
    private class ChooseOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The menu closes before any navigation or request starts.
            dismiss();
            switch (v.getId()) {
                case R.id.edit_info_layout:
                    // Edit profile needs server data first, so it goes through getUserInfo instead
                    // of opening a screen directly.
                    getUserInfo();
                    break;
                case R.id.agreement_layout:
                    bundle.putString("linkUrl", HttpApiString.privacyPath);
                    bundle.putString("title", mContext.getString(R.string.splash_agreement_text));
                    IntentUtils.to(mContext, BrowserDetailActivity.class, bundle);
                    break;
                case R.id.aboutus_layout:
                    bundle.putString("linkUrl", HttpApiString.aboutPath);
                    bundle.putString("title", mContext.getString(R.string.aboutus_text));
                    IntentUtils.to(mContext, BrowserDetailActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }

    }

    public void getUserInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The uuid is sent as read, even when it is the empty initial value.
        params.put("uuid", uuid);
        HttpUtil.get(HttpApiString.getUserImgAndNickName, params, new JsonHttpHandler<UserInfoObject>() {
            @Override
            public Type getDataType() {
                // Tells JsonHttpHandler which Gson type to parse the response body into.
                return new TypeToken<UserInfoObject>() {
                }.getType();
            }

            @Override
            public void onHttpSuccess(UserInfoObject result) {
                // Code 1 opens UserInfoActivity with nickName and avatar_url extras. Any other
                // code shows the server's msg in a toast.
                if (result.code == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nickName", result.getData().getNickName());
                    bundle.putString("avatar_url", result.getData().getHeadImgUrl());
                    IntentUtils.to(mContext, UserInfoActivity.class, bundle);
                } else {
                    ToastUtils.show(mContext, result.msg);
                }
            }

            // Transport failures are ignored, so the tap has no visible result.
            @Override
            public void onHttpFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Toggles the menu: it shows when hidden and dismisses when already showing.
        if (!this.isShowing()) {
            // The x offset is half the anchor's LayoutParams width and y is 18 px. By integer
            // division, a WRAP_CONTENT width (-2) gives -1 and MATCH_PARENT (-1) gives 0.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2,18);
        } else {
            this.dismiss();
        }
    }


}
