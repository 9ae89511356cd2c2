/*
 * When run, ends the guide shown by the FirstImgDialog it holds by calling finishGuide.
 */
package com.seldarel.wcloud.main;

/**
 * 广告显示 advert_hide_time 秒后自动关闭
 */
public class AutoSlideTask implements Runnable {
	private final FirstImgDialog dialog;

	public AutoSlideTask(FirstImgDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.finishGuide();
	}
}
