package com.seldarel.wcloud;

import java.io.File;

import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 本地存储位置
 */
public class StorageConfig {
	/** 下载目录（升级包等） */
	public static File downloadDir = AppConst.DOWNLOAD_DIR;
}
