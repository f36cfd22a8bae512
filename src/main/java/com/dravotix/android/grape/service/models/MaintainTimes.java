/*
 * Holds a list of weekday strings, which may be null until set.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

public class MaintainTimes implements Serializable {
	private static final long serialVersionUID = -5227638760418133283L;
	public List<String> dayInWeek;
}
