package com.dravotix.android.grape.controller.personal;

import android.os.Bundle;
import android.webkit.WebView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.CONST;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.controller.models.ProtocolDisclaimerActivityViewModel;

/**
 * 用户注册协议 / 免责声明：FLAG_PROTOCOL 加载协议页面，FLAG_DISCLAIMER 显示免责声明文字。
 */
public class ProtocolDisclaimerActivity extends GrapeBaseActivity {

	private WebView protocolWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol_disclaimer);
		protocolWebView = (WebView) findViewById(R.id.protocol_webview);
		if (ProtocolDisclaimerActivityViewModel.getFlag() == ProtocolDisclaimerActivityViewModel.FLAG_DISCLAIMER) {
			initTitleBar("免责声明", finishClickListener);
			protocolWebView.loadDataWithBaseURL(null, getString(R.string.text_content_disclaimer), "text/html", "utf-8", null);
		} else {
			initTitleBar(R.string.common_title_protocol, finishClickListener);
			protocolWebView.loadUrl(CONST.PROTOCOL_URL);
		}
	}

}
