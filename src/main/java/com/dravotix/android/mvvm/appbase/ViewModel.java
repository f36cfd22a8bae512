/*
 * Subclasses declare public fields that Taskpool reads by name for arguments, and override
 * paddingResult to copy results back. The controller links itself with setActivity, and
 * ViewModelManager stamps the controller name at creation.
 */
package com.dravotix.android.mvvm.appbase;

import android.app.Activity;

/**
 * State of one screen. Public fields carry the arguments of service calls and their results; the
 * task pool stores each call's ServiceResponse with setModel and then calls paddingResult.
 */
public class ViewModel {
	public boolean showProgressBar;

	private Object model;
	private Activity activity;
	/**
	 * Set by ViewModelManager.newViewModel; a model built with new leaves it null, and Route then
	 * looks its class up in the table instead.
	 */
	private String controllerName;

	/**
	 * Copies the result of the named service call (getModel()) into the fields. Runs on the main
	 * thread, for successful calls only.
	 */
	public void paddingResult(String serviceName) {
	}

	public Object getModel() {
		return model;
	}

	public void setModel(Object model) {
		this.model = model;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Fully qualified class name of the controller (Activity) this model was created for.
	 */
	public String getControllerName() {
		return controllerName;
	}

	public void setControllerName(String controllerName) {
		this.controllerName = controllerName;
	}
}
