package com.dravotix.android.messagecollector;

/**
 * 功能描述：对采集的消息的数据封装<br>
 * 使用注意：调用者可以通过设置NCType区分Page和Operation，或Error 各类对应的消息。 <br>
 */
public class NCMessage {

	/**
	 * 模块的名称、APP中的Activity对应的名称<br>
	 * 
	 * example:
	 * 
	 * <pre>
	 * 历史故障界面 HistoryList
	 * </pre>
	 */
	public String screenName = "";

	/**
	 * 动作的名称或按钮的名称<br>
	 * 
	 * example:
	 * 
	 * <pre>
	 * 点击历史故障报告 OpenHistoryOBD2
	 * </pre>
	 * 
	 * 点击删除
	 * 
	 * <pre>
	 * OBD2ReportDelete BLEControl
	 * </pre>
	 */
	public String actionName = "";

	/**
	 * 描述信息<br>
	 * 
	 * example:
	 * 
	 * <pre>
	 * OBD2Report, {"id":"101201406251027127_14","ideltCode":"2","deltCode":"900083H00","faultDate":"2014-06-25 16:33:43"}
	 * </pre>
	 */
	public String desc = "";

	/**
	 * 跳转动作的类型
	 * 
	 */
	public NCType action = NCType.Page;

	/**
	 * 位置信息<br>
	 * 可选参数
	 */
	public String latitude;

	/**
	 * 位置信息<br>
	 * 可选参数
	 */
	public String longitude;

	/**
	 * 上一层的模块名称<br>
	 * 可选参数
	 */
	public String refererPage;

	/**
	 * Leaves the defaults: empty strings, action Page, and null location and referer.
	 */
	public NCMessage() {
	}

	public NCMessage(String screenName, String actionName, NCType action, String desc) {
		// Null text becomes "", so senders and toString never see null strings. action is stored
		// as given and may be null.
		this.screenName = screenName == null ? "" : screenName;
		this.actionName = actionName == null ? "" : actionName;
		this.desc = desc == null ? "" : desc;
		this.action = action;
	}

	/**
	 * For an event code: the code is used as both the screen name and the action name.
	 */
	public NCMessage(String screenName, NCType action, String desc) {
		this.screenName = screenName == null ? "" : screenName;
		this.actionName = this.screenName;
		this.desc = desc == null ? "" : desc;
		this.action = action;
	}

	@Override
	public String toString() {
		return "NCMessage [screenName=" + screenName + ", actionName=" + actionName + ", desc=" + desc + ", action="
				+ action + ", latitude=" + latitude + ", longitude=" + longitude + ", refererPage=" + refererPage + "]";
	}

}
