/*
 * Holds the Xiaomi payment app ID and shopping proxy, and chooses which Xiaomi statistics
 * credentials to start from the running app's package name. initXiaoMiData compares that name with
 * the values in XiaoMiPackageName. For the yogaTime, dance and androidtv packages it passes the
 * matching ID, key and channel from XiaoMiTongJiConfig to initXiaoMiTongji, which initializes
 * MiStatInterface, sets its upload policy and enables its log. Every other listed package, and any
 * unlisted one, starts no statistics here.
 */
package com.cynovia.xiaomi;

import android.content.Context;

import com.selrito.androidtv.AppContext;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mitv.osspay.sdk.proxy.ShoppingServiceProxy;

public class XiaoMiConfig {

	// 小米支付的appid
	public static Long payAppID = 0L;

	public static Long getAppId(Context context) {
		// The context argument is not used; the result is whatever the public payAppID field
		// currently holds, 0 unless other code assigns it.
		return payAppID;
	}

	// 小米支付
	public static ShoppingServiceProxy getMiPayProxy(Context context) {
		return ShoppingServiceProxy.getInstance(context);
	}

	
	//小米数据参数
			public static void initXiaoMiData(){

					 	
					 	// Lowercasing and trimming lets a name such as " com.zylp.Dance" still
					 	// match the all-lowercase constants.
					 	String bkName=AppContext.getInstance().getPackageName().toLowerCase().trim();
					    // The chain stops at the first match, and this group's branch is empty, so
					    // these packages initialize nothing.
					    if(bkName.equals(XiaoMiPackageName.beauty)
					    		||bkName.equals(XiaoMiPackageName.sports)
					    		||bkName.equals(XiaoMiPackageName.babyCaring)
					    		||bkName.equals(XiaoMiPackageName.health)
					    		||bkName.equals(XiaoMiPackageName.fitness)
					    		||bkName.equals(XiaoMiPackageName.foods)
					    		||bkName.equals(XiaoMiPackageName.handCraft)
					    		||bkName.equals(XiaoMiPackageName.kidFun)
					    		||bkName.equals(XiaoMiPackageName.fhome)
                                ||bkName.equals(XiaoMiPackageName.kungFu)
					    		||bkName.equals(XiaoMiPackageName.arts)
					    		 
					    		){
					    	

					    }else if(bkName.equals(XiaoMiPackageName.yogaTime)){

				           initXiaoMiTongji(XiaoMiTongJiConfig.YJSJappID,XiaoMiTongJiConfig.YJSJappKey,XiaoMiTongJiConfig.YJSJChanner);
					    }else if(bkName.equals(XiaoMiPackageName.training)
					    		||bkName.equals(XiaoMiPackageName.taiCh)){

					    }else if(bkName.equals(XiaoMiPackageName.dance)){
					    
					    	initXiaoMiTongji(XiaoMiTongJiConfig.FSWHappID,XiaoMiTongJiConfig.FSWHappKey,XiaoMiTongJiConfig.FSWHChanner);

					    }else if(bkName.equals(XiaoMiPackageName.leisureTime)){
					    	 
					    }else if(bkName.equals(XiaoMiPackageName.androidtv)){

                            initXiaoMiTongji(XiaoMiTongJiConfig.appID,XiaoMiTongJiConfig.appKey,XiaoMiTongJiConfig.Channer);

					    }
		 }
		 
		 
		
		 /**
		  * 初始化小米统计
		  */
		 public static void  initXiaoMiTongji(String appID,String appKey,String channer)
		 {
			 
			 //小米统计初始化
		      MiStatInterface.initialize(AppContext.getInstance().getApplicationContext(), appID, appKey,channer);
		      MiStatInterface.setUploadPolicy(3, 0L);
		      // Runs on every call, so logging is on for any app that reaches initXiaoMiTongji.
		      MiStatInterface.enableLog();
		      
			 
		 }
		 
		
}
