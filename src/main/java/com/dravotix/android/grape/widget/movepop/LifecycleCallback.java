/*
 * Callback interface with one hook for when a MovePop is displayed and one for when it is removed.
 */
package com.dravotix.android.grape.widget.movepop;

/**
 * 功能描述：MovePop生命周期回调<br>
 */
public interface LifecycleCallback {

	public void onDisplayed();

	public void onRemoved();

}
