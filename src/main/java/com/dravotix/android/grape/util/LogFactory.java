/*
 * Wraps android.util.Log and System.out so debug, error, verbose and stdout output happens only
 * when GrapeENVConfig.DEVELOP_MODE is true. The Object overloads of d, e and v call
 * msg.toString(), so a null msg throws NullPointerException in develop mode, while System(tag,
 * Object) prints "null".
 */
package com.dravotix.android.grape.util;

import android.util.Log;

import com.dravotix.android.grape.base.GrapeENVConfig;

public class LogFactory
{
	public static void d(String tag, String msg)
    {
    	if(GrapeENVConfig.DEVELOP_MODE)
    		Log.d(tag, msg);
    }
	
	public static void e(String tag, String msg)
    {
    	if(GrapeENVConfig.DEVELOP_MODE)
    		Log.e(tag, msg);
    }
	
	public static void v(String tag, String msg)
    {
    	if(GrapeENVConfig.DEVELOP_MODE)
    		Log.v(tag, msg);
    }
	public static void System(String tag, String msg)
    {
    	if(GrapeENVConfig.DEVELOP_MODE)
    		System.out.println("----" + tag + "----" + msg);
    }
	public static void System(String tag)
    {
    	if(GrapeENVConfig.DEVELOP_MODE)
    		System.out.println("----" + tag);
    }
	
	public static void d(String tag, Object msg)
    {
    	if(GrapeENVConfig.DEVELOP_MODE)
    		Log.d(tag, msg.toString());
    }
	
	public static void e(String tag, Object msg)
    {
    	if(GrapeENVConfig.DEVELOP_MODE)
    		Log.e(tag, msg.toString());
    }
	
	public static void v(String tag, Object msg)
    {
    	if(GrapeENVConfig.DEVELOP_MODE)
    		Log.v(tag, msg.toString());
    }
	public static void System(String tag, Object msg)
    {
    	if(GrapeENVConfig.DEVELOP_MODE)
    		System.out.println("----" + tag + "----" + msg);
    }

    /**
     * Unlike the other methods, w does not check DEVELOP_MODE, so warnings are logged in every
     * build.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
