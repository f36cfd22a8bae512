/*
 * Sets up the Google Analytics tracker that GAMediator sends through. initEasyTracker must run
 * first: it fills the static ga, tracker and context fields. setDebugMode reads ga for its logger,
 * and setAutoCaughtException hands tracker and context to an ExceptionReporter. If either is
 * called before initialization, or after initialization was given a null context, it finds those
 * fields unset.
 */
package com.dravotix.android.messagecollector.ga;

import android.content.Context;

import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.Tracker;

//对CPDC部署提供支持:
//必选接口:
//initEasyTracker
//可选接口:
//setDebugMode
//setAutoCaughtException (此方法添加自定义ExceptionReporter)

public class GAManager {
	
	private static GAManager gaManager;
	private static GoogleAnalytics ga;
	/**
	 * Public and static so that GAMediator can set fields on it and send hits through it directly.
	 */
	public static Tracker tracker;
	private static Context context;
	
	/*
	 * 获取单例对象
	*/
	public static GAManager sharedInstance(){
		synchronized (GAManager.class){
			if(gaManager == null){
				gaManager = new GAManager();
			}
		}
		return gaManager;
	}
	
	/*
	 * 初始化 tracker
	 */	
	public void initEasyTracker(Context aContext,String trackingID){	
		// Only makes sure the singleton exists; the returned instance is not used.
		sharedInstance();
		
		if (aContext != null){
			ga = GoogleAnalytics.getInstance(aContext);
			tracker = ga.getTracker(trackingID);
			//开启数据传递
			if (ga.getAppOptOut() == true){
				ga.setAppOptOut(false);
			}
			context = aContext;
		}
	}
	
	/*
	 * 日志跟踪（调试）：调试时开启Log输出，上线后关闭
	 */
	public void setDebugMode(Boolean isDebug){
		if(isDebug){
			ga.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		}else{
			// Outside debug mode the logger keeps error-level output rather than going silent.
			ga.getLogger().setLogLevel(Logger.LogLevel.ERROR);
		}
	}
	
	/*
	 * 设置自动捕获程序异常和错误堆栈
	 */
	public void setAutoCaughtException(Boolean isAutoCaught) {
		// A false argument does nothing; a reporter installed by an earlier call is not removed.
		if (isAutoCaught){
	        // The reporter wraps whatever default handler is installed at this moment. A crash is
	        // reported to analytics and then handed on to that earlier handler.
	        final ExceptionReporter myHandler = new ExceptionReporter(
	        		tracker,
	        		GAServiceManager.getInstance(),
	                Thread.getDefaultUncaughtExceptionHandler(),
	                context);
	        
			Thread.setDefaultUncaughtExceptionHandler(myHandler);
		}
	}
}
