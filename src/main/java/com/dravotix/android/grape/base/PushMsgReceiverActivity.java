/*
 * Handles a tapped push notification: it fetches the notification by the id in its launching
 * intent, checks login state, compares user ids and picks a destination. A public push (userId 0)
 * either finishes or opens MainActivity on page 9000, depending on isMainOpen2 and the guide and
 * splash flags. A private push for a matching user opens order detail for markType 1 and
 * MainActivity page 9002 for markTypes 2 and 3. Other private pushes open page 9000 or simply
 * finish. Routing information is written into static GrapeENVConfig fields before the next screen
 * starts, and each route chosen in PushDispatcher finishes this activity.
 */
package com.dravotix.android.grape.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.order.OrderInfoActivity;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;
import com.dravotix.message.client.SCNotification;

import java.util.List;
import java.util.Map;

public class PushMsgReceiverActivity extends Activity {
	
	//请求来源类型
	public static final int CONTROLLER = 0;
	/**
	 * The two values of the "request_type" extra. Both run the same dispatch; any other value runs
	 * nothing.
	 */
	public static final int MSG_PUSH = 1;
	private boolean isRunningInBack;//应用是否还在
	private boolean isMainOpen;//MainActivity是否还开启
	private boolean isLogin;//是否已经登录
	private boolean isSameUser;//是否同一个用户
	private boolean isInOrderDetail;//是否在订单详细页面
	/**
	 * A static flag read here to tell whether a push arrived while the main screen was open.
	 */
	public static boolean isMainOpen2 = false;
	private User user;
	/**
	 * The key read from the notification's parsed customData to choose the private-push route.
	 */
	public final static String MARKTYPE_KEY = "markType";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取得启动该Activity的Intent对象
		Intent i = getIntent();
		// A missing extra counts as CONTROLLER.
		int how = i.getIntExtra("request_type", CONTROLLER);
		if (how == MSG_PUSH) {
			PushDispatcher();
		} else if(how == CONTROLLER) {
			PushDispatcher();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void PushDispatcher(){
		Log.e("PushMsg", "应用是否还在 - *********************************** :" + GrapeENVConfig.isAlive);
		Intent intent = getIntent();
		intent.getExtras();
		//获取系统的Activity服务类
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		//获取当前任务信息列表
		List<ActivityManager.RunningTaskInfo> listInfo = am.getRunningTasks(100);
		Log.e("PushMsg", "list size ---- > " + listInfo.size());
		for(int i=0;i<listInfo.size();i++){
			ActivityManager.RunningTaskInfo ri = listInfo.get(i);
			ComponentName cn = ri.topActivity;
			Log.e("PushMsg", "所有应用111 - *********************************** :" + cn.getClassName());
		}
		ActivityManager.RunningTaskInfo info = listInfo.get(0);
		for (ActivityManager.RunningTaskInfo runningTaskInfo : listInfo) {
			Log.e("PushMsg", "所有应用222 - *********************************** :" + runningTaskInfo);
		}
		// isRunningInBack is set when any of up to 100 running tasks has a top activity in this
		// package.
		for (ActivityManager.RunningTaskInfo runningTaskInfo : listInfo) {
			ComponentName topActivity = runningTaskInfo.topActivity;
			String packageName = topActivity.getPackageName();
			if (packageName.equals("com.dravotix.android.grape")) {
				isRunningInBack = true;
				break;
			}
		}
		for (ActivityManager.RunningTaskInfo runningTaskInfo : listInfo) {
			ComponentName topActivity = runningTaskInfo.topActivity;
			String className = topActivity.getClassName();
			if (className.equals("com.dravotix.android.grape.MainActivity")) {
				isMainOpen = true;
				break;
			}
		}
		user = UserCenter.instance().getUser();
		if (user!=null) {
			isLogin = true;
		} else {
			isLogin = false;
		}
		String topActivityName = getTopActivityName(this);
		Log.e("PushMsg", "应用当前页面 - *********************************** :" + topActivityName);
		Log.e("PushMsg", "应用是否已经开启 - *********************************** :" + isRunningInBack);
		Log.e("PushMsg", "MainActivity是否已经开启 - *********************************** :" + isMainOpen);
		Log.e("PushMsg", "程序是否退出 - *********************************** :" + GrapeENVConfig.isAlive);
		Log.e("PushMsg", "是否已经登录 - *********************************** :" + isLogin);
		Log.e("PushMsg", "用户信息 - *********************************** :" + user);
		if (intent != null) {
			SCNotification notice = null;
			((GrapeApplication) getApplication()).flag = true;
			((GrapeApplication) getApplication()).startLocation(this);
			// A missing notificationId, an absent pushClient or an unknown id leaves notice null,
			// and the activity finishes without routing.
			if (intent.hasExtra("notificationId")) {
				int notificationId = intent.getIntExtra("notificationId", 0);
				if(GrapeApplication.getInstance().pushClient!=null){
					notice = GrapeApplication.getInstance().pushClient.getNotification(notificationId);
				}
			}
			if (notice == null) {
				finish();
				return;
			}

			// When nobody is logged in, isSameUser keeps its default of false.
			if (isLogin) {
				if (user.userId.intValue() == notice.userId) {
					isSameUser = true;
				} else {
					isSameUser = false;
				}
			}
			Log.e("PushMsg", "是否是同一个用户 - *********************************** :" + isSameUser);
			
			// A notification userId of 0 marks a public push.
			if (notice.userId == 0) {
				if (isMainOpen2) {
					Log.e("PushMsg", "push 1 ---------------- 公推 应用内  ");
					GrapeENVConfig.publicStr = notice.content;
					GrapeENVConfig.hasPublicNotic = true;
					stayCurrentPage();
					return;
				} else {
					Log.e("PushMsg", "push 2 ---------------- 公推 应用外  ");
					GrapeENVConfig.publicStr = notice.content;
					GrapeENVConfig.hasPublicNotic = true;
					// While the guide or splash screen is showing, no main screen is opened.
					if (!GrapeENVConfig.isInGuideActivity&&!GrapeENVConfig.isInSplashActivity) {
						goRecommendBaseFragment(9000);
					}else {
						stayCurrentPage();
					}
					return;
				}
			} else {
				Log.e("PushMsg", "push 3  ---------------- 私推 ");
				// A private push with nobody logged in.
				if (user==null) {
					Log.e("PushMsg", "isMainOpen2 "+isMainOpen2);
					if (isMainOpen2) {
						Log.e("PushMsg", "push 11 ---------------- 私推 应用内  ");
						stayCurrentPage();
						return;
					} else {
						Log.e("PushMsg", "push 12 ---------------- 私推 应用外  ");
						goRecommendBaseFragment(9000);
						return;
					}
				}
				Log.e("PushMsg", "push 4  ---------------- 私推 已登录");
				if (!isSameUser) {
					Log.e("PushMsg", "push 10 ---------------- 私推 不匹配  ");
					goRecommendBaseFragment(9000);
					return;
				}
				Log.e("PushMsg", "push 5  ---------------- 私推 已登录 用户id匹配");
				// A private push without customData only finishes this activity.
				if (notice.customData != null && notice.customData.length()>0) {
					Log.e("PushMsg", "push ---------------- 6 ");
					String customData = notice.customData;
					String markType = getMarkTypeFromCustomDate(customData);
					// For markType 1, the order number is both stored in GrapeENVConfig and passed
					// as an intent extra to the order detail screen.
					if (markType!=null&&markType.equals("1")) {
						Log.e("PushMsg", "push ---------------- 7 ");
						Map<String, String> customObject = SCNotification.parseCustomData(customData);
						if (customObject!=null&&!customObject.isEmpty()) {
							Log.e("PushMsg", "push ---------------- 8 ");
							String orderStatus = customObject.get("orderState");
							String orderNo = customObject.get("orderNo");
							GrapeENVConfig.orderNo = orderNo;
							GrapeENVConfig.isFromNotic = true;
							Intent intent4 = new Intent(this,OrderInfoActivity.class);
							intent4.putExtra("orderNo", orderNo);
							intent4.putExtra("isFromNotic", true);
							startActivity(intent4);
							finish();
							return;
						}
					}else if (markType!=null && markType.equals("2")) {
						Log.e("PushMsg", "push ---------------- 7--2 ");
						Map<String, String> customObject = SCNotification.parseCustomData(customData);
						if (customObject!=null&&!customObject.isEmpty()) {
							Log.e("PushMsg", "push ---------------- 8---2 ");
							GrapeENVConfig.isFromNotic = true;
							// markTypes 2 and 3 differ only in this value: 0 for type 2 and 1 for
							// type 3.
							GrapeENVConfig.Mine_Title_Type = 0;
							goRecommendBaseFragment(9002);
							finish();
							return;
						}
					}else if (markType!=null && markType.equals("3")) {
						Log.e("PushMsg", "push ---------------- 7--2 ");
						Map<String, String> customObject = SCNotification.parseCustomData(customData);
						if (customObject!=null&&!customObject.isEmpty()) {
							Log.e("PushMsg", "push ---------------- 8---2 ");
							GrapeENVConfig.isFromNotic = true;
							GrapeENVConfig.Mine_Title_Type = 1;
							goRecommendBaseFragment(9002);
							finish();
							return;
						}
					}
				}else {
					Log.e("PushMsg", "push 9 ---------------- 私推 无customDate 数据 ");
					stayCurrentPage();
					return;
				}
			}
			
		}
		// Reached when the intent is null, or when markType is missing, has another value, or its
		// parsed data is empty.
		Log.e("PushMsg", "push ----------------  13");
		goRecommendBaseFragment(9000);
	}
	
	private void stayCurrentPage() {
		// Stores 10012 as the page marker and finishes without starting anything, so the screen
		// underneath shows again.
		GrapeENVConfig.whichPage = 10012;
		finish();
	}

	// 跳转到MainActivity的指定页面
	private void goRecommendBaseFragment(int whichPage) {
		// A fresh view model for MainActivity. whichPage must be set before routing so that it is
		// in place when the next screen starts.
		MainActivityModel mainModel = (MainActivityModel) ViewModelManager.manager().newViewModel(MainActivity.class.getName());
		GrapeENVConfig.whichPage = whichPage;
		Route.route().nextController(this, mainModel, Route.WITHOUT_RESULTCODE);
		finish();
	}
	
	private String getMarkTypeFromCustomDate(String customData){
		Map<String, String> customObject = SCNotification.parseCustomData(customData);
		// Assumes parseCustomData returns a map for non-empty data; markType is null when the key
		// is absent.
		String markType = customObject.get(MARKTYPE_KEY);
		return markType;
	}
	public String getPackageName(Context context) {
		String packageName = context.getPackageName();
		return packageName;
	}

	// 判断是否应用在前台
	public boolean isRunningForeground() {
		String packageName = getPackageName(this);
		String topActivityName = getTopActivityName(this);
		// The app counts as foreground when the returned class name starts with this package name.
		return packageName != null && topActivityName != null && topActivityName.startsWith(packageName);
	}

	// 获取当前应用页面
	public String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		// Asks for at most two tasks. With one task, its top activity is returned; with two, the
		// second task's top activity replaces it; with none, the result is null.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(2);
		for(int i=0;i<runningTaskInfos.size();i++){
			ActivityManager.RunningTaskInfo ri = runningTaskInfos.get(i);
			ComponentName cn = ri.topActivity;
			topActivityClassName = cn.getClassName();
		}
		if (runningTaskInfos != null && runningTaskInfos.size() > 1) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			f.getClassName();
			f=runningTaskInfos.get(1).topActivity;
			topActivityClassName=f.getClassName();
		}
		return topActivityClassName;
	}
	
}
