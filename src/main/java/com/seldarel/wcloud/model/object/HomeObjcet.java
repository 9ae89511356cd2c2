/*
 * Adds a Data payload to BaseObject's code and msg. Data holds four separate HomeBean lists:
 * daily, banner, recommend and active. Each list stays null until it is set, and the grid adapters
 * that receive one count null as zero cells.
 */
package com.seldarel.wcloud.model.object;

import com.seldarel.wcloud.model.bean.HomeBean;

import java.util.ArrayList;

public class HomeObjcet extends BaseObject{
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}



	/**
	 * This is a non-static inner class, so creating a Data requires an existing HomeObjcet
	 * instance as its outer object.
	 */
	public class Data {
		private ArrayList<HomeBean> daily;
		private ArrayList<HomeBean> banner;
		private ArrayList<HomeBean> recommend;
		private ArrayList<HomeBean> active;
		public ArrayList<HomeBean> getDaily() {
			return daily;
		}
		public void setDaily(ArrayList<HomeBean> daily) {
			this.daily = daily;
		}
		public ArrayList<HomeBean> getBanner() {
			return banner;
		}
		public void setBanner(ArrayList<HomeBean> banner) {
			this.banner = banner;
		}
		public ArrayList<HomeBean> getRecommend() {
			return recommend;
		}
		public void setRecommend(ArrayList<HomeBean> recommend) {
			this.recommend = recommend;
		}
		public ArrayList<HomeBean> getActive() {
			return active;
		}
		public void setActive(ArrayList<HomeBean> active) {
			this.active = active;
		}
		
	}

}
