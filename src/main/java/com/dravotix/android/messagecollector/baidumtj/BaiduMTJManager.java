/*
 * Configures the Baidu mobile statistics SDK through a lazily created singleton. setTrackerDefault
 * stores the context in a static field. setAutoCaughtException and setAppChannel later pass that
 * field to StatService, so setTrackerDefault has to run before either of them.
 */
package com.dravotix.android.messagecollector.baidumtj;

import android.content.Context;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

/*
 * 对CPDC部署提供支持:
 * 1) 必选接口:
 *     setTrackerDefault
 * 2) 可选接口:
 *     setDebugMode
 *     setAutoCaughtException
 *
 */
public class BaiduMTJManager {

	private static BaiduMTJManager instance;
	/**
	 * Static, so every caller of sharedInstance sees the context from the most recent
	 * setTrackerDefault call.
	 */
	private static Context context;
	/*
	 * 获取单例对象
	 */
	public static BaiduMTJManager sharedInstance(){
    	synchronized (BaiduMTJManager.class){
            if(instance == null){
	            instance = new BaiduMTJManager();
            }
    	}
        
	    return instance;
    }

	/*
	 * 百度统计：设置默认Tag
	 */
	public void setTrackerDefault(Context aContext,String trackingID){
		context = aContext;

		//设置AppKey
		StatService.setAppKey(trackingID);

		// 设置日志发送策略：启动时发送，最多保存1条日志
		StatService.setSendLogStrategy(context, SendStrategyEnum.APP_START, 1, false);

		//设置Session 超时时间
		StatService.setSessionTimeOut(10);
	}


	/*
	 * 日志跟踪（调试）：调试时开启Log输出，上线后关闭
	 */
	public void setDebugMode(Boolean isDebug){
		//true表示输出调试信息
		StatService.setDebugOn(isDebug);
	}
		
	/*
	 * 设置自动捕获程序异常和错误堆栈
	 */
	public void setAutoCaughtException(Boolean isAutoCaught) {
		//1 表示开启

		int isOn = 0;
		// A null Boolean would throw on unboxing here; false leaves the flag at 0.
		if (isAutoCaught){
			isOn = 1;
		}

		StatService.setOn(context,isOn);
	}

	/*
	 * 设置渠道号
	 */
	public void setAppChannel(String appChannel) {
		// Relies on the context stored by setTrackerDefault.
		StatService.setAppChannel(context, appChannel, true);
    }
}
