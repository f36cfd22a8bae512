/*
 * Shows a paged, pull-to-refresh list of dealers for the user's current city, area and vehicle,
 * and opens a dealer's detail page when a row is tapped. Every resume resets to page one and calls
 * getDealerList, which fills the host MainActivity's mainModel and starts the "getDealerList"
 * task. The result returns through refreshData, which either replaces or extends dealerList and
 * decides whether another page exists. Pull and load-more gestures go through loadData, which sets
 * the shared loadingStatus and pageIndex and posts to mHandler. resetListUi then reads the same
 * loadingStatus to close the matching list indicator.
 */
package com.dravotix.android.grape.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.adapter.AllStoresAdapter;
import com.dravotix.android.grape.controller.common.DistrictChoiceActivity;
import com.dravotix.android.grape.controller.dealer.DealerInfoActivity;
import com.dravotix.android.grape.controller.models.DealerDetailActivityViewModel;
import com.dravotix.android.grape.controller.models.DistrictChoiceModel;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.DealerNew;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.LogFactory;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.grape.widget.imagedownload.core.DisplayImageOptions;
import com.dravotix.android.grape.widget.imagedownload.core.ImageDownLoader;
import com.dravotix.android.grape.widget.imagedownload.core.activitylistener.impl.AnimateFirstDisplayListener;
import com.dravotix.android.grape.widget.imagedownload.display.impl.RoundedBitmapDisplayer;
import com.dravotix.android.grape.widget.pulltorefreshorloadmorelistview.GrapePullToRefreshOrLoadMoreListView;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.List;

public class RecommendBaseFragment extends GrapeBaseFragment implements
		View.OnClickListener {
	private static GrapeAlertDialogue dialogue;
	private Context mContext;
	private Activity mActivity;

	/** 首页项目界面对象 **/
	private View mView;
	/**
	 * The host activity, cast to MainActivity in initView; the request and result methods depend
	 * on that cast succeeding.
	 */
	private MainActivity activity;
	/** 频道Listview **/
	private GrapePullToRefreshOrLoadMoreListView recommend_Lv;
	/** 频道适配器 **/
	private AllStoresAdapter allStoreAdapter;
	private TextView empty_tv;
	protected DisplayImageOptions options;
	/** 首页Model **/
	private MainActivityModel mainModel;
	private DealerDetailActivityViewModel dealerDetailModel;
	protected ImageDownLoader imageDownLoader = ImageDownLoader.getInstance();
	protected boolean pauseOnScroll = true;
	protected boolean pauseOnFling = true;
	private User loginUser;
	/** 车辆信息 **/
	private Car car;
	/** 门店信息 **/
	private List<DealerNew> dealerList;
	/** 0：刷新，1：加载更多 **/
	private int loadingStatus = 0;
	/** 每页加载的项目数量 **/
	private static final int pageNumber = 20;
	/** 加载至哪页 **/
	private static int pageIndex = 1;
	/** 刷新键 **/
	public static final int LOADING_START = 1001;
	/** 加载更多键 **/
	public static final int LOADING_MORE_START = 1002;
	/** 加载完成 **/
	private static final int LOAD_DATA_FINISH = 10;
	/** 刷新完成 **/
	private static final int REFRESH_DATA_FINISH = 11;
	/** 地区model **/
	private DistrictChoiceModel districtChoiceModel;
	/** 标题栏地区选择 **/
	private TextView titleTv;
	private City city;
	public static RecommendBaseFragment fg;
	/** 南瓜助手提示语 **/
	private ImageView noMessageImageview;
	/**
	 * 进度条
	 */
	private LinearLayout progressLayout;
	private GrapeENVConfig config;

	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	/**
	 * Returns one shared instance, created on the first call and reused by every later call, so
	 * all its fields survive between uses.
	 */
	public static RecommendBaseFragment newInstance() {

		if (fg == null) {
			fg = new RecommendBaseFragment();

		}
		return fg;
	}

	private UserCenter userCenter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 商家首页界面UI模板
		mView = inflater.inflate(R.layout.recommand_base_store_fragment, null);
		// 初始化控件
		initView(mView);
		// The car is read again in onResume, so this value only covers the time before the first
		// resume.
		car = UserCenter.instance().getCar();
		// The right title button opens district selection through rightBtnClickListener.
		initTitleBar(mView, R.string.common_title_store_title,
				openMenuClickListener, rightBtnClickListener, "筛选");
		return mView;
	}

	/** 初始化控件 **/
	private void initView(View view) {

		mActivity = getActivity();
		activity = (MainActivity) mActivity;

		noMessageImageview = (ImageView) view
				.findViewById(R.id.shouye_nomessage_iv);
		empty_tv = (TextView) view.findViewById(R.id.shouye_no_data);
		titleTv = (TextView) view.findViewById(R.id.common_title_middle_tv);
		recommend_Lv = (GrapePullToRefreshOrLoadMoreListView) view
				.findViewById(R.id.shouye_lv);
		recommend_Lv.setCanLoadImage(true);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_dealer_info_photo)
				.showImageForEmptyUri(R.drawable.default_dealer_info_photo)
				.showImageOnFail(R.drawable.default_dealer_info_photo)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		// dealerList is still null when the adapter is built; rows appear only after refreshData
		// calls setData.
		allStoreAdapter = new AllStoresAdapter(dealerList, imageDownLoader,
				options, getActivity());
		// Passing both pause flags as true lets the list pause image loading while it is scrolled
		// or flung.
		recommend_Lv.setImageShowParams(imageDownLoader, pauseOnScroll,
				pauseOnFling, null);
		recommend_Lv.setAdapter(allStoreAdapter);
		recommend_Lv
				.setOnRefreshListener(new GrapePullToRefreshOrLoadMoreListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// 0 selects refresh: back to page one, and the result replaces the list.
						loadData(0);
					}
				});
		recommend_Lv
				.setOnLoadListener(new GrapePullToRefreshOrLoadMoreListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// 1 selects load more: the next page, with the result appended.
						loadData(1);
					}
				});
		recommend_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				NCMediator.onEvent(new NCMessage("02010", NCType.Operation,
						"门店列表"));

				if (dealerList != null && dealerList.size() > 0) {
					// The click position is reduced by one before indexing dealerList.
					DealerNew dealer = dealerList.get(arg2 - 1);
					dealerDetailModel = (DealerDetailActivityViewModel) ViewModelManager
							.manager().newViewModel(
									DealerInfoActivity.class.getName());
					dealerDetailModel.showProgressBar = true;
					// dealer.code is parsed as an int, so a non-numeric code throws
					// NumberFormatException here.
					dealerDetailModel.dealerId = Integer.parseInt(dealer.code);
					if (loginUser != null) {
						dealerDetailModel.userId = loginUser.userId.intValue();
					}
					// Opens the dealer detail controller with request code 200, carrying the
					// prepared view model.
					Route.route().nextController(getActivity(),
							dealerDetailModel, 200);
				}

			}
		});
		// These starting flags allow both gestures until the first result shows whether more pages
		// exist.
		recommend_Lv.setCanLoadMore(true);
		recommend_Lv.setAutoLoadMore(true);
		recommend_Lv.setCanRefresh(true);
		recommend_Lv.setMoveToFirstItemAfterRefresh(false);
		recommend_Lv.setDoRefreshOnUIChanged(false);

	}

	/****
	 * 加载数据前的处理，刷新和加载更多时候先处理界面，然后再调用刷新方法或者加载方法。
	 * 
	 * @param updateType
	 */
	private void loadData(final int updateType) {
		/** 开启线程，发送execute命令 **/
		new Thread() {
			// The thread only records the mode and posts a message; the request itself starts on
			// the main thread in mHandler.
			public void run() {

				switch (updateType) {

				// 刷新数据：加载项目列表
				case 0:
					loadingStatus = 0;
					// Refresh restarts at page one, while load more keeps the pageIndex that
					// refreshData already advanced.
					pageIndex = 1;
					mHandler.sendEmptyMessage(LOADING_START);

					break;
				// 刷新数据：加载更多项目
				case 1:
					loadingStatus = 1;
					mHandler.sendEmptyMessage(LOADING_MORE_START);

					break;
				}
			}
		}.start();
	}

	// 用于子线程与外部沟通
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Both start messages issue the same request; loadingStatus decides whether the reply
			// replaces or appends.
			switch (what) {
			case LOADING_START:
				// 重新加载刷新，获取门店列表
				getDealerList();
				break;
			case LOADING_MORE_START:
				// 重新加载更多，获取门店列表
				getDealerList();
				break;
			case LOAD_DATA_FINISH:
				// Resetting to 0 makes the next reply replace the list unless another load more
				// sets it to 1 first.
				loadingStatus = 0;
				recommend_Lv.onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				recommend_Lv.onRefreshComplete();
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		NCMediator.onPageStart("02000");
		// User, car and city are re-read on each resume, so a change made on another screen is
		// picked up here before page one is requested.
		loginUser = UserCenter.instance().getUser();
		car = UserCenter.instance().getCar();
		city = GrapeENVConfig.instance().getCurrentCity();
		if (city != null && !TextUtils.isEmpty(city.areaName)) {
			titleTv.setText(city.areaName);
		}
		pageIndex = 1;
		getDealerList();

	}

	/**
	 * 刷新数据
	 * 
	 * @param method
	 */
	public void refreshData(String method) {
		// Called with the name of the finished task; only "getDealerList" is handled, and the data
		// is read from the activity's mainModel.
		MainActivity activity = (MainActivity) mActivity;
		mainModel = (MainActivityModel) activity.mainModel;
		// 获取门店列表
		if (method.equals("getDealerList")) {
			LogFactory.d("====mainModel====", mainModel.dealerList);
			List<DealerNew> dealerListTemp = mainModel.dealerList;
			if (dealerListTemp.isEmpty()) {
				empty_tv.setVisibility(View.GONE);
			} else if (dealerListTemp.size() > 0) {
				empty_tv.setVisibility(View.GONE);
			} else {
				empty_tv.setVisibility(View.VISIBLE);
			}
			// Load more appends to the existing list, while refresh swaps in the new list object.
			if (loadingStatus != 0) {
				if (dealerList != null && dealerList.size() > 0) {
					dealerList.addAll(dealerListTemp);
				}
			} else {
				dealerList = dealerListTemp;
			}
			allStoreAdapter.setData(dealerList);
			// 关闭进度条，并重置门店列表
			activity.dismissProgress();
			// Closes whichever indicator matches loadingStatus, posting through mHandler.
			resetListUi();
			// More pages are assumed while the list holds at least pageIndex times 20 rows.
			// Example: page 1 returns 20 rows, 20 >= 20, so loading stays on and pageIndex becomes
			// 2. Page 2 then adds 15 rows, 35 < 40, and load more is turned off.
			if (dealerList != null && dealerList.size() >= pageIndex * 20) {
				// 已加载数量达到当前页数乘以每页数量，说明还可加载更多，反之则设置为不能加载更多
				recommend_Lv.setCanLoadMore(true);
				recommend_Lv.setAutoLoadMore(true);
				pageIndex++;
			} else {
				recommend_Lv.setCanLoadMore(false);
				recommend_Lv.setAutoLoadMore(false);

			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static set of images already shown, so a later screen runs the first-display
		// animation again.
		AnimateFirstDisplayListener.displayedImages.clear();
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
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		NCMediator.onPageStop("02000");

	}

	/** 切换区域 **/
	private android.view.View.OnClickListener rightBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			NCMediator.onEvent(new NCMessage("02011", NCType.Operation, "选择区域"));
			getDistrictCodes();
		}
	};

	/** 切换区域请求区域数据 **/
	private void getDistrictCodes() {
		// Builds the district-choice view model from the current city; a fixed city code is used
		// when none is set.
		districtChoiceModel = (DistrictChoiceModel) ViewModelManager.manager()
				.newViewModel(DistrictChoiceActivity.class.getName());
		if (city != null) {
			districtChoiceModel.cityCode = city.cityCode;
		} else {
			districtChoiceModel.cityCode = "310100";
		}
		if (car != null) {
			districtChoiceModel.vehicleCode = car.velModelCode;
		}
		// Routes with request code 200 and the "getDealerAreaList" task name.
		Route.route().nextController(getActivity(), districtChoiceModel, 200,
				"getDealerAreaList");

	}

	/**
	 * On failure, the progress dialog and the list indicator are still closed, so the list does
	 * not stay in a refreshing or loading state.
	 */
	@Override
	public void requestFailedHandle(String method, int errorCode,
			String errorMsg) {

		requestFailedHandle(errorMsg);
		MainActivity activity = (MainActivity) mActivity;
		activity.dismissProgress();
		resetListUi();
	}

	private void resetListUi() {
		// Refresh replies finish the pull-to-refresh header; load-more replies finish the footer
		// and reset loadingStatus.
		if (loadingStatus == 0) {
			mHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
		} else {
			mHandler.sendEmptyMessage(LOAD_DATA_FINISH);
		}
	}

	/**
	 * Left empty; the three-argument failure handler calls it with the error message.
	 */
	public void requestFailedHandle(String errorMsg) {
	}

	public static boolean canCloseWindow() {
		return true;
	}

	@Override
	public void onClick(View arg0) {

	}

	/******************************************************************************************
	 * 网络请求获取门店列表
	 ******************************************************************************************/
	private void getDealerList() {
		MainActivity activity = (MainActivity) mActivity;
		// Request parameters are written straight into the activity's shared mainModel, so the
		// last values set stay there for later requests.
		if (loginUser != null) {
			((MainActivityModel) activity.mainModel).userId = loginUser.userId
					.intValue();
		}

		if (city != null) {
			activity.mainModel.cityCode = city.cityCode;
			activity.mainModel.areaCode = city.areaCode;
		} else {
			// Without a city, a fixed city code is sent and areaCode keeps its earlier value.
			activity.mainModel.cityCode = "310100";
		}
		if (car != null) {
			activity.mainModel.vehicleCode = car.velModelCode;
		}
		// Search radius, coordinates and paging go as strings; pageSize is always pageNumber (20).
		activity.mainModel.kmLimited = "100";
		activity.mainModel.weiDu = String.valueOf(GrapeENVConfig.instance().latitude);
		activity.mainModel.jingDu = String.valueOf(GrapeENVConfig.instance().longitude);
		activity.mainModel.pageIndex = String.valueOf(pageIndex);
		activity.mainModel.pageSize = String.valueOf(pageNumber);
		activity.showProgress();
		// The task handle is stored in GrapeENVConfig.currentToken, replacing any earlier one.
		GrapeENVConfig.instance().currentToken = activity.doTask(
				activity.mainModel, "getDealerList");
	}
}
