/*
 * The notice list sits two levels deep: getData() returns a SystemNotice, whose own getData()
 * returns the SystemNoticeBean list, so callers read getData().getData(). per_page sits beside the
 * outer data, next to the code and msg inherited from BaseObject.
 */
package com.seldarel.wcloud.model.object;

import com.seldarel.wcloud.model.bean.SystemNoticeBean;

import java.util.ArrayList;

public class SystemNoticeObject extends BaseObject {

	private SystemNotice data;
	private int per_page;

	public int getPer_page() {
		return per_page;
	}

	public void setPer_page(int per_page) {
		this.per_page = per_page;
	}

	public SystemNotice getData() {
		return data;
	}

	public void setData(SystemNotice data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class, so an instance needs an enclosing SystemNoticeObject.
	 */
	public class SystemNotice {

		private ArrayList<SystemNoticeBean> data;

		public ArrayList<SystemNoticeBean> getData() {
			return data;
		}

		public void setData(ArrayList<SystemNoticeBean> data) {
			this.data = data;
		}

	}

}
