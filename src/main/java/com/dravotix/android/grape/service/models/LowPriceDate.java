/*
 * Holds one bookable date with its weekday and that day's lowest price, all as strings, and prints
 * them.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class LowPriceDate implements Serializable {
	private static final long serialVersionUID = 8232555232017225035L;
	public String week;
	public String todayLowDs;
	public String maintDate;

	@Override
	public String toString() {
		// Prints all three fields in declaration order.
		return "LowPriceDate [week=" + week + ", todayLowDs=" + todayLowDs + ", maintDate=" + maintDate + "]";
	}
}
