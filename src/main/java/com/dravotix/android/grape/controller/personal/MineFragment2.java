/*
 * Shows the signed-in user's own page: the avatar, the account name, an unread-count badge and a
 * paged list of push notifications, with a logout button in the title bar. Network work goes
 * through the hosting MainActivity's doTask using method names such as getPushMsgList, modPTT and
 * doLogout. Results come back into refreshData or requestFailedHandle, and for the message list
 * both call updateAdapter. Pull-to-refresh and load-more post messages through mHandler, which
 * resets or advances pageIndex; the shared status flag then picks the completion signal. Changing
 * the avatar runs the camera or gallery, then crop, then saves the bitmap and uploads it as
 * modPTT.
 */
package com.dravotix.android.grape.controller.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeApplication;
import com.dravotix.android.grape.base.GrapeBaseFragment;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.MenuFragment;
import com.dravotix.android.grape.base.RecommendBaseFragment;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.MessageAdapter;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.models.UserInfoActivityModel;
import com.dravotix.android.grape.imagedownload.FileHandler;
import com.dravotix.android.grape.service.models.Image;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.ImagePickerHelper;
import com.dravotix.android.grape.widget.CircleImageView;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.grape.widget.pulltorefreshorloadmorelistview.GrapePullToRefreshOrLoadMoreListView;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;
import com.dravotix.message.client.PushClient;
import com.dravotix.message.client.SCNotification;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的
 */
public class MineFragment2 extends GrapeBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds the one shared instance handed out by newInstance; it is static, so it outlives any
	 * single view of the fragment.
	 */
	private static MineFragment2 fg;

	private CircleImageView imagePhotoView;
	private ImageView photoTrangleImgView;
	private TextView realNameTextView;
	private TextView mine_text_message_count;
	private LinearLayout headerView;

	/**
	 * Image to crop: set when the camera is opened or when a gallery image returns, and checked
	 * again when the crop result arrives.
	 */
	private Uri photoUri;

	// 请求Code
	private static final int REQUEST_PICK = 21010;// 相册中选择照片
	private static final int REQUEST_CAMERA = 11010;// 相机
	private static final int REQUEST_CROP_IMG = 31010;// 裁剪照片
	private static final int REQUEST_UPDATE_INFO = 10002;// 修改资料成功返回

	private MessageAdapter messageAdapter;
	private GrapePullToRefreshOrLoadMoreListView contentListView;
	private ImageView img_empty;
	public static final int LOADING_START = 1001; // 下拉刷新
	public static final int LOADING_MORE_START = 1002; // 加载更多
	/**
	 * 1-based page of notifications to read next. It is reset to 1 on refresh and in onStop, and
	 * advanced by one on load-more; pageNumber is the page size, 10.
	 */
	private int pageIndex = 1;
	private int pageNumber = 10;

	private final static int LOAD_DATA_FINISH = 10;
	private final static int REFRESH_DATA_FINISH = 11;
	/**
	 * Static, so every instance shares it; loadData sets it and updateAdapter reads it to choose
	 * between the refresh and load-more completion messages.
	 */
	private static int status = 0;// 0:正常刷新,1:加载更多

	/**
	 * 单例
	 * 
	 * @return {@link MineFragment2}
	 */
	public static MineFragment2 newInstance() {
		// Created lazily on the first call; later calls return the same object.
		if (fg == null) {
			fg = new MineFragment2();
		}
		return fg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 设置View
		View contentView = inflater.inflate(R.layout.fragment_mine2, container,
				false);

		// 8 is View.GONE, so this view is hidden on this page.
		contentView.findViewById(R.id.book_image_updkilo).setVisibility(8);
		// 初始化标题栏
		initTitleBar(contentView, R.string.common_title_myself, true,
				openMenuClickListener, rightBtnClickListener, "注销");

		// 初始化组件
		photoTrangleImgView = (ImageView) contentView
				.findViewById(R.id.photo_triangleblue);
		headerView = (LinearLayout) contentView
				.findViewById(R.id.mine_linear_header);
		imagePhotoView = (CircleImageView) contentView
				.findViewById(R.id.mine_img_photo);

		realNameTextView = (TextView) contentView
				.findViewById(R.id.mine_txt_realname);
		mine_text_message_count = (TextView) contentView
				.findViewById(R.id.mine_text_message_count);
		contentListView = (GrapePullToRefreshOrLoadMoreListView) contentView
				.findViewById(R.id.mine_list_transfer);
		img_empty = (ImageView) contentView.findViewById(R.id.img_empty);

		photoTrangleImgView.setOnClickListener(this);
		headerView.setOnClickListener(this);
		imagePhotoView.setOnClickListener(this);
		// Loads the stored avatar URL with the default blue photo as placeholder; with no URL the
		// default is set, and with no user only a log line is written.
		User appuser = UserCenter.instance().getUser(); // 初始化头像
		if (appuser != null) {
			if (!TextUtils.isEmpty(appuser.pttUrl)) {
				imagePhotoView.loadImage(appuser.pttUrl, R.drawable.photoblue);
			} else {
				Log.i("devtest:pttUrl", "image url is null090");
				imagePhotoView.setImageResource(R.drawable.photoblue);
			}
		} else {
			Log.i("devtest:user", "user is null===098");
		}
		// The adapter and listeners must exist before onResume calls doGetMessage, because that
		// load ends in updateAdapter, which uses messageAdapter.
		initlistView();
		return contentView;
	}

	/**
	 * Success path for the activity's tasks, chosen by method name; it first dismisses the
	 * progress opened by doGetMessage. For modPTT the uploaded image URL is written into the user
	 * held by UserCenter and shown at once.
	 */
	public void refreshData(String method) {
		// 获取控制器
		MainActivity activity = (MainActivity) this.getActivity();
		// 获取模型
		MainActivityModel model = (MainActivityModel) activity.baseViewModel;
		activity.dismissProgress();
		if (method.equals("modPTT")) {
			Image image = model.image;
			if (image != null) {
				User user = UserCenter.instance().getUser();
				user.pttUrl = image.httpImgUrl;
				// 将数据保存到单例中
				UserCenter.instance().setUser(user);
				// 显示修改后用户头像
				imagePhotoView.loadImage(image.httpImgUrl, R.drawable.photoblue);
			}
		} else if (method.equals("getPushMsgList")) {
			updateAdapter();
		}
	}

	/**
	 * Logout button of the title bar: logs an operation event and asks for confirmation in a
	 * dialog centred on mine_fragment_linLayout, and each choice logs its own event code.
	 */
	private View.OnClickListener rightBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			NCMediator.onEvent(new NCMessage("11001", NCType.Operation,
					"我的，注销按钮"));

			// 后台退出登录
			GrapeAlertDialogue dialogue = new GrapeAlertDialogue(
					getActivity());
			dialogue.buildWithYesAndNot(
					new GrapeAlertDialogue.MessageDialogListener() {

						@Override
						public void confirm() {

							NCMediator.onEvent(new NCMessage("11002",
									NCType.Operation, "我的，注销确认"));

							// 获取控制器
							MainActivity activity = (MainActivity) MineFragment2.this
									.getActivity();
							// 获取模型
							MainActivityModel model = (MainActivityModel) activity.mainModel;
							// The user id is read here, before setUser(null) further down clears
							// the user.
							model.userId = UserCenter.instance().getUser().userId.intValue();
							activity.doTask(model, "doLogout");

							GrapeENVConfig.whichPage = -1;
							User user = UserCenter.instance().getUser();
							Context mContext = MineFragment2.this.getActivity();
							// The recommend-maintenance status stored for this user id is copied
							// to the entry with an empty account key, and that entry's
							// dialogue-jump flag is cleared.
							String baoyangType = GrapeENVConfig.instance()
									.getRecommandBaoyangStatus(mContext,
											String.valueOf(user.userId.intValue()));
							// 对应账号是否需推荐保养
							GrapeENVConfig.instance().setRecommandBaoyangStatus(
									mContext, "", baoyangType);
							GrapeENVConfig
									.instance()
									.setRecommandDialogueNeedJumpStatus(
											MineFragment2.this.getActivity(),
											"", false);
							// The local session is cleared only after the logout task is queued
							// and the per-account settings are saved.
							UserCenter.instance().logout();
							UserCenter.instance().setUser(null);
							// 切换到Login
							if (activity != null) {
								activity.switchFragementToAnother(LoginFragment
										.newInstance());
							}
						}

						@Override
						public void cancel() {

							NCMediator.onEvent(new NCMessage("11003",
									NCType.Operation, "我的，注销取消"));
						}
					}, "您确定要退出登录吗？");
			dialogue.showAtLocation(
					(View) MineFragment2.this.getActivity().findViewById(
							R.id.mine_fragment_linLayout), Gravity.CENTER, 0, 0);
		}
	};

	private void resetShowRecommandDialogueToFalse(boolean showOrNot) {
	}

	/**
	 * 更新数据
	 */
	private void updateAdapter() {
		// 当前页
		List<SCNotification> noticLists = new PushClient(
				GrapeApplication.getContext()).getNotifications(pageIndex,
				pageNumber, 0, 3);

		// A short page means there is no more data. With pageNumber 10, a page of 4 turns
		// load-more off, while a full page of 10 keeps it on.
		if (noticLists.size() < pageNumber) {
			contentListView.setAutoLoadMore(false);
			contentListView.setCanLoadMore(false);
		} else {
			contentListView.setAutoLoadMore(true);
			contentListView.setCanLoadMore(true);
		}

		// Page 1 replaces the list. Later pages append to the list that page 1 set, so a load-more
		// relies on an earlier page-1 load having filled the adapter.
		if (pageIndex == 1) {
			messageAdapter.setData(noticLists);
		} else {
			messageAdapter.getData().addAll(noticLists);
		}
		if (messageAdapter.getData() == null || messageAdapter.getData().size() == 0) {
			img_empty.setVisibility(View.VISIBLE);
		} else {
			img_empty.setVisibility(View.GONE);
		}
		messageAdapter.notifyDataSetChanged();

		// The badge count comes from the same PushClient store with other arguments; 150 shows as
		// "99+" and 7 shows as "7".
		int noitCount = new PushClient(GrapeApplication.getContext())
				.getNotificationNumbers(0, 2);
		mine_text_message_count
				.setText(noitCount > 99 ? "99+" : noitCount + "");

		// The completion message closes the header or footer spinner that started this load,
		// chosen by status.
		if (status == 0) {
			// 下拉刷新
			Message msg = new Message();
			msg.what = REFRESH_DATA_FINISH;
			mHandler.sendMessage(msg);

		} else {
			// 加载更多
			Message msg = new Message();
			msg.what = LOAD_DATA_FINISH;
			mHandler.sendMessage(msg);

		}
	}

	@Override
	public void requestFailedHandle(String method, int error, String msg) {
		super.requestFailedHandle(method, error, msg);
		// 获取Activity
		MainActivity activity = (MainActivity) this.getActivity();
		activity.dismissProgress();
		// A failed fetch still rebuilds the list from PushClient and sends the completion message,
		// so the refresh spinner is closed.
		if (method.equals("getPushMsgList")) {
			updateAdapter();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		User appuser = UserCenter.instance().getUser();

		// The account name is set only while a user is signed in and an account is recorded;
		// otherwise the old text stays.
		if (appuser != null) {
			if (GrapeENVConfig.instance().getCurrentAccount() != null) {
				realNameTextView.setText(GrapeENVConfig.instance()
						.getCurrentAccount());
			}
		}
		contentListView.setEndRootViewVisibility(false);
		// Each resume reloads notifications from pageIndex, which onStop resets to 1.
		doGetMessage();
	}

	public void doGetMessage() {
		User user = UserCenter.instance().getUser();
		// 获取Activity
		MainActivity activity = (MainActivity) this.getActivity();
		// Without a user id, the task still runs with whatever userId the model already holds.
		if (user != null && user.userId != null) {
			MainActivityModel model = (MainActivityModel) activity.mainModel;
			model.userId = user.userId.intValue();
		}
		// Progress opened here is closed in refreshData or requestFailedHandle.
		activity.showProgress();
		activity.doTask(activity.mainModel, "getPushMsgList");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_linear_header:
			NCMediator.onEvent(new NCMessage("11007",
					NCType.Operation, "我的，资料设置按钮"));
			UserInfoActivityModel userModel = (UserInfoActivityModel) ViewModelManager
					.manager().newViewModel(
							UserFragmentActivity.class.getName());
			// The user-info screen is opened with REQUEST_UPDATE_INFO as its request code.
			Route.route().nextController(this.getActivity(), userModel,
					REQUEST_UPDATE_INFO);
			break;
		case R.id.mine_img_photo:
		case R.id.photo_triangleblue:
			NCMediator.onEvent(new NCMessage("11004",
					NCType.Operation, "我的，更改头像"));
			openPhotoSelectDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 拍照还是选择照片
	 */
	private AlertDialog openPhotoSelectDialog() {
		// Item 0 opens the camera and keeps the returned URI for the crop step; item 1 opens the
		// gallery, whose result arrives as REQUEST_PICK.
		return new AlertDialog.Builder(getActivity())
				.setTitle("选择头像")
				.setItems(new String[] { "拍照", "选择本地照片" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									NCMediator.onEvent(new NCMessage("11005",
											NCType.Operation, "我的，更改头像，拍照"));
									photoUri = ImagePickerHelper
											.openCamera(MineFragment2.this
													.getActivity());
									break;
								case 1:
									NCMediator.onEvent(new NCMessage("11006",
											NCType.Operation, "我的，更改头像，本地"));
									ImagePickerHelper
											.openPicked(MineFragment2.this
													.getActivity());
									break;
								}
							}
						}).show();
	}

	/**
	 * 响应系统相机或者是系统相册返回的数据
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CAMERA:// 相机
			// Activity.RESULT_OK is -1, so a negative result code means a photo was taken; the URI
			// saved when the camera opened is then cropped.
			if (resultCode < 0) {
				ImagePickerHelper.startCropImg(getActivity(), photoUri);
			}
			break;
		case REQUEST_PICK:// 选择照片
			Uri uri = null;
			// A null data intent throws here, and the catch leaves without cropping.
			try {
				uri = data.getData();
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			photoUri = uri;
			ImagePickerHelper.startCropImg(getActivity(), uri);
			break;
		case REQUEST_CROP_IMG:// 裁剪
			getActivity().setResult(REQUEST_UPDATE_INFO);
			if (photoUri != null) {
				if (data == null) {
					return;
				}
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The cropped bitmap comes from the "data" extra. It is written as PNG to a
					// new image file named by the current time in yyyyMMddHHmmss form, and only on
					// success is it uploaded through the modPTT task; refreshData then applies the
					// new URL.
					Bitmap photo = extras.getParcelable("data");
					FileHandler fileHandler = new FileHandler(this.getActivity());
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
					String date = formatter.format(new Date());
					File newFile = fileHandler.createEmptyFileToImageDirectory(date);
					try {
						// Any write error returns before the upload, so no task runs with this
						// file.
						FileOutputStream fos = new FileOutputStream(newFile);
						photo.compress(Bitmap.CompressFormat.PNG, 90, fos);
						fos.flush();
						fos.close();
						Log.i("dev test", "图片保存成功了！");
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// 上传头像
					// 获取Activity
					MainActivity activity = (MainActivity) this.getActivity();
					User currentuser = UserCenter.instance().getUser();
					if (currentuser != null) {
						if (currentuser.userId != null) {
							MainActivityModel model = (MainActivityModel) activity.mainModel;
							model.userId = currentuser.userId.intValue();
							activity.mainModel.file = newFile;//用户头像
							activity.doTask(activity.mainModel, "modPTT");
						} else {
							Log.e("devtest:pttUrl", "userid is null ][p");// 拿不到userid
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Any row opens the recommended-maintenance view through the MenuFragment found by its
	 * class-name tag, and sets the menu's current index to 10.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

		// 跳转到推荐保养页面
		FragmentManager fragmentManager = this.getActivity()
				.getSupportFragmentManager();
		// 查找menu内容
		String tag = MenuFragment.class.getSimpleName();
		MenuFragment menuFragment = (MenuFragment) fragmentManager
				.findFragmentByTag(tag);
		menuFragment.switchFragment(RecommendBaseFragment.newInstance());// 显示保养视图
		menuFragment.setCurrentIndexAndBackground(10);
	}

	public void initlistView() {
		// The adapter starts with no data; the first updateAdapter on page 1 supplies the list.
		messageAdapter = new MessageAdapter(null, getActivity());
		contentListView.setAdapter(messageAdapter);

		contentListView.setCanLoadMore(true);// 显示加载更多
		contentListView.setAutoLoadMore(true);// 自动加载更多事件
		contentListView.setCanRefresh(true);// 显示刷新
		contentListView.setMoveToFirstItemAfterRefresh(true);// 刷新后将自动滑到第一项显示新的数据
		contentListView.setDoRefreshOnUIChanged(false);

		contentListView
				.setOnRefreshListener(new GrapePullToRefreshOrLoadMoreListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Type 0 is a refresh and type 1 is a load-more, as handled in loadData.
						loadData(0);

					}
				});
		contentListView
				.setOnLoadListener(new GrapePullToRefreshOrLoadMoreListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						loadData(1);

					}
				});
	}

	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so work posted from
	 * loadData's thread runs there. Refresh restarts at page 1 and refetches through doGetMessage;
	 * load-more advances the page and reads PushClient directly without a task.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 刷新完成
			case REFRESH_DATA_FINISH:
				contentListView.onRefreshComplete();
				break;
			// 加载更多完成
			case LOAD_DATA_FINISH:
				contentListView.onLoadMoreComplete();

				break;

			case LOADING_START:
				pageIndex = 1;
				doGetMessage();
				break;
			case LOADING_MORE_START:
				pageIndex += 1;
				updateAdapter();
				break;
			}
		}
	};

	/**
	 * The background thread only records the mode in status and posts the start message; the
	 * paging work runs in mHandler.
	 */
	private void loadData(final int type) {
		new Thread() {
			public void run() {
				switch (type) {
				case 0:
					status = 0;

					// 下拉刷新
					Message _Msg = new Message();
					_Msg.what = LOADING_START;
					mHandler.sendMessage(_Msg);

					break;
				case 1:
					status = 1;
					// 加载更多
					Message _Msg1 = new Message();
					_Msg1.what = LOADING_MORE_START;
					mHandler.sendMessage(_Msg1);
					break;
				}
			}
		}.start();
	};

	@Override
	public void onStop() {
		super.onStop();
		// The next resume starts again from the first page.
		pageIndex = 1;
	}
}
