/*
 * Parses one server block, including its nested children, from JSON. fromJson is the full entry
 * point; the constructor sets only the five core fields. Several getters return the same field
 * under different names, for example getTitle and getName, and getImage and getAltImageUrl.
 */
package com.seldarel.wcloud.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器下发的一个入口（区块）：标题、描述、目标（extend：网址或 wodongshanghai:// 页面）、
 * idtype（10 = 网页）、needlogin（1 = 需先登录）；type 为区块组的类型（index_banner、shop_block…），
 * children 为组内的区块；image/icon 为默认图，image_1/icon_1 为 "_1" 频道的图
 */
public class Block implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String extend;
	private int idType;
	private boolean needLogin;
	private String type;
	private String image;
	private String channelImage;
	private String icon;
	private String skinIcon;
	/**
	 * Starts empty, so a block built through the constructor or without a children array reports
	 * an empty list, not null.
	 */
	private List<Block> children = new ArrayList<Block>();

	public Block(String title, String description, String extend, int idType, boolean needLogin) {
		this.title = title;
		this.description = description;
		this.extend = extend;
		this.idType = idType;
		this.needLogin = needLogin;
	}

	public static Block fromJson(JSONObject json) {
		Block block = new Block(json.optString("title"), json.optString("description"), json.optString("extend"),
				json.optInt("idtype"), json.optInt("needlogin") == 1);
		block.type = json.optString("type");
		block.image = json.optString("image");
		// When image_1 is absent, the channel image falls back to the default image; icon_1 falls
		// back to icon in the same way.
		block.channelImage = json.optString("image_1", block.image);
		block.icon = json.optString("icon");
		block.skinIcon = json.optString("icon_1", block.icon);
		JSONArray children = json.optJSONArray("children");
		for (int i = 0; children != null && i < children.length(); i++) {
			// Recurses into each child, so nested groups of any depth are parsed.
			block.children.add(fromJson(children.optJSONObject(i)));
		}
		return block;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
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

	public String getType() {
		return type;
	}

	public List<Block> getChildren() {
		return children;
	}

	/** 默认图 */
	public String getImage() {
		return image;
	}

	public String getAltImageUrl() {
		return image;
	}

	/** "_1" 频道的图 */
	public String getChannelImage() {
		return channelImage;
	}

	public String getImageUrl() {
		return channelImage;
	}

	public String getIconUrl() {
		return icon;
	}

	public String getSkinIconUrl() {
		return skinIcon;
	}
}
