/*
 * Models a reply whose data holds a nickname and a head image URL; Data is a non-static inner
 * class, tied to its enclosing object.
 */
package com.seldarel.wcloud.model.object;

/**
 * The user's nickname and head image, with code and msg inherited from BaseObject.
 */
public class UserInfoObject extends BaseObject {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String nickName;
		private String headImgUrl;

		public String getNickName() {
			return nickName;
		}

		public String getHeadImgUrl() {
			return headImgUrl;
		}
	}
}
