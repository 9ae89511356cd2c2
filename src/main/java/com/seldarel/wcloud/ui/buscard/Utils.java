package com.seldarel.wcloud.ui.buscard;

public final class Utils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
