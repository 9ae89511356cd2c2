/*
 * Holds the same seven fields and accessors as AdBean and HomeBean. The setters store whatever
 * they are given, including null, and the getters return it unchanged.
 */
package com.seldarel.wcloud.model.bean;

public class RecommendBean {
	private String page_id;
	private String fun_name;
	private String gonge_address;
	private String gonge_directions;
	private String gonge_order;
	private String img_url;
	/**
	 * A primitive boolean, so it reads false unless setIshot(true) has been called.
	 */
	private boolean ishot;
	public String getPage_id() {
		return page_id;
	}
	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}
	public String getFun_name() {
		return fun_name;
	}
	public void setFun_name(String fun_name) {
		this.fun_name = fun_name;
	}
	public String getGonge_address() {
		return gonge_address;
	}
	public void setGonge_address(String gonge_address) {
		this.gonge_address = gonge_address;
	}
	public String getGonge_directions() {
		return gonge_directions;
	}
	public void setGonge_directions(String gonge_directions) {
		this.gonge_directions = gonge_directions;
	}
	public String getGonge_order() {
		return gonge_order;
	}
	public void setGonge_order(String gonge_order) {
		this.gonge_order = gonge_order;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public boolean isIshot() {
		return ishot;
	}
	public void setIshot(boolean ishot) {
		this.ishot = ishot;
	}
	
}
