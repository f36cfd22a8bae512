/*
 * Splash screen that loads a remote banner, then either runs a "startService" task or opens the
 * push service, depending on a stored success flag. Once the window first gains focus it listens
 * for connectivity and "grape.android.onlocationChange" broadcasts. Going online marks the network
 * as ready, restarts location, asks for GPS and starts a version check, while going offline shows
 * a settings prompt once and on the next offline broadcast leaves at once. The location broadcast
 * calls finishAnim, which after two seconds goes to the main screen or the guide unless a dialog
 * is up. The isGoNext flag and the shared dialogue's isShowing state keep these paths from
 * navigating twice.
 */
package com.dravotix.android.grape.base;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.guide.GuideOneActivity;
import com.dravotix.android.grape.controller.models.GuideActivityViewModel;
import com.dravotix.android.grape.controller.models.SplashActivityViewModel;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.service.models.Version;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.GrapeUpdateUtil;
import com.dravotix.android.grape.util.IntentUtil;
import com.dravotix.android.grape.util.LogFactory;
import com.dravotix.android.grape.widget.CustomWebView;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.messagecollector.MessageCollectionType;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

/**
 * 第一个引导页
 */
public class SplashOneActivity extends GrapeBaseActivity implements CustomWebView.OnRequestListener{
	private SplashOneActivity mContext;
	private GuideActivityViewModel guideActivityViewModel;
	private CustomWebView banner;
	private TextView  versionCode;
	private boolean firstLogin;
	private GrapeAlertDialogue dialogue;
	private GrapeApplication application;
	/**
	 * Read by the delayed runnable in finishAnim, which returns without navigating once this is
	 * set.
	 */
	boolean isExit=false;
	/**
	 * Set once the user has been sent to location settings, so later online broadcasts no longer
	 * show the GPS dialog again.
	 */
	boolean isGpsIntentCheck;
	/**
	 * Makes sure the receiver is registered only once, even though window focus can be gained many
	 * times.
	 */
	private boolean isReceiverRegistered;
	/**
	 * Becomes true only when setOk sees the network, GPS and update checks all settled, so it is
	 * called after each of those three flags changes.
	 */
	public static boolean ok=false;
	private void setOk() {
		Log.e("devlog", "setOk :"+isNetWork+" - "+isGPS+" - "+isUpdate);
		if(isNetWork&&isGPS&&isUpdate){
				ok=true;
		}
	}
	private static String trackingId="UA-XXXXXXXX-X";
	private static String channelName="GoogleMarket";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen size is only measured here to be logged.
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int Screen_Width = mDisplayMetrics.widthPixels;
		int Screen_Height = mDisplayMetrics.heightPixels;
		LogFactory.System("Screen_Width =", Screen_Width);
		LogFactory.System("Screen_Height =", Screen_Height);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.mContext = this;
		setContentView(R.layout.activity_splash_one);
		banner=(CustomWebView) findViewById(R.id.splash_banner);
		versionCode=(TextView) findViewById(R.id.version_code);
		// Consumes every touch, so the banner can't be scrolled or tapped.
		banner.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
		// The banner result comes back through onRequestSuccess, which shows the banner only when
		// the load succeeded.
		banner.setListener(this);
		// Skipping the cache makes every launch fetch the current banner page.
		banner.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		banner.loadUrl("http://banner.example/app/appstart");
		//版本设置
		String versionNum=CommonUtil.getAppVersionName(this);
		LogFactory.d("versionNum =", versionNum);
		if(versionNum!=null){
			versionCode.setText("V"+versionNum);
		}
		// init message collector.
		initMessageCollector();
		// When the running version name differs from the stored one, the new name is saved and the
		// start-service flag cleared, so the "startService" task runs again after an upgrade; e.g.
		// stored "2.1" and running "2.2" store "2.2" and take the branch below.
		String lastestVersionName=GrapeENVConfig.instance().getLocalVersionCode(this);
		if(versionNum!=null){
			if(!versionNum.equals(lastestVersionName)){
				GrapeENVConfig.instance().setLocalVersionCode(this, versionNum);
				GrapeENVConfig.instance().setStartServiceFailed();
			}
			
		}
		//判断service返回值
		if(!GrapeENVConfig.instance().getStartServiceSucess()){
			// userId stays 0 when there is no stored user or the user has no id.
			SplashActivityViewModel splashActivityViewModel=(SplashActivityViewModel)ViewModelManager.manager().newViewModel(this.getClass().getName());
			splashActivityViewModel.userId=0;
			if(UserCenter.instance().getUser()!=null&&UserCenter.instance().getUser().userId!=null){
				splashActivityViewModel.userId=Integer.valueOf(UserCenter.instance().getUser().userId.intValue());
			}
			splashActivityViewModel.plateformType="android";
			splashActivityViewModel.source="GooglePlay";
			splashActivityViewModel.setActivity(this);
			setViewModel(splashActivityViewModel);
			doTask(splashActivityViewModel, "startService");
		}
		else{
			Log.e("applog", "splash -- openPushService");
			//open push service
			GrapeApplication.getInstance().openPushService();
		}
		
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// One dialog is shared by the network, GPS and update prompts, and its isShowing state
		// holds back navigation in finishAnim and the version check.
		dialogue=new GrapeAlertDialogue(this);
		application=(GrapeApplication) getApplication();
		// Stays true until onDestroy clears it.
		GrapeENVConfig.isInSplashActivity=true;
	}
	/**
	 * isNetWork, isGPS and isUpdate feed setOk; isGoNext is set once navigation has started;
	 * isNetShow limits the offline prompt to the first offline broadcast.
	 */
	public boolean isNetWork=false;
	public boolean isGPS=false;
	public boolean isUpdate=false;
	public boolean isGoNext=false;
	public boolean isNetShow=false;
	public boolean isGPSShow=false;
	
	/**
	 * Drives the screen: connectivity broadcasts advance the network, GPS and update steps, and
	 * the location broadcast starts the delayed navigation.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CONNECTIVITY_ACTION.equals(action)) {
				if (CommonUtil.isNetworkConnected(context)) {
					//网络可用  gps判断
					isNetWork=true;
					setOk();
					GrapeApplication aplication = (GrapeApplication) getApplication();
					// a fix taken while offline was not passed on: locate anew
					aplication.stopLocation();
					aplication.startLocation(SplashOneActivity.this);
					
					// GPS counts as settled when the provider is on or it was already marked, for
					// example after the user declined the dialog or came back from settings.
					if(CommonUtil.isGPSEnabled(context)||isGPS||isGPSShow){
						isGPS=true;
						setOk();
					}else{
						//gps不打开跳gps
						if(!isGpsIntentCheck){
							showGPSDialog();
						}
						
					}
					// Skips the version check while any dialog is up or once a check has started,
					// so repeated connectivity broadcasts do not start it again.
					if(dialogue.isShowing()||isUpdate){
						
					}else{
						//更新状态判断
						checkVersion();
					}
					
				} else {
					//网络不可用  请求定位
					GrapeApplication aplication = (GrapeApplication) getApplication();
					aplication.startLocation(SplashOneActivity.this);
					if(!isNetShow){
						//显示跳转网络提示
						isNetShow=true;
						showNetDialog();
					}else{
						//不显示  注册过登陆过  直接进
						if(!firstLogin&&!isCityEmpty()&&!isVelEmpty()){
							IntentUtil.startMainActivity(mContext);
						    finish();
						    application.flag=true;
							isGoNext=true;
						
						}else{
							Intent intent1=new Intent(SplashOneActivity.this, GuideOneActivity.class);
							SplashOneActivity.this.startActivity(intent1);
							SplashOneActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
							SplashOneActivity.this.finish();
						    application.flag=true;
							isGoNext=true;
						}
						
					}
				
					
				}
            }else if("grape.android.onlocationChange".equals(action)){
            	Log.e("devlog", "grape.android.onlocationChange :"+isNetWork+" - "+isGPS+" - "+isUpdate);
            	finishAnim();
            }
        } 
    };
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Registration waits for the first window focus, and the flag stops a second registration
		// on later focus changes.
		if(hasFocus&&!isReceiverRegistered){
			isReceiverRegistered=true;
			IntentFilter mFilter = new IntentFilter();
		    mFilter.addAction(CONNECTIVITY_ACTION);
		    mFilter.addAction("grape.android.onlocationChange");
		    //注册网络联通广播
		    registerReceiver(mReceiver,mFilter);
		}
			super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so coming back from a settings screen picks up a changed
		// value.
		firstLogin=GrapeENVConfig.instance().isFirstTimeLogin();
	}
	
	/**
	 * Waits 2000 ms, then navigates only if no dialog is showing and isGoNext is still false;
	 * cancelling the update dialog calls this again, so navigation held back by the dialog still
	 * happens.
	 */
	public void finishAnim(){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(isExit){
					Log.e("devlog", "---isExit--"+isExit);
					return;
				}
				Log.e("devlog", GrapeENVConfig.instance().latitude+" - "+GrapeENVConfig.instance().longitude);
				Log.e("devlog", " firstLogin "+firstLogin);
				if(!firstLogin&&!isCityEmpty()&&!isVelEmpty()){
					
					if(!dialogue.isShowing()&&!isGoNext){
						isGoNext=true;
						//跳转到主页
						IntentUtil.startMainActivity(mContext);
						finish();
						application.flag=true;
					}
					
					
					
				}else{
					Log.e("devlog", "firsLogin");
					if(!dialogue.isShowing()&&!isGoNext){
						Log.e("devlog", "---进入了--");
						Log.e("devlog", "GuideActivity");
						toGuideOne();
					}
				}
				
			}
		}, 2000);
	}
	/**
	 * check version
	 */
	private void checkVersion() {
		// Set before the task starts, so a second connectivity broadcast can't start another
		// check; the result arrives in refreshData or requestFailedHandle.
		isUpdate=true;
		setOk();
		SplashActivityViewModel splash=(SplashActivityViewModel) ViewModelManager.manager().newViewModel(getClass().getName());
		splash.setActivity(this);
		setViewModel(splash);
		doTask(splash, "updateVer");
		
	}
	//跳转到guideActivity
	private void toGuideOne() {
		// Passes the stored temporary city name to the guide's view model and routes there with
		// the "getCurrentCityByName" task.
		isGoNext=true;
		GuideActivityViewModel guideActivityViewModel=(GuideActivityViewModel)ViewModelManager.manager().newViewModel(GuideOneActivity.class.getName());
		guideActivityViewModel.showProgressBar=true;
		guideActivityViewModel.cityName=GrapeENVConfig.instance().tempCityName;
		Route.route().nextController(this, guideActivityViewModel, Route.WITHOUT_RESULTCODE, "getCurrentCityByName");
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		SplashOneActivity.this.finish();
	    application.flag=true;
		
	}
	/**
	 * 城市为空
	 * @return
	 */
	private boolean isCityEmpty() {
		// True unless the current city exists and has a non-empty cityCode; any exception while
		// reading it also counts as empty.
		boolean isEmpty=true;
		try {
			City city=GrapeENVConfig.instance().getCurrentCity();
			if(city!=null&&!TextUtils.isEmpty(city.cityCode)){
				isEmpty=false;
			}
			return isEmpty;
		} catch (Exception e) {
			return isEmpty;
		}
		
	}
	/**
	 * vel为空
	 * @return
	 */
	private boolean isVelEmpty() {
		// Both velModelName and velModelCode must be non-empty; UserCenter.getCar gives an empty
		// Car when nothing is stored, which therefore counts as empty.
		boolean isEmpty=true;
		try {
		
			Car car=UserCenter.instance().getCar();
			Log.e("devlog", "----car----"+car);
			if(car!=null){
				if(!TextUtils.isEmpty(car.velModelName)&&!TextUtils.isEmpty(car.velModelCode)){
					isEmpty=false;
				}
			}
			return isEmpty;
		} catch (Exception e) {
			return isEmpty;
		}
		
	}
	/** 引导请求**/
	@Override
	public void refreshData(String viewModelName) {
		// Only the "updateVer" result is handled here; the "startService" result needs no action
		// on this screen.
		if (viewModelName.equals("updateVer")) {
			updateVersion();
		}
	}
	
	@Override
	public void requestFailedHandle(String viewModelName, int errorId,String errorInfo) {
		super.requestFailedHandle(viewModelName, errorId, errorInfo);
		// A failed version check still counts as settled for setOk, but it doesn't call
		// finishAnim, so navigation then waits for the location broadcast.
		if (viewModelName.equals("updateVer")) {
			isUpdate=true;
			setOk();
		}
	}
	private void updateVersion() {
		// With no view model there is nothing to compare, so the screen goes straight to the
		// delayed navigation.
		if (baseViewModel == null) {
			finishAnim();
		} else {
			Version version = ((SplashActivityViewModel) baseViewModel).version;

			if (version != null && version.url != null) {

				String mUpdateUrl = version.url;
				String channelName = CommonUtil.getAppMeteValue(mContext, "APK_CHANNEL");
				// Keeps everything up to the last slash and appends the channel file name, e.g.
				// ".../apps/app.apk" with channel "C1" gives ".../apps/C1.apk"; a missing, empty
				// or literal "channel_value" channel uses the fixed fallback name, and a URL with
				// no slash leaves only the file name.
				String newUpdateUrlSub = mUpdateUrl.substring(0, mUpdateUrl.lastIndexOf("/")+1);
				final String updateUrl;
				if( channelName!=null&&!"".equals(channelName)&&!"channel_value".equals(channelName)){
					updateUrl = newUpdateUrlSub+channelName+".apk";
				}else{
					updateUrl = newUpdateUrlSub+"Z9999999"+"bygj.apk";
				}	
				String currentAppVersionName = null;
				try {
					currentAppVersionName = ((GrapeUpdateUtil) GrapeUpdateUtil.update()).getVersionName(this);
					GrapeENVConfig.currentVersion = currentAppVersionName;
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

				// The dialog appears only when the names differ; when they match, or the current
				// name can't be read, nothing happens here and navigation waits for the location
				// broadcast.
				if (currentAppVersionName != null
						&& !currentAppVersionName.equals(version.verNo)) {
					boolean isShow = dialogue.isShowing();
					if (!isShow) {
						GrapeENVConfig.latestVersionName = version.verNo;
						//弹出版本对话框
						dialogue.buildWithNowAndLater(new GrapeAlertDialogue.MessageDialogListener() {
							
							@Override
							public void confirm() {
								// Confirm starts the download (a fixed test address in
								// DEVELOP_MODE) and dismisses the dialog without navigating.
								GrapeUpdateUtil.update().initUpdateUtil(SplashOneActivity.this);
								if (GrapeENVConfig.DEVELOP_MODE) {
									String urlTest = "http://download.example/apps/android/W0000001bygj.apk";
									GrapeUpdateUtil.update().downloadApkFile(urlTest);
								} else {
									GrapeUpdateUtil.update().downloadApkFile(updateUrl);
								}
								dialogue.dismiss();
							}
							
							@Override
							public void cancel() {
								dialogue.dismiss();
								// the location broadcast may have come while the dialog was up
								finishAnim();
							}
						}, version.content);
						// Consuming every key on the dialog content keeps the back key from
						// closing the update dialog.
						dialogue.getContentView().setOnKeyListener(new OnKeyListener() {
							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								Log.e("devlog", "onkey back");
								return true;
							}
						});
						dialogue.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.CENTER, 0, 0);
					}

					
				}
			}else{
				finishAnim();
			}
		}
	
	}
	/**
	 * 网络跳转提示
	 */
	private void showNetDialog() {
		// Confirm opens the system settings so the user can turn the network on.
		dialogue.buildWithYesAndNot(new GrapeAlertDialogue.MessageDialogListener() {
			
			@Override
			public void confirm() {
				Intent nt=new Intent(Settings.ACTION_SETTINGS);
				startActivity(nt);
				dialogue.dismiss();
			}
			@Override
			public void cancel() {
				return;
			}
		},"当前网络未打开,是否前往打开网络状态");
		dialogue.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.CENTER, 0, 0);
		
	}
	/**
	 * GPS跳转提示
	 */
	private void showGPSDialog() {
		// Confirm opens the location settings with request code 99888, which onActivityResult
		// matches; cancel marks GPS as settled.
		dialogue.buildWithYesAndNot(new GrapeAlertDialogue.MessageDialogListener() {
			
			@Override
			public void confirm() {
				isGpsIntentCheck=true;
				Intent nt=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(nt, 99888);
				dialogue.dismiss();
			}
			@Override
			public void cancel() {
				isGPS=true;
				setOk();
			}
		},"GPS定位还没有打开哦，设置后我们将为您推荐更准确的信息~");
		dialogue.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.CENTER, 0, 0);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from location settings, whatever its resultCode, counts as GPS settled.
		if(requestCode==99888){
			isGPS=true;
			setOk();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("devlog", "11111111111111111111");
		// Back ends the whole process; other keys return false for default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			isExit=true;
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		Log.e("devlog", "onDestroy ----------------------");
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
		}
		GrapeENVConfig.isInSplashActivity=false;
		super.onDestroy();
	}

	/**
	 * Sets up the message collector: collection type, context with the GA track id, then app info
	 * with the device id as ifd, the APK_CHANNEL channel or a fixed fallback name, and the stored
	 * user's id and phone or empty strings. It then turns on automatic exception capture and debug
	 * mode and sends a launch event.
	 */
	private void initMessageCollector() {
		
		NCMediator nCMedia = GrapeApplication.getInstance().ncMediator();
		
		nCMedia.setCollectionType(MessageCollectionType.DEFAULT);
		
		//初始化的时候， 传入Context， 然后会处理抓取异常以及初始化
		nCMedia.setContext(this, GrapeENVConfig.instance().getGATrackId());

		//设置APP 的一些信息， 那个域的， 那个渠道的， . 当然一个渠道，也需要填入具体的channelName
		
		String GATrackId = GrapeENVConfig.instance().getDeviceId(mContext);
		String swicthBoard = "GrapeToC"; 
		String domainName = "";
		String fpli = "";
		CommonUtil.getAppVersionName(mContext);
		String channelName = CommonUtil.getAppMeteValue(mContext, "APK_CHANNEL");
		if(channelName ==null||"".equals(channelName)){
			channelName = "Z9999999bygj";
		}
		String uid = "";
		String phoneNum = "";
		User user = UserCenter.instance().getUser();
		if(user != null){
			uid = user.userId != null ? user.userId.toString() : "";
			phoneNum = user.mobilePhone;
		}
		String ifd = GATrackId;
		String escapeInfo = "";
		nCMedia.setAPPInfo(swicthBoard, channelName, domainName, fpli, uid, phoneNum, ifd, escapeInfo);
		nCMedia.setAutoCaughtException(true);
		nCMedia.setDebug(true);
		NCMessage launchNCM = new NCMessage("00000", NCType.Operation,"app Launch");
		NCMediator.onEvent(launchNCM);
	}
	private void updateVersionTest(String updateUrl){
		Log.e("applog", "===download address==="+updateUrl);
		String mUpdateUrl = updateUrl;
		String channelName = CommonUtil.getAppMeteValue(mContext, "APK_CHANNEL");
		String newUpdateUrlSub = mUpdateUrl.substring(0, mUpdateUrl.lastIndexOf("/")+1);
		if( channelName!=null&&!"".equals(channelName)&&!"channel_value".equals(channelName)){
			mUpdateUrl = newUpdateUrlSub+channelName+".apk";
		}else{
			mUpdateUrl = newUpdateUrlSub+"bygj-pre-20140722.apk";
		}		
		final String downloadApkUrl = mUpdateUrl;
		GrapeUpdateUtil.update().initUpdateUtil(this);
		GrapeUpdateUtil.update().downloadApkFile(downloadApkUrl);
	}
	@Override
	public void onRequestSuccess(boolean flag) {
		if(flag){
			LogFactory.e("网络请求", "成功拉。。。。。");
			banner.setVisibility(View.VISIBLE);
		}else{
			LogFactory.e("网络请求", "失败拉。。。。。");
		}
		
	}
}
