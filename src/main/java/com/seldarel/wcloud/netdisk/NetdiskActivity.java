/*
 * Shows the netdisk screen: a usage line and a progress bar computed from Session's used and total
 * space, plus entries for picking a local file, upload tasks, recent items, albums and an editable
 * list. Both picker dialogs call back into onFilePicked. onFilePicked starts UploadActivity with
 * the album title set by whichever button opened the picker.
 */
package com.seldarel.wcloud.netdisk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cc.android.picker.PickCallback;
import com.cc.android.util.BitmapUtils;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.ui.BaseActivity;

import java.io.File;

/**
 * 主要界面元素：1.网盘容量 2.中间选项(上传、上传任务、相册等)
 */
public class NetdiskActivity extends BaseActivity implements OnClickListener, PickCallback
{
	/**
	 * Set just before a picker opens: empty for the compute entry and 我的相册 for the album entry;
	 * onFilePicked forwards it to UploadActivity.
	 */
	private String albumTitle;

	@Override
	public void onFilePicked(File file)
	{
		// A null or nonexistent file is dropped without any message.
		if (file != null && file.exists())
		{
			UploadActivity.start(this, file, albumTitle);
		}
	}

	@Override
	public void applyStyles()
	{
		applyHeaderStyle();
		setNewStyles(findViewById(R.id.netdisk_num));
		setNewStyles(findViewById(R.id.compute));
		setNewStyles(findViewById(R.id.shoot));
		setNewStyles(findViewById(R.id.myshare));
		setNewStyles(findViewById(R.id.mytakephoto));
		setNewStyles(findViewById(R.id.album));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.compute:
			{
				albumTitle = "";
				FilePicker dialog = new FilePicker();
				dialog.setCallback(this);
				dialog.show(getSupportFragmentManager());
			}
				break;
			case R.id.myshare:
			{
				startActivity(new Intent(this, UploadTaskActivity.class));
				break;
			}
			case R.id.shoot:
				ReadonlyActivity.startRecent(this);
				break;
			case R.id.album:
			{
				albumTitle = "我的相册";
				MyShootingDialog dialog = new MyShootingDialog();
				dialog.setCallback(this);
				dialog.show(getSupportFragmentManager());
				break;
			}
			case R.id.mytakephoto:
			{
				EditableListActivity.start(this, null);
				break;
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netdisk);
		setPageTitle("网盘");
		// Base styles go first so that applyStyles can restyle the same views on top of them.
		applyBaseStyles();
		applyStyles();

		// Passing null makes BaseActivity attach its default back listener to both header buttons
		// and show them.
		setBarClickListener(null);

		long totalSize = 0L;
		long usedSize = 0L;
		int percent = 0;
		// 加载用户磁盘使用情况
		usedSize = Session.getUsedSpace();
		totalSize = Session.getTotalSpace();
		// A zero total leaves percent at 0 instead of dividing by zero. Example: 512 MB used of
		// 2048 MB gives 0.25 * 100 = 25; the int cast truncates, so 25.9 would also show as 25.
		if (totalSize != 0L)
		{
			percent = (int) ((float) usedSize / (float) totalSize * 100f);
		}

		String preDiskCap = "已使用";
		String postDiskCap = "总容量";

		preDiskCap += BitmapUtils.formatSize(usedSize);
		postDiskCap += BitmapUtils.formatSize(totalSize);

		((TextView) findViewById(R.id.netdisk_num)).setText(preDiskCap + " / " + postDiskCap);
		((ProgressBar) findViewById(R.id.netdisk_progressBar)).setProgress(percent);

		findViewById(R.id.compute).setOnClickListener(this);
		findViewById(R.id.shoot).setOnClickListener(this);
		findViewById(R.id.myshare).setOnClickListener(this);
		findViewById(R.id.mytakephoto).setOnClickListener(this);
		findViewById(R.id.album).setOnClickListener(this);
	}
}
