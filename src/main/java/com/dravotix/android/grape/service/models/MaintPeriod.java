/*
 * Holds one date and its weekday together with the list of MaintTime booking slots for that day.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

public class MaintPeriod implements Serializable {
	private static final long serialVersionUID = 6906212243810750916L;
	public String date;
	public String dayOfWeek;
	public List<MaintTime> bookingTimeList;
}
