/*
 * Static helpers that read the clock, connectivity, package, build and telephony information from
 * Android. The model classes use them to stamp events and fill device fields. Most string helpers
 * return "" in place of a missing platform value, so those fields carry empty strings rather than
 * nulls.
 */
package com.dravotix.android.messagecollector.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.text.SimpleDateFormat;

@SuppressLint("NewApi")
public class Utils {
	
	@SuppressLint("SimpleDateFormat")
	public static String getDateTime(){
		// Creates a new formatter on each call because SimpleDateFormat is not thread-safe. The
		// output is 14 digits of local time with no separators.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String datatime = format.format(System.currentTimeMillis());
		return datatime;
	}
	
	/**
	 * Only used to tag the log line in isConnection.
	 */
	static final String TAG = "NetworkUtil";

    /**
     * 检查是否有活动的网络连接.
     * 
     * @return 有网络连接返回true, 否则返回false
     */
    public static boolean isConnection(Context mCtx) {
        boolean connection = false;

        ConnectivityManager connManager = (ConnectivityManager) mCtx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();

        // Any non-null active network counts as a connection here; isConnected is not consulted.
        if (netInfo != null) {
            connection = true;
            Log.i(TAG, "isConnectionabled");
        }

        return connection;
    }
    
    public static String appVersion(Context mContext) {
        String version = "";

        // Any failure, such as the package not being found, is logged and leaves version as "".
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
            if (version == null || version.length() <= 0) {
                version = "";
            }

        } catch (Exception ex) {
            Log.e("VersionInfo", "Exception", ex);
        }
        return version;
    }
    
    public static String deviceType() {
        String type = android.os.Build.MANUFACTURER;
        if (type == null)
            type = "";
        return type;
    }
    
    public static String deviceResolution(Context mContext) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Uses the current display metrics, so the result follows orientation: a 1080 by 1920
        // portrait screen gives "1080*1920", and "1920*1080" once rotated.
        return String.valueOf(dm.widthPixels)+"*"+dm.heightPixels;
    }
    
    public static String deviceOS() {
        String os = android.os.Build.VERSION.RELEASE;
        if (os == null)
            os = "";
        return os;
    }
    
    public static String deviceNetwork(Context mContext) {
        TelephonyManager TelephonyMgr = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator name; it can be empty when no SIM is present.
        String sdNetWork = TelephonyMgr.getSimOperatorName();
        if (sdNetWork == null)
            sdNetWork = "";
        return sdNetWork;
    }
    
    public static String netType(Context mContext) {
        // Stays "" for a null Context or when neither Wi-Fi nor mobile is connected.
        String netType = "";
        if(mContext != null){
            ConnectivityManager connMgr = 
                  (ConnectivityManager)mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            
            // Wi-Fi is checked first, so it wins when both are connected; mobile is only checked
            // as a fallback and reports as "wwan".
            info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
               if (info!=null  && info.isConnected()) {
                   netType = "wifi";
                }else{
                  info =connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                  if (info!=null  && info.isConnected()) {
                     netType = "wwan";
                   }
                }
            }
        return netType; 
    }
}
