/*
 * Keeps, for one activity instance, the handover key from the intent and a one-shot flag. bind
 * sets both, takeRouted reads and clears the flag, and release drops the manager's entry only when
 * the activity is finishing.
 */
package com.dravotix.android.mvvm.appbase;

import android.app.Activity;

import com.dravotix.android.mvvm.taskpool.ViewModelManager;

/**
 * The view model Route hands over to an activity, shared by BaseActivity and BaseFragmentActivity: bound in
 * onCreate, announced with the method Route asked for in onPostCreate, released when the activity finishes.
 */
final class HandOver {

	private String key;
	private boolean routed;

	/** Binds the view model handed over with the activity's intent, if there is one. */
	void bind(Activity activity, Controller controller) {
		// Null when the activity was not started by Route; the manager then returns null and
		// nothing is bound.
		key = activity.getIntent().getStringExtra(Route.EXTRA_VIEW_MODEL);
		ViewModel vm = ViewModelManager.manager().handedOver(key);
		if (vm != null) {
			routed = true;
			controller.setViewModel(vm);
		}
	}

	/** True once after a handed-over model was bound. */
	boolean takeRouted() {
		boolean was = routed;
		routed = false;
		return was;
	}

	void release(Activity activity) {
		if (activity.isFinishing()) {
			ViewModelManager.manager().release(key);
		}
	}
}
