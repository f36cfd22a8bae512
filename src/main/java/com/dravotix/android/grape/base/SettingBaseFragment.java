/*
 * Builds the settings screen: a version row, feedback, about, and a row that opens the dialer. The
 * version row compares the cached latest version name with the installed one. When they differ, it
 * starts the activity's "updateVer" task, whose result arrives in refreshData and then
 * updateVersion; when they match, it shows an already-up-to-date dialog. updateVersion compares
 * the installed version with the server's verNo and offers to download the update package. One
 * shared instance comes from newInstance.
 */
package com.dravotix.android.grape.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.models.AboutActivityViewModel;
import com.dravotix.android.grape.controller.models.FeedBackActivityViewModel;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.setting.AboutActivity;
import com.dravotix.android.grape.controller.setting.FeedBackActivity;
import com.dravotix.android.grape.service.models.Version;
import com.dravotix.android.grape.util.GrapeUpdateUtil;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

public class SettingBaseFragment extends GrapeBaseFragment implements
		View.OnClickListener {
	private static SettingBaseFragment fg;

	/**
	 * Lazily creates and then always returns the same static instance.
	 */
	public static SettingBaseFragment newInstance() {

		if (fg == null) {
			fg = new SettingBaseFragment();
		}
		return fg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Retaining the instance keeps this fragment object across configuration changes.
		 setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 设置界面UI模板
		View view = inflater.inflate(R.layout.setting_base_fragment, null);
		intiView(view);
		initTitleBar(view, R.string.common_title_setting, false,
				openMenuClickListener);
		return view;
	}

	/**
	 * 控件初始化
	 * 
	 * @param view
	 */
	private void intiView(View view) {

		// 版本号
		RelativeLayout relayou_version = (RelativeLayout) view
				.findViewById(R.id.setting_version);
		// The installed version name is cached in a static field the first time it is needed; if
		// the lookup fails it stays null and the label keeps its layout text.
		if (GrapeENVConfig.currentVersion == null) {
			try {
				GrapeENVConfig.currentVersion = ((GrapeUpdateUtil) GrapeUpdateUtil.update())
						.getVersionName(getActivity());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (GrapeENVConfig.currentVersion != null) {
			((TextView) view.findViewById(R.id.tv_version_lable))
					.setText("版本号V" + GrapeENVConfig.currentVersion);
		}
		TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
		// The new-version hint appears only when a latest version name is known and differs from
		// the installed one.
		if (GrapeENVConfig.latestVersionName != null
				&& !GrapeENVConfig.latestVersionName
						.equals(GrapeENVConfig.currentVersion)) {
			tv_version.setText(R.string.new_version);
		}

		relayou_version.setOnClickListener(this);
		// 意见反馈
		RelativeLayout relayou_fback = (RelativeLayout) view
				.findViewById(R.id.setting_feedback);
		relayou_fback.setOnClickListener(this);
		// 关于
		RelativeLayout relayou_about = (RelativeLayout) view
				.findViewById(R.id.setting_about);
		relayou_about.setOnClickListener(this);
		// ACTION_DIAL only fills the dialer with the number; the user must still place the call.
		// NEW_TASK starts the dialer in its own task.
		view.findViewById(R.id.rel_tel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4001234567"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
				
			}
		});
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 检查版本
		case R.id.setting_version:
			// Uses the same test as the hint, so the row starts an update check only when the hint
			// is shown.
			if (GrapeENVConfig.latestVersionName != null
					&& !GrapeENVConfig.latestVersionName
							.equals(GrapeENVConfig.currentVersion)) {
				NCMediator.onEvent(new NCMessage("13001", NCType.Operation,
						"更多，版本号"));
				checkVersion();
			} else {
				GrapeAlertDialogue dialogue = new GrapeAlertDialogue(
						getActivity());
				dialogue.buildWithYes(null, "当前已是最新版本", "知道了");
				dialogue.showAtLocation(
						(View) getActivity().findViewById(R.id.setting_root),
						Gravity.CENTER, 0, 0);

			}
			break;
		// 意见反馈
		case R.id.setting_feedback:
			NCMediator
					.onEvent(new NCMessage("13002", NCType.Operation, "更多，意见反馈"));
			// Feedback and About both open through the router with request code 10004.
			FeedBackActivityViewModel fbackVeiwModel = (FeedBackActivityViewModel) ViewModelManager
					.manager().newViewModel(FeedBackActivity.class.getName());
			Route.route().nextController(getActivity(), fbackVeiwModel,
					10004);
			break;
		// 关于
		case R.id.setting_about:
			NCMediator.onEvent(new NCMessage("13003", NCType.Operation,
					"更多，关于按钮"));
			AboutActivityViewModel aboutViewModel = (AboutActivityViewModel) ViewModelManager
					.manager().newViewModel(AboutActivity.class.getName());
			Route.route().nextController(getActivity(), aboutViewModel,
					10004);
			break;
		default:
			break;
		}
	}

	/** 检查更新 **/
	private void checkVersion() {
		((BaseFragmentActivity) getActivity()).doTask(
				((BaseFragmentActivity) getActivity()).baseViewModel,
				"updateVer");

	}

	/**
	 * Receives the completed task name; only "updateVer" triggers the update dialog.
	 */
	public void refreshData(String method) {

		if (method.equals("updateVer")) {
			updateVersion();
		}

	}

	/** 需要更新版本 **/
	private void updateVersion() {
		// 获取最新版本信息
		Version version = ((MainActivityModel) ((MainActivity) getActivity()).baseViewModel).version;
		final String updateUrl = version.url;
		// 获取当前版本信息
		String currentVersion = null;
		// The installed version is looked up again here, not taken from the static cache; if the
		// lookup fails, no dialog is shown.
		try {
			currentVersion = ((GrapeUpdateUtil) GrapeUpdateUtil.update()).getVersionName(
					getActivity());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 判断是否需要更新
		if (currentVersion != null && !currentVersion.equals(version.verNo)) {
			// The dialog appears on any difference between the installed version and the server's
			// verNo, including an older server version.
			GrapeAlertDialogue dialogue = new GrapeAlertDialogue(getActivity());
			dialogue.buildWithNowAndLater(
					new GrapeAlertDialogue.MessageDialogListener() {

						@Override
						public void confirm() {
							// 立即更新
							GrapeUpdateUtil.update().initUpdateUtil(
									((MainActivity) getActivity()));
							// In develop mode a fixed test package is downloaded instead of the
							// server-supplied url.
							if (GrapeENVConfig.DEVELOP_MODE) {
								String urlTest = "http://s1.apps.example/apps/android/W0000001bygj.apk";
								GrapeUpdateUtil.update().downloadApkFile(
										urlTest);
							} else {
								GrapeUpdateUtil.update().downloadApkFile(
										updateUrl);
							}
							NCMediator.onEvent(new NCMessage("13006",
									NCType.Operation, "更多，立即更新"));

						}

						@Override
						public void cancel() {

							NCMediator.onEvent(new NCMessage("13007",
									NCType.Operation, "更多，取消更新"));

						}
					}, version.content);
			dialogue.showAtLocation(
					(View) getActivity().findViewById(R.id.setting_root),
					Gravity.CENTER, 0, 0);

		}

	}

	@Override
	public void requestFailedHandle(String method, int errorCode,
			String errorMsg) {
		// Failures are passed straight to the base fragment's handling.
		super.requestFailedHandle(method, errorCode, errorMsg);
	}
}
