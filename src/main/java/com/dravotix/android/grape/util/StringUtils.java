/*
 * Holds static string helpers for the app's display and input handling. They cover empty and
 * numeric checks, defaulted number parsing, MD5 hex digests, mobile-number matching, and
 * reformatting of dates, prices and labour-hour strings.
 */
package com.dravotix.android.grape.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtils {
	private static final String TAG = StringUtils.class.getName();
	
	/**
	 * 判断字符串是否为空
	 * 
	 * @param string
	 * @return 为空，返回true，不为空则返回false
	 */
	public static boolean StringIsEmpty(String string) {
		// Trims before comparing, so a string of only spaces also counts as empty.
		if (null == string || "".equals(string.trim()))
			return true;
		else{
			return false;
		}
	}

	public static String getString(String str){
		// The literal text "null" is treated like a missing value; any other input is returned
		// trimmed.
		if (str == null || str.equals("null") || str.equals("")) {
			return "";
		}
		return str.trim();
		
	}
	/**
	 * 判断是否为整数
	 * 
	 * @param str
	 * @return 为整数，返回true，不为整数则返回false
	 */
	public static boolean isNumeric(String str) {
		if (null == str || "".equals(str.trim()))
			return false;
		// Accepts digits only, with no sign or decimal point, so "-5" and "1.5" give false.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str.trim()).matches();
	}

	public static JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();
		try {
			String[] arr = src.split(split);
			for (int i = 0; i < arr.length; i++) {
				String[] arrKey = arr[i].split("=");
				// Each piece is split at its first "=": with split "&", "a=1&b=x=y" gives a=1 and
				// b=x=y. split takes a regex, and a piece with no "=" throws, which is caught and
				// leaves only the earlier pairs.
				json.put(arrKey[0], arr[i].substring(arrKey[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@SuppressLint("DefaultLocale")
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			// When MD5 is unavailable, the whole process exits here.
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Masks each byte to 0..255 and left-pads its hex to two characters, so byte 0x0A adds
			// "0a" and the result is 32 lower-case hex characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString();
	}

	public static int stringLengthByByte(String str) {
		int length = 0;
		if (str != null) {
			// Uses the platform default charset, which is UTF-8 on Android, so this counts bytes:
			// one CJK character counts as 3.
			byte[] data = str.getBytes();
			length = data.length;
		}
		return length;
	}

	/**
	 * 验证手机号
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		try {
			// Matches exactly 11 characters: a three-character prefix from the listed classes
			// followed by eight digits. A null input throws inside matcher, is caught, and gives
			// false.
			p = Pattern.compile("^((13[0-9])|(14[5,7])|(15[[0-3],[5-9]])|(18[0-9]))\\d{8}$");
			m = p.matcher(mobiles);
			b = m.matches();
		} catch (Exception e) {

		}

		return b;
	}

	/**
	 * 将保险到期时间拼接字符串
	 * @param str
	 * @return
	 */
	public static String appendStrByIntent(String str){
		StringBuilder strBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(str)) {
			// Reads the first eight characters as a year, month and day run, so "12345678xx"
			// becomes "1234-56-78". Shorter non-empty input throws.
			String dateStr = str.substring(0, 8);
			strBuilder.append(dateStr.substring(0, 4)).append("-").append(dateStr.substring(4, 6)).append("-").append(dateStr.substring(6, 8));
		}
		return strBuilder.toString();
	}
	
	public static String getCountDownStr(long millisUntilFinished){
		// Whole seconds come from integer division, so 59999 ms shows as 59.
		return "重发 " + "(" + millisUntilFinished / 1000 + "秒) ";
	}
	
	/**
	 * 处理String类型数据为int
	 * @param value
	 * @return
	 */
	public static int integerOfString(String value){
		int result = 0;
		if (!StringIsEmpty(value)) {
			// Null or blank input gives 0. Other text must parse exactly, or Integer.valueOf
			// throws NumberFormatException.
			result = Integer.valueOf(value);
		}
		return result;
	}
	
	/**
	 * 处理String类型数据为float
	 * @param value
	 * @return
	 */
	public static float floatOfString(String value){
		float result = 0;
		if (!StringIsEmpty(value)) {
			// Same rule as integerOfString: blank input gives 0, and unparsable text throws
			// NumberFormatException.
			result = Float.valueOf(value);
		}
		return result;
	}
	
	/**
	 * 将int类型数据转为String
	 * @param value
	 * @return
	 */
	public static String stringOfInteger(int value){
		String result = "";
		try {
			result = String.valueOf(value);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 将字符串转换未UTF-8的编码
	 * @param aString
	 * @return
	 */
	public static String convertString2Utf8(String aString) {
		String imageUrlString = null;
	    try {
	    	Log.i(TAG, "转换之前的的string字符串为" + aString);
	        // Encodes and then decodes with the same charset, giving back a string equal to the
	        // input.
	        imageUrlString =  new String(aString.getBytes("utf-8"), "utf-8");
	        Log.i(TAG, "转换之后的string字符串为" + aString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    return imageUrlString;
	}
	
	/**
	 * 如果小数点后一位是0，则取整数，否则取到小数点后一位<br/>
	 * 用于服务费/预交金展示
	 * @param str
	 * @return
	 */
	public static String subStringDs(String str){
		// Reads the single digit after the point, so "12.05" becomes "12" and "12.35" becomes
		// "12.3". The input must contain a point with at least one digit after it.
		if(str.substring(str.indexOf(".")+1, str.indexOf(".") + 2).equals("0")){
			return str.substring(0, str.indexOf("."));
		}else{
			return str.substring(0, str.indexOf(".") + 2);
		}
	}
	
	/**
	 * 小数点后补足两位<br/>
	 * 例如 1 输出1.00，0.1输出0.10
	 * @param str
	 * @return
	 */
	public static String subStringPrice(String str){
		//如果是整数
		if(str.indexOf(".") == -1){
			// "1" becomes "1.00".
			str += ".00";
		}else if(str.indexOf(".") != -1){
			String s = str.substring(str.indexOf(".") + 1, str.length());
			// Pads only a single decimal digit, so "0.1" becomes "0.10" and "2.345" is left
			// unchanged.
			if(s.length() == 1){
				str += "0";
			}
		}
		return str;
	}
	
	public static String replaceVlp(String vlp){
		// Upper-cases only the second character, so "ab123" becomes "aB123". The input needs at
		// least two characters.
		char zm = vlp.charAt(1);
		String upperCase = String.valueOf(zm).toUpperCase();
		return vlp.substring(0, 1) + upperCase + vlp.substring(2, vlp.length());
	}
	
	/*************服务费/预交金 取整数**********************************************************/
	/**
	 * 乘以10后，小数部分为0则去掉小数部分
	 */
	public static String subDsString(String laborDs){
		String dsStr = String.valueOf(ArithUtil.mul(Double.valueOf(laborDs), 10.0));
		String s = dsStr.substring(dsStr.indexOf(".") + 1, dsStr.length());
		// Works on String.valueOf of the product: a result printed as "8.0" loses its ".0" and
		// becomes "8", while "8.5" is kept.
		if (s.equals("0")) {
			dsStr =  dsStr.substring(0, dsStr.indexOf("."));
		}
		return dsStr;
		
	}
	/*************服务费/预交金 取整数**********************************************************/
	/*****************工时尾数为0去0*****************************************/
	
	/**
	 * 工时小数点后为0去0
	 * @param laborStr 3.00 8.50
	 * @return 3 8.5
	 */
	public static String subLaborString(String laborStr){
		// The input must contain a point. "3.00" and "3.0" become "3", and "8.50" loses its last
		// "0" to become "8.5".
		String lastStr = laborStr.substring(laborStr.indexOf("."));
		if (lastStr.equals(".0") || lastStr.equals(".00")) {
			return laborStr.substring(0, laborStr.indexOf("."));
		}else if("0".equals(laborStr.substring(laborStr.length() - 1))){
			return laborStr.substring(0, laborStr.lastIndexOf("0"));
		}
		return laborStr;
	}
	/*****************工时尾数为0去0*****************************************/
	
	
	
	
}
