/*
 * onCreate inflates the sliding menu. setContentView hands the layout to the menu and, the first
 * time, makes the menu the activity's content view, while setBehindContentView fills the menu
 * side. onPostCreate checks that both were called and restores whether the menu was open, which
 * onSaveInstanceState records in the Bundle. Navigation calls and the back key act on the same
 * menu.
 */
package com.dravotix.android.grape.widget.grapeslide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseFragmentActivity;

/**
 * Fragment activity whose content lies above a {@link GrapeSlidingMenu}: setContentView puts
 * the layout into the menu's content, setBehindContentView fills the menu behind it. Both must
 * be called in onCreate.
 */
public class GrapeSlidingFragmentActivity extends GrapeBaseFragmentActivity implements GrapeSlidingActivityBase {

	private GrapeSlidingMenu mSlidingMenu;
	private View mViewAbove;
	private View mViewBehind;
	private boolean mOnPostCreateCalled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated before the subclass's onCreate code continues, so its setContentView and
		// setBehindContentView calls have a menu to fill.
		mSlidingMenu = (GrapeSlidingMenu) LayoutInflater.from(this).inflate(R.layout.main_slidingmenu, null);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mViewBehind == null || mViewAbove == null) {
			throw new IllegalStateException("Both setBehindContentView and setContentView must be called in onCreate.");
		}
		mOnPostCreateCalled = true;
		// Without saved state, or when the saved flag is false, the content is shown.
		if (savedInstanceState != null && savedInstanceState.getBoolean("GrapeSlidingMenu.open")) {
			mSlidingMenu.showMenu(false);
		} else {
			mSlidingMenu.showContent(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("GrapeSlidingMenu.open", mSlidingMenu.isMenuShowing());
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// Falls back to the menu's own hierarchy when the window lookup finds nothing, e.g. before
		// setContentView has attached the menu.
		if (v == null && mSlidingMenu != null) {
			v = mSlidingMenu.findViewById(id);
		}
		return v;
	}

	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, LayoutParams params) {
		mViewAbove = v;
		mSlidingMenu.setContent(v);
		// The menu is attached only once; later calls only swap the view it shows above.
		if (mSlidingMenu.getParent() == null) {
			super.setContentView(mSlidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v) {
		setBehindContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(View v, LayoutParams params) {
		mViewBehind = v;
		mSlidingMenu.setMenu(v);
	}

	public GrapeSlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/** The menu lies on one side only, so the secondary menu is the same one. */
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	/**
	 * The screens have no action bar (they draw their own title bar inside the content), so the
	 * menu always slides the content view and there is nothing else to move.
	 */
	public void setSlidingActionBarEnabled(boolean b) {
		// Only the timing is checked: after onPostCreate it throws, and before it nothing changes.
		if (mOnPostCreateCalled) {
			throw new IllegalStateException("setSlidingActionBarEnabled must be called in onCreate.");
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes an open menu and is consumed; otherwise it is handled as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
