/*
 * Public string fields only, filled in by the app; there is no validation and there are no
 * defaults, so unset fields stay null.
 */
package com.dravotix.android.spruce.service;

/**
 * Client description sent as JSON in the "dravotixMobileHead" request header.
 */
public class DravotixMobileHead {
	public String appCode;
	public String deviceId;
	public String appVersion;
	public String sourceCode;
	public String userAccount;
	public String userToken;
	public String plateformType;
}
