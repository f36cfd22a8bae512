/*
 * Forwards page-start, page-end and event calls to StatService unchanged, through a lazily created
 * singleton. It keeps no state other than that instance.
 */
package com.dravotix.android.messagecollector.baidumtj;

import android.content.Context;

import com.baidu.mobstat.StatService;

/*
 * 百度统计实现统计接口
 */
public class BaiduMTJMediator {
    private static BaiduMTJMediator instance; 
 
    public static BaiduMTJMediator sharedInstance(){
    	// Locking on the class object makes the null check and the creation one step, so
    	// concurrent first calls get the same instance.
    	synchronized (BaiduMTJMediator.class){
            if(instance == null){
	            instance = new BaiduMTJMediator();
            }
    	}
            
        return instance;
    }

	/*
	 * 百度统计：Start发送当前页面
	 */
    public void onPageStart(Context context,String page){
    	//page 页面名称，标示要跟踪的一个视图
    	//context表示一个Activity
	 
        StatService.onPageStart(context,page);
    }
    
    /*
	 * 百度统计：End发送当前页面
	 */
    public void onPageEnd(Context context,String page){
        //page 页面名称，标示要跟踪的一个视图
        //context表示一个Activity
    
	    StatService.onPageEnd(context,page);
    }


	/*
	 * 百度统计：事件跟踪
	 */
    //参数说明：
	//context表示一个Activity
	//page表示一个视图名称
	//v【是 event 的附加属性，另外一个用于对事件的描述属性】
    public void onEvent(Context context,String page,String v){
    	// Both page and v are passed through as given, with no checks or defaults; page is the
    	// second argument and v the third.
    	StatService.onEvent(context,page,v);
    }
 
}
