/*
 * Shows one service order's details and lets the user cancel it, confirm its completion, call or
 * map its dealer, and view price breakdowns. Data comes from OrderInfoActivityViewModel: doTask
 * starts a named request, and the result returns through refreshData (or requestFailedHandle),
 * which dispatches on that same method name. A successful "getOrderDetail" fills every view in
 * refresh(), and user actions send "cancelOrder" or "updateOrderStatus" back through the same
 * path. A static field exposes the open screen so refreshOrderDetail can be called from outside.
 * When started with the isFromNotic extra, onResume builds its own view model and back navigation
 * opens the main screen.
 */
package com.dravotix.android.grape.controller.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.BookCsrvAdapter;
import com.dravotix.android.grape.controller.adapter.OrderInfoAdapter;
import com.dravotix.android.grape.controller.book.ListItemClickListener;
import com.dravotix.android.grape.controller.dealer.DealerMapActivity;
import com.dravotix.android.grape.controller.models.DealerActivityMapViewModel;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.models.OrderInfoActivityViewModel;
import com.dravotix.android.grape.controller.models.UpdKiloActivityViewModel;
import com.dravotix.android.grape.controller.setting.UpdKiloActivity;
import com.dravotix.android.grape.service.models.Dealer;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.service.models.VelModel;
import com.dravotix.android.grape.service.models.VelSeries;
import com.dravotix.android.grape.util.ArithUtil;
import com.dravotix.android.grape.util.ScrollListUtils;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.TimeUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.List;

/**
 * 订单详情
 */
public class OrderInfoActivity extends GrapeBaseActivity implements ListItemClickListener{
	/**
	 * The screen that is open, set in onCreate and cleared in onDestroy.
	 */
	private static OrderInfoActivity activity;
	/**
	 * Root view inflated once in onCreate; every initTitleBar call is given it.
	 */
	private View view;
	/**
	 * Set in refreshData from the view model's result and null until the first detail load
	 * succeeds; the click handlers dereference it.
	 */
	private Order order;
	/**
	 * Taken from the same order the list adapter shows, so an adapter row position indexes it
	 * directly in the item click handler.
	 */
	private List<Project> orderProjList;
	private TextView order_info_id,order_info_status,order_info_uname;
	private TextView order_info_mob,order_info_time,order_info_book_day;
	private TextView order_info_before_hours,order_info_after_hours;
	private TextView order_info_rmk,order_mdse_total,order_mdse_total_price;
	private ListView order_info_list,order_info_csrvlist;
	private RelativeLayout order_csrv_layout;
	private Button order_info_cancel,order_info_finish;
	private RelativeLayout order_layout_bottom,order_title_layout;
	private ImageView title_right_image;
	private OrderInfoActivityViewModel orderInfoViewModel;
	private ScrollView order_scroll;
	private TextView order_laborhourDs,order_partsDs,order_no_ds;
	private FrameLayout order_frame;
	private LinearLayout order_dealer_cmnt_layou,order_dealer_call,order_dealer_map;
	private TextView order_info_vkt,order_dealer_name,order_dealer_addr,order_dealer_cmnt;
	private ImageView order_dealer_cmnt_upimage;
	private TextView order_maint_type,order_info_vlp,order_info_vel;
	private TextView order_bottom_text,order_info_money_desc,order_suiteName;
	/**
	 * isFromNotic is reread from the intent on every onResume and decides where back navigation
	 * goes; isUpdOrderStatus holds the last "updateOrderStatus" result.
	 */
	private boolean isFromNotic,isUpdOrderStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent so the same view can be handed to setContentView and later to
		// initTitleBar.
		view = LayoutInflater.from(this).inflate(R.layout.activity_order_info, null);
		setContentView(view);
		initView();
		// Assigned after initView, so newInstance returns a screen whose views are already bound.
		activity = this;
	}
	/**
	 * The open order detail screen, or null when none is open.
	 */
	public static  OrderInfoActivity newInstance(){
        return activity;
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static field only if it still points here, so a newer screen created before
		// this one is destroyed stays reachable.
		if (activity == this) {
			activity = null;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The right title button reloads the order; it is disabled on click and turned back on
		// only when the 2000 ms spin animation ends, which stops repeated reload requests.
		initTitleBar(view,R.string.order_info, leftBtnListener, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRotateAnimation(v);
				v.setClickable(false);
				doTask(orderInfoViewModel, "getOrderDetail");
				showProgress();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than in onCreate, so an intent delivered through onNewIntent
		// is also handled.
		isFromNotic = this.getIntent().getBooleanExtra("isFromNotic",false);
		if (isFromNotic) {
			String orderNo = this.getIntent().getStringExtra("orderNo");
			
			Log.e("OrderInfo", "orderNo --- > " + orderNo);
			
			// A missing or empty order number skips the request, and the screen then relies on
			// whatever view model is already bound.
			if (orderNo != null && !orderNo.equals("")) {
				orderInfoViewModel = (OrderInfoActivityViewModel)baseViewModel;
				
				// No bound view model exists when the screen was launched without one; a new one
				// is made through the manager, registered with setViewModel and linked back to
				// this activity.
				if (orderInfoViewModel == null) {

					Log.e("OrderInfo", " 2222 " + orderNo);
					
					orderInfoViewModel = (OrderInfoActivityViewModel)ViewModelManager.manager().newViewModel(OrderInfoActivity.class.getName());
					setViewModel(orderInfoViewModel);

					orderInfoViewModel.setActivity(this);

				}
				orderInfoViewModel.orderNo = orderNo;
				orderInfoViewModel.isFromNotic = isFromNotic;
				// The current user's id is sent with the detail request.
				orderInfoViewModel.userId = UserCenter.instance().getUser().userId.intValue();
				
				doTask(orderInfoViewModel, "getOrderDetail");
				
				Log.e("OrderInfo", "doTask ");
			}
		}
		Log.e("OrderInfo", "GrapeENVConfig.orderNo --- > " + GrapeENVConfig.orderNo);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the onResume that follows reads the new order number and
		// flag.
		setIntent(intent);
	}

	private void initView(){
		order_frame = (FrameLayout) findViewById(R.id.order_frame);
		order_info_id = (TextView) findViewById(R.id.order_info_id);
		order_info_status = (TextView) findViewById(R.id.order_info_status);
		order_info_book_day = (TextView) findViewById(R.id.order_info_book_day);
		order_info_before_hours = (TextView) findViewById(R.id.order_info_before_hours);
		order_info_after_hours = (TextView) findViewById(R.id.order_info_after_hours);
		order_title_layout = (RelativeLayout) findViewById(R.id.order_title_layout);
		title_right_image = (ImageView) findViewById(R.id.title_right_image);
		order_info_list = (ListView) findViewById(R.id.order_info_list);
		order_info_uname = (TextView) findViewById(R.id.order_info_uname);
		order_info_mob = (TextView) findViewById(R.id.order_info_mob);
		order_info_time = (TextView) findViewById(R.id.order_info_time);
		order_info_rmk = (TextView) findViewById(R.id.order_info_rmk);
		order_mdse_total = (TextView) findViewById(R.id.order_mdse_total);
		order_mdse_total_price = (TextView) findViewById(R.id.order_mdse_total_price);
		order_layout_bottom = (RelativeLayout) findViewById(R.id.order_layout_bottom);
		order_info_cancel = (Button) findViewById(R.id.order_info_buynow);
		order_info_finish = (Button) findViewById(R.id.order_info_buynow2);
		order_scroll = (ScrollView) findViewById(R.id.order_scroll);
		order_laborhourDs = (TextView) findViewById(R.id.order_laborhourDs);
		order_partsDs = (TextView) findViewById(R.id.order_partsDs);
		order_csrv_layout = (RelativeLayout) findViewById(R.id.order_csrv_layout);
		order_info_csrvlist = (ListView) findViewById(R.id.order_info_csrvlist);
		order_no_ds = (TextView) findViewById(R.id.order_no_ds);
		order_dealer_cmnt_layou = (LinearLayout) findViewById(R.id.order_dealer_cmnt_layou);
		order_info_vkt = (TextView) findViewById(R.id.order_info_vkt);
		order_dealer_cmnt_upimage = (ImageView) findViewById(R.id.order_dealer_cmnt_upimage);
		order_dealer_call = (LinearLayout) findViewById(R.id.order_dealer_call);
		order_dealer_map = (LinearLayout) findViewById(R.id.order_dealer_map);
		order_dealer_name = (TextView) findViewById(R.id.order_dealer_name);
		order_dealer_addr = (TextView) findViewById(R.id.order_dealer_addr);
		order_dealer_cmnt = (TextView) findViewById(R.id.order_dealer_cmnt);
		order_maint_type = (TextView) findViewById(R.id.order_maint_type);
		order_info_vlp = (TextView) findViewById(R.id.order_info_vlp);
		order_info_vel = (TextView) findViewById(R.id.order_info_vel);
		order_bottom_text = (TextView) findViewById(R.id.order_bottom_text);
		order_info_money_desc = (TextView) findViewById(R.id.order_info_money_desc);
		order_suiteName = (TextView) findViewById(R.id.basic_suiteName);
		
		// The activity is the single click listener; onClick tells the views apart by id.
		order_dealer_map.setOnClickListener(this);
		order_dealer_call.setOnClickListener(this);
		
		order_info_cancel.setOnClickListener(this);
		order_info_finish.setOnClickListener(this);
		
		// 205 of 255 leaves the bottom bar about 80% opaque.
		order_layout_bottom.getBackground().setAlpha(205);// 0~255透明度值
		order_layout_bottom.setOnClickListener(this);
		// Gives first focus to the title layout rather than to any other focusable child of the
		// screen.
		order_title_layout.setFocusable(true);
		order_title_layout.setFocusableInTouchMode(true);
		order_title_layout.requestFocus();
	}
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// Runs once the base view model is bound; the typed reference is cached for the doTask
		// calls and click handlers.
		orderInfoViewModel = (OrderInfoActivityViewModel) baseViewModel;
		if(orderInfoViewModel.showProgressBar){
			showProgress();
		}
		// Sets the title to R.string.order; onStart and a successful detail load set
		// R.string.order_info, and the latest call decides what is shown.
		initTitleBar(view,R.string.order, leftBtnListener, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRotateAnimation(v);
				v.setClickable(false);
				doTask(orderInfoViewModel, "getOrderDetail");
				showProgress();
			}
		});
	}

	@Override
	public void refreshData(String method) {
		
		Log.e("OrderInfo", "refreshData   -- 1");
		
		super.refreshData(method);
		// The strings compared here must match the method names passed to doTask exactly, or the
		// result is ignored.
		if (method.equals("getOrderDetail")) {
			dismissProgress();
			
			Log.e("OrderInfo", "refreshData   -- 2");
			
			this.order = ((OrderInfoActivityViewModel) baseViewModel).order;
			// A null order leaves the previous content on screen, though the progress indicator
			// has already been dismissed.
			if (order != null) {

				Log.e("OrderInfo", "refreshData   -- 3 " + order.orderNo);
				
				refresh();
				initTitleBar(view,R.string.order_info, leftBtnListener, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startRotateAnimation(v);
						v.setClickable(false);
						doTask(orderInfoViewModel, "getOrderDetail");
						showProgress();
					}
				});
			}
		}else if(method.equals("cancelOrder")){
			boolean cancelOrder = ((OrderInfoActivityViewModel) baseViewModel).cancelOrder;
			if(cancelOrder){
				ToastUtils.show(this, "取消订单成功");
				ToastUtils.show(this, "订单已取消");
				// Finishes the activity recorded in GrapeENVConfig, if there is one, and then this
				// screen, returning result code 10001 to the caller.
				if (GrapeENVConfig.instance().currentActivity != null) {
					GrapeENVConfig.instance().currentActivity.finish();
				}
				setResult(10001);
				GrapeENVConfig.whichPage = 9001;
				finish();
			}else{
				// Progress is dismissed only on failure; on success the screen closes instead.
				dismissProgress();
				ToastUtils.show(this, "取消订单失败");
			}
		}else if(method.equals("updateOrderStatus")){
			dismissProgress();
			isUpdOrderStatus = ((OrderInfoActivityViewModel) baseViewModel).isUpdOrderStatus;
			// A successful status update reloads the details and opens UpdKiloActivity with the
			// order number and dealer id, passing -1 as the request code.
			if (isUpdOrderStatus) {
				doTask(orderInfoViewModel, "getOrderDetail");
				UpdKiloActivityViewModel orderViewModel = (UpdKiloActivityViewModel)ViewModelManager.manager().newViewModel(UpdKiloActivity.class.getName());
				orderViewModel.orderNo = orderInfoViewModel.orderNo;
				orderViewModel.dealerId = orderInfoViewModel.dealerId;
				Route.route().nextController(OrderInfoActivity.this,orderViewModel,-1);
			}else{
				ToastUtils.show(this, "确认完工失败");
			}
		}else if (method.equals("getVelModelById")) {
			// Two-step chain: the model result supplies a series id for "getVelSeriesById", and
			// that reply combines the series name with the model name kept in the velModel field.
			velModel = orderInfoViewModel.velModel;
			if (velModel != null) {
				if (velModel.velModelId != null) {
					orderInfoViewModel.velSeriesId = velModel.velSeriesId.intValue();
					doTask(orderInfoViewModel,"getVelSeriesById");
				}
			}
		}else if (method.equals("getVelSeriesById")) {
			dismissProgress();
			VelSeries velSeries = orderInfoViewModel.velSeries;
			if (velSeries != null) {
				order_info_vel.setText(velSeries.velSeriesName + " " + velModel.velModelName);
				order_frame.setVisibility(View.VISIBLE);
			}
		}
		
		
	}
	/**
	 * Holds the model from "getVelModelById" until the "getVelSeriesById" reply uses its name.
	 */
	private VelModel velModel;
	private void refresh(){
		// The order number shown comes from the view model, not from the loaded order.
		order_info_id.setText(orderInfoViewModel.orderNo);
		if (order != null) {
			// orderStatus must be a decimal integer string, or parseInt throws
			// NumberFormatException.
			int orderStatus = Integer.parseInt(order.orderStatus);
			order_info_status.setText(order.orderStatus_ch);
			
			this.hideBottomButtonByNum(orderStatus);  
			
			// Status 1 keeps the layout's cancel label, status 2 relabels it, and any other status
			// sets the button INVISIBLE, replacing the GONE that hideBottomButtonByNum set for 99,
			// 3, 11 and 9.
			if (orderStatus==1) {
				order_info_cancel.setOnClickListener(this);
			}else if(orderStatus==2){
				order_info_cancel.setText("取消订单");
				order_info_cancel.setOnClickListener(this);
			}else{
				order_info_cancel.setVisibility(View.INVISIBLE);
			}
			
			//大小保
			//1 : 大保
			//2 : 小保
			if (order.mdseTypeId == null) {
				order_maint_type.setText("无");
			}else{
				if (order.mdseTypeId.intValue() == 1) {
					order_maint_type.setText("大保");
				}else if(order.mdseTypeId.intValue() == 2){
					order_maint_type.setText("小保");
				}else{
					order_maint_type.setText("未知");
				}
			}
			if (!StringUtils.StringIsEmpty(order.vlp)) {
				order_info_vlp.setText(order.vlp);
			}
			// Start time feeds both the time range and the booking day, and end time is prefixed
			// with a dash; these use TimeUtils parse mode 0, while createTime below uses mode 1.
			order_info_before_hours.setText(TimeUtils.dateToString(TimeUtils.stringToDate(order.startTime, 0)));
			order_info_after_hours.setText("- "+ TimeUtils.dateToString(TimeUtils.stringToDate(order.endTime, 0)));
			order_info_book_day.setText(TimeUtils.dataToYMdString(TimeUtils.stringToDate(order.startTime, 0), 1));
			orderProjList = order.orderProjList;
			// The activity serves as both context and ListItemClickListener, so row clicks arrive
			// in onClick(View, View, int, int).
			OrderInfoAdapter adapter = new OrderInfoAdapter(order,this, this);
			order_info_list.setAdapter(adapter);
			// Resizes the list from its rows, so it must run after setAdapter.
			ScrollListUtils.setListViewHeightBasedOnChildren(order_info_list);
			order_info_uname.setText(order.orderUName);
			order_info_mob.setText(order.orderUTel);
			order_info_time.setText(TimeUtils.dateToStrs(TimeUtils.stringToDate(order.createTime, 1)));
			order_info_rmk.setText(order.userRemark);
			order_mdse_total.setText(order.projAllCount+" 项");
			// Only "0" shows the amount in blue along with the money description; any other value
			// shows a gray placeholder and hides the description.
			if (order.hidePrice.equals("0")) {
				order_mdse_total_price.setTextColor(getResources().getColor(R.color.color_blue_7));
				order_mdse_total_price.setText("￥"+order.orderAmt);
				order_info_money_desc.setVisibility(View.VISIBLE);
			}else{
				order_mdse_total_price.setTextColor(getResources().getColor(R.color.color_gray_7));
				order_mdse_total_price.setText("价格暂无");
				order_info_money_desc.setVisibility(View.INVISIBLE);
			}
			// The suite name becomes visible only when present; otherwise its visibility is left
			// as the layout set it.
			if (order.name != null && !"".equals(order.name)) {
				order_suiteName.setVisibility(View.VISIBLE);
				order_suiteName.setText("("+order.name+")");
			}
			order_dealer_addr.setText(order.dealerAddress);
			order_dealer_name.setText(order.dealerName);
			
			// Rates arrive as strings; multiplied by 10 and truncated they compare against 10:
			// "0.85" gives 8 (discount), "1.2" gives 12 (markup), and "1.05" gives 10, so it
			// counts as full price.
			int laborDs = (int)(Double.valueOf(order.laborhourDs)*10);
			int partsDs = (int)(Double.valueOf(order.partsDs)*10);
			
			// 折扣乘10后与10比较：大于10显示加价，小于10显示折扣，都等于10显示全价
			if (laborDs > 10 && partsDs > 10) {
				order_laborhourDs.setText("工时加价"+ArithUtil.getLaborRaise(order.laborhourDs)+"%");
				order_partsDs.setText("配件加价"+ArithUtil.getLaborRaise(order.partsDs)+"%");
			}else if(laborDs > 10 && partsDs == 10){
				order_laborhourDs.setText("工时加价"+ArithUtil.getLaborRaise(order.laborhourDs)+"%");
				order_partsDs.setVisibility(View.GONE);
			}else if(laborDs > 10 && partsDs < 10){
				order_laborhourDs.setText("工时加价"+ArithUtil.getLaborRaise(order.laborhourDs)+"%");
				order_partsDs.setText("配件"+StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.valueOf(order.partsDs), 10)))+"折");
			}else if(laborDs == 10 && partsDs > 10){
				order_partsDs.setText("配件加价"+ArithUtil.getLaborRaise(order.partsDs)+"%");
				order_laborhourDs.setVisibility(View.GONE);
			}else if(laborDs == 10 && partsDs == 10){
				order_no_ds.setText("全价");
				order_no_ds.setVisibility(View.VISIBLE);
				order_laborhourDs.setVisibility(View.GONE);
				order_partsDs.setVisibility(View.GONE);
			}else if(laborDs == 10 && partsDs < 10){
				order_laborhourDs.setVisibility(View.GONE);
				order_partsDs.setText("配件"+StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.valueOf(order.partsDs), 10)))+"折");
			}else if(laborDs < 10 && partsDs > 10){
				order_laborhourDs.setText("工时"+StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.valueOf(order.laborhourDs), 10)))+"折");
				order_partsDs.setText("配件加价"+ArithUtil.getLaborRaise(order.partsDs)+"%");
			}else if(laborDs < 10 && partsDs == 10){
				order_laborhourDs.setText("工时"+StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.valueOf(order.laborhourDs), 10)))+"折");
				order_partsDs.setVisibility(View.GONE);
			}else if(laborDs < 10 && partsDs < 10){
				order_laborhourDs.setText("工时"+StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.valueOf(order.laborhourDs), 10)))+"折");
				order_partsDs.setText("配件"+StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.valueOf(order.partsDs), 10)))+"折");
			}
			// The service product section stays hidden when the list is null or empty.
			if (order.csrvProdList != null && order.csrvProdList.size() > 0) {
				order_csrv_layout.setVisibility(View.VISIBLE);
				BookCsrvAdapter csrvAdapter = new BookCsrvAdapter(order.csrvProdList, this);
				order_info_csrvlist.setAdapter(csrvAdapter);
				ScrollListUtils.setListViewHeightBasedOnChildren(order_info_csrvlist);
			}
			// A remark made only of whitespace is treated like no remark.
			if (order.dealerRemark != null) {
				if (!"".equals(order.dealerRemark.trim())) {
					order_dealer_cmnt_layou.setVisibility(View.VISIBLE);
					order_dealer_cmnt_upimage.setVisibility(View.VISIBLE);
					order_dealer_cmnt.setText(order.dealerRemark);
				}
			}
			
			// "0" shows as "未设置" (not set), any other value gets a kilometre suffix, and null
			// leaves the text untouched.
			if (order.vkt != null) {
				if (order.vkt.equals("0")) {
					order_info_vkt.setText("未设置");
				}else{
					order_info_vkt.setText(order.vkt+"公里");
				}
			}
			// A later "getVelSeriesById" reply can overwrite this vehicle text.
			order_info_vel.setText(order.maintVelmodelName);
			// The content frame is made visible only after it is filled, so the screen stays blank
			// until the first order loads.
			order_frame.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Statuses 99, 3, 11 and 9 hide both buttons and show the status text from GrapeENVConfig;
	 * status 1 shows only cancel, with finish INVISIBLE so it keeps its space; status 2 shows
	 * both; any other status leaves visibility unchanged.
	 */
	private void hideBottomButtonByNum(int orderStatus) {

		// 这些状态下隐藏底部按钮，改为显示状态文字
		if ((orderStatus == 99
				|| orderStatus == 3
				|| orderStatus == 11
				|| orderStatus == 9)) {
			
			order_info_finish.setVisibility(View.GONE);
			order_info_cancel.setVisibility(View.GONE);
			order_bottom_text.setVisibility(View.VISIBLE);
			order_bottom_text.setText(GrapeENVConfig.instance().getCurrentOrderStatusByNum(orderStatus));
		}

		if (orderStatus == 1) {
			order_info_finish.setVisibility(View.INVISIBLE);
			order_info_cancel.setVisibility(View.VISIBLE);
		}

		if (orderStatus == 2) {
			order_info_finish.setVisibility(View.VISIBLE);
			order_info_cancel.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
		// Progress is dismissed for every failed method; a failed cancel with error code 10026
		// triggers a reload of the order details.
		dismissProgress();
		if(method.equals("cancelOrder")){
			if(errorCode==10026){
				doTask(orderInfoViewModel, "getOrderDetail");
				showProgress();
			}
		}
	}
	
	/**
	 * Title-bar back: opened from a notification, it starts the main screen before finishing;
	 * otherwise it only finishes.
	 */
	private View.OnClickListener leftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e("OrderInfo", "isFromNotic ---- 3 " + isFromNotic + ";"+orderInfoViewModel.isFromNotic);
			
			if (isFromNotic) {

				MainActivityModel mainViewModel = (MainActivityModel)ViewModelManager.manager().newViewModel(MainActivity.class.getName());
				GrapeENVConfig.whichPage = 9001;
				Route.route().nextController(OrderInfoActivity.this, mainViewModel, Route.WITHOUT_RESULTCODE);
				finish();
			} else {
				Log.e("OrderInfo", "11231213 ");
				GrapeENVConfig.whichPage = 1;
				finish();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ACTION_DIAL opens the dialer with the dealer's number filled in and places no call; the
		// dialer is started only after the user confirms.
		case R.id.order_dealer_call:
			NCMediator.onEvent(new NCMessage("05003",NCType.Operation,"订单详情电话"));
			GrapeAlertDialogue alertDialog = new GrapeAlertDialogue(this);
			alertDialog.buildWithYesAndNot(new GrapeAlertDialogue.MessageDialogListener() {
				@Override
				public void confirm() {
					NCMediator.onEvent(new NCMessage("05004",NCType.Operation,"订单详情确认拨打电话"));
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"+order.dealerTel));
					startActivity(intent);
				}
				@Override
				public void cancel() {
					NCMediator.onEvent(new NCMessage("05005",NCType.Operation,"订单详情取消拨打电话"));
				}
			}, "店家联系电话："+order.dealerTel).showAtLocation((View) findViewById(R.id.order_info_activity), Gravity.CENTER, 0, 0);
			break;
		case R.id.order_dealer_map:
			NCMediator.onEvent(new NCMessage("05002",NCType.Operation,"订单详情地图"));
			DealerActivityMapViewModel dealerMapViewModel = (DealerActivityMapViewModel) ViewModelManager
					.manager().newViewModel(DealerMapActivity.class.getName());
			// Builds a Dealer from the order's dealer fields so the map screen can place and label
			// it.
			Dealer dealer = new Dealer();
			dealer.address = order.dealerAddress;
			dealer.name = order.dealerName;
			dealer.lat = order.dealerLat;
			dealer.lng = order.dealerLon;
			dealer.telephone = order.dealerTel;
			if (dealer != null) {
				dealerMapViewModel.mapDealer = dealer;
			}
			Route.route().nextController(this, dealerMapViewModel,Route.WITHOUT_RESULTCODE);
			
			break;
		// This id belongs to the cancel button. Only statuses 1 and 2 ask for confirmation, and
		// confirming sends "cancelOrder" with the current user id; the outcome arrives in
		// refreshData or requestFailedHandle.
		case R.id.order_info_buynow:
			int orderStatus = Integer.valueOf(order.orderStatus);
			if (orderStatus==1 || orderStatus == 2) {
				NCMediator.onEvent(new NCMessage("05006",NCType.Operation,"订单详情取消订单"));
				GrapeAlertDialogue dialogue = new GrapeAlertDialogue(this);
				dialogue.buildWithYesAndNot(new GrapeAlertDialogue.MessageDialogListener() {
					@Override
					public void confirm() {
						orderInfoViewModel.userId = UserCenter.instance().getUser().userId.intValue();
						doTask(orderInfoViewModel, "cancelOrder");
						showProgress();
					}
					@Override
					public void cancel() {}
				}, "是否取消订单？");
				dialogue.showAtLocation((View) findViewById(R.id.order_info_activity), Gravity.CENTER, 0, 0);
			}else if (Integer.valueOf(order.orderStatus).intValue() == 9) {
				
			}
			break;
		case R.id.order_info_buynow2:
			// Any status other than 1 asks for confirmation; confirming sets the order number,
			// user id and status "9" on the view model before "updateOrderStatus".
			int orderStatusFinished = Integer.valueOf(order.orderStatus);
			if (orderStatusFinished!=1) {
				GrapeAlertDialogue dialogue = new GrapeAlertDialogue(this);
				dialogue.buildWithYesAndNot(new GrapeAlertDialogue.MessageDialogListener() {
					@Override
					public void confirm() {
						NCMediator.onEvent(new NCMessage("05009",NCType.Operation,"确认完工"));
						orderInfoViewModel.orderNo = order.orderNo;
						orderInfoViewModel.userId = UserCenter.instance().getUser().userId.intValue();
						orderInfoViewModel.orderStatus = String.valueOf(9);//9完成
						orderInfoViewModel.userId = UserCenter.instance().getUser().userId.intValue();
						doTask(orderInfoViewModel, "updateOrderStatus");
						showProgress();
					}
					@Override
					public void cancel() {
						
					}
				}, "是否确认完工？");
				dialogue.showAtLocation((View) findViewById(R.id.order_info_activity), Gravity.CENTER, 0, 0);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View item, View group, int position, int which) {
		switch (which) {
		case R.id.confirm1_mdse_money:
			Project recoMdseDetail = orderProjList.get(position);
			if(recoMdseDetail.laborhour!=null){
				if(order.laborhourDs !=null){
					if (recoMdseDetail.guidePrice!= null) {
						// Copies the order's labor rate into the project before showing its price
						// details, changing the list element itself.
						recoMdseDetail.laborhourDs = order.laborhourDs;
						showPriceDetails(recoMdseDetail);
					}
				}
			}
			break;
		case R.id.confirm2_mdse_money:
			Project recoMdseDetail2 = orderProjList.get(position);
			if(recoMdseDetail2.laborhour!=null){
				if(order.laborhourDs !=null){
					if (recoMdseDetail2.guidePrice!= null) {
						recoMdseDetail2.laborhourDs = order.laborhourDs;
						showPriceDetails(recoMdseDetail2);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * An informational dialog centered on the content frame; neither button does anything extra.
	 */
	private void showPriceDetails(Project recoMdseDetail) {
		GrapeAlertDialogue dialogue = new GrapeAlertDialogue(this);
		dialogue.buildPriceDetails(new GrapeAlertDialogue.MessageDialogListener() {
			@Override
			public void confirm() {
				
			}
			@Override
			public void cancel() {
				
			}
		}, recoMdseDetail);
		dialogue.showAtLocation(order_frame, Gravity.CENTER, 0, 0);
	}
	private void startRotateAnimation(View view){
		// Spins the view one full turn counterclockwise around its center (pivot 0.5 of its size)
		// over 2000 ms.
		RotateAnimation rotateAnimation = new RotateAnimation(0 ,-360, RotateAnimation.RELATIVE_TO_SELF, 1/2f, RotateAnimation.RELATIVE_TO_SELF, 1/2f); 
		rotateAnimation.setDuration(2000);
		view.startAnimation(rotateAnimation); 
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Re-enables the button that the title-bar reload disabled.
				view.setClickable(true);
			}
		});
	}
	
	/**
	 * 刷新订单详情
	 * @param orderNo
	 */
	public void refreshOrderDetail(String orderNo){
		// Reached from outside through newInstance. A view model created here is linked to the
		// activity, but unlike in onResume it is not passed to setViewModel.
		if(orderInfoViewModel == null){
        	orderInfoViewModel = (OrderInfoActivityViewModel) ViewModelManager.manager().newViewModel(OrderInfoActivity.class.getName());
			orderInfoViewModel.setActivity(this);
        }
		orderInfoViewModel.orderNo = orderNo;
		doTask(orderInfoViewModel, "getOrderDetail");
		showProgress();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first back press (repeat count 0) is handled. Both paths leave whichPage at
		// 9001, because the assignment after the if overwrites the 1 set for notifications.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isFromNotic) {

				MainActivityModel mainViewModel = (MainActivityModel)ViewModelManager.manager().newViewModel(MainActivity.class.getName());
				GrapeENVConfig.whichPage = 1;
				Route.route().nextController(this, mainViewModel, Route.WITHOUT_RESULTCODE);
			}
			GrapeENVConfig.whichPage = 9001;
			finish();
		} else {
			// Other keys and repeated back presses get the default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
