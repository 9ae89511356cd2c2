/*
 * Common base with public code and msg fields, extended by AdObject, HomeObjcet and
 * SystemNoticeObject.
 */
package com.seldarel.wcloud.model.object;

public class BaseObject {

	public int code;
	public String msg;
}
