/*
 * Holds the list of plate number prefixes as Province entries, together with a size value, and
 * prints both.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

public class PlateNumberPrefix implements Serializable {
	private static final long serialVersionUID = 7544720943953926502L;
	/**
	 * Kept as a separate string, not computed from the list, so it can disagree with the list's
	 * real length if only one is changed.
	 */
	public String plateNumberPrefixListSize; //大小
	public List<Province> plateNumberPrefixList; //车牌前缀
	/**
	 * Prints the size and then the list. Each Province prints as its name and spell index.
	 */
	@Override
	public String toString() {
		return "PlateNumberPrefix [plateNumberPrefixListSize="
				+ plateNumberPrefixListSize + ", plateNumberPrefixList="
				+ plateNumberPrefixList + "]";
	}
	
}
