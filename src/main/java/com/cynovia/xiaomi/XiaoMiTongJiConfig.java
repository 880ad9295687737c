/*
 * Holds Xiaomi statistics ID, key and channel strings in three groups, which initXiaoMiData
 * selects by package: unprefixed for androidtv, YJSJ for yogaTime, FSWH for dance.
 */
package com.cynovia.xiaomi;

public class XiaoMiTongJiConfig {

	public static String Channer="zylp_androidtv";
	public static String appID="YOUR_XIAOMI_APP_ID";
	public static String appKey="YOUR_XIAOMI_APP_KEY";
	
	//瑜伽时间
	public static String YJSJChanner="zylp_yogaTime";
	public static String YJSJappID="YOUR_XIAOMI_YOGA_APP_ID";
	public static String YJSJappKey="YOUR_XIAOMI_YOGA_APP_KEY";
	
	//翩翩舞会
	public static String FSWHChanner="zylp_dance";
	public static String FSWHappID="YOUR_XIAOMI_DANCE_APP_ID";
	public static String FSWHappKey="YOUR_XIAOMI_DANCE_APP_KEY";
	
	
	

	
}
