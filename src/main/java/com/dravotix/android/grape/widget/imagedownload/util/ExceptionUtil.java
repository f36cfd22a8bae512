/*
 * Holds an Android Context and a Handler that are passed in at construction; the class defines no
 * other behavior.
 */
package com.dravotix.android.grape.widget.imagedownload.util;

import android.content.Context;
import android.os.Handler;

public class ExceptionUtil {

    private Context context = null;
    private Handler handler = null;
    
    public ExceptionUtil(Context context,Handler handler) {
        this.context = context;
        this.handler = handler;
    }

}
