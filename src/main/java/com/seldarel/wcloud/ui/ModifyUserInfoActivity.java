/*
 * Lets the signed-in user change avatar and nickname. onCreate reads the session's UserInfo once
 * into userInfo, which then supplies the avatar, the current nickname label and the baseline for
 * deciding whether a save needs a request. The photo entry opens a crop picker whose result comes
 * back through onImageCropped and starts the avatar upload. Save validates the trimmed nickname,
 * then either starts the rename task or closes the page.
 */
package com.seldarel.wcloud.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.android.image.ImageLoader;
import com.cc.android.widget.ClippedImagePicker;
import com.cc.android.widget.CropCallback;
import com.seldarel.wcloud.InputValidator;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.model.UserInfo;

/**
 * 修改用户信息的页面
 * 
 */
public class ModifyUserInfoActivity extends ActBase implements
		View.OnClickListener, CropCallback {
	/**
	 * Taken from Session in onCreate before any view reads it, so loadAvatar and the nickname
	 * label depend on that order.
	 */
	private UserInfo userInfo;

	final void loadAvatar() {
		ImageView img = (ImageView) findViewById(R.id.img);
		ImageLoader.displayImage(userInfo.getAvatarUrl(), img);
	}

	@Override
	public void initViews() {
		applyTitleStyle();
		setNewBackgroudColor(findViewById(R.id.l1));
		setNewBackgroudColor(findViewById(R.id.l2));
		setNewDrawable(findViewById(R.id.img));
		setNewDrawable(findViewById(R.id.tv_select_photo));
		setNewBackgroudColor(findViewById(R.id.l3));
		setNewBackgroudColor(findViewById(R.id.tv_user_name_title));
		setNewBackgroudColor(findViewById(R.id.tv_old_password_title));
		setNewStyles(findViewById(R.id.tv_user_name));
		setNewStyles(findViewById(R.id.edit_new_nickname));
		setNewBackgroudColor(findViewById(R.id.tv_modify));
		setNewStyles(findViewById(R.id.btn_save));
	}

	/**
	 * 上传头像
	 */
	@Override
	public void onImageCropped(Bitmap bitmap) {
		// Runs on the picker's crop result, and the cropped bitmap goes straight to the upload
		// task.
		new UploadAvatarTask(this, bitmap).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_photo:// 选择图片
			ClippedImagePicker clippedImgPicker = new ClippedImagePicker();
			// Registering the activity as callback is what routes the cropped bitmap to
			// onImageCropped.
			clippedImgPicker.setCallback(this);
			clippedImgPicker.addTo(getSupportFragmentManager());
			break;
		case R.id.btn_save:// 保存修改
			String newNickname = ((EditText) findViewById(R.id.edit_new_nickname))
					.getText().toString().trim();
			// Both validators must pass before any comparison, and if either returns false the
			// page stays open and nothing is sent.
			if (InputValidator.checkInput(this, newNickname)) {
				if (InputValidator.checkNickname(this, newNickname)) {
					// Comparing the trimmed input with the stored nickname skips the network call
					// when nothing changed; " Tom " against "Tom" just finishes the page.
					if (!newNickname.equals(userInfo.getNickname())) {
						new ModifyNicknameTask(this).execute(newNickname);
					} else {
						finish();
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_user_info);
		userInfo = Session.getUserInfo();
		applyStyles();
		initViews();
		setTitleText("修改用户信息");
		bindBackButtons(null);
		findViewById(R.id.tv_select_photo).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		loadAvatar();
		((TextView) findViewById(R.id.tv_user_name)).setText(userInfo.getNickname());
	}

}
