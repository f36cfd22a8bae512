/*
 * Contract for an activity that hosts a GrapeSlidingMenu: supply the behind view by layout
 * resource or view, reach the menu, toggle it, show the content, menu or secondary menu.
 */
package com.dravotix.android.grape.widget.grapeslide;

import android.view.View;
import android.view.ViewGroup;

public abstract interface GrapeSlidingActivityBase {
	public abstract void setBehindContentView(int layoutResID);

	public abstract void setBehindContentView(View view);

	public abstract void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	public abstract GrapeSlidingMenu getSlidingMenu();

	public abstract void toggle();

	public abstract void showContent();

	public abstract void showMenu();

	public abstract void showSecondaryMenu();

	public abstract void setSlidingActionBarEnabled(boolean paramBoolean);
}
