/*
 * Holds a delivery person's name, phone number, level and portrait image address as strings.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

/**
 * 配送人员信息
 */
public class DeliveryMan implements Serializable {
	private static final long serialVersionUID = 3183577144926392530L;
	public String name;
	public String telephone;
	public String level;
	/** 头像地址 */
	public String portrait;
}
