/*
 * Fragment that starts a media activity for a result and hands the resulting file to a
 * PickCallback. recordVideo and pickVideo use request codes 201 and 202. onActivityResult resolves
 * the file per request code, and when the file exists and is not empty it announces the file to
 * the media scanner and passes it to the callback. Every path through onActivityResult ends by
 * removing the fragment.
 */
package com.cc.android.picker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.seldarel.android.VideoCapture;

import java.io.File;

public class MediaFilePicker extends Picker{

	private PickCallback callback;
	
	/**
	 * 录像，使用默认的最大录制时长
	 */
	public void recordVideo() {
		// Passed to the capture activity as "maxtimelong".
		int maxTime = 300000;
		recordVideoWithLimit(maxTime);
	}
	
	/**
	 * 录像，指定最大录制时长
	 * @param maxTime
	 */
	public void recordVideoWithLimit(int maxTime){
		Intent mIntent = new Intent();
		mIntent.setClass(getActivity(), VideoCapture.class);
		Bundle mBundle = new Bundle();
		// The capture activity gets the public Movies directory as "savepath" and reports the
		// saved file in the "filename" extra, which is read under request code 201.
		mBundle.putString("savepath", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath());
		mBundle.putInt("maxtimelong", maxTime);
		mIntent.putExtras(mBundle);
		 startActivityForResult(mIntent, 201);
	}
	
	public void pickVideo(){
		Intent mIntent = new Intent();
		mIntent.setType("video/*");
		mIntent.setAction(Intent.ACTION_PICK);
		startActivityForResult(mIntent, 202);
	}
	
	

	/**
	 * 保存选择的文件，并通知回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 这里判断一下 返回码是否是自己想要的 是则做对应的操作
		if (resultCode != Activity.RESULT_OK) {
			// 释放已经创建的文件
			if (file != null) {
				file.delete();
				file = null;
			}
			// A non-OK result ends the pick without calling back.
			getFragmentManager().beginTransaction().remove(this).commit();
			return;
		}
		switch (requestCode) {
		// Request 101 sets no file here, so the check below uses whatever file already holds.
		case 101:
			break;
		case 102:
		case 202:
		   {
			Uri uri = data.getData();
			String path = uri.getPath();
			file = new File(path);
			// When the URI path is not an existing file, the path is looked up through the
			// provider's DATA column instead.
			if(!file.exists()){
			  String[] proj = { MediaStore.Images.Media.DATA };
				Cursor mCursor = getActivity().managedQuery(uri, proj, null,
						null, null);
				// Without the column, a row or a path the file stays missing and the pick fails
				// below.
				if (mCursor != null) {
					int column_index = mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					String strFile = column_index >= 0 && mCursor.moveToFirst() ? mCursor.getString(column_index) : null;
					if (strFile != null) {
						file = new File(strFile);
					}
				}
			}
			
			}
			break;
		case 201:
			Bundle extras = data.getExtras();
			String filename = extras.getString("filename");
			file = new File(filename);
			break;
		default:
			getFragmentManager().beginTransaction().remove(this).commit();
			return;
		}
		// A missing or empty file counts as a failure.
		if(file != null && file.exists() && file.length() >= 1){
			getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))); 
			if (callback != null) {
				callback.onFilePicked(file);
				// file is cleared only when a callback received it.
				file=null;
			}
			getFragmentManager().beginTransaction().remove(this).commit();	
		}else{
			this.showMessage("获取文件失败");
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}

	public void setCallback(PickCallback callback) {
		this.callback = callback;
	}

	
}
