package com.dravotix.android.grape.controller.personal;

/**
 * 用户注册协议页面，与ProtocolDisclaimerActivity共用视图模型和界面。
 */
public class ProtocolActivity extends ProtocolDisclaimerActivity {

}
