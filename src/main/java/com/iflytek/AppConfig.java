package com.iflytek;

/**
 * 客户端功能开关
 */
public class AppConfig {
	/**
	 * 移动用户是否支持DIY彩铃
	 */
	public static boolean SUPPORT_CM_DIYRING = true;
	/**
	 * 是否开放包月业务
	 */
	public static boolean isMonthlyOpen = true;
}
