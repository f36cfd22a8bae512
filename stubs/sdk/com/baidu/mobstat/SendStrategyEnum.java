/*
 * Stand-in for Baidu Mobile Stat (com.baidu.mobstat), which no package registry serves. It has
 * only the members this app calls; records are kept in memory and written to the log instead of
 * being sent.
 */
package com.baidu.mobstat;

/**
 * When stored records are sent.
 */
public enum SendStrategyEnum {
	APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
