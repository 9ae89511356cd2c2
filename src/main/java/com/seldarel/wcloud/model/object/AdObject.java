/*
 * Adds a Data payload to BaseObject's code and msg. Data holds a list of AdBean entries, a use-web
 * flag, a web index URL and an int v.
 */
package com.seldarel.wcloud.model.object;

import com.seldarel.wcloud.model.bean.AdBean;

import java.util.ArrayList;

public class AdObject extends BaseObject{
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}



	/**
	 * This is a non-static inner class, so each instance is tied to an enclosing AdObject;
	 * building one by hand needs an outer instance, as in ad.new Data().
	 */
	public class Data {
		private ArrayList<AdBean> loadingImgList;
		private boolean isUseWeb;
		private String webIndexUrl;
		private int v;
		public ArrayList<AdBean> getLoadingImgList() {
			return loadingImgList;
		}
		public void setLoadingImgList(ArrayList<AdBean> loadingImgList) {
			this.loadingImgList = loadingImgList;
		}
		public boolean isUseWeb() {
			return isUseWeb;
		}
		/**
		 * The boolean field is named isUseWeb, so its accessor pair is isUseWeb/setUseWeb rather
		 * than isIsUseWeb.
		 */
		public void setUseWeb(boolean isUseWeb) {
			this.isUseWeb = isUseWeb;
		}
		public String getWebIndexUrl() {
			return webIndexUrl;
		}
		public void setWebIndexUrl(String webIndexUrl) {
			this.webIndexUrl = webIndexUrl;
		}
		public int getV() {
			return v;
		}
		public void setV(int v) {
			this.v = v;
		}
	}
}
