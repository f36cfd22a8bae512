/*
 * Sends screen views, events and exceptions to Google Analytics through GAManager's static
 * tracker, so GAManager.initEasyTracker has to run first. Before each hit it copies the public
 * fields onto the tracker: app version, device id, source, login flag and user id. Callers can
 * therefore set those fields on the singleton once, and later hits carry them. Values set on the
 * tracker persist, so a field set for one hit stays in place for the next until it is overwritten.
 */
package com.dravotix.android.messagecollector.ga;

import android.content.Context;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.util.MessageCollectionInterface;

public class GAMediator implements MessageCollectionInterface{

	public static final String KEY_IS_LOGIN = "isLogin";
    public static final String KEY_USER_ID = "userId";

	private static GAMediator gaMediator;
	/**
	 * These defaults stand until a caller assigns real values; they are sent as the custom isLogin
	 * and userId fields.
	 */
	public String userId = "0";
	public String isLogin = "N";
	public String appVersion;
	
	public String deviceId;
	public String appSource;
	
	public static GAMediator sharedInstance(){
		synchronized (GAMediator.class){
			if(gaMediator == null){
				gaMediator = new GAMediator();
			}
			
		return gaMediator;
		}

	}
	

	//页面统计
	public void onPage(String page, String channel) {
        
		GAManager.tracker.set("&cd", page);
		GAManager.tracker.set("&av", appVersion);
		
		// The same device id fills both the client id and the app id parameters.
		GAManager.tracker.set("&cid", deviceId);
		GAManager.tracker.set("&aid", deviceId);
		//source
		GAManager.tracker.set("&aiid", appSource);
		
		//扩展1
		GAManager.tracker.set(KEY_IS_LOGIN, isLogin);
		//扩展2
        GAManager.tracker.set(KEY_USER_ID, userId);

        // Builds an app-view hit whose screen name comes from the "&cd" value set above; channel
        // is not used.
        GAManager.tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onEvent(NCMessage message) {
		GAManager.tracker.set("&cd", message.screenName);
		GAManager.tracker.set("&av", appVersion);

		GAManager.tracker.set("&cid", deviceId);
		GAManager.tracker.set("&aid", deviceId);
		//source
		GAManager.tracker.set("&aiid", appSource);

		//扩展1
		GAManager.tracker.set(KEY_IS_LOGIN, isLogin);
		//扩展2
        GAManager.tracker.set(KEY_USER_ID, userId);
		
		// message.action supplies the event category, actionName the action and desc the label;
		// the event value is left null.
		GAManager.tracker.send(MapBuilder.createEvent(message.action.toString(), 
				  								  	  message.actionName, 
				  	  								  message.desc, null).build());
		
	}

	@Override
	public void onException(Context context, String page, Throwable exception) {
		// When page is null, the screen and user fields from the previous hit stay on the tracker
		// and go out with this exception.
		if (page != null){
			GAManager.tracker.set("&cd", page);
			GAManager.tracker.set("&av", appVersion);
			
			GAManager.tracker.set("&cid", deviceId);
			GAManager.tracker.set("&aid", deviceId);
			//source
			GAManager.tracker.set("&aiid", appSource);
			
			//扩展1
			GAManager.tracker.set(KEY_IS_LOGIN, isLogin);
			//扩展2
	        GAManager.tracker.set(KEY_USER_ID, userId);
		}
		
		// false表示非致命异常
		StandardExceptionParser sep = new StandardExceptionParser(context, null);
		// The description is built from the current thread's name and the throwable; the parser is
		// given no extra package names.
		String exceptionDesc = sep.getDescription(Thread.currentThread().getName(), exception);
		GAManager.tracker.send(MapBuilder.createException(exceptionDesc, 
														  false).build());
	}
	
}
