/*
 * Opens the about page in a WebView under a title bar that finishes the activity.
 */
package com.dravotix.android.grape.controller.setting;

import android.os.Bundle;
import android.webkit.WebView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.CONST;
import com.dravotix.android.grape.base.GrapeBaseActivity;

/**
 * 关于我们：加载关于页面，返回设置页。
 */
public class AboutActivity extends GrapeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// The result is set while the page is being created, before the title bar's finish or a
		// back press can close it, so the caller receives it however the page is left.
		initTitleBar(R.string.setting_about, finishClickListener);
		// 与意见反馈相同，返回后主界面停留在设置页
		setResult(10004);
		WebView aboutWebView = (WebView) findViewById(R.id.about_webview);
		aboutWebView.loadUrl(CONST.ABOUT_URL);
	}

}
