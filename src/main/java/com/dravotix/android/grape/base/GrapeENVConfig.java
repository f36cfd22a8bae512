/*
 * Keeps app-wide state in three places: public static flags that screens read and write directly,
 * one lazily created instance whose fields carry location, the current Activity and the token, and
 * values persisted in the private preferences file named by PREFERENCES. Objects are written by
 * saveObjectToSharePreferences and read back by getObjectFromSharePreferences, and typed getters
 * such as getCurrentCity cast the result back. The order flow methods split a comma-separated
 * templete with parseFlow and look each code up in STATUS_NAMES or STATUS_FRAGMENTS, so their
 * lists line up step for step.
 */
package com.dravotix.android.grape.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.service.models.VelModel;
import com.dravotix.android.spruce.util.ENVConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's environment: session flags shared between screens, values kept in
 * SharedPreferences (objects are stored Java-serialised as Base64 text), and the order status
 * tables.
 */
public class GrapeENVConfig extends ENVConfig {
	/**
	 * Every key below lives in this one file: preferences() opens it through the inherited
	 * appContext, and the methods that take a Context open the same file through that Context, so
	 * both kinds read the same values.
	 */
	private static final String PREFERENCES = "grape_config";
	private static final String KEY_DEVICE_ID = "device_id";
	private static final String KEY_LOCAL_VERSION_CODE = "local_version_code";
	private static final String KEY_START_SERVICE_SUCCESS = "start_service_success";
	private static final String KEY_FIRST_TIME_LOGIN = "first_time_login";
	private static final String KEY_FORGOT_KILO = "forgot_kilo";
	private static final String KEY_CURRENT_CITY = "current_city";
	private static final String KEY_CURRENT_ACCOUNT = "current_account";
	private static final String KEY_CURRENT_REGISTER_ACCOUNT = "current_register_account";
	private static final String KEY_INVITATION_CODE = "invitation_code";
	/**
	 * These two are prefixes, not whole keys: the user id is appended, so "reco_jump_" with user
	 * "42" gives the key "reco_jump_42" and each user keeps a separate value.
	 */
	private static final String KEY_RECOMMAND_JUMP = "reco_jump_";
	private static final String KEY_RECOMMAND_BAOYANG = "reco_baoyang_";
	private static final String KEY_BRAND_CHOICE_TEMP_CAR = "brand_choice_temp_car";

	private static final String GA_TRACK_ID = "UA-XXXXXXXX-X";
	/**
	 * Prepended to the simple names in STATUS_FRAGMENTS to build fully qualified class names, so
	 * those fragments must stay in this package under exactly these names.
	 */
	private static final String ORDER_FRAGMENT_PACKAGE = "com.dravotix.android.grape.controller.order.";

	public static boolean DEVELOP_MODE = false;
	public static boolean isAlive = false;
	public static boolean hasPublicNotic = false;
	public static String publicStr;
	public static boolean isFromNotic = false;
	/** Page MainActivity switches to on its next resume; 10012 switches none. */
	public static int whichPage = 10012;
	public static String orderNo;
	public static int Mine_Title_Type = 0;
	public static String couponNum = "0";
	public static String currentVersion;
	public static String latestVersionName;
	public static boolean isInGuideActivity = false;
	public static boolean isInSplashActivity = false;
	public static List<Project> recoMdseList;

	/**
	 * Created on the first instance() call and kept for the life of the process; the instance
	 * fields below exist only on this one object.
	 */
	private static GrapeENVConfig config;

	public double latitude;
	public double longitude;
	public String tempCityName;
	public Activity currentActivity;
	public String currentToken;

	/** Order status → its name (base/CONST.java). */
	private static final Map<Integer, String> STATUS_NAMES = new LinkedHashMap<Integer, String>();
	/** Order status → the page OrderActivity shows for that step. */
	private static final Map<Integer, String> STATUS_FRAGMENTS = new LinkedHashMap<Integer, String>();
	static {
		STATUS_NAMES.put(CONST.STATE_DAI_QUE_REN, "待确认");
		STATUS_NAMES.put(CONST.STATE_YI_QUE_REN, "已确认");
		STATUS_NAMES.put(CONST.STATE_YI_JU_JUE, "已拒绝");
		STATUS_NAMES.put(CONST.STATE_FEN_PEI_QU_CHE_YUAN, "分配取车员");
		STATUS_NAMES.put(CONST.STATE_SI_S_DIAN_TU_ZHONG, "4S店途中");
		STATUS_NAMES.put(CONST.STATE_QUE_REN_GONGDAN, "确认工单");
		STATUS_NAMES.put(CONST.STATE_YI_DAO_DIAN, "已到店");
		STATUS_NAMES.put(CONST.STATE_ZHENG_ZAI_BAO_YANG, "正在保养");
		STATUS_NAMES.put(CONST.STATE_BAO_YANG_WANCHENG, "保养完成");
		STATUS_NAMES.put(CONST.STATE_SONG_CHE_SHANG_MEN, "送车上门");
		STATUS_NAMES.put(CONST.STATE_PING_JIA, "评价");
		STATUS_NAMES.put(CONST.STATE_YI_WANCHENG, "完成");
		STATUS_NAMES.put(CONST.STATE_YI_QUXIAO, "已取消");
		STATUS_NAMES.put(CONST.STATE_QUXIAO, "已取消");

		// Until the car is picked up: the delivery man assigned to the order.
		STATUS_FRAGMENTS.put(CONST.STATE_DAI_QUE_REN, "AssignPersonFragment");
		STATUS_FRAGMENTS.put(CONST.STATE_YI_QUE_REN, "AssignPersonFragment");
		STATUS_FRAGMENTS.put(CONST.STATE_FEN_PEI_QU_CHE_YUAN, "AssignPersonFragment");
		// The car on its way to or from the dealer: the route with its map.
		STATUS_FRAGMENTS.put(CONST.STATE_SI_S_DIAN_TU_ZHONG, "MidReturnwayFragment");
		STATUS_FRAGMENTS.put(CONST.STATE_SONG_CHE_SHANG_MEN, "MidReturnwayFragment");
		// The work order with the recommended extras to confirm.
		STATUS_FRAGMENTS.put(CONST.STATE_QUE_REN_GONGDAN, "ConfirmOrderFragment");
		// At the dealer: maintenance progress.
		STATUS_FRAGMENTS.put(CONST.STATE_YI_DAO_DIAN, "OnPrecessFragment");
		STATUS_FRAGMENTS.put(CONST.STATE_ZHENG_ZAI_BAO_YANG, "OnPrecessFragment");
		STATUS_FRAGMENTS.put(CONST.STATE_BAO_YANG_WANCHENG, "OnPrecessFragment");
		STATUS_FRAGMENTS.put(CONST.STATE_YI_JU_JUE, "OnPrecessFragment");
		STATUS_FRAGMENTS.put(CONST.STATE_YI_QUXIAO, "OnPrecessFragment");
		STATUS_FRAGMENTS.put(CONST.STATE_QUXIAO, "OnPrecessFragment");
		// Done: the rating.
		STATUS_FRAGMENTS.put(CONST.STATE_PING_JIA, "CommentFragment");
		STATUS_FRAGMENTS.put(CONST.STATE_YI_WANCHENG, "CommentFragment");
	}

	/**
	 * Synchronized so that two threads calling it at once cannot each create an instance with its
	 * own separate instance fields.
	 */
	public static synchronized GrapeENVConfig instance() {
		if (config == null) {
			config = new GrapeENVConfig();
		}
		return config;
	}

	/**
	 * Opened again on every call; within one process Android returns the same SharedPreferences
	 * object for the same file name, so a value committed through one call is seen by the next.
	 */
	private SharedPreferences preferences() {
		return appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	// ------------------------------------------------ device and app
	public String getDeviceId(Context context) {
		// ANDROID_ID is preferred; the code falls back to an id kept in the preferences file only
		// when it is null or empty.
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		id = sp.getString(KEY_DEVICE_ID, null);
		// The first fallback call makes a random UUID and commits it, so later calls return the
		// same id until the app's data is cleared.
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString(KEY_DEVICE_ID, id).commit();
		}
		return id;
	}

	public String getGATrackId() {
		return GA_TRACK_ID;
	}

	public String getLocalVersionCode(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(
				KEY_LOCAL_VERSION_CODE, null);
	}

	public void setLocalVersionCode(Context context, String versionCode) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(KEY_LOCAL_VERSION_CODE, versionCode).commit();
	}

	public boolean getStartServiceSucess() {
		// Defaults to false, so a fresh install reads as not started until setStartServiceSucess
		// runs.
		return preferences().getBoolean(KEY_START_SERVICE_SUCCESS, false);
	}

	public void setStartServiceSucess() {
		preferences().edit().putBoolean(KEY_START_SERVICE_SUCCESS, true).commit();
	}

	public void setStartServiceFailed() {
		preferences().edit().putBoolean(KEY_START_SERVICE_SUCCESS, false).commit();
	}

	public boolean isFirstTimeLogin() {
		// Defaults to true: a fresh install counts as a first login until setIsNotFistTimeLogin
		// stores false.
		return preferences().getBoolean(KEY_FIRST_TIME_LOGIN, true);
	}

	public void setIsNotFistTimeLogin() {
		preferences().edit().putBoolean(KEY_FIRST_TIME_LOGIN, false).commit();
	}

	// ------------------------------------------------ objects in SharedPreferences
	/**
	 * The object stored under key, or null when there is none.
	 */
	public Object getObjectFromSharePreferences(String key) {
		// A missing key gives null without reaching the decoder.
		String text = preferences().getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			// Reverses saveObjectToSharePreferences: Base64 text to bytes, then bytes to a Java
			// object.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(
					text, Base64.DEFAULT)));
			// The inner finally closes the stream whether readObject returns or throws.
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * obj and everything it references must be Serializable; otherwise writeObject throws, the
	 * exception is printed, and the value stored earlier under key stays as it was.
	 */
	public void saveObjectToSharePreferences(Object obj, String key) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			// Closing flushes the object stream's buffered data into bytes before toByteArray
			// reads them out.
			out.close();
			preferences().edit()
					.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT))
					.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------ user, car and city
	public City getCurrentCity() {
		Object o = getObjectFromSharePreferences(KEY_CURRENT_CITY);
		// The instanceof check turns a missing key, a failed read or an object of another type
		// into null instead of a ClassCastException.
		return o instanceof City ? (City) o : null;
	}

	public void setCurrentCity(City city) {
		saveObjectToSharePreferences(city, KEY_CURRENT_CITY);
	}

	public String getCurrentAccount() {
		return preferences().getString(KEY_CURRENT_ACCOUNT, null);
	}

	public void setCurrentAccount(String account) {
		preferences().edit().putString(KEY_CURRENT_ACCOUNT, account).commit();
	}

	public String getCurrentRegisterAccount() {
		return preferences().getString(KEY_CURRENT_REGISTER_ACCOUNT, null);
	}

	public void setCurrentRigisterAccount(String account) {
		preferences().edit().putString(KEY_CURRENT_REGISTER_ACCOUNT, account).commit();
	}

	public String getCurrentInvitationCode() {
		return preferences().getString(KEY_INVITATION_CODE, null);
	}

	public void setCurrentInvitationCode(String code) {
		preferences().edit().putString(KEY_INVITATION_CODE, code).commit();
	}

	public boolean isForgotKilo() {
		return preferences().getBoolean(KEY_FORGOT_KILO, false);
	}

	public void setIsForgotKilo(boolean forgot) {
		preferences().edit().putBoolean(KEY_FORGOT_KILO, forgot).commit();
	}

	/**
	 * The stored car's mileage as text (null when unknown).
	 */
	public String getCurrentKiloMeters() {
		// Read from the car that UserCenter holds, not from this preferences file;
		// getCurrentVelModel below does the same.
		return UserCenter.instance().getCar().vkt;
	}

	public VelModel getCurrentVelModel() {
		return UserCenter.instance().getCar().getVelModel();
	}

	public void setCurrentBrandChoiceTempCar(Car car) {
		// Stored through the same serialisation as the current city, so the write happens only
		// when Car is Serializable.
		saveObjectToSharePreferences(car, KEY_BRAND_CHOICE_TEMP_CAR);
	}

	public String getRecommandBaoyangStatus(Context context, String userId) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(
				KEY_RECOMMAND_BAOYANG + userId, null);
	}

	/**
	 * The status is kept per user; a null userId still makes a key, "reco_baoyang_null", through
	 * string concatenation.
	 */
	public void setRecommandBaoyangStatus(Context context, String userId, String status) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(KEY_RECOMMAND_BAOYANG + userId, status).commit();
	}

	public void setRecommandDialogueNeedJumpStatus(Context context, String userId, boolean jump) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_RECOMMAND_JUMP + userId, jump).commit();
	}

	/**
	 * Clears the values of the signed-in session on logout.
	 */
	public void resetLocalValue() {
		// The static values go back to the defaults they are declared with, so the next signed-in
		// user starts from the same initial state.
		couponNum = "0";
		Mine_Title_Type = 0;
		hasPublicNotic = false;
		publicStr = null;
		currentToken = null;
		// Only the invitation code and the registering account are removed from the file; the
		// current account, city, device id and first-login flag stay stored.
		preferences().edit().remove(KEY_INVITATION_CODE).remove(KEY_CURRENT_REGISTER_ACCOUNT)
				.commit();
	}

	// ------------------------------------------------ order status
	public String getCurrentOrderStatusByNum(int status) {
		// Codes outside STATUS_NAMES give an empty string rather than null, so callers can put the
		// result straight into a view.
		String name = STATUS_NAMES.get(status);
		return name == null ? "" : name;
	}

	/**
	 * Position of status in the comma list templete (0 when it is not there).
	 */
	public int getStatusIndexAtStatusFlow(String status, String templete) {
		// Positions count only entries that parse as integers. For templete "10,x,12" the flow is
		// [10, 12], so status "12" gives 1, not 2.
		List<Integer> flow = parseFlow(templete);
		int index = flow.indexOf(parseStatus(status));
		// A status that is not in the flow, or that does not parse, gives 0, the same value as the
		// first step.
		return index < 0 ? 0 : index;
	}

	/**
	 * The step names of the flow templete.
	 */
	public ArrayList<String> getOrderStatusFlow(String templete) {
		ArrayList<String> titles = new ArrayList<String>();
		// One title per parsed step; an unknown code adds an empty title, so this list has the
		// same length as getOrderFragmentClassNameFlow's for the same templete.
		for (Integer status : parseFlow(templete)) {
			titles.add(getCurrentOrderStatusByNum(status));
		}
		return titles;
	}

	/**
	 * The fully qualified fragment class of each step of the flow templete.
	 */
	public ArrayList<String> getOrderFragmentClassNameFlow(String templete) {
		ArrayList<String> names = new ArrayList<String>();
		for (Integer status : parseFlow(templete)) {
			// Every code in STATUS_NAMES also has a fragment here; only codes outside the table
			// fall back to OnPrecessFragment, so no step is left without a page.
			String fragment = STATUS_FRAGMENTS.get(status);
			names.add(ORDER_FRAGMENT_PACKAGE + (fragment == null ? "OnPrecessFragment" : fragment));
		}
		return names;
	}

	/**
	 * A null templete gives an empty flow, and empty or non-numeric pieces are dropped. Each piece
	 * is trimmed first, so " 3, ,5" gives [3, 5].
	 */
	private static List<Integer> parseFlow(String templete) {
		List<Integer> flow = new ArrayList<Integer>();
		if (templete != null) {
			for (String s : templete.split(",")) {
				Integer status = parseStatus(s);
				if (status != null) {
					flow.add(status);
				}
			}
		}
		return flow;
	}

	/**
	 * Returns null for anything Integer.valueOf rejects, including numbers beyond int range, and
	 * also for a null argument, whose NullPointerException from trim is caught too.
	 */
	private static Integer parseStatus(String s) {
		try {
			return Integer.valueOf(s.trim());
		} catch (Exception e) {
			return null;
		}
	}
}
