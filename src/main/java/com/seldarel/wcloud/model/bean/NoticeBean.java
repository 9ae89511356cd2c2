/*
 * Holds a title and a time in seconds, read through getters; nothing here sets them.
 */
package com.seldarel.wcloud.model.bean;

/**
 * A notice: its title and its time in seconds.
 */
public class NoticeBean {
	private String title;
	private long time;

	public String getTitle() {
		return title;
	}

	public long getTime() {
		return time;
	}
}
