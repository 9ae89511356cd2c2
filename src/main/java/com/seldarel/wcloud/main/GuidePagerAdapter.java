package com.seldarel.wcloud.main;

/**
 * 引导页（GuideMapDialog.pages）
 */
public class GuidePagerAdapter extends GuideAdapter {

	public GuidePagerAdapter(GuideMapDialog dialog) {
		super(dialog.pages);
	}
}
