/*
 * Debounces clicks app-wide through one static timestamp: isFastDoubleClick is true within 500 ms
 * of the last accepted call, and rejected calls do not move the timer.
 */
package com.dravotix.android.grape.util;

public class ClickUtil {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500)
            return true;
        lastClickTime = time;
        return false;
    }
}
