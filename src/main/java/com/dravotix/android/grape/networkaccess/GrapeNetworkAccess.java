/*
 * Extends NetworkAccess to hold three fixed URL strings; baseUrl is the root that
 * GrapeRequestDataType puts in front of every service path.
 */
package com.dravotix.android.grape.networkaccess;

import com.dravotix.android.spruce.networkaccessor.NetworkAccess;

public class GrapeNetworkAccess extends NetworkAccess {

	public static final String bannerUrl = "http://app.service.example/app/bygj/appstart";
	public static final String baseUrl = "http://app.service.example";
	public static final String PUSH_MESSAGE_ROUTE_URL = "http://push.service.example/" +
			"serverInfo/req";
}
