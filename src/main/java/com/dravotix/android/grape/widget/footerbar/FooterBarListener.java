/*
 * OrderFooterView fires these callbacks for scroll edges and taps on steps.
 */
package com.dravotix.android.grape.widget.footerbar;

public interface FooterBarListener {
	public void onLeftScroll();
	public void onRightScroll();
	public void onScroll();
	public void onItemClicked(int index);
	
}
