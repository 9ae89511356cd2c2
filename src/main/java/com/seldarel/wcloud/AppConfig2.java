package com.seldarel.wcloud;

/**
 * 客户端换肤与渠道
 */
public class AppConfig2 {

	/**
	 * 换肤后缀，"" 或 "_1"：资源名 = view的tag + 后缀
	 */
	public static String channelSuffix = "";

	/**
	 * 渠道号（meta-data UMENG_CHANNEL），AppSetup.init 时读取
	 */
	public static String metaValue = "";
}
