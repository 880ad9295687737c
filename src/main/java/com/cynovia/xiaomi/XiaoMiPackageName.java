/*
 * Lists the package names that XiaoMiConfig.initXiaoMiData compares with the running app's
 * lowercased package name. Every value is lowercase so it can match that name. The fields are
 * public, static and not final, so any code can reassign them before the comparison runs.
 */
package com.cynovia.xiaomi;

public class XiaoMiPackageName {
	// 美态妙健
	public static String beauty = "com.zylp.beauty";
	// 趣动体育宫
	public static String sports = "com.zylp.sports";
	// 婴幼关护
	public static String babyCaring = "com.zylp.babycaring";
	public static String health = "com.zylp.health";
	public static String fitness = "com.zylp.fitness";
	public static String foods = "com.zylp.foods";
	// 灵手巧工
	public static String handCraft = "com.zylp.handcraft";
	// 儿童益智
	public static String kidFun = "com.zylp.kidfun";
	// 花语静宜家
	public static String fhome = "com.zylp.fhome";
	// 武道世界
	public static String kungFu = "com.zylp.kungfu";
	// 视觉艺廊
	public static String arts = "com.zylp.arts";
	// 瑜伽时间
	public static String yogaTime = "com.zylp.yogatime";
	public static String training = "com.zylp.training";
	public static String taiCh = "com.zylp.taich";
	// 翩战舞起
	public static String dance = "com.zylp.dance";
	// 逸乐无极
	public static String leisureTime = "com.zylp.leisuretime";
	/**
	 * The only name outside com.zylp; it selects the unprefixed ID, key and Channer group.
	 */
	public static String androidtv = "com.selrito.androidtv";
	


	 

}
