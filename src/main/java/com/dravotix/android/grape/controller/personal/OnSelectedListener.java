/*
 * Callback with no arguments, fired when something is selected.
 */
package com.dravotix.android.grape.controller.personal;

public interface OnSelectedListener {
	public void selected();

}
