/*
 * Stateless static helpers that each take the Context or view they need and call the matching
 * system service. The location test reads the coordinates stored in GrapeENVConfig.
 */
package com.dravotix.android.grape.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dravotix.android.grape.base.GrapeENVConfig;

/**
 * Keyboard, device and package helpers.
 */
public class CommonUtil {
	/**
	 * Hides the soft keyboard from the activity's focused view.
	 */
	public static void KeyBoardCancle(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// Without a focused view, the decor view still supplies the window token, so the
			// keyboard is hidden anyway.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void KeyBoardCancle(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void KeyBoardPop(EditText editText) {
		// Focus is requested first because showSoftInput acts on the view that has input focus.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Half-width characters to full-width, so that a TextView wraps mixed text evenly.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The space maps to U+3000 on its own because it lies outside the 33 to 126 range.
			// Every other printable ASCII character moves by 65248 into the fullwidth block, e.g.
			// 'A' (65) becomes 65313, U+FF21. Characters outside ASCII stay unchanged.
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/**
	 * A &lt;meta-data&gt; value of the application, or null.
	 */
	public static String getAppMeteValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle or key gives null; other values such as integers or
			// booleans are returned as their String.valueOf text.
			if (info.metaData == null || info.metaData.get(key) == null) {
				return null;
			}
			return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty name, not null, is returned when the package can't be found.
			return "";
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isGPSEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Whether a location fix has been recorded.
	 */
	public static boolean isLocation() {
		GrapeENVConfig config = GrapeENVConfig.instance();
		// A fix at exactly 0,0 latitude and longitude is treated the same as no fix.
		return config.latitude != 0 || config.longitude != 0;
	}
}
