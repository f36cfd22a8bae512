/*
 * Runs the launch screen: it shows the app version, starts analytics, registers or reopens push,
 * and then waits for network, GPS and update checks before moving on to the guide or main screen.
 * A broadcast receiver, registered once the window gains focus, drives the flow. A connectivity
 * change triggers location start, the GPS prompt and the version request, whose reply may open an
 * update dialog. A location-change broadcast calls finishAnim, which leaves the screen after two
 * seconds. The boolean fields are shared between these callbacks and keep each step from running
 * twice.
 */
package com.dravotix.android.grape.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.guide.GuideOneActivity;
import com.dravotix.android.grape.controller.models.GuideActivityViewModel;
import com.dravotix.android.grape.controller.models.SplashActivityViewModel;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.service.models.Version;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.GrapeUpdateUtil;
import com.dravotix.android.grape.util.IntentUtil;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.messagecollector.MessageCollectionType;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

/**
 * 
 * 启动页
 *
 */
public class SplashActivity extends GrapeBaseActivity {

	/**
	 * Becomes true only inside setOk once network, GPS and update checks have all passed, and no
	 * code in this class clears it again.
	 */
	public static boolean ok = false;
	boolean isExit = false;
	public boolean isNetWork = false;
	public boolean isGPS = false;
	public boolean isUpdate = false;
	/**
	 * Guards every navigation path so the next screen starts at most once, even when several
	 * broadcasts or delayed runnables fire.
	 */
	public boolean isGoNext = false;

	/**
	 * The first broadcast with no network shows the settings dialog and sets this flag, and a
	 * later broadcast with no network then moves on without a connection.
	 */
	public boolean isNetShow = false;
	public boolean isGPSShow = false;
	/** 是否是启动引导页 */
	private boolean firstLogin;
	private SplashActivity mContext;

	/**
	 * Set once the user has gone to location settings, so later connectivity broadcasts do not
	 * open the GPS dialog again.
	 */
	boolean isGpsIntentCheck;
	private boolean receiverRegistered;
	private GrapeAlertDialogue dialogue;
	private TextView versionCode;
	private GuideActivityViewModel guideActivityViewModel;
	private GrapeApplication application;

	/**
	 * Only raises the static ok flag, and only when all three conditions hold, so any one check
	 * may finish last.
	 */
	private void setOk() {
		Log.e("splashTrace", "setOk :" + isNetWork + " - " + isGPS + " - " + isUpdate);
		if (isNetWork && isGPS && isUpdate) {
			ok = true;
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		int widthPixels = mDisplayMetrics.widthPixels;
		int heightPixels = mDisplayMetrics.heightPixels;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext = this;
		setContentView(R.layout.activity_splash);
		// 设置版本号
		versionCode = (TextView) findViewById(R.id.version_code);

		String versionNum = CommonUtil.getAppVersionName(this);
		if (versionNum != null) {
			versionCode.setText("版本号：V" + versionNum);
		}

		initMessageCollector();

		String localVersion = GrapeENVConfig.instance().getLocalVersionCode(this);

		// After an app upgrade the stored version differs, so it is saved and the push-service
		// start is marked failed, which forces the startService request below to run again.
		if (versionNum != null && !versionNum.equals(localVersion)) {
			GrapeENVConfig.instance().setLocalVersionCode(this, versionNum);
			GrapeENVConfig.instance().setStartServiceFailed();
		}
		if (!GrapeENVConfig.instance().getStartServiceSucess()) {
			Log.e("splashPush", "splash -- zhuche and open");
			SplashActivityViewModel viewModel = (SplashActivityViewModel) ViewModelManager.manager().newViewModel(getClass().getName());
			// A user id of 0 is sent when no user or user id is present.
			viewModel.userId = 0;
			if (UserCenter.instance().getUser() != null && UserCenter.instance().getUser().userId != null) {
				viewModel.userId = UserCenter.instance().getUser().userId.intValue();
			}
			viewModel.plateformType = "android";
			viewModel.source = "GooglePlay";
			viewModel.setActivity(this);
			setViewModel(viewModel);
			doTask(viewModel, "startService");
		} else {
			Log.e("splashPush", "splash -- openPushService");
			GrapeApplication.getInstance().openPushService();
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialogue = new GrapeAlertDialogue(this);
		application = (GrapeApplication) getApplication();
		// Stays true until onDestroy clears it.
		GrapeENVConfig.isInSplashActivity = true;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The layout's progress image must hold an AnimationDrawable, or this cast throws, and the
		// animation is restarted on every focus change.
		ImageView loading = (ImageView) findViewById(R.id.iv_progress);
		Drawable drawable = loading.getDrawable();
		AnimationDrawable anim = (AnimationDrawable) drawable;
		anim.start();
		// Focus changes repeat, so the flag makes sure the receiver is registered just once.
		if (hasFocus && !receiverRegistered) {
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mFilter.addAction("grape.android.onlocationChange");
			registerReceiver(mReceiver, mFilter);
			receiverRegistered = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so the value is current when the activity comes back from a
		// settings screen.
		firstLogin = GrapeENVConfig.instance().isFirstTimeLogin();

	}

	public void finishAnim() {
		// Waits 2000 ms before leaving. Nothing happens if back was pressed, if a dialog is open,
		// or if navigation already started.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isExit) {
					Log.e("splashTrace", "---isExit--" + isExit);
				} else {
					Log.e("splashTrace", GrapeENVConfig.instance().latitude + " - " + GrapeENVConfig.instance().longitude);
					if (firstLogin) {
						Log.e("splashTrace", "firsLogin");
						if (!dialogue.isShowing()) {
							if (!isGoNext) {
								Log.e("splashTrace", "---进入了--");
								Log.e("splashTrace", "GuideActivity");
								isGoNext = true;

								GuideActivityViewModel guideActivityViewModel = (GuideActivityViewModel) ViewModelManager.manager().newViewModel(GuideOneActivity.class.getName());
								guideActivityViewModel.showProgressBar = true;
								guideActivityViewModel.cityName = GrapeENVConfig.instance().tempCityName;
								// The guide view model carries the cached city name and asks the
								// guide screen to run getCurrentCityByName.
								Route.route().nextController(SplashActivity.this, guideActivityViewModel, Route.WITHOUT_RESULTCODE, "getCurrentCityByName");
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								finish();
								application.flag = true;
							}
						}
					} else {
						if (!dialogue.isShowing()) {
							if (!isGoNext) {
								isGoNext = true;
								// 启动首页
								IntentUtil.startMainActivity(mContext);
								finish();
								application.flag = true;
							}
						}
					}
				}
			}
		}, 2000);
	}

	private void checkVersion() {
		// isUpdate is set before the request, so the receiver's isUpdate check stops a second
		// version request. The update step counts as done whatever the reply is.
		isUpdate = true;
		setOk();
		SplashActivityViewModel viewModel = (SplashActivityViewModel) ViewModelManager.manager().newViewModel(getClass().getName());
		viewModel.setActivity(this);
		setViewModel(viewModel);
		doTask(viewModel, "updateVer");

	}

	@Override
	public void refreshData(String method) {
		// Only the updateVer reply is handled, and the startService reply needs no action here.
		if (method.equals("updateVer")) {
			updateVersion();
		}

	}

	@Override
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
		// A failed version request still counts the update check as done, so startup is not held
		// back.
		if (method.equals("updateVer")) {
			isUpdate = true;
			setOk();
		}
	}

	private void updateVersion() {
		// With no view model or no usable version data, the screen proceeds straight to the
		// delayed navigation.
		if (this.baseViewModel == null) {
			finishAnim();
			return;
		}

		Version version = ((SplashActivityViewModel) this.baseViewModel).version;

		if (version == null || version.url == null) {
			finishAnim();
			return;
		}

		String origin = version.url;
		String value = CommonUtil.getAppMeteValue(mContext, "APK_CHANNEL");
		// Keeps everything up to and including the last slash. For example, dl/v2/app.apk with
		// channel X1 becomes dl/v2/X1.apk, and with no slash the prefix is empty.
		String newUpdateUrlSub = origin.substring(0, origin.lastIndexOf("/") + 1);
		String newUrl;
		// A missing, empty or channel_value channel falls back to the fixed default file name.
		if (value == null || "".equals(value) || "channel_value".equals(value)) {
			newUrl = newUpdateUrlSub + "Z9999999bygj.apk";
		} else {
			newUrl = newUpdateUrlSub + value + ".apk";
		}

		final String updateUrl = newUrl;

		String currentVersion = null;
		try {
			currentVersion = ((GrapeUpdateUtil) GrapeUpdateUtil.update()).getVersionName(this);
			GrapeENVConfig.currentVersion = currentVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Any difference from the server version, not only a newer one, shows the dialog. When the
		// versions match, nothing is called here, so leaving depends on the location broadcast.
		if (currentVersion != null && !currentVersion.equals(version.verNo)) {

			boolean showing = dialogue.isShowing();
			if (!showing) {
				GrapeENVConfig.latestVersionName = version.verNo;
				dialogue.buildWithNowAndLater(new GrapeAlertDialogue.MessageDialogListener() {
					// 立即更新
					@Override
					public void confirm() {
						// The update helper is initialised with this activity before the download
						// starts. Develop mode downloads from a fixed test URL instead of the
						// channel URL.
						GrapeUpdateUtil.update().initUpdateUtil(SplashActivity.this);
						if (GrapeENVConfig.DEVELOP_MODE) {
							String urlTest = "http://cdn.example/apps/android/W0000001bygj.apk";
							GrapeUpdateUtil.update().downloadApkFile(urlTest);
						} else {
							GrapeUpdateUtil.update().downloadApkFile(updateUrl);
						}
						dialogue.dismiss();
					}

					// 下次再说
					@Override
					public void cancel() {
						dialogue.dismiss();
					}
				}, version.content);

				// Consuming every key, back included, keeps the back key from closing the update
				// dialog.
				dialogue.getContentView().setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						Log.e("splashTrace", "onkey back");
						return true;
					}
				});
				dialogue.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.CENTER, 0, 0);
			}
		}

	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Connectivity broadcasts run the startup checks, and location broadcasts only start
			// the delayed exit.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

				if (CommonUtil.isNetworkConnected(context)) {
					isNetWork = true;
					setOk();
					GrapeApplication app = (GrapeApplication) getApplication();
					app.startLocation(SplashActivity.this);
					// The GPS dialog shows only when GPS is off, not yet accepted and not already
					// sent to settings, and in every other case GPS counts as done.
					if (!CommonUtil.isGPSEnabled(context) && !isGPS && !isGPSShow) {
						if (!isGpsIntentCheck) {
							showGPSDialog();
						}
					} else {
						isGPS = true;
						setOk();
					}
					// The version check starts only while no dialog is open and none has run, so
					// an open GPS dialog postpones it to a later broadcast.
					if (!dialogue.isShowing() && !isUpdate) {
						checkVersion();
					}
				} else {
					GrapeApplication app = (GrapeApplication) getApplication();
					app.startLocation(SplashActivity.this);
					// A second loss of connection after the dialog was shown sends the user on
					// offline, using a plain intent for the guide screen.
					if (isNetShow) {
						if (firstLogin) {
							Intent intent2 = new Intent(SplashActivity.this, GuideOneActivity.class);
							startActivity(intent2);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							finish();
							application.flag = true;
							isGoNext = true;
						} else {
							// 启动首页
							IntentUtil.startMainActivity(mContext);
							finish();
							application.flag = true;
							isGoNext = true;
						}

					} else {
						isNetShow = true;
						showNetDialog();
					}
				}
			} else if ("grape.android.onlocationChange".equals(action)) {
				Log.e("splashTrace", "grape.android.onlocationChange :" + isNetWork + " - " + isGPS + " - " + isUpdate);
				finishAnim();
			}
		}
	};

	/**
	 * Confirm opens system settings. On returning, the connectivity broadcast decides what comes
	 * next.
	 */
	private void showNetDialog() {
		dialogue.buildWithYesAndNot(new GrapeAlertDialogue.MessageDialogListener() {
			@Override
			public void confirm() {
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				startActivity(intent);
				dialogue.dismiss();
			}

			// Cancel does nothing here.
			@Override
			public void cancel() {

			}

		}, "当前网络未打开,是否前往打开网络状态");

		dialogue.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.CENTER, 0, 0);
	}

	private void showGPSDialog() {
		dialogue.buildWithYesAndNot(new GrapeAlertDialogue.MessageDialogListener() {
			@Override
			public void confirm() {
				// The result comes back through onActivityResult with request code 99888.
				isGpsIntentCheck = true;
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 99888);
				dialogue.dismiss();
			}

			@Override
			public void cancel() {
				// Declining still counts GPS as done, so startup goes on without it.
				isGPS = true;
				setOk();
			}
		}, "GPS定位还没有打开哦，设置后我们将为您推荐更准确的信息~");

		dialogue.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from location settings counts as GPS handled, whatever the result code.
		if (requestCode == 99888) {
			isGPS = true;
			setOk();
			return;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("splashTrace", "11111111111111111111");
		// isExit stops the pending delayed navigation from starting a screen after finishing.
		// Returning false leaves other keys to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isExit = true;
			finish();
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		Log.e("splashTrace", "onDestroy ----------------------");

		// mReceiver is always non-null, so unregister runs on every destroy.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		GrapeENVConfig.isInSplashActivity = false;

		super.onDestroy();
	}

	/**
	 * 初始化统计用户数据
	 */
	private void initMessageCollector() {

		// Sets up the shared analytics mediator with the tracking id, device id, channel and user,
		// then sends a launch event.
		NCMediator instance = GrapeApplication.getInstance().ncMediator();

		// 设置统计模式
		instance.setCollectionType(MessageCollectionType.DEFAULT);

		// 初始化统计环境
		instance.setContext(this, GrapeENVConfig.instance().getGATrackId());

		// 获取设备id
		String deviceId = GrapeENVConfig.instance().getDeviceId(mContext);
		// 获取版本号
		CommonUtil.getAppVersionName(mContext);

		String source = CommonUtil.getAppMeteValue(mContext, "APK_CHANNEL");
		// Unlike updateVersion, only a null or empty channel is replaced here.
		if (source == null || "".equals(source)) {
			source = "Z9999999bygj";
		}

		String channelId = "";
		String deviceSystemName = "";
		String userId = "";
		String phoneNO = "";
		User user = UserCenter.instance().getUser();
		if (user != null) {
			userId = user.userId == null ? "" : user.userId.toString();
			phoneNO = user.mobilePhone;
		}

		// Channel id, system name and the last field are sent empty, and user id and phone are
		// empty when no user is logged in.
		instance.setAPPInfo("GrapeToC", source, channelId, deviceSystemName, userId, phoneNO, deviceId, "");

		// 设置是否自动捕获错误
		instance.setAutoCaughtException(true);
		// 设置是否输出测试日志
		instance.setDebug(true);

		// 发送启动事件
		NCMessage message = new NCMessage("00000", NCType.Operation, "app Launch");
		// Sent after setup, so the event carries the app info set above.
		NCMediator.onEvent(message);
	}

	/**
	 * Builds the download URL the same way as updateVersion, but with its own default file name,
	 * and starts the download at once with no dialog.
	 */
	private void updateVersionTest(String url) {
		Log.e("splashPush", "===download address===" + url);
		String origin = url;
		String value = CommonUtil.getAppMeteValue(mContext, "APK_CHANNEL");
		String newUpdateUrlSub = origin.substring(0, origin.lastIndexOf("/") + 1);
		String newUrl;
		if (value == null || "".equals(value) || "channel_value".equals(value)) {
			newUrl = newUpdateUrlSub + "bygj-pre-20140722.apk";
		} else {
			newUrl = newUpdateUrlSub + value + ".apk";
		}

		GrapeUpdateUtil.update().initUpdateUtil(SplashActivity.this);

		GrapeUpdateUtil.update().downloadApkFile(newUrl);
	}

}
