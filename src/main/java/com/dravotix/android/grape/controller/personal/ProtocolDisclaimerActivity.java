/*
 * Shows the protocol page in a WebView under a title bar whose back action finishes the activity;
 * ProtocolActivity inherits all of it unchanged.
 */
package com.dravotix.android.grape.controller.personal;

import android.os.Bundle;
import android.webkit.WebView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.CONST;
import com.dravotix.android.grape.base.GrapeBaseActivity;

/**
 * 用户注册协议：加载协议页面。
 */
public class ProtocolDisclaimerActivity extends GrapeBaseActivity {

	private WebView protocolWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol_disclaimer);
		protocolWebView = (WebView) findViewById(R.id.protocol_webview);
		initTitleBar(R.string.common_title_protocol, finishClickListener);
		// Loaded only after setContentView and the lookup, since protocolWebView is null until
		// then.
		protocolWebView.loadUrl(CONST.PROTOCOL_URL);
	}

}
