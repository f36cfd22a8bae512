/*
 * Shows the inflated loading layout as a full-screen popup. The constructor only stores the
 * context, so initLoading must run before the popup is shown. Dismissal happens only while the
 * view is on screen.
 */
package com.dravotix.android.grape.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dravotix.android.grape.R;

public class LoadingDialogue extends PopupWindow {
    private Context mContext;
    private View loadingView;

    public LoadingDialogue(Context context) {
        super(context);
        mContext = context;

    }

    public LoadingDialogue initLoading() {
        loadingView = LayoutInflater.from(mContext).inflate(R.layout.loading, null);
        this.setContentView(loadingView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Colour 0 is fully transparent, so only the loading layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        return this;

    }

    public void dissmissLoading() {
        // Does nothing if initLoading never ran or the view is not currently shown.
        if (loadingView != null && loadingView.isShown()) {
            this.dismiss();
        }
    }

}
