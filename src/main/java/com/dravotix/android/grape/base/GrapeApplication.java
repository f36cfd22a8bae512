/*
 * Sets up the whole app once when the process starts, and acts as the app's location listener.
 * onCreate calls the init steps in order: initBase fills the static context and the config that
 * later steps read; then come the location receiver, the push client, the HTTP header, the
 * database and the image loader. startLocation and onLocationChanged share the aMapLocManager and
 * aMapLocation fields with stopLocation. A fix is written into GrapeENVConfig and announced with
 * the "grape.android.onlocationChange" broadcast. The static getters only work after onCreate has
 * run.
 */
package com.dravotix.android.grape.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ViewModelPlist;
import com.dravotix.android.grape.controller.service.LocationService;
import com.dravotix.android.grape.dataaccess.GrapeDataAccess;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.LogFactory;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.widget.imagedownload.cache.disk.impl.UnlimitedDiscCache;
import com.dravotix.android.grape.widget.imagedownload.cache.disk.naming.Base64FileNameGenerator;
import com.dravotix.android.grape.widget.imagedownload.cache.memory.impl.LruMemoryCache;
import com.dravotix.android.grape.widget.imagedownload.core.DisplayImageOptions;
import com.dravotix.android.grape.widget.imagedownload.core.ImageDownLoader;
import com.dravotix.android.grape.widget.imagedownload.core.ImageLoaderConfiguration;
import com.dravotix.android.grape.widget.imagedownload.decode.impl.BaseImageDecoder;
import com.dravotix.android.grape.widget.imagedownload.download.impl.BaseImageDownloader;
import com.dravotix.android.grape.widget.imagedownload.queue.QueueProcessingType;
import com.dravotix.android.grape.widget.imagedownload.util.StorageUtils;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.mvvm.taskpool.Taskpool;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;
import com.dravotix.android.spruce.service.DravotixMobileHead;
import com.dravotix.message.client.PushClient;
import com.dravotix.message.client.PushMessageListener;
import com.dravotix.message.client.SCMessage;
import com.dravotix.message.client.SCNotification;

import java.io.File;
import java.util.HashMap;

/**
 * @Title: 全局唯一实例
 * 
 */
public class GrapeApplication extends Application implements AMapLocationListener {

	/**
	 * Assigned in initBase during onCreate, so getInstance returns null before that.
	 */
	private static GrapeApplication application = null;

	/**
	 * Application context shared through the static getters; getContext, geResources and
	 * getPhoneWidth all read it, so they need onCreate to have run first.
	 */
	private static Context mContext;

	/**
	 * Starts null and is filled on the first ncMediator call.
	 */
	private NCMediator mediatior;
	
	public PushClient pushClient;

	/**
	 * @Title: 应用环境配置类实例
	 * 
	 */
	public GrapeENVConfig envConfig;

	/**
	 * Built on the thread that creates the Application; startLocation posts its 3-second fallback
	 * check here.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate() {
		LogFactory.e("appdev", "application oncreate  ----------- "+"");
		// Must come first: it sets mContext and configures GrapeENVConfig, which initPush,
		// setHttpHeader and initDateBase then use for the device id and the context.
		initBase();
		initLocationReciiver();
		initPush();
		setHttpHeader();// 设置请求的header头
		initDateBase();
		initImageDownLoader();
	}

	private void initDateBase(){
		// 数据库初始化
		String databaseName = "grape.db";
		// Opens "grape.db" at version 1, then copies the bundled raw database; isAlive is set only
		// after both calls return.
		int databaseVersion = 1;
		GrapeDataAccess.initDB(mContext, databaseName, databaseVersion);
		// 拷贝预存数据库
		GrapeDataAccess.copyDatabaseFile(R.raw.grape);
		
		GrapeENVConfig.isAlive = true;
	}
	
	private void initPush(){
		// Keys "0" to "3" all map to the same receiver activity and are passed to the push client;
		// the listener given to it only logs.
		HashMap<String, String> activityMap = new HashMap<String, String>();
		activityMap.put("0", PushMsgReceiverActivity.class.getName());
		activityMap.put("1", PushMsgReceiverActivity.class.getName());
		activityMap.put("2", PushMsgReceiverActivity.class.getName());
		activityMap.put("3", PushMsgReceiverActivity.class.getName());
		pushClient = PushClient.shareInstance(new PushMessageListener() {

			@Override
			public void onMessageReceived(SCMessage msg) {
				Log.e("PushMessage", "我收到了一个消息对象：" + msg);
			}

			@Override
			public void onNotificationReceived(SCNotification ntc) {
				Log.e("PushMessage", "我收到了一个推送对象：" + ntc);
			}

			@Override
			public void onExceptionReceived(String exception) {
				Log.e("PushMessage", "我收到了异常消息：" + exception);
			}
		}, mContext, "http://message.push-service.example/serverInfo/req", "MessageClientSample",
				GrapeENVConfig.instance().getDeviceId(mContext), "0", 1, activityMap,
				R.drawable.ic_launcher, R.drawable.ic_launcher_s,"GrapeToC", mContext.getPackageName());

	}
	
	private void initLocationReciiver(){
		// Registered on the Application context with no matching unregister, so the receiver stays
		// active for the life of the process.
		IntentFilter mFilter = new IntentFilter();  
		mFilter.addAction("com.dravotix.android.grape.LOCATIONCHANGE");  
		registerReceiver(mReceiver,mFilter); 
	}
	
	private void initBase(){
		application = this;
		mContext = getApplicationContext();
		
		// MVVM初始化
		Taskpool.sharedInstance().setServiceMediator(GrapeServiceMediator.sharedInstance());// 添加中介者引用
		ViewModelManager.manager().setViewModelPlist(ViewModelPlist.hashMap);// ViewModel
		// 配置
		envConfig = GrapeENVConfig.instance();// 获取配置实例
		envConfig.configurationEnvironment(this);// 配置应用环境
	}
	
	private void initImageDownLoader(){
		// Memory cache is 2 * 1024 * 1024 = 2,097,152 bytes; disk cache is 50 * 1024 * 1024 bytes
		// or 100 files. Up to 10 threads run at priority NORM_PRIORITY - 2 = 3 in FIFO order. The
		// disk cache and the file-name setting both use Base64FileNameGenerator.
		File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75)
				.taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
				.taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
				.threadPoolSize(10)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCache(
						new UnlimitedDiscCache(cacheDir,
								new Base64FileNameGenerator()))
				.discCacheSize(50 * 1024 * 1024)
				// 50 Mb
				.discCacheFileCount(100)
				// 100 files
				.discCacheFileNameGenerator(new Base64FileNameGenerator())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext()))
				.imageDecoder(new BaseImageDecoder())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.enableLogging(true)
				.build();
		ImageDownLoader.getInstance().init(config);
	}
	
	public static GrapeApplication getInstance() {
		return application;
	}

	public NCMediator ncMediator() {
		if (mediatior == null) {
			// The NCMediator shared instance is fetched once and reused by later calls.
			mediatior = NCMediator.shareInstance();
		}
		return mediatior;
	}

	/**
	 * 
	 * 设置请求Http头部
	 */
	public void setHttpHeader() {
		// The user token is read from UserCenter at each call: an empty string with no user, the
		// current token otherwise. The finished header replaces the one held by
		// GrapeServiceMediator.
		DravotixMobileHead httpHeader = new DravotixMobileHead();
		httpHeader.appCode = "GrapeToC";
 		String devideId = GrapeENVConfig.instance().getDeviceId(mContext);
		httpHeader.deviceId = devideId;
		Log.e("11====设备号====deviceId===========", devideId);
		String appNum = CommonUtil.getAppVersionName(mContext);
		httpHeader.appVersion = appNum;
		
		// 渠道来源
		String source = CommonUtil.getAppMeteValue(mContext, "APK_CHANNEL");
		Log.e("11=====来源===source==========", String.valueOf(source));
		// When the APK_CHANNEL metadata is null or empty, a fixed fallback source code is sent
		// instead.
		if(null != source && !"".equals(source)){
			httpHeader.sourceCode = source;
		}else{
			httpHeader.sourceCode = "Z9999999bygj";
		}
		httpHeader.userAccount = "";
		httpHeader.userToken = UserCenter.instance().getUser() != null ? UserCenter.instance().getUser().userToken : "";
		httpHeader.plateformType = "android";
		GrapeServiceMediator.sharedInstance().setHttpHeader(httpHeader);
	}

	private LocationManagerProxy aMapLocManager = null;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Bundle.getDouble returns 0.0 for a missing key, so the toast shows only when at
			// least one coordinate is nonzero; lon 0, lat 0 shows nothing.
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			double lon = bundle.getDouble("lon");
			double lat = bundle.getDouble("lat");

			if (lon != 0 || lat != 0) {
				ToastUtils.showMessage(GrapeApplication.this,
						"GuideActivity onReceive，lon：" + lon + ",lat:" + lat, 1);
			}
		}
	};

	public void startLocation(final Context context) {
		Log.e("locdev","startLoaction");
		Log.e("locdev","aMapLocManager=="+aMapLocManager);
		// Only registers while no manager exists: a second call does nothing until stopLocation
		// clears the field. Updates are asked for every 2000 ms or every 10 m.
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy.getInstance(this);
			// 进行高德定位
			aMapLocManager.requestLocationUpdates("lbs",
					2000L, 10.0F, this);
			// 3秒内未定位成功时也发送位置变化广播
			handler.postDelayed(new Thread() {
				@Override
				public void run() {
					if (aMapLocation == null) {
						sendBroadcast(new Intent("grape.android.onlocationChange"));
					}
				}
			}, 3000L);
			
		}

	}
	
	private AMapLocation aMapLocation;

	/**
	 * When true, and the SplashOneActivity.ok branch doesn't apply, the next fix with nonzero
	 * latitude broadcasts and stops updates.
	 */
	public boolean flag;
	public void stopLocation() {
		// Removes this listener, destroys the manager and sets the field to null, so a later
		// startLocation registers again.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	/**
	 * The plain-Location callbacks do nothing; all work happens in the AMapLocation overload
	 * below.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log.e("locdev","onLoactionCHANGED ------------ ");
		// A null fix is ignored. Otherwise its latitude and longitude overwrite the global config,
		// even when neither branch below runs.
		if (amapLocation != null) {
			aMapLocation = amapLocation;
			GrapeENVConfig.instance().latitude = amapLocation.getLatitude();
			GrapeENVConfig.instance().longitude = amapLocation.getLongitude();
			Log.e("locdev",amapLocation.getLatitude() + "!!!"
					+ amapLocation.getLongitude() + "");
			// SplashOneActivity.ok is checked first. The city is kept only if non-empty, then
			// updates stop, a broadcast is sent, and ok is cleared so later fixes go to the flag
			// branch. A latitude of 0 is treated as no fix.
			if(SplashOneActivity.ok && GrapeENVConfig.instance().latitude != 0){
				//只获取当前位置，不进行位置切换
				String city = amapLocation.getCity();
				String code = amapLocation.getAdCode();
				Log.e("locdev","code:" + code);
				if(city != null && !"".equals(city)){
					GrapeENVConfig.instance().tempCityName = city;
				}
				Log.e("locdev","city:" + city);
				stopLocation();
				Log.e("locdev","GrapeENVConfig.instance().latitude != 0:" + (GrapeENVConfig.instance().latitude != 0));
				sendBroadcast(new Intent("grape.android.onlocationChange"));
				SplashOneActivity.ok = false; 
			}else if(flag && GrapeENVConfig.instance().latitude != 0){
				sendBroadcast(new Intent("grape.android.onlocationChange"));
				stopLocation();
			}
			
		}
	}

	public static Context getContext() {
		return mContext;

	}

	public static Resources geResources() {
		return mContext.getResources();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// The platform does not call onTerminate on production devices, so there applicationExit
		// is the path that kills the process.
		GrapeENVConfig.isAlive = false;
		Process.killProcess(Process.myPid());
	}

	/**
	 * 应用退出
	 */
	public void applicationExit() {
		// Stops LocationService before killing this process.
		Intent intent = new Intent(GrapeApplication.this, LocationService.class);
		stopService(intent);

		Process.killProcess(Process.myPid());
		GrapeENVConfig.isAlive = false;
	}
	
	//取屏幕单位为px
	public static int getPhoneWidth(){
	    // Width in pixels of the default display, read through the static context.
	    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    int width = wm.getDefaultDisplay().getWidth();
	    return width;
	}
	
	/**
	 * push开放推送服务
	 */
	public void openPushService(){
		// Does nothing if pushClient is null; otherwise the service is closed first, then opened
		// again with both flags true.
		if(null != pushClient){
			pushClient.closeService();
			pushClient.openService(true, true);
		}
	}
}
