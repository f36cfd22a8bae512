/*
 * Plain holder for a user ID and a file string, with a readable toString and sample JSON with both
 * fields empty.
 */
package com.dravotix.android.spruce.fasthttp11;

public class HeadImg {
	public String userId = ""; // 用户ID
	public String file = ""; // txt字符串

	@Override
	public String toString() {
		return "HeadImg [userId=" + userId + ", file=" + file + "]";
	}
	
	public static String testJson(){
		return "{\"userId\":\"\",\"file\":\"\"}";
	}
}
