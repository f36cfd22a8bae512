/*
 * Process-wide singleton with two jobs. newViewModel instantiates the model class listed for a
 * controller, and handOver, handedOver and release park live models under numeric string keys so
 * an intent can pass them on.
 */
package com.dravotix.android.mvvm.taskpool;

import com.dravotix.android.mvvm.appbase.ViewModel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates view models from the controller → view model table and keeps the instances that are
 * being handed from one controller to the next.
 */
public class ViewModelManager {
	private static final ViewModelManager manager = new ViewModelManager();

	/**
	 * Maps controller class name to view model class name; setViewModelPlist replaces the whole
	 * map.
	 */
	private HashMap<String, String> viewModelPlist = new HashMap<String, String>();
	private final Map<String, ViewModel> handedOver = new HashMap<String, ViewModel>();
	private final AtomicInteger nextId = new AtomicInteger();

	public static ViewModelManager manager() {
		return manager;
	}

	public void setViewModelPlist(HashMap<String, String> plist) {
		viewModelPlist = plist;
	}

	/**
	 * A new instance of the view model listed for the controller, or null when the controller has
	 * none.
	 */
	public ViewModel newViewModel(String controllerClassName) {
		String modelClassName = viewModelPlist.get(controllerClassName);
		if (modelClassName == null) {
			return null;
		}
		try {
			// Needs a public no-argument constructor. A missing class, a failed construction or a
			// class that is not a ViewModel all end in the catch and return null.
			ViewModel vm = (ViewModel) Class.forName(modelClassName).newInstance();
			vm.setControllerName(controllerClassName);
			return vm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The controller a view model belongs to: the one it was created for, else the first one the
	 * table lists for its class.
	 */
	public String controllerNameOf(ViewModel vm) {
		if (vm.getControllerName() != null) {
			return vm.getControllerName();
		}
		// HashMap order is unspecified, so if two controllers list the same model class, either
		// one may be returned.
		for (Map.Entry<String, String> e : viewModelPlist.entrySet()) {
			if (vm.getClass().getName().equals(e.getValue())) {
				return e.getKey();
			}
		}
		return null;
	}

	/**
	 * Keeps the instance until the receiving controller takes it; returns the key to take it by.
	 */
	public synchronized String handOver(ViewModel vm) {
		// Each call gets a new key, even for the same model, so each started activity owns and
		// releases its own entry.
		String key = String.valueOf(nextId.incrementAndGet());
		handedOver.put(key, vm);
		return key;
	}

	public synchronized ViewModel handedOver(String key) {
		// Looking up does not remove the entry; it stays until release.
		return key == null ? null : handedOver.get(key);
	}

	public synchronized void release(String key) {
		if (key != null) {
			handedOver.remove(key);
		}
	}
}
