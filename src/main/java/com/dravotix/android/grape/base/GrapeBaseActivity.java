/*
 * Base activity that gives screens a shared progress dialog, a common title bar, error toasts and
 * display of pending notices. The progress dialog is built on first use and reused. Each
 * initTitleBar overload looks up the title-bar views by id in the activity or in a given view,
 * sets the title and wires the left and right buttons. Each call rebinds the shared view fields,
 * so the most recent call wins. One overload sends right-button clicks through this activity's
 * onClick to a stored RightButtonClickListener. requestFailedHandle turns request errors into
 * toasts. onWindowFocusChanged shows a notice that is waiting in a GrapeENVConfig static.
 */
package com.dravotix.android.grape.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.widget.dialog.CustomProgressDialog;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.mvvm.appbase.BaseActivity;

public class GrapeBaseActivity extends BaseActivity implements OnClickListener {

	/**
	 * Rebound by each initTitleBar call; the views must already be in the layout, since
	 * findViewById returns null otherwise.
	 */
	private LinearLayout actCommon_leftLayout, actCommon_rightLayout;
	private ImageView actCommon_leftImage, actCommon_rightButton;
	private TextView actCommon_titletext, actCommon_rightButton_tv;

	/**
	 * Set by the RightButtonClickListener overload or by the setter; onClick calls it.
	 */
	private RightButtonClickListener rightButtonClickListener;

	/**
	 * Ready-made left-button listener: finishes the activity, then hides the soft keyboard.
	 */
	protected OnClickListener finishClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			finish();
			CommonUtil.KeyBoardCancle(GrapeBaseActivity.this);
		}
	};

	private void startProgressDialog(boolean flag) {
		// The dialog is created only once, so flag matters only on the first call; later calls
		// reuse the same dialog. showProgress always passes false, which gives no negative button.
		if (progressDialog == null) {
			createDialog(flag);
		}
		progressDialog.show();
	}

	public void showProgress() {
		startProgressDialog(false);
	}

	public void dismissProgress() {
		// Does nothing when no dialog was created or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private Dialog progressDialog;

	private void createDialog(boolean flag) {
		CustomProgressDialog.Builder customBuilder = new CustomProgressDialog.Builder(this);
		customBuilder.setTitle("").setMessage("正在加载中...").setContentView(null);
		// With flag true, a negative button with an empty label is added that only dismisses the
		// dialog. A touch outside the dialog never closes it.
		if (flag) {
			customBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		progressDialog = customBuilder.create();
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * @Description: 初始化顶部标题栏
	 * @param titleStrId
	 * @param leftButtonClickListener
	 */
	protected void initTitleBar(int titleStrId, OnClickListener leftButtonClickListener) {
		actCommon_leftLayout = (LinearLayout) findViewById(R.id.common_activity_title_left_linLayout);
		actCommon_leftImage = (ImageView) findViewById(R.id.common_activity_title_left_image);
		actCommon_titletext = (TextView) findViewById(R.id.common_activity_title_middle_tv);

		// A null listener hides only the left image (GONE); the left layout stays and takes no
		// clicks.
		if (leftButtonClickListener != null) {
			actCommon_leftLayout.setOnClickListener(leftButtonClickListener);
			actCommon_leftImage.setOnClickListener(leftButtonClickListener);
		} else {
			actCommon_leftImage.setVisibility(View.GONE);
		}

		String titleStr = getResources().getString(titleStrId);
		actCommon_titletext.setText(titleStr);
	}

	/**
	 * @Description: 初始化顶部标题栏
	 * @param titleStr
	 * @param leftButtonClickListener
	 */
	protected void initTitleBar(String titleStr, OnClickListener leftButtonClickListener) {
		actCommon_leftLayout = (LinearLayout) findViewById(R.id.common_activity_title_left_linLayout);
		actCommon_leftImage = (ImageView) findViewById(R.id.common_activity_title_left_image);
		actCommon_titletext = (TextView) findViewById(R.id.common_activity_title_middle_tv);

		// Takes the title text directly. A null listener leaves the left image visible, unlike the
		// resource-id version.
		if (leftButtonClickListener != null) {
			actCommon_leftLayout.setOnClickListener(leftButtonClickListener);
			actCommon_leftImage.setOnClickListener(leftButtonClickListener);
		}

		actCommon_titletext.setText(titleStr);
	}

	/**
	 * @Description: 初始化顶部标题栏
	 * @param titleStrId
	 * @param leftButtonClickListener
	 */
	protected void initTitleBar(View view, int titleStrId, OnClickListener leftButtonClickListener) {
		// Looks the views up inside the given view rather than the activity's content. A null
		// listener leaves the left side as it is.
		actCommon_leftLayout = (LinearLayout) view.findViewById(R.id.common_activity_title_left_linLayout);
		actCommon_leftImage = (ImageView) view.findViewById(R.id.common_activity_title_left_image);
		actCommon_titletext = (TextView) view.findViewById(R.id.common_activity_title_middle_tv);

		if (leftButtonClickListener != null) {
			actCommon_leftLayout.setOnClickListener(leftButtonClickListener);
			actCommon_leftImage.setOnClickListener(leftButtonClickListener);
		}

		String titleStr = getResources().getString(titleStrId);
		actCommon_titletext.setText(titleStr);
	}

	/**
	 * @Description: 初始化顶部标题栏
	 * @param titleStrId
	 * @param leftButtonClickListener
	 */
	protected void initTitleBar(View view, int titleStrId, OnClickListener leftButtonClickListener,
			OnClickListener rightButtonClickListener) {
		actCommon_leftLayout = (LinearLayout) view.findViewById(R.id.common_activity_title_left_linLayout);
		actCommon_leftImage = (ImageView) view.findViewById(R.id.common_activity_title_left_image);
		actCommon_titletext = (TextView) view.findViewById(R.id.common_activity_title_middle_tv);
		actCommon_rightLayout = (LinearLayout) view.findViewById(R.id.common_activity_title_Right_linLayout);
		actCommon_rightButton = (ImageView) view.findViewById(R.id.common_activity_title_right_iv);

		// A null left listener hides the whole left layout (GONE). The right image is made visible
		// only when a right listener is given; the layout's own setting decides otherwise.
		if (leftButtonClickListener != null) {
			actCommon_leftLayout.setOnClickListener(leftButtonClickListener);
			actCommon_leftImage.setOnClickListener(leftButtonClickListener);
		} else {
			actCommon_leftLayout.setVisibility(View.GONE);
		}

		if (rightButtonClickListener != null) {
			actCommon_rightButton.setVisibility(View.VISIBLE);
			actCommon_rightLayout.setOnClickListener(rightButtonClickListener);
			actCommon_rightButton.setOnClickListener(rightButtonClickListener);
		}

		String titleStr = getResources().getString(titleStrId);
		actCommon_titletext.setText(titleStr);
	}

	/**
	 * @Description: 初始化顶部标题栏
	 * @param titleStrId
	 * @param leftButtonClickListener
	 */
	protected void initTitleBar(int titleStrId, OnClickListener leftButtonClickListener,
			RightButtonClickListener rightButtonClickListener) {
		actCommon_leftLayout = (LinearLayout) findViewById(R.id.common_activity_title_left_linLayout);
		actCommon_leftImage = (ImageView) findViewById(R.id.common_activity_title_left_image);
		actCommon_titletext = (TextView) findViewById(R.id.common_activity_title_middle_tv);
		actCommon_rightLayout = (LinearLayout) findViewById(R.id.common_activity_title_Right_linLayout);
		actCommon_rightButton = (ImageView) findViewById(R.id.common_activity_title_right_iv);

		// A null left listener makes the left layout INVISIBLE, so it keeps its space. Right
		// clicks go to this activity's onClick, which forwards them to the stored listener.
		if (leftButtonClickListener != null) {
			actCommon_leftLayout.setOnClickListener(leftButtonClickListener);
			actCommon_leftImage.setOnClickListener(leftButtonClickListener);
		} else {
			actCommon_leftLayout.setVisibility(View.INVISIBLE);
		}

		if (rightButtonClickListener != null) {
			actCommon_rightButton.setVisibility(View.VISIBLE);
			actCommon_rightLayout.setOnClickListener(this);
			actCommon_rightButton.setOnClickListener(this);
			this.rightButtonClickListener = rightButtonClickListener;
		}

		String titleStr = getResources().getString(titleStrId);
		actCommon_titletext.setText(titleStr);
	}
	

	/**
	 * @Description: 初始化顶部标题栏
	 * @param titleStrId
	 * @param rightTitle
	 * @param leftButtonClickListener
	 * @param rightButtonClickListener
	 */
	protected void initTitleBar(int titleStrId, String rightTitle, OnClickListener leftButtonClickListener,
			OnClickListener rightButtonClickListener) {
		actCommon_leftLayout = (LinearLayout) findViewById(R.id.common_activity_title_left_linLayout);
		actCommon_rightLayout = (LinearLayout) findViewById(R.id.common_activity_title_Right_linLayout);
		actCommon_leftImage = (ImageView) findViewById(R.id.common_activity_title_left_image);
		actCommon_titletext = (TextView) findViewById(R.id.common_activity_title_middle_tv);
		actCommon_rightButton = (ImageView) findViewById(R.id.common_activity_title_right_iv);
		actCommon_rightButton_tv = (TextView) findViewById(R.id.common_activity_title_right_tv);

		// The right text is shown whenever rightTitle is non-null, even with no listener. The
		// right layout is made visible only when a listener is given.
		if (leftButtonClickListener != null) {
			actCommon_leftLayout.setOnClickListener(leftButtonClickListener);
			actCommon_leftImage.setOnClickListener(leftButtonClickListener);
		} else {
			actCommon_leftLayout.setVisibility(View.INVISIBLE);
		}

		if (rightButtonClickListener != null) {
			actCommon_rightLayout.setVisibility(View.VISIBLE);
			actCommon_rightLayout.setOnClickListener(rightButtonClickListener);
			actCommon_rightButton.setOnClickListener(rightButtonClickListener);
			actCommon_rightButton_tv.setOnClickListener(rightButtonClickListener);
		}

		String titleStr = getResources().getString(titleStrId);
		actCommon_titletext.setText(titleStr);

		if (rightTitle != null) {
			actCommon_rightButton_tv.setVisibility(View.VISIBLE);
			actCommon_rightButton_tv.setText(rightTitle);

		} else {
			actCommon_rightButton_tv.setVisibility(View.INVISIBLE);
		}
	}

	public void setRightButtonClickListener(RightButtonClickListener rightButtonClickListener) {
		this.rightButtonClickListener = rightButtonClickListener;
	}

	@Override
	public void onClick(View view) {
		// This activity is the click listener only on the right views wired by the
		// RightButtonClickListener overload. It forwards to whatever listener is stored at click
		// time.
		rightButtonClickListener.rightClick();
	}

	public interface RightButtonClickListener {
		void rightClick();
	}

	@Override
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		// The base handler runs first. Code 90004 swaps the message for the not_network string
		// before toasting. Codes 10016 and 10027 return with no toast. Any other code, for example
		// 500 with "timeout", toasts "timeout" as given.
		super.requestFailedHandle(method, errorCode, errorMsg);
		if (errorCode == 90004) {
			errorMsg = getResources().getString(R.string.not_network);
		} else if (errorCode == 10016 || errorCode == 10027) {
			return;
		}
		ToastUtils.show(GrapeBaseActivity.this, errorMsg);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void showPublicDialogue(String Content){
		// The alert is shown centered over this window's decor view, with a fixed heading and
		// button label.
		Window w = getWindow();
		View v = w.getDecorView();
		GrapeAlertDialogue c = new GrapeAlertDialogue(this);
		GrapeAlertDialogue mRules = c.buildWithNoticeYes(null, "您有新的消息啦~", Content,
				"知道了");
		mRules.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * 界面获得焦点时显示待显示的公告消息
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The static notice flag is cleared before showing, so the notice appears once, in
		// whichever activity gains focus first. Any MainActivity alert that is showing is then
		// dismissed.
		if (GrapeENVConfig.hasPublicNotic) {
			GrapeENVConfig.hasPublicNotic = false;
			showPublicDialogue(GrapeENVConfig.publicStr);
			if (MainActivity.alertDialog != null
					&& MainActivity.alertDialog.isShowing()) {
				MainActivity.alertDialog.dismiss();
			}
		}
	}
}
