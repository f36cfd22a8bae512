/*
 * Main screen that pairs a sliding side menu, held by the menu fragment in R.id.menu_frame, with
 * one content fragment at a time in R.id.content. Every fragment is added under its simple class
 * name, and that tag is how later code finds it again. Server results and failures arrive in
 * refreshData and requestFailedHandle keyed by a method name, and each is forwarded to the
 * fragment with the matching tag if it is attached. Which page shows is driven by shared static
 * state: GrapeENVConfig.whichPage and the notice flags on resume, MenuFragment.currentIndex and
 * UserCenter.isLogin after login and activity results. onCreate must bind the view model and place
 * the menu before the sliding menu is set up and the first content page is committed.
 */
package com.dravotix.android.grape;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dravotix.android.grape.base.GrapeApplication;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.MenuFragment;
import com.dravotix.android.grape.base.OrderBaseFragment;
import com.dravotix.android.grape.base.PushMsgReceiverActivity;
import com.dravotix.android.grape.base.RecommendBaseFragment;
import com.dravotix.android.grape.base.SettingBaseFragment;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.personal.LoginFragment;
import com.dravotix.android.grape.controller.personal.MineFragment;
import com.dravotix.android.grape.controller.personal.MineFragment2;
import com.dravotix.android.grape.controller.personal.MineFragment3;
import com.dravotix.android.grape.controller.vehicle.BrandFragment;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.ImagePickerHelper;
import com.dravotix.android.grape.util.LogFactory;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.grape.widget.grapeslide.GrapeSlidingFragmentActivity;
import com.dravotix.android.grape.widget.grapeslide.GrapeSlidingMenu;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

public class MainActivity extends GrapeSlidingFragmentActivity {

	/**
	 * Written back into GrapeENVConfig.whichPage once a requested page switch has been made; it
	 * matches none of 9000 to 9003, so the next onResume does not switch again.
	 */
	public static final int NO_SWITCH_PAGE = 10012;
	public static final int CONTROLLER=0;
	public static final int MSG_PUSH = 1;
	/**
	 * Static and replaced by every showPublicDialogue call; the exit dialog in onKeyUp uses its
	 * own local instance instead.
	 */
	public static GrapeAlertDialogue alertDialog;
	/**
	 * Fragment currently shown in R.id.content; switchContent compares class names against it to
	 * decide whether anything must change.
	 */
	private Fragment mContent;
	private MenuFragment mMenu;
	public MainActivityModel mainModel;
	/**
	 * Guards creation of the view model in onCreate; finish sets it back to true.
	 */
	private boolean isModelNull = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tells PushMsgReceiverActivity that the main screen is open; finish clears the flag
		// again.
		PushMsgReceiverActivity.isMainOpen2 = true;
		super.onCreate(savedInstanceState);

		// 开始载入控制器隐藏键盘
		CommonUtil.KeyBoardCancle(MainActivity.this);
		setContentView(R.layout.frame_content);

		// 如果登录了登录后车辆就不可能是null.那么就不是第一次登录.
		if (UserCenter.instance().getCar().velSeriesName != null) {
			// 清除第一次登陆标识
			GrapeENVConfig.instance().setIsNotFistTimeLogin();

		}

		// 初始化ViewModel
		if (isModelNull) {
			// The model is created through ViewModelManager under this class's name and bound in
			// both directions; onResume later reads it back from baseViewModel.
			mainModel = (MainActivityModel) ViewModelManager.manager()
					.newViewModel(getClass().getName());
			mainModel.setActivity(this);
			setViewModel(mainModel);
			isModelNull = false;
			// Index 10 is the recommend page, which the check after initSlidingMenu then shows; 11
			// to 14 are order, mine, brand and settings, as used by changePageByModelIndex and
			// onActivityResult.
			MenuFragment.currentIndex = 10;

		}
		// The behind layout must exist before the menu fragment is placed into R.id.menu_frame
		// below.
		setBehindContentView(R.layout.menu_frame);
		// On a fresh start the menu is created and tagged with its simple name, the tag the rest
		// of the class uses to look it up. On a restore the fragment manager has already re-added
		// it, so it is found by container id, and the content fragment is read back from the
		// bundle under the key "mContent".
		if (savedInstanceState == null) {

			mMenu = MenuFragment.newInstance();

			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			t.replace(R.id.menu_frame, mMenu,
					MenuFragment.class.getSimpleName());
			t.commit();
		} else {
			mMenu = (MenuFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
			mContent = this.getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}

		initSlidingMenu();

		// 如果currentIndex为10，则展示推荐
		if (MenuFragment.currentIndex == 10) {
			mContent = RecommendBaseFragment.newInstance();
		}
		// Tagging with the simple class name is what lets refreshData and requestFailedHandle find
		// this page later; commitAllowingStateLoss lets the commit go through even after state has
		// been saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, mContent, mContent.getClass().getSimpleName())
				.commitAllowingStateLoss();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the newest intent so that later getIntent calls return it rather than the launch
		// intent.
		setIntent(intent);
	}

	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		 return super.onCreateView(parent, name, context, attrs);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		LogFactory.d("--GrapeENVConfig.isFromNotic--",
				GrapeENVConfig.isFromNotic);
		LogFactory.d("--GrapeENVConfig.GrapeENVConfig.whichPage --",
				GrapeENVConfig.whichPage);
		// Refreshes the field from the model bound by setViewModel.
		mainModel = (MainActivityModel) baseViewModel;

		// Codes 9000 to 9003 map to page indices 0 to 3; for example 9002 calls
		// changePageByModelIndex(2) and shows MineFragment3. The code is then reset so later
		// resumes do not repeat the switch, and the notification flag is cleared as well.
		if (GrapeENVConfig.whichPage == 9000) {
			changePageByModelIndex(0);
			GrapeENVConfig.whichPage = MainActivity.NO_SWITCH_PAGE;

			if (GrapeENVConfig.isFromNotic) {
				GrapeENVConfig.isFromNotic = false;
			}
		} else if (GrapeENVConfig.whichPage == 9001) {
			changePageByModelIndex(1);
			GrapeENVConfig.whichPage = MainActivity.NO_SWITCH_PAGE;
			if (GrapeENVConfig.isFromNotic) {
				GrapeENVConfig.isFromNotic = false;
			}
		} else if (GrapeENVConfig.whichPage == 9002) {
			changePageByModelIndex(2);
			GrapeENVConfig.whichPage = MainActivity.NO_SWITCH_PAGE;
			if (GrapeENVConfig.isFromNotic) {
				GrapeENVConfig.isFromNotic = false;
			}
		} else if (GrapeENVConfig.whichPage == 9003) {
			changePageByModelIndex(3);
			GrapeENVConfig.whichPage = MainActivity.NO_SWITCH_PAGE;

			if (GrapeENVConfig.isFromNotic) {
				GrapeENVConfig.isFromNotic = false;
			}
		}
		else if (GrapeENVConfig.isFromNotic) {
			GrapeENVConfig.isFromNotic = false;
			changePageByModelIndex(mainModel.whichPage);
		}

	}

	/**
	 * 公告弹出
	 * 
	 */

	private void showPublicDialogue(String Content) {
		// A new dialog is built for every notice and shown centred over the content container,
		// with the given text as its body.
		alertDialog = new GrapeAlertDialogue(this);
		alertDialog.buildWithNoticeYes(null, "\u60a8\u6709\u65b0\u7684\u6d88\u606f\u5566~", Content,
				"\u77e5\u9053\u4e86").showAtLocation(
				findViewById(R.id.content), Gravity.CENTER, 0, 0);

	}

	/**
	 * 根据ModelIndex来切换相应的内容
	 */
	private void changePageByModelIndex(int index) {

		// Each case looks up the menu fragment by its tag, lets it replace the content, and
		// highlights index 10 plus the case number; for example index 3 shows BrandFragment and
		// highlights 13.
		switch (index) {
		case 0:
			FragmentManager fragmentManager = getSupportFragmentManager();
			String tagString = MenuFragment.class.getSimpleName();
			MenuFragment menuFragment = (MenuFragment) fragmentManager
					.findFragmentByTag(tagString);
			menuFragment.switchFragment(RecommendBaseFragment.newInstance());
			menuFragment.setCurrentIndexAndBackground(10);
			break;
		case 1:
			FragmentManager fragmentManager2 = getSupportFragmentManager();
			String tagString2 = MenuFragment.class.getSimpleName();
			MenuFragment menuFragment2 = (MenuFragment) fragmentManager2
					.findFragmentByTag(tagString2);
			menuFragment2.switchFragment(OrderBaseFragment.newInstance());
			menuFragment2.setCurrentIndexAndBackground(11);
			break;
		case 2:
			FragmentManager fragmentManager3 = getSupportFragmentManager();
			String tagString3 = MenuFragment.class.getSimpleName();
			MenuFragment menuFragment3 = (MenuFragment) fragmentManager3
					.findFragmentByTag(tagString3);
			menuFragment3.switchFragment(MineFragment3.newInstance());
			menuFragment3.setCurrentIndexAndBackground(12);
			break;
		case 3:
			FragmentManager fragmentManager4 = getSupportFragmentManager();
			String tagString4 = MenuFragment.class.getSimpleName();
			MenuFragment menuFragment4 = (MenuFragment) fragmentManager4
					.findFragmentByTag(tagString4);
			menuFragment4.switchFragment(BrandFragment.newInstance());
			menuFragment4.setCurrentIndexAndBackground(13);
			break;
		default:
			break;
		}

	}

	/*
	 * 用来检测用户有没有车辆信息
	 */
	private boolean hasCarInfo() {
		// True only when a car exists and has a model id; onCreate instead tests the series name.
		Car car = UserCenter.instance().getCar();
		if (car != null && car.velModelId != null) {
			return true;
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus change, so the flag is cleared before the dialog is shown to
		// keep the same notice from appearing again when focus returns.
		if (GrapeENVConfig.hasPublicNotic) {
			GrapeENVConfig.hasPublicNotic = false;
			showPublicDialogue(GrapeENVConfig.publicStr);
		}
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
	}

	@Override
	public void refreshData(String method) {
		super.refreshData(method);
		// The progress indicator is hidden first, so it goes away for every result, including
		// method names no branch below handles.
		dismissProgress();
		// Each result goes to the fragment found by its simple-name tag. If that fragment is not
		// attached, the result is dropped. These three methods are forwarded only while logged in,
		// to whichever of the mine pages is attached.
		if (method.equals("getCollectList")||method.equals("getPushMsgList")
				|| method.equals("queryCoupon")) {
			if(UserCenter.isLogin){
				String tag = MineFragment3.class.getSimpleName();
				MineFragment3 mineFragment = (MineFragment3) this
						.getSupportFragmentManager().findFragmentByTag(tag);
				if (mineFragment != null) {
					mineFragment.refreshData(method);
				}
				MineFragment collectFragment = (MineFragment) getSupportFragmentManager()
						.findFragmentByTag(MineFragment.class.getSimpleName());
				if (collectFragment != null) {
					collectFragment.refreshData(method);
				}
				MineFragment2 messageFragment = (MineFragment2) getSupportFragmentManager()
						.findFragmentByTag(MineFragment2.class.getSimpleName());
				if (messageFragment != null) {
					messageFragment.refreshData(method);
				}
			}

		} 
		else if (method.equals("updateVer")) {
			String tag = SettingBaseFragment.class.getSimpleName();
			SettingBaseFragment settingBaseFragment = (SettingBaseFragment) this
					.getSupportFragmentManager().findFragmentByTag(tag);
			if (settingBaseFragment != null) {
				settingBaseFragment.refreshData(method);
			}
		} 
		else if (method.equals("getRecoList")||method.equals("getMaintType")) {
			String tag = RecommendBaseFragment.class.getSimpleName();

			RecommendBaseFragment recomView = (RecommendBaseFragment) getSupportFragmentManager()
					.findFragmentByTag(tag);

			if (recomView != null) {
				recomView.refreshData(method);

			}
		} 
		else if (method.equals("modPTT")) {
			String tag = MineFragment3.class.getSimpleName();
			MineFragment3 mineFragment = (MineFragment3) this
					.getSupportFragmentManager().findFragmentByTag(tag);
			if (mineFragment != null) {
				mineFragment.refreshData(method);
			}
		} 
		else if (method.equals("getOrderList")) {
			String tag = OrderBaseFragment.class.getSimpleName();
			OrderBaseFragment orderBaseFragment = (OrderBaseFragment) this
					.getSupportFragmentManager().findFragmentByTag(tag);
			if (orderBaseFragment != null) {
				orderBaseFragment.refreshData(method);
			}
		}
		else if (method.equals("vehicleInfoUpdate") || method.equals("loveCarInfoQuery")) {
			// 车辆品牌等列表查询
			String tag = BrandFragment.class.getSimpleName();
			BrandFragment brandFragment = (BrandFragment) this
					.getSupportFragmentManager().findFragmentByTag(tag);
			if (brandFragment != null) {
				brandFragment.refreshData(method);
			}
		}
		else if (method.equals("updateVkt")) {
			String tag = RecommendBaseFragment.class.getSimpleName();
			RecommendBaseFragment recomendBaseFragment = (RecommendBaseFragment) getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (recomendBaseFragment != null) {
				recomendBaseFragment.refreshData(method);
			}
			dismissProgress();
		}
		//登陆成功刷新主界面
		else if (method.equals("doLogin")) {
			// A non-null user in UserCenter is taken as a successful login; its vkt and userId are
			// copied into the model, and userId is narrowed to an int through intValue.
			User user2 = UserCenter.instance()
					.getUser();
			
			if (user2 != null) {//登陆成功

				mainModel.user.vkt = user2.vkt;

				Number userId = user2.userId;
				((MainActivityModel) mainModel).userId = userId
						.intValue();
				mainModel.vkt = user2.vkt;

				// 清除注册页邮箱的信息
				GrapeENVConfig.instance().setCurrentRigisterAccount(
						"");

				String tag2 = OrderBaseFragment.class.getSimpleName();

				Fragment fragment2 = (OrderBaseFragment) MainActivity.this
						.getSupportFragmentManager().findFragmentByTag(
								tag2);
				if (fragment2 == null) {
					tag2 = MineFragment3.class.getSimpleName();
					MineFragment3 mineFragment = (MineFragment3) this
							.getSupportFragmentManager()
							.findFragmentByTag(tag2);
				}

				// Only menu indices 11 and 12 lead to a new page, pushed onto the back stack;
				// after a login from any other page the current content stays.
				if (MenuFragment.currentIndex==11) {//点击预约界面过来的
					switchFragementToAnother(OrderBaseFragment
							.newInstance());
				}else if (MenuFragment.currentIndex==12) {//点击我的界面过来的
					switchFragementToAnother(MineFragment3
							.newInstance());
				}
				
				dismissProgress();
			} else {
				// Reached when doLogin reports back but UserCenter holds no user.
				ToastUtils.show(this, "\u767b\u5f55\u5931\u8d25");
			}
		} 
		else if (method.equals("updateCarInfo")) {
			// Only hides the progress indicator, which was already hidden at the top of the
			// method.
			dismissProgress();
		} 
		else if (method.equals("getDealerList")) {
			String tag = RecommendBaseFragment.class.getSimpleName();
			RecommendBaseFragment recommendFragment = (RecommendBaseFragment) getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (recommendFragment != null) {
				recommendFragment.refreshData(method);

			}
		} 
	}
	@Override
	public void requestFailedHandle(String method, int errorCode,
			String errorMsg) {
		// As in refreshData, the failure goes only to the fragment registered under the matching
		// tag. getRecoList and getOrderList pass just the message, while the other branches pass
		// method, code and message; method names not listed here are only logged by the superclass
		// handling, if at all.
		super.requestFailedHandle(method, errorCode, errorMsg);
		dismissProgress();
		
		if (method.equals("getRecoList")) {
			String tag = RecommendBaseFragment.class.getSimpleName();
			RecommendBaseFragment recomFragment = (RecommendBaseFragment) getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (recomFragment != null) {
				recomFragment.requestFailedHandle(errorMsg);
			}
		} else if (method.equals("getOrderList")) {
			String tag = OrderBaseFragment.class.getSimpleName();
			OrderBaseFragment orderFragment = (OrderBaseFragment) getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (orderFragment != null) {
				orderFragment.requestFailedHandle(errorMsg);
			}
		} else if (method.equals("getPushMsgList")) {
			String tag = MineFragment3.class.getSimpleName();
			MineFragment3 mineFragment = (MineFragment3) getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (mineFragment != null) {
				mineFragment.requestFailedHandle(method, errorCode, errorMsg);
			}
		} else if (method.equals("vehicleInfoUpdate")||method.equals("loveCarInfoQuery")) {
			String tag = BrandFragment.class.getSimpleName();
			BrandFragment carInfoFragment = (BrandFragment) getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (carInfoFragment != null) {
				carInfoFragment.requestFailedHandle(method, errorCode, errorMsg);
			}
		} else if (method.equals("getDealerList")) {
			String tag = RecommendBaseFragment.class.getSimpleName();
			RecommendBaseFragment recommendFragment = (RecommendBaseFragment) getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (recommendFragment != null) {
				recommendFragment.requestFailedHandle(method, errorCode, errorMsg);
			}
		}
	}

	/**
	 * 侧边后初始化
	 */
	private void initSlidingMenu() {
		// Sizes and configures the panel that slides in behind the content.
		GrapeSlidingMenu sm = getSlidingMenu();

		// 计算屏幕宽度。
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		// Behind width is 20 percent of the screen width, multiplied before dividing so integer
		// division loses less; for example 1080 px gives 216 px.
		sm.setBehindWidth((screenWidth * 20) / 100);

		sm.setFadeDegree(1.0f);
		setSlidingActionBarEnabled(false);
		sm.setTouchModeAbove(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items of its own.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean boo = false;
		// The home button toggles the sliding menu and consumes the event; any other item goes to
		// the default handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			toogleMenu();
			boo = true;
			break;
		default:
			boo = super.onOptionsItemSelected(item);
			break;
		}

		return boo;
	}

	public void switchContent(Fragment fragment) {

		Log.i("===", "#######" + fragment.getClass().getName());
		Log.i("===", "#######-----" + mContent.getClass().getName());

		// Choosing the page that is already shown keeps the existing instance and only closes the
		// menu.
		if (fragment.getClass().getName().equals(mContent.getClass().getName())) {
			closeMenu();
		} else {

			if (fragment.getClass().getName().contains("OrderBaseFragment")) {
			} else if (fragment.getClass().getName()
					.contains("MySelfBaseFragment")) {
			} else if (fragment.getClass().getName()
					.contains("SettingBaseFragment")) {
			}
			// Replaced without a back-stack entry, so the back key does not return to the previous
			// page; the menu is closed once the commit is queued.
			mContent = fragment;
			String tag = fragment.getClass().getSimpleName();
			Log.i("dev test :1", tag);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.content, fragment, tag);

			fragmentTransaction.commitAllowingStateLoss();
			closeMenu();
		}
	}

	/**
	 * Unlike switchContent, this adds a back-stack entry under the full class name with slide
	 * animations, so backToPreFragement can return to the earlier page.
	 */
	public void switchFragementToAnother(Fragment anotherFragment) {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mContent = anotherFragment;

		String tag = anotherFragment.getClass().getSimpleName();
		Log.i("dev test :1", tag);
		ft.replace(R.id.content, anotherFragment, tag);
		ft.setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
		ft.addToBackStack(anotherFragment.getClass().getName());
		ft.commit();
	}
/**
 * 返回上一个Fragment
 */
	public void backToPreFragement() {
		// Pops the entry most recently added by switchFragementToAnother; with an empty back stack
		// nothing changes.
		getSupportFragmentManager().popBackStack();
	}

	public void openMenu() {
		getSlidingMenu().showMenu();
	}

	public void closeMenu() {
		getSlidingMenu().showContent();
	}

	public void toogleMenu() {
		toggle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Back while the menu is open asks to confirm leaving; confirming calls applicationExit
		// and then finish. With the menu closed the default key handling runs, which in Activity
		// calls onBackPressed and so opens the menu.
		case KeyEvent.KEYCODE_BACK:
			if (getSlidingMenu().isMenuShowing()) {
				GrapeAlertDialogue alertDialog = new GrapeAlertDialogue(this);
				alertDialog
						.buildWithYesAndNot(
								new GrapeAlertDialogue.MessageDialogListener() {

									@Override
									public void confirm() {
										// 退出
										GrapeApplication application = (GrapeApplication) getApplication();
										application.applicationExit();
										MainActivity.this.finish();

									}

									@Override
									public void cancel() {
										// 任何操作都不做
									}
								}, "\u60a8\u786e\u5b9a\u8981\u9000\u51fa\u4fdd\u517b\u7ba1\u5bb6\u5417\uff1f")
						.showAtLocation(findViewById(R.id.content),
								Gravity.CENTER, 0, 0);
			} else {
				result = super.onKeyUp(keyCode, event);
			}
			break;
		// The menu key is consumed here, since result stays true.
		case KeyEvent.KEYCODE_MENU:
			break;

		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Back never leaves the screen directly: with the content showing it opens the menu, and
		// with the menu showing it does nothing here, because onKeyUp shows the exit dialog in
		// that case.
		if (!getSlidingMenu().isMenuShowing()) {
			openMenu();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogFactory.d("==resultCode==requestCode==", requestCode);
		LogFactory.d("==resultCode==resultCode==", resultCode);
		LogFactory.d("==resultCode==user.islogin===", UserCenter.isLogin);

		FragmentManager fragmentManager = getSupportFragmentManager();
		String tagString = MenuFragment.class.getSimpleName();
		MenuFragment menuFragment = (MenuFragment) fragmentManager
				.findFragmentByTag(tagString);

		String tag = MineFragment3.class.getSimpleName();
		Log.i("dev test:2", tag);
		MineFragment3 mineFragment = (MineFragment3) this
				.getSupportFragmentManager().findFragmentByTag(tag);
		// Every result is first passed to MineFragment3 if it is attached, whatever the codes are.
		if (mineFragment != null) {
			mineFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.i("dev test", "mine fragment is null");
		}

		// 如果从车辆品牌界面回来的。
		if (resultCode == 1401 || resultCode == 1402) {
			// The model is read only for logging; the result itself goes to BrandFragment if it is
			// attached.
			MainActivityModel mainActivityModel = (MainActivityModel) baseViewModel;

			LogFactory.d("==resultCode==BrandFragment===",
					mainActivityModel.vehicleCode);
			LogFactory.d("==resultCode==BrandFragment===",
					mainActivityModel.brandId);

			String brandTagString = BrandFragment.class.getSimpleName();
			BrandFragment mineBrand = (BrandFragment) getSupportFragmentManager()
					.findFragmentByTag(brandTagString);
			if (mineBrand != null) {
				mineBrand.onActivityResult(requestCode, resultCode, data);
			}

		}

		// 登录成功接口回调
		if (resultCode == 10001 || requestCode == 10001) {
			// The blocks that follow are separate ifs, not else-if, so one result can switch pages
			// more than once and the last switch wins; for example requestCode 10001 with
			// resultCode 1111 first shows the order page and then the page for currentIndex.
			if (UserCenter.isLogin) {
				Log.i("dev test", "login success i8-0-");
				// 我的预约
				if (menuFragment != null) {
					menuFragment.switchFragment(OrderBaseFragment.newInstance());
					menuFragment.setCurrentIndexAndBackground(11);
				}
			} else {
				if (menuFragment != null) {
					menuFragment.switchFragment(LoginFragment.newInstance());
					menuFragment.setCurrentIndexAndBackground(11);
				}
			}
		}
		// 我的
		if (resultCode == 10002) {
			// Logged in shows MineFragment3, otherwise the login page; either way the mine entry,
			// 12, stays highlighted.
			if (UserCenter.isLogin) {
				if (menuFragment != null) {
					menuFragment.switchFragment(MineFragment3.newInstance());
					menuFragment.setCurrentIndexAndBackground(12);
				}
			} else {
				if (menuFragment != null) {
					menuFragment.switchFragment(LoginFragment.newInstance());
					menuFragment.setCurrentIndexAndBackground(12);
				}
			}
		}
		// These two codes re-show the page for the current menu index: the page itself when logged
		// in, the login page otherwise, with the same index highlighted.
		if (resultCode == 1111
				|| resultCode == 1090) {
			// 推荐-预约-我的
			switch (MenuFragment.currentIndex) {
			case 10:
				if (UserCenter.isLogin) {
					if (menuFragment != null) {
						menuFragment.switchFragment(RecommendBaseFragment
								.newInstance());
						menuFragment
								.setCurrentIndexAndBackground(10);
					}
				} else {
					if (menuFragment != null) {
						menuFragment.switchFragment(LoginFragment.newInstance());
						menuFragment
								.setCurrentIndexAndBackground(10);
					}
				}
				break;
			case 11:
				if (UserCenter.isLogin) {
					Log.i("dev test", "login success i8-0-");
					// 我的预约
					if (menuFragment != null) {
						menuFragment.switchFragment(OrderBaseFragment
								.newInstance());
						menuFragment
								.setCurrentIndexAndBackground(11);
					}
				} else {
					if (menuFragment != null) {
						menuFragment.switchFragment(LoginFragment.newInstance());
						menuFragment
								.setCurrentIndexAndBackground(11);
					}
				}
				break;
			case 12:
				if (UserCenter.isLogin) {
					if (menuFragment != null) {

						// Compares full class names, since getName includes the package.
						String mine3FragmentTag = MineFragment3.newInstance()
								.getClass().getName();

						if (mine3FragmentTag.equals(mContent.getClass()
								.getName())) {

							if (mine3FragmentTag.equals("MineFragment3")) {

								switchFragementToAnother(MineFragment3
										.newInstance());
								// Leaves the switch, so the menu-based switch below is skipped for
								// this case.
								break;
							}
						}

						menuFragment.switchFragment(MineFragment3.newInstance());
						menuFragment
								.setCurrentIndexAndBackground(12);
					}
				} else {
					if (menuFragment != null) {
						menuFragment.switchFragment(LoginFragment.newInstance());
						menuFragment
								.setCurrentIndexAndBackground(12);
					}
				}
				break;
			default:
				break;
			}
		}

		// 设置
		if (resultCode == 10004) {
			// Settings is shown whether or not the user is logged in, highlighted as index 14.
			if (menuFragment != null) {
				menuFragment.switchFragment(SettingBaseFragment.newInstance());
				menuFragment
						.setCurrentIndexAndBackground(14);
			}
		}

		// 从我的车辆界面 修改品牌后，返回到我的  刷新
		if (requestCode == ImagePickerHelper.PHOTO_CAMERA
				|| requestCode == ImagePickerHelper.PHOTO_ALBUMS
				|| requestCode == ImagePickerHelper.PHOTO_CROP_CAMERA) {

			// After a camera, album or crop request the mine page is shown when logged in, the
			// login page otherwise, with index 12 highlighted.
			if (UserCenter.isLogin) {
				if (menuFragment != null) {
					menuFragment.switchFragment(MineFragment3.newInstance());
					menuFragment
							.setCurrentIndexAndBackground(12);
				}
			} else {
				if (menuFragment != null) {
					menuFragment.switchFragment(LoginFragment.newInstance());
					menuFragment
							.setCurrentIndexAndBackground(12);
				}
			}
		}

	}

	@Override
	public void finish() {
		super.finish();
		// The reset happens after super.finish so that a later onCreate builds and binds a new
		// view model; the flag for PushMsgReceiverActivity is cleared at the same point.
		isModelNull = true;
		PushMsgReceiverActivity.isMainOpen2 = false;
	}
}
