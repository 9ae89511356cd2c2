package com.seldarel.wcloud.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 服务器下发的一个入口（区块）：标题、描述、目标（extend：网址或 wodongshanghai:// 页面）、
 * idtype（10 = 网页）、needlogin（1 = 需先登录）
 */
public class Block implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String extend;
	private int idType;
	private boolean needLogin;

	public Block(String title, String description, String extend, int idType, boolean needLogin) {
		this.title = title;
		this.description = description;
		this.extend = extend;
		this.idType = idType;
		this.needLogin = needLogin;
	}

	public static Block fromJson(JSONObject json) {
		return new Block(json.optString("title"), json.optString("description"), json.optString("extend"),
				json.optInt("idtype"), json.optInt("needlogin") == 1);
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getExtend() {
		return extend;
	}

	public int getIdType() {
		return idType;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}
}
