/*
 * Follows the same lifecycle flow as BaseActivity, for screens that host support-library
 * fragments. HandOver binds the routed model during onCreate, onPostCreate fires
 * alreadyBindBaseViewModel and the routed method a single time, and onDestroy lets
 * ViewModelManager forget the model once the activity is finishing. Tasks run through the shared
 * Taskpool and report back through refreshData or requestFailedHandle.
 */
package com.dravotix.android.mvvm.appbase;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dravotix.android.mvvm.taskpool.Taskpool;

/**
 * FragmentActivity controller, working as BaseActivity does: a view model handed over by Route is
 * bound to baseViewModel before the subclass's onCreate body runs; alreadyBindBaseViewModel and
 * the method Route asked for follow once onCreate has finished.
 */
public class BaseFragmentActivity extends FragmentActivity implements Controller {
	public ViewModel baseViewModel;

	private final HandOver handOver = new HandOver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate, so a subclass that calls super first already finds
		// baseViewModel set.
		handOver.bind(this, this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (handOver.takeRouted()) {
			alreadyBindBaseViewModel();
			String method = getIntent().getStringExtra(Route.EXTRA_METHOD);
			// A non-null savedInstanceState means a recreated activity that rebinds the same
			// model, and skipping here keeps the routed method from running again.
			if (method != null && savedInstanceState == null) {
				doTask(baseViewModel, method);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handOver.release(this);
	}

	/**
	 * Called once the view model handed over by Route is bound to baseViewModel.
	 */
	public void alreadyBindBaseViewModel() {
	}

	/**
	 * Runs the service method with vm's fields; the result comes back to this activity.
	 */
	public String doTask(ViewModel vm, String method) {
		return Taskpool.sharedInstance().doTask(vm, method, this);
	}

	public void cancelTask(String token) {
		Taskpool.sharedInstance().cancelTask(token);
	}

	@Override
	public void setViewModel(ViewModel vm) {
		baseViewModel = vm;
		if (vm != null) {
			vm.setActivity(this);
		}
	}

	@Override
	public ViewModel getViewModel() {
		return baseViewModel;
	}

	@Override
	public void refreshData(String viewFrom) {
	}

	@Override
	public void requestFailedHandle(String reqId, int statusCode, String reason) {
	}
}
