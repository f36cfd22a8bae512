/*
 * Shows one dealer's details and acts on the user's taps. The bound DealerDetailActivityViewModel
 * is loaded through doTask("getDealerDetailNew") on every resume, and again when a login returns.
 * refreshData then fills the name, hours, phone, address, photo, discount label, work-hour product
 * list and introduction from the returned DealerNew. Taps lead to the map screen, the full
 * introduction, login, or the booking screen. When the dealer has an unfinished order, a tap shows
 * a dialog instead, and its positive button posts a message to mHandler, which opens that order.
 * The book button stays unclickable from each onResume until refreshData has set canBook.
 */
package com.dravotix.android.grape.controller.dealer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.book.BookFirstActivity;
import com.dravotix.android.grape.controller.book.CustomAlertDialog;
import com.dravotix.android.grape.controller.book.DealerWorkAdapter;
import com.dravotix.android.grape.controller.book.ListViewForScrollView;
import com.dravotix.android.grape.controller.models.BookFirstViewModel;
import com.dravotix.android.grape.controller.models.DealerActivityMapViewModel;
import com.dravotix.android.grape.controller.models.DealerDetailActivityViewModel;
import com.dravotix.android.grape.controller.models.DealerIntruductionViewModel;
import com.dravotix.android.grape.controller.models.LoginActivityModel;
import com.dravotix.android.grape.controller.models.OrderInfoActivityViewModel;
import com.dravotix.android.grape.controller.order.OrderInfoActivity;
import com.dravotix.android.grape.controller.personal.LoginActivity;
import com.dravotix.android.grape.service.models.DealerNew;
import com.dravotix.android.grape.service.models.Product;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.widget.imagedownload.core.DisplayImageOptions;
import com.dravotix.android.grape.widget.imagedownload.core.ImageDownLoader;
import com.dravotix.android.grape.widget.imagedownload.display.impl.RoundedBitmapDisplayer;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.math.BigDecimal;
import java.util.List;

/**
 * 经销商介绍
 */
public class DealerInfoActivity extends GrapeBaseActivity implements View.OnClickListener {
	private Button bookBtn;
	private ListViewForScrollView dealer_work_list;
	private DealerWorkAdapter adapter;
	/**
	 * Products of the last loaded dealer. It is null until the first successful load, so the
	 * adapter is built with null and gets its rows later through setData.
	 */
	private List<Product> products;
	/**
	 * Whether a new booking may start. canReserve sets it after each successful load. While it is
	 * false (the default), the book button shows the unfinished-order dialog instead of booking.
	 */
	private boolean canBook;
	private CustomAlertDialog dialog;
	private User loginUser;
	protected DisplayImageOptions options;
	protected ImageDownLoader imageDownLoader = ImageDownLoader.getInstance();
	private BookFirstViewModel bookFirstModel;
	private DealerDetailActivityViewModel dealerDetailModel;
	private DealerIntruductionViewModel dealerIntrModel;
	private DealerNew dealerNew;
	private TextView dealer_info_name;
	private TextView dealer_time;
	private TextView dealer_mobile;
	private TextView dealer_address;
	private TextView dealer_info_tv2;
	private TextView dealer_info_tv4;
	private TextView dealer_intrduction;
	private ImageView dealerImage;
	private RelativeLayout dealer_info_map;
	/**
	 * Full, untruncated introduction from the last load, handed to the introduction screen. The
	 * on-page text is a shortened copy of it.
	 */
	private String finalIntrduction;
	private TextView dealer_intruduction_check_all;
	private TextView dealer_intruduction_no;
	private RelativeLayout dealer_discount_layout;
	private TextView dealer_default_time;
	private RelativeLayout dealer_default_layout;
	private RelativeLayout dealer_default_no_products;
	private TextView dealer_check_all;
	private TextView dealer_default_ds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.activity_dealerinfo, null);
		setContentView(view);
		initView();
		initTitleBar(view, R.string.common_title_dealerInfo, finishClickListener);

	}

	@Override
	protected void onResume() {
		// 统计页面
		super.onResume();
		// Page statistics under this id are paired with the onPageStop call in onStop.
		NCMediator.onPageStart("17000");
		// Booking is blocked until refreshData has recomputed canBook from fresh data, so a tap
		// cannot act on a value left from an earlier load.
		bookBtn.setClickable(false);
		// dealerDetailModel is set in alreadyBindBaseViewModel. Until then no request is made and
		// no progress indicator appears.
		if (dealerDetailModel != null){
			doTask(dealerDetailModel, "getDealerDetailNew");
			showProgress();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// 结束统计页面
		NCMediator.onPageStop("17000");
	}
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		//绑定上层传下来的ViewModel
		dealerDetailModel = (DealerDetailActivityViewModel) baseViewModel;
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		dealer_work_list = (ListViewForScrollView) findViewById(R.id.dealer_work_list);
		dealer_discount_layout = (RelativeLayout) findViewById(R.id.dealer_discount_layout);
		dealer_default_layout = (RelativeLayout) findViewById(R.id.dealer_default_layout);
		dealer_default_no_products = (RelativeLayout) findViewById(R.id.dealer_default_no_products);

		dealer_info_map = (RelativeLayout) findViewById(R.id.dealer_info_map);
		dealerImage = (ImageView) findViewById(R.id.dealer_info_iv);
		dealer_info_name = (TextView) findViewById(R.id.dealer_info_name);
		dealer_default_ds = (TextView) findViewById(R.id.dealer_default_ds);
		dealer_default_time = (TextView) findViewById(R.id.dealer_default_time);
		dealer_time = (TextView) findViewById(R.id.dealer_time);
		dealer_mobile = (TextView) findViewById(R.id.dealer_mobile);
		dealer_address = (TextView) findViewById(R.id.dealer_address);
		dealer_info_tv2 = (TextView) findViewById(R.id.dealer_info_tv2);
		dealer_info_tv4 = (TextView) findViewById(R.id.dealer_info_tv4);
		dealer_intrduction = (TextView) findViewById(R.id.dealer_intrduction);
		dealer_intruduction_check_all = (TextView) findViewById(R.id.dealer_intruduction_check_all);
		dealer_intruduction_no = (TextView) findViewById(R.id.dealer_intruduction_no);
		dealer_check_all = (TextView) findViewById(R.id.dealer_check_all);

		bookBtn = (Button) findViewById(R.id.dealer_booknow);
		dealer_check_all.setOnClickListener(this);
		dealer_intruduction_check_all.setOnClickListener(this);
		bookBtn.setOnClickListener(this);

		dealer_info_map.setOnClickListener(this);
		// products is still null at this point; refreshData fills the list later through
		// adapter.setData.
		adapter = new DealerWorkAdapter(this, products);
		dealer_work_list.setAdapter(adapter);
		dealer_work_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//统计列表项
				NCMediator.onEvent(new NCMessage("17003", NCType.Operation, "工时优惠"));

				// Unlike the book button, which reads the canBook stored by refreshData, a row tap
				// recomputes canBook from the current dealerNew on every tap.
				canBook = canReserve(dealerNew);
				//处理带提车订单逻辑显示
				if (canBook) {
					if (UserCenter.isLogin) {
						goNextBookPage();
					} else {
						login();
					}

				} else {
					// Dialog type 10003 is shown when the dealer has an unfinished order. Its
					// positive button opens that order through mHandler, and its negative button
					// only closes the dialog.
					dialog = new CustomAlertDialog(DealerInfoActivity.this,
							10003,
							new CustomAlertDialog.CustomAlertDialogListener() {

								@Override
								public void onPositiveClick(int func) {
									//统计查看订单
									NCMediator.onEvent(new NCMessage("17008", NCType.Operation, "查看订单"));

									dialog.dismiss();
									// mHandler handles message 0 by opening the order-detail
									// screen.
									mHandler.sendEmptyMessage(0);
								}

								@Override
								public void onNegativeClick(int func) {
									//统计好
									NCMediator.onEvent(new NCMessage("17007", NCType.Operation, "好"));

									dialog.dismiss();
								}

								@Override
								public void onInitDown(int func) {

								}
							});
					dialog.showDialog();
				}

			}
		});
		// Loading, an empty URL and a failed download all show the same default dealer photo.
		// Images are cached in memory and on disk and drawn through RoundedBitmapDisplayer(10).
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_dealer_info_photo)
		.showImageForEmptyUri(R.drawable.default_dealer_info_photo)
		.showImageOnFail(R.drawable.default_dealer_info_photo)
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
	}

	/**
	 * Acts only on what == 0 and ignores other values. That message opens the order-detail screen
	 * for the loaded dealer's unfinished order.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String orderNo = dealerNew.unfinishedOrder;
				String dealerCode = dealerNew.code;
				// Nothing happens when the dealer has no unfinished order number.
				if (!TextUtils.isEmpty(orderNo)) {
					OrderInfoActivityViewModel nextViewModel = (OrderInfoActivityViewModel) ViewModelManager
							.manager().newViewModel(OrderInfoActivity.class.getName());
					nextViewModel.orderNo = orderNo;
					// The order screen gets the logged-in user's id from UserCenter.
					nextViewModel.userId = UserCenter.instance().getUser().userId.intValue();
					nextViewModel.isFromNotic = false;
					// dealerId is set only when the dealer code is non-empty. The code must then
					// be a decimal integer for parseInt.
					if (!TextUtils.isEmpty(dealerCode))
						nextViewModel.dealerId = Integer.parseInt(dealerCode);
					Route.route().nextController(DealerInfoActivity.this,
							nextViewModel, Route.WITHOUT_RESULTCODE,
							"getOrderDetail");
				}
				break;
			default:
			}
		}
	};
	/**
	 * Handles taps on the map area, the product "check all" toggle, the introduction's "more" link
	 * and the book button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dealer_info_map:
			//统计查看地图
			NCMediator.onEvent(new NCMessage("17001", NCType.Operation, "查看地图"));

			ViewModelManager viewModelManager = ViewModelManager.manager();
			DealerActivityMapViewModel dealerMapViewModel = (DealerActivityMapViewModel) viewModelManager
					.newViewModel(DealerMapActivity.class.getName());
			// The map view model gets the dealer only after a load has succeeded; before that, it
			// is routed without one.
			if (dealerNew != null)
				dealerMapViewModel.mapDealerNew = dealerNew;
			Route.route().nextController(this,
					dealerMapViewModel, Route.WITHOUT_RESULTCODE);
			break;
			//查看全部工时优惠
		case R.id.dealer_check_all:
			//统计查看全部
			NCMediator.onEvent(new NCMessage("17004", NCType.Operation, "查看全部"));

			// Switches the adapter between its collapsed and expanded states, passing the current
			// products each time. The label switches to match: "收起" while expanded, "查看全部" while
			// collapsed.
			if(adapter.isOpen()){
				adapter.setOpen(false, products);
				dealer_check_all.setText("查看全部");
			}else{
				adapter.setOpen(true, products);
				dealer_check_all.setText("收起");
			}

			break;
		case R.id.dealer_intruduction_check_all:
			//统计查看更多
			NCMediator.onEvent(new NCMessage("17005", NCType.Operation, "查看更多"));

			ViewModelManager viewModelManager2 = ViewModelManager.manager();
			dealerIntrModel = (DealerIntruductionViewModel) viewModelManager2
			.newViewModel(DealerIntruductionActivity.class.getName());
			// Passes the full text kept in finalIntrduction, not the shortened copy shown here.
			// This link is visible only when a description exists.
			dealerIntrModel.introduction = finalIntrduction;
			Route.route().nextController(this,
					dealerIntrModel, 200);
			break;
		// canBook comes from the last refreshData. When it is true, a logged-in user goes straight
		// to booking and anyone else goes to login first.
		case R.id.dealer_booknow:
			//统计立即预约
			NCMediator.onEvent(new NCMessage("17006", NCType.Operation, "立即预约"));
			//处理带提车订单逻辑显示
			if (canBook) {
				if (UserCenter.instance().isLoginStatus()) {
					goNextBookPage();
				} else {
					login();
				}
			} else {
				dialog = new CustomAlertDialog(this,
						10003,
						new CustomAlertDialog.CustomAlertDialogListener() {

							@Override
							public void onPositiveClick(int func) {
								//统计查看订单
								NCMediator.onEvent(new NCMessage("17008", NCType.Operation, "查看订单"));
								dialog.dismiss();
								mHandler.sendEmptyMessage(0);
							}

							@Override
							public void onNegativeClick(int func) {
								//统计好
								NCMediator.onEvent(new NCMessage("17007", NCType.Operation, "好"));
								dialog.dismiss();
							}

							@Override
							public void onInitDown(int func) {

							}
						});
				dialog.showDialog();
			}
			break;

		}
	}

	/**
	 * Handles a finished request. Only "getDealerDetailNew" is processed, but the progress
	 * indicator is hidden for every method.
	 */
	@Override
	public void refreshData(String method) {
		super.refreshData(method);
		//隐藏loading框
		dismissProgress();
		//初始化经销商信息，无论是否有工时优惠，都要初始化
		if (method.equals("getDealerDetailNew")) {
			//绑定返回结果
			dealerDetailModel = (DealerDetailActivityViewModel) baseViewModel;
			// Each text view is filled and made visible only when its field is non-empty. Empty
			// fields leave the view as the layout defines it.
			dealerNew = dealerDetailModel.dealerNew;
			imageDownLoader.displayImage(dealerNew.thumbnailURL, dealerImage, options);
			if (!TextUtils.isEmpty(dealerNew.name)) {
				dealer_info_name.setText(dealerNew.name);
				dealer_info_name.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(dealerNew.serviceDatetime)) {
				dealer_time.setText(dealerNew.serviceDatetime);
				dealer_time.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(dealerNew.phone)) {
				dealer_mobile.setText(dealerNew.phone);
				dealer_mobile.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(dealerNew.address)) {
				dealer_address.setText(dealerNew.address);
				dealer_address.setVisibility(View.VISIBLE);
			}
			// The visibility rules are as follows. Whenever products exist, the list and the
			// "check all" toggle show. When minDiscount is empty or truncates to 0 and there are
			// no products, the no-products panel shows with the service hours. When the discount
			// is nonzero and there are no products, the default layout shows instead.
			String minDis = dealerNew.minDiscount;
			products= dealerNew.productList;


			if(TextUtils.isEmpty(minDis)){
				dealer_discount_layout.setVisibility(View.GONE);
				//处理工时优惠
				if (products != null && products.size() > 0) {
					dealer_work_list.setVisibility(View.VISIBLE);
					dealer_check_all.setVisibility(View.VISIBLE);
					dealer_default_layout.setVisibility(View.GONE);
					dealer_default_no_products.setVisibility(View.GONE);
					adapter.setData(products);
				} else {
					dealer_work_list.setVisibility(View.GONE);
					dealer_default_layout.setVisibility(View.GONE);
					dealer_check_all.setVisibility(View.GONE);
					dealer_default_no_products.setVisibility(View.VISIBLE);
					dealer_default_time.setText(dealerNew.serviceDatetime);
				}
			}else {
				// minDiscount is parsed, scaled by 10 and truncated. For example, "0.05" gives 0,
				// which hides the discount row, while "0.85" gives 8, which goes on to the label.
				// A string that is not a number makes parseDouble throw.
				int laborInt = (int) (Double.parseDouble(minDis) * 10);
				if (laborInt != 0) {
					dealer_discount_layout.setVisibility(View.VISIBLE);
					// A truncated value of exactly 1 (minDiscount from 0.1 up to below 0.2) also
					// hides the discount row. Other values show the label without trailing zeros,
					// e.g. "0.8" is shown as "8折" and "0.56" as "5.6折".
					if (laborInt != 1) {
						// BigDecimal.valueOf works from the double's shortest decimal string, so
						// "0.85" becomes 8.50 after multiply and 8.5 after stripTrailingZeros.
						// toPlainString keeps "1" from becoming "1E+1" and prints "10".
						String value = BigDecimal.valueOf(Double.parseDouble(minDis))
								.multiply(BigDecimal.TEN).stripTrailingZeros().toPlainString();
						dealer_info_tv2.setText(value+"折");
					} else {
						dealer_discount_layout.setVisibility(View.GONE);
					}
					//处理工时优惠
					if (products != null && products.size() > 0) {
						dealer_work_list.setVisibility(View.VISIBLE);
						dealer_check_all.setVisibility(View.VISIBLE);
						dealer_default_layout.setVisibility(View.GONE);
						dealer_default_no_products.setVisibility(View.GONE);
						adapter.setData(products);
					} else {
						dealer_work_list.setVisibility(View.GONE);
						dealer_check_all.setVisibility(View.GONE);
						// With a discount but no products, the default layout shows rather than
						// the no-products panel.
						dealer_default_layout.setVisibility(View.VISIBLE);
						dealer_default_no_products.setVisibility(View.GONE);
					}
				} else {
					dealer_discount_layout.setVisibility(View.GONE);
					//处理工时优惠
					if (products != null && products.size() > 0) {
						dealer_work_list.setVisibility(View.VISIBLE);
						dealer_check_all.setVisibility(View.VISIBLE);
						dealer_default_layout.setVisibility(View.GONE);
						dealer_default_no_products.setVisibility(View.GONE);
						adapter.setData(products);
					} else {
						dealer_work_list.setVisibility(View.GONE);
						dealer_default_layout.setVisibility(View.GONE);
						dealer_check_all.setVisibility(View.GONE);
						dealer_default_no_products.setVisibility(View.VISIBLE);
						dealer_default_time.setText(dealerNew.serviceDatetime);
					}
				}
			}


			String desc = dealerNew.descr;
			if (!TextUtils.isEmpty(desc)) {
				dealer_intruduction_no.setVisibility(View.GONE);
				dealer_intruduction_check_all.setVisibility(View.VISIBLE);

				String newDes;
				// Texts longer than 70 characters are cut to their first 70 and get "..."
				// appended. A 100-character description therefore shows 70 characters plus "...".
				// The count is taken before "<br/>" tags become line breaks, so the tags count
				// toward the 70.
				if (!TextUtils.isEmpty(desc) && desc.length() > 70) {
					String substring = desc.substring(0, 70);
					newDes = substring + "...";
				} else {
					newDes = desc;
				}
				newDes = newDes.replace("<br/>", "\n").toString();
				// The full description is kept for the "more" link, which the text view above no
				// longer holds.
				finalIntrduction = dealerNew.descr;
				dealer_intrduction.setText(CommonUtil.ToDBC(newDes));
			} else {
				dealer_intruduction_no.setVisibility(View.VISIBLE);
				dealer_intruduction_check_all.setVisibility(View.GONE);
			}

			// canBook is computed and the book button enabled only after every view has been
			// filled from the same dealerNew.
			canBook = canReserve(dealerNew);
			dismissProgress();
			bookBtn.setClickable(true);

		}
	}

	/**
	 * Switches on the result code, not the request code. 1212 is the code login() sets on the
	 * login view model. On that result, the model gets the logged-in user's id and the dealer
	 * detail is requested again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1212:
			// 如果登录成功刷新数据
			((DealerDetailActivityViewModel)dealerDetailModel).userId=UserCenter.instance().getUser().userId.intValue();
			doTask(dealerDetailModel,
					"getDealerDetailNew");
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到预约页面
	 */
	private void goNextBookPage() {
		// The booking screen gets the dealer code and phone and is started with request code 200,
		// the same code as the introduction screen.
		bookFirstModel = (BookFirstViewModel) ViewModelManager
				.manager().newViewModel(BookFirstActivity.class.getName());
		bookFirstModel.dealerCode = dealerNew.code;
		bookFirstModel.dealerTel = dealerNew.phone;
		Route.route().nextController(this, bookFirstModel, 200);
	}

	/**
	 * 登录
	 */
	private void login() {
		LoginActivityModel loginModel = (LoginActivityModel)ViewModelManager
		.manager().newViewModel(LoginActivity.class.getName());

		// 1212 serves as both the login model's resultCode and the request code, matching the case
		// handled in onActivityResult.
		loginModel.resultCode = 1212;
		Route.route().nextController(this, loginModel, 1212);
	}

	/**
	 * Returns true when there is no unfinished order, meaning unfinishedOrder is empty or null, or
	 * is a number equal to 0. For example, "" and "0" give true and "12345" gives false. A
	 * non-empty value that is not a decimal long makes Long.parseLong throw NumberFormatException.
	 */
	private boolean canReserve(DealerNew mDealerNew) {
		boolean booked = false;
		if (TextUtils.isEmpty(mDealerNew.unfinishedOrder)
				|| (mDealerNew != null && Long.parseLong(mDealerNew.unfinishedOrder) == 0)) {
			booked = true;
		}
		return booked;
	}
	/**
	 * On any failed request the progress indicator is hidden. The book button stays unclickable
	 * because refreshData did not run.
	 */
	@Override
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
		dismissProgress();
	}
}
