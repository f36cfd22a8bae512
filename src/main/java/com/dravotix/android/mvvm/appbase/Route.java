/*
 * Singleton that launches the activity registered for a view model. It resolves the controller
 * class name through ViewModelManager, parks the model there under a fresh key, and puts that key
 * plus an optional method name into the intent for the receiving BaseActivity or
 * BaseFragmentActivity to read.
 */
package com.dravotix.android.mvvm.appbase;

import android.app.Activity;
import android.content.Intent;

import com.dravotix.android.mvvm.taskpool.ViewModelManager;

/**
 * Starts the controller of a view model and hands it that same instance.
 */
public class Route {
	/** Request code meaning "start without waiting for a result". */
	public static final int WITHOUT_RESULTCODE = -1;

	public static final String EXTRA_VIEW_MODEL = "com.dravotix.android.mvvm.viewModel";
	public static final String EXTRA_METHOD = "com.dravotix.android.mvvm.method";

	private static final Route route = new Route();

	public static Route route() {
		return route;
	}

	public void nextController(Activity from, ViewModel vm, int requestCode) {
		nextController(from, vm, requestCode, null);
	}

	/**
	 * Starts vm's controller; when method is given, the started controller runs it with vm as
	 * soon as it has bound vm.
	 */
	public void nextController(Activity from, ViewModel vm, int requestCode, String method) {
		String controllerName = ViewModelManager.manager().controllerNameOf(vm);
		Class<?> controller;
		try {
			controller = Class.forName(controllerName);
		} catch (Exception e) {
			// A null or unknown controller name ends here; this comes from a model that was
			// neither created for a controller nor listed in the table.
			throw new IllegalArgumentException("no controller for " + vm.getClass().getName(), e);
		}
		Intent intent = new Intent(from, controller);
		intent.putExtra(EXTRA_VIEW_MODEL, ViewModelManager.manager().handOver(vm));
		if (method != null) {
			intent.putExtra(EXTRA_METHOD, method);
		}
		// Only -1 starts without a result; any other code, including 0, uses
		// startActivityForResult.
		if (requestCode == WITHOUT_RESULTCODE) {
			from.startActivity(intent);
		} else {
			from.startActivityForResult(intent, requestCode);
		}
	}
}
