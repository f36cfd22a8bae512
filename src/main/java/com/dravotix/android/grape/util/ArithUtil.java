/*
 * Each method turns its doubles into BigDecimal and back, so add(0.1, 0.2) gives 0.3 instead of
 * 0.30000000000000004.
 */
package com.dravotix.android.grape.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for money: each operation goes through BigDecimal built from the
 * decimal text of its operands.
 */
public class ArithUtil {
	/**
	 * Decimal places kept by div before rounding half up, e.g. div(1, 3) gives 0.3333333333; a
	 * divisor of 0 makes BigDecimal throw ArithmeticException instead of returning infinity.
	 */
	private static final int DIV_SCALE = 10;

	public static double add(double v1, double v2) {
		return decimal(v1).add(decimal(v2)).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return decimal(v1).subtract(decimal(v2)).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return decimal(v1).multiply(decimal(v2)).doubleValue();
	}

	public static double div(double v1, double v2) {
		return decimal(v1).divide(decimal(v2), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * v rounded half up to scale decimals.
	 */
	public static double round(double v, int scale) {
		return decimal(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	public static double roundToDouble(double v, int scale) {
		return round(v, scale);
	}

	/**
	 * v with exactly two decimals, e.g. 12.5 → "12.50".
	 */
	public static String getDoubleString2(double v) {
		return decimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * The mark-up of a price factor above 1 in percent, e.g. "1.2" → "20", "1.125" → "12.5".
	 */
	public static String getLaborRaise(String ds) {
		BigDecimal raise = new BigDecimal(ds.trim()).subtract(BigDecimal.ONE)
				.multiply(BigDecimal.valueOf(100)).stripTrailingZeros();
		return raise.scale() < 0 ? raise.setScale(0).toPlainString() : raise.toPlainString();
	}

	/**
	 * Double.toString gives the shortest text that reads back as v, so 0.1 becomes exactly 0.1;
	 * NaN or infinite input makes the BigDecimal constructor throw NumberFormatException.
	 */
	private static BigDecimal decimal(double v) {
		return new BigDecimal(Double.toString(v));
	}
}
