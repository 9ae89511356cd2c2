/*
 * Holds a list of NoticeBean entries in extrasObj next to an int id. Unlike the response wrappers,
 * it does not extend BaseObject, so it has no code or msg.
 */
package com.seldarel.wcloud.model.object;

import com.seldarel.wcloud.model.bean.NoticeBean;

import java.util.ArrayList;

public class JpushNoticeObject {
	private ArrayList<NoticeBean> extrasObj; //扩展字段数据
	private int id;
	public ArrayList<NoticeBean> getExtrasObj() {
		return extrasObj;
	}
	public void setExtrasObj(ArrayList<NoticeBean> extrasObj) {
		this.extrasObj = extrasObj;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

}
