/*
 * Lets the user edit their nickname and avatar and submit both to the server. initViews relies on
 * nickname, avatar_url, pop and ll_popup, which onCreate sets before calling super.onCreate.
 * Tapping the avatar opens a popup offering camera or gallery; either result comes back under
 * request code 2 and is passed to a crop activity. The crop activity writes its output to
 * uritempFile, which is decoded, displayed and recompressed into imageinstream. Submitting posts
 * the uuid, the edited nickname and, if a picture was cropped, that stream.
 */
package com.seldarel.wcloud.ui.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.cache.SharePreferenceUtil;
import com.seldarel.wcloud.httputils.HttpApiString;
import com.seldarel.wcloud.httputils.HttpUtil;
import com.seldarel.wcloud.httputils.JsonHttpHandler;
import com.seldarel.wcloud.model.object.UserInfoObject;
import com.seldarel.wcloud.ui.navbar.AppNavbarView;
import com.seldarel.wcloud.ui.navbar.BaseAppNavbarActivity;
import com.seldarel.wcloud.ui.utils.Constants;
import com.seldarel.wcloud.ui.utils.ImageLoader;
import com.seldarel.wcloud.ui.utils.KeyBoardUtils;
import com.seldarel.wcloud.ui.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends BaseAppNavbarActivity {
	private LinearLayout linearLayout;
	private ImageView avatar_iv;
	private EditText nickname_ev;
	private Context sContext;
	private LinearLayout ll_popup;
	private PopupWindow pop;
	private String uuid = "";
	private String nickname = "";
	private String avatar_url = "";
	/**
	 * The file the crop activity writes to and onActivityResult reads back. The camera button
	 * repoints it to a new timestamped file, which the crop output then reuses.
	 */
	private Uri uritempFile;
	/**
	 * JPEG bytes of the last cropped avatar; while null, updateUserInfo sends no file part.
	 */
	private InputStream imageinstream;
	private Uri imageUri = null;
	private String fileName = "";
	private ImageLoader imageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		sContext = this;
		SharePreferenceUtil shareUtil = new SharePreferenceUtil(sContext);
		uuid = shareUtil.getUuid();
		Bundle bundle = getIntent().getExtras();
		imageLoader = new ImageLoader(sContext);
		 // The launching intent must carry extras; the nickname and avatar URL shown initially
		 // come from them.
		 nickname = bundle.getString("nickName");
		 avatar_url = bundle.getString("avatar_url");
		 uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath() + "/tailian/small.jpg");
		showPopupWindow();
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_userinfo;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		mNavBar.setTitle(R.string.edit_info_text);
		mNavBar.setRightTitle("提交");
		setGoback();
		mNavBar.setRightItemClickListerner(new AppNavbarView.NavbarClickListener(){
			@Override
			public void clickItem(View view) {
				updateUserInfo();
			}
		});
		linearLayout = (LinearLayout) mContent.findViewById(R.id.linearLayout);
		avatar_iv = (ImageView) mContent.findViewById(R.id.avatar_iv);
		nickname_ev = (EditText) mContent.findViewById(R.id.nickname_ev);
		nickname_ev.setText(nickname);
		imageLoader.DisplayImage(avatar_url, avatar_iv);

		avatar_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before sliding the popup in at the bottom of
				// linearLayout.
				KeyBoardUtils.hide(UserInfoActivity.this);
				ll_popup.startAnimation(AnimationUtils.loadAnimation(sContext,
						R.anim.activity_translate_in));
				pop.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);

			}
		});

	}

	/**
	 * Sends the nickname as currently typed. On code 1 the field is overwritten with the nickname
	 * the server returns; otherwise the server's msg is shown. stopLoading runs on both success
	 * and failure, so the loading indicator always ends.
	 */
	public void updateUserInfo() {
		showLoading();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", uuid);
		params.put("nickName", nickname_ev.getText().toString());
		// The file entry is added only after a successful crop, so a nickname-only update omits
		// it.
		if (imageinstream != null)
			params.put("file", imageinstream);
		HttpUtil.post(HttpApiString.changeUserImgAndNickName, params,
				new JsonHttpHandler<UserInfoObject>() {
					@Override
					public Type getDataType() {
						return new TypeToken<UserInfoObject>() {
						}.getType();
					}

					@Override
					public void onHttpSuccess(UserInfoObject result) {
						stopLoading();
						if (result.code == 1) {
							nickname_ev.setText(result.getData().getNickName());
							ToastUtils.show(sContext, "修改成功");
						} else {
							ToastUtils.show(sContext, result.msg);
						}
					}

					@Override
					public void onHttpFailure(int errorCode, String errorMsg) {
						stopLoading();
					}
				});
	}

	public void showPopupWindow() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With focusable and outside-touchable also set, a non-null background lets a touch
		// outside the popup or the back key dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the popup's outer area dismisses it, the same as Cancel.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Both photo sources store 2 in the shared Constants.REQUEST_CODE and also start
				// with request code 2, so onActivityResult handles them in one branch.
				Constants.REQUEST_CODE = 2;// 调用照相
				fileName = String
						.valueOf(System.currentTimeMillis()) + ".jpg";
				// The camera writes to a fresh file named with the current millisecond time plus
				// .jpg, so each capture gets its own file.
				uritempFile = Uri.parse("file:///"
						+ Environment.getExternalStorageDirectory().getPath()
						+ "/" + fileName);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
				startActivityForResult(openCameraIntent, 2);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent openAlbumIntent = new Intent(
						Intent.ACTION_GET_CONTENT);
				Constants.REQUEST_CODE = 2;
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(openAlbumIntent, 2);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arrive in two steps: request code 2 (photo picked or taken) starts the crop, and
		// Constants.CROP_PICTURE (crop finished) loads the result.
		switch (requestCode) {
		case 2:
			if (resultCode != RESULT_CANCELED) {
				Uri uri;
				// The gallery returns the chosen image's URI in data. The camera, given
				// EXTRA_OUTPUT, may return no data, so the file it was told to write is used
				// instead.
				if (data != null) {
					uri = data.getData();
				} else {
					uri = uritempFile;
				}
				// Requests a square 200 by 200 crop, whose result returns under
				// Constants.CROP_PICTURE.
				cropImage(uri, 200, 200, Constants.CROP_PICTURE);
			} else {
				return;
			}
			break;
		case Constants.CROP_PICTURE:
			if (resultCode != RESULT_CANCELED) {
				// Any bitmap decoded from the returned URI's path is replaced by the one read from
				// uritempFile below, so the displayed image always comes from the crop output
				// file.
				Uri photoUri = data != null ? data.getData() : null;
				Bitmap bitmap = null;
				if (photoUri != null) {
					bitmap = BitmapFactory.decodeFile(photoUri.getPath());
				}
				try {
					InputStream in = getContentResolver().openInputStream(uritempFile);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// A failed decode shows a toast and leaves imageinstream unchanged; the break
					// leaves the switch.
					if (bitmap == null) {
						ToastUtils.show(sContext, "图片读取失败");
						break;
					}
					avatar_iv.setImageBitmap(bitmap);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// The bitmap is recompressed as JPEG at quality 50 and held in memory, so
					// updateUserInfo can post it as a stream.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
					imageinstream = new ByteArrayInputStream(
							bos.toByteArray());
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtils.show(sContext, "图片读取失败");
				}
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Asks an activity handling com.android.camera.action.CROP for a 1:1 crop of uri at outputX by
	 * outputY, saved as JPEG into uritempFile. The result comes back through onActivityResult
	 * under requestCode.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		ToastUtils.show(sContext, "crop");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 返回格式
		startActivityForResult(intent, requestCode);
	}

}
