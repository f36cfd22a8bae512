/*
 * Base activity that wires a shared activity title bar and a loading dialog built on first use.
 * The initTitleBar variants look up left, title and right views either in the activity's own
 * content or inside a given root view. They cache those views in private fields, exposed only
 * through getTitleView(), and attach click listeners. finish() is the default back action in the
 * variant without a root view. showProgress builds the dialog once and reuses it, and
 * dismissProgress does nothing until the dialog exists.
 */
package com.dravotix.android.grape.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.widget.dialog.CustomProgressDialog;
import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;

/**
 * 项目：grape<br>
 * <br>
 */
public class GrapeBaseFragmentActivity extends BaseFragmentActivity{
	/**
	 * Returns null until initTitleBar(int, OnClickListener) or the four-argument variant has run.
	 */
	public TextView getTitleView(){
		return actCommon_titletext;
	}
	private LinearLayout actCommon_leftLayout;
	private ImageView actCommon_leftImage;
	private TextView actCommon_titletext;
	private LinearLayout actCommon_rightLayout;
	private ImageView actCommon_rightButton;
	private Dialog progressDialog;
	
	protected OnClickListener finishClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	protected void initTitleBar(View rootView, int titleResId, OnClickListener backClickListener) {

	}
	
	/**
	 * 
	 * 用户看到的效果是点击标题左侧的标签后，即结束前一个Activity退回上一界面
	 * @param titleResId
	 * @param backClickListener
	 */
	protected void initTitleBar(int titleResId, OnClickListener backClickListener) {
		// Looks the views up in the activity's content, so setContentView must already have been
		// called. A null listener falls back to finishClickListener, so by default the left area
		// closes the activity.
		actCommon_leftLayout = (LinearLayout) findViewById(R.id.common_activity_title_left_linLayout);
		actCommon_leftImage = (ImageView) findViewById(R.id.common_activity_title_left_image);
		actCommon_titletext = (TextView) findViewById(R.id.common_activity_title_middle_tv);	
		if(backClickListener != null) {
			actCommon_leftLayout.setOnClickListener(backClickListener);
			actCommon_leftImage.setOnClickListener(backClickListener);
		}else {
			actCommon_leftLayout.setOnClickListener(finishClickListener);
			actCommon_leftImage.setOnClickListener(finishClickListener);
		}
		String titleStr = this.getResources().getString(titleResId);
		actCommon_titletext.setText(titleStr);
	}
	
	/**
	 * 
	 * @param backClickListener 不为空时设置左侧点击事件，为空时隐藏左侧按钮
	 * @param rightClickListener 不为空时显示右侧按钮并设置点击事件
	 */
	protected void initTitleBar(View rootView, int titleResId, OnClickListener backClickListener , OnClickListener rightClickListener) {
		// A null back listener hides the left area with GONE. The right button is made visible
		// only when a right listener is given; otherwise it keeps its inflated visibility.
		actCommon_leftLayout = (LinearLayout) rootView.findViewById(R.id.common_activity_title_left_linLayout);
		actCommon_leftImage = (ImageView) rootView.findViewById(R.id.common_activity_title_left_image);
		actCommon_titletext = (TextView) rootView.findViewById(R.id.common_activity_title_middle_tv);	
		actCommon_rightLayout = (LinearLayout) rootView.findViewById(R.id.common_activity_title_Right_linLayout);
		actCommon_rightButton = (ImageView) rootView.findViewById(R.id.common_activity_title_right_iv);
		if(backClickListener != null) {
			actCommon_leftLayout.setOnClickListener(backClickListener);
			actCommon_leftImage.setOnClickListener(backClickListener);
		} else {
			actCommon_leftLayout.setVisibility(View.GONE);
		}
		if(rightClickListener != null) {
			actCommon_rightButton.setVisibility(View.VISIBLE);
			actCommon_rightLayout.setOnClickListener(rightClickListener);
			actCommon_rightButton.setOnClickListener(rightClickListener);
		}
		String titleStr = this.getResources().getString(titleResId);
		actCommon_titletext.setText(titleStr);
	}
	
	/**
	 * isHint matters only when the dialog is first created; later calls reuse the cached dialog
	 * whatever flag they pass.
	 */
	private void startProgressDialog(boolean isHint) {
		if (progressDialog == null) {
			createDialog(isHint);
		}
		progressDialog.show();
	}

	public void showProgress() {
		startProgressDialog(false);
	}

	public void dismissProgress() {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds the dialog with a fixed loading message and, when isHint is set, a negative button
	 * that dismisses it. Touching outside the dialog does not cancel it.
	 */
	private void createDialog(boolean isHint) {
		CustomProgressDialog.Builder customBuilder = new CustomProgressDialog.Builder(this);
		customBuilder.setTitle("").setMessage("正在加载中...").setContentView(null);
		if (isHint) {
			customBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		progressDialog = customBuilder.create();
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
		String content = "";
		if (errorCode == 90004) {
			content = this.getResources().getString(R.string.not_network);
		}
	}
}
