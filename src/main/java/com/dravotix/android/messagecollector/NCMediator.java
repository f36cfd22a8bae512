/*
 * Routes analytics calls to one of three backends, chosen by the static collectionType. All state
 * is static, so the singleton from shareInstance and the static onEvent, onPageStart, onPageStop
 * and onException methods share the same context, type and tracking flag. setContext, setAPPInfo
 * and setAutoCaughtException branch on the type at the moment they are called and set up only that
 * backend, so setCollectionType must come first; changing the type later does not repeat that
 * setup. The static event methods read the stored context, which stays null until setContext runs.
 */
package com.dravotix.android.messagecollector;

import android.content.Context;

import com.dravotix.android.messagecollector.baidumtj.BaiduMTJManager;
import com.dravotix.android.messagecollector.baidumtj.BaiduMTJMediator;
import com.dravotix.android.messagecollector.ga.GAManager;
import com.dravotix.android.messagecollector.ga.GAMediator;
import com.dravotix.android.messagecollector.mc.DefaultManager;
import com.dravotix.android.messagecollector.mc.DefaultMediator;
import com.dravotix.android.messagecollector.util.LogUtils;
import com.dravotix.android.messagecollector.util.Utils;

/**
 * 功能描述：消息采集的中介者模式。<br>
 */
public class NCMediator {

	/**
	 * Lazily created singleton; because every field is static, all instance methods act on shared
	 * state.
	 */
	private static NCMediator collector = null;

	/**
	 * Set by setContext and read by setAPPInfo and the static event methods, so it is null before
	 * setContext is called.
	 */
	public static Context context = null;

	/**
	 * Defaults to DEFAULT; every dispatch branch compares against the current value at call time.
	 */
	private static MessageCollectionType collectionType = MessageCollectionType.DEFAULT;
	/**
	 * Starts true; while it is false, the static event methods only log and forward nothing.
	 */
	private static Boolean isTracking = true;

	public static NCMediator shareInstance() {

		// Locks on the class object, so concurrent first calls still create a single instance; the
		// lock is taken on every call, not only the first.
		synchronized (NCMediator.class) {
			if (collector == null) {
				collector = new NCMediator();
			}
		}

		return collector;
	}

	/**
	 * For DEFAULT only the context is handed on and trackerId is ignored; GA and BAIDUMTJ receive
	 * both values.
	 */
	public final void setContext(Context context, String trackerId) {

		NCMediator.context = context;

		if (collectionType == MessageCollectionType.DEFAULT) {
			DefaultManager.sharedInstance().setContext(NCMediator.context);
		} else if (collectionType == MessageCollectionType.GA) {
			GAManager.sharedInstance().initEasyTracker(NCMediator.context, trackerId);
		} else if (collectionType == MessageCollectionType.BAIDUMTJ) {
			BaiduMTJManager.sharedInstance().setTrackerDefault(NCMediator.context, trackerId);
		}
	}

	/**
	 * Only stores the type and reconfigures nothing, so calls made before this one keep the
	 * backend they set up.
	 */
	public final void setCollectionType(MessageCollectionType type) {
		collectionType = type;

	}

	/**
	 * 设置应用相关信息
	 * 
	 * @param appCode
	 *            应用代号
	 * @param channelId
	 *            渠道号
	 * @param imei
	 * @param imsi
	 * @param userId
	 *            用户ID
	 * @param mobile
	 *            手机号码
	 * @param uuid
	 *            UUID
	 * @param session
	 *            标识
	 */
	public final void setAPPInfo(String appCode, String channelId, String imei, String imsi, String userId,
			String mobile, String uuid, String session) {

		// DEFAULT copies all eight values into the shared DefaultManager.info and then calls
		// addSepicalContent with the stored context. BAIDUMTJ uses only channelId. GA uses
		// channelId as appSource, uuid as deviceId and an app version read from the context, so
		// appCode, imei, imsi, mobile, session and userId reach only DEFAULT.
		if (collectionType == MessageCollectionType.DEFAULT) {
			DefaultManager.info.appCode = appCode;
			DefaultManager.info.channelId = channelId;
			DefaultManager.info.imei = imei;
			DefaultManager.info.imsi = imsi;
			DefaultManager.info.userId = userId;
			DefaultManager.info.mobile = mobile;
			DefaultManager.info.uuid = uuid;
			DefaultManager.info.session = session;

			DefaultManager.info.addSepicalContent(context);
		} else if (collectionType == MessageCollectionType.BAIDUMTJ) {

			// 百度统计 APP Channel ID
			BaiduMTJManager.sharedInstance().setAppChannel(channelId);
		} else if (collectionType == MessageCollectionType.GA) {
			// GA APP Version
			GAMediator.sharedInstance().appVersion = Utils.appVersion(context);

			// GA device id
			GAMediator.sharedInstance().deviceId = uuid;

			// GA APP Source
			GAMediator.sharedInstance().appSource = channelId;
		}
	}

	public final void setAutoCaughtException(Boolean isAuto) {
		if (collectionType == MessageCollectionType.DEFAULT) {
			DefaultManager.sharedInstance().setAutoCaughtException(isAuto);
		} else if (collectionType == MessageCollectionType.GA) {
			GAManager.sharedInstance().setAutoCaughtException(isAuto);
		} else if (collectionType == MessageCollectionType.BAIDUMTJ) {
			BaiduMTJManager.sharedInstance().setAutoCaughtException(isAuto);
		}
	}

	/**
	 * LogUtils.isDebug is set for every type; DEFAULT has no backend-specific debug call.
	 */
	public final void setDebug(Boolean isDebug) {
		LogUtils.isDebug = isDebug;

		if (collectionType == MessageCollectionType.GA) {
			GAManager.sharedInstance().setDebugMode(isDebug);
		} else if (collectionType == MessageCollectionType.BAIDUMTJ) {
			BaiduMTJManager.sharedInstance().setDebugMode(isDebug);
		}

	}

	public final void setIsTracking(Boolean tracking) {

		// Only switching tracking off is logged; switching it on is silent.
		if (!tracking) {
			LogUtils.w(this.getClass().toString(), "IsTracking NO!");
		}

		isTracking = tracking;
	}

	/**
	 * 设置用户ID。
	 * 
	 * @param userId
	 */
	public final void setUserId(String userId) {
		// A null userId becomes "0"; BAIDUMTJ has no branch here, so for that backend the value is
		// dropped.
		if (userId == null) {
			userId = "0";
		}

		if (collectionType == MessageCollectionType.DEFAULT) {
			DefaultManager.info.userId = userId;
		} else if (collectionType == MessageCollectionType.GA) {
			GAMediator.sharedInstance().userId = userId;
		}
	}

	/**
	 * 设置用户的登入登出状态。
	 * 
	 * @param isLogin
	 * 
	 */
	public final void setIsLogin(Boolean isLogin) {
		// Only GA stores the flag, as "Y" or "N"; a null isLogin throws NullPointerException when
		// it is unboxed.
		String isLoginStr = isLogin ? "Y" : "N";

		if (collectionType == MessageCollectionType.GA) {
			GAMediator.sharedInstance().isLogin = isLoginStr;
		}
	}

	/**
	 * 用户动作的消息
	 * 
	 * @param msg
	 * 
	 */
	public final static void onEvent(NCMessage msg) {

		// The tracking check runs before the type check, so disabled tracking blocks every
		// backend. BAIDUMTJ receives only screenName and desc, not actionName, action or the
		// location fields.
		if (!isTracking) {
			LogUtils.i("MessageCollector", "isTracking is NO!");
		} else if (collectionType == MessageCollectionType.DEFAULT) {
			DefaultMediator.sharedInstance().onEvent(msg);
		} else if (collectionType == MessageCollectionType.GA) {
			GAMediator.sharedInstance().onEvent(msg);
		} else if (collectionType == MessageCollectionType.BAIDUMTJ) {
			BaiduMTJMediator.sharedInstance().onEvent(context, msg.screenName, msg.desc);
		}
	}

	/**
	 * Page Start message 当界面显示调用
	 * 
	 * @param screenName
	 *            屏幕名称
	 */
	public final static void onPageStart(String screenName) {
		if (!isTracking) {
			LogUtils.i("MessageCollector", "isTracking is NO!");
		} else if (collectionType == MessageCollectionType.DEFAULT) {
			// DEFAULT has no page call, so a Page message with an empty actionName and the desc
			// "Page Start" goes through onEvent; onPageStop does the same with "Page End".
			NCMessage msg = new NCMessage(screenName, "", NCType.Page, "Page Start");
			DefaultMediator.sharedInstance().onEvent(msg);
		} else if (collectionType == MessageCollectionType.GA) {
			GAMediator.sharedInstance().onPage(screenName, "Page Start");
		} else if (collectionType == MessageCollectionType.BAIDUMTJ) {
			BaiduMTJMediator.sharedInstance().onPageStart(context, screenName);
		}
	}

	/**
	 * Page end message 当界面隐藏时调用
	 * 
	 * @param screenName
	 *            屏幕名称
	 */
	public final static void onPageStop(String screenName) {
		if (!isTracking) {
			LogUtils.i("MessageCollector", "isTracking is NO!");
		} else if (collectionType == MessageCollectionType.DEFAULT) {
			NCMessage msg = new NCMessage(screenName, "", NCType.Page, "Page End");
			DefaultMediator.sharedInstance().onEvent(msg);
		} else if (collectionType == MessageCollectionType.GA) {
			GAMediator.sharedInstance().onPage(screenName, "Page End");
		} else if (collectionType == MessageCollectionType.BAIDUMTJ) {
			BaiduMTJMediator.sharedInstance().onPageEnd(context, screenName);
		}
	}

	/**
	 * @param screenName
	 * @param exception
	 */
	public final static void onException(String screenName, Throwable exception) {
		if (!isTracking) {
			LogUtils.i("MessageCollector", "isTracking is NO!");
		} else if (collectionType == MessageCollectionType.DEFAULT) {
			// DEFAULT and GA both receive the stored context together with the throwable.
			DefaultMediator.sharedInstance().onException(context, screenName, exception);
		} else if (collectionType == MessageCollectionType.GA) {
			GAMediator.sharedInstance().onException(context, screenName, exception);
		} else if (collectionType == MessageCollectionType.BAIDUMTJ) {
			// For BAIDUMTJ only a fixed error line is logged; the screen name and the exception
			// are dropped.
			LogUtils.e("MC", "百度统计不支持次API");
		}
	}

}
