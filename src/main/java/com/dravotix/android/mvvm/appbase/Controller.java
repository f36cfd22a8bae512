/*
 * Contract for controllers holding a view model, refreshing data and handling failed requests.
 */
package com.dravotix.android.mvvm.appbase;

public interface Controller {
	public void setViewModel(ViewModel vm);
	public ViewModel getViewModel();
	public void refreshData(String viewFrom);
	public void requestFailedHandle(String reqId, int statusCode, String reason);
}
