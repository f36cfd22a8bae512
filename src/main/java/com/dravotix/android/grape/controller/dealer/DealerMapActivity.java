/*
 * Shows one dealer on an AMap 2D map and can plan a driving route to it from the device's current
 * position. The view model set up by the base activity supplies a Dealer, a DealerNew or both, and
 * alreadyBindBaseViewModel centres the camera on the dealer and adds a marker whose info window is
 * built by getInfoWindow. The route button either asks the application to start locating or
 * searches at once; a location-change broadcast also calls searchRoute. onDriveRouteSearched then
 * replaces everything on the map with the first path returned. GrapeENVConfig supplies the start
 * coordinates.
 */
package com.dravotix.android.grape.controller.dealer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeApplication;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.controller.models.DealerActivityMapViewModel;
import com.dravotix.android.grape.service.models.Dealer;
import com.dravotix.android.grape.service.models.DealerNew;
import com.dravotix.android.grape.util.ToastUtils;

public class DealerMapActivity extends GrapeBaseActivity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, RouteSearch.OnRouteSearchListener {
	//地图控制器
	private AMap aMap;
	/**
	 * Its lifecycle methods must be forwarded from this activity's own onResume, onPause,
	 * onSaveInstanceState and onDestroy.
	 */
	private MapView mapView;
	/**
	 * onMarkerClick compares clicks against this marker to toggle its info window.
	 */
	private Marker locMarker;

	private Dealer dealer;
	private DealerNew dealerNew;

	private DealerActivityMapViewModel dealerMapViewModel;

	/**
	 * Passed as the driving strategy to DriveRouteQuery in searchRoute; only drivingRoute changes
	 * it, setting it to 1.
	 */
	private int drivingMode = 0;// 驾车默认方式
	private int routeType = 1;

	/**
	 * Holds the last successful drive search; the first of its paths is the one drawn.
	 */
	private DriveRouteResult driveRouteResult;// 驾车模式查询结果

	/**
	 * 定位变化广播接收器，收到后重新规划路线
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action must match the one registered in onCreate. The application flag is set
			// before the route is planned again with whatever coordinates GrapeENVConfig now
			// holds.
			if ("grape.android.onlocationChange".equals(action)) {
				((GrapeApplication)getApplication()).flag = true;
				searchRoute();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_map);

		initTitleBar(R.string.common_title_dealerMap,finishClickListener);

		mapView = (MapView) findViewById(R.id.dealer_map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		mapView.getMap().getUiSettings().setZoomControlsEnabled(false);//设置是否显示地图缩放控件

		init();

		//监听定位监听对象，利用action区分
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("grape.android.onlocationChange");
		// Unregistered in onDestroy; the two calls must stay paired, or unregisterReceiver throws
		// IllegalArgumentException.
		registerReceiver(locationReceiver, intentFilter);
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// aMap is used below, so init() must already have run in onCreate.
		dealerMapViewModel = (DealerActivityMapViewModel)baseViewModel;

		dealer = dealerMapViewModel.mapDealer;
		dealerNew = dealerMapViewModel.mapDealerNew;
		// If both dealers are set, the DealerNew coordinates overwrite the Dealer ones; weiDu
		// fills the latitude slot and jingDu the longitude slot. Double.valueOf throws
		// NumberFormatException on non-numeric text.
		LatLng latlng = null;
		if(dealer!=null){
			latlng = new LatLng(Double.valueOf(dealer.lat), Double.valueOf(dealer.lng));
		}
		if(dealerNew!=null){
			latlng = new LatLng(Double.valueOf(dealerNew.weiDu), Double.valueOf(dealerNew.jingDu));
		}
		if(latlng != null){
			// 移动镜头到经销商位置
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 18, 0, 30)));
			// 对marker添加click监听
			aMap.setOnMarkerClickListener(this);
			// 设置自定义信息窗口
			aMap.setInfoWindowAdapter(this);
		}
		MarkerOptions options = new MarkerOptions();
		if(dealer!=null){
			options.title(dealer.name);
		}
		// As with the position, a DealerNew name replaces a Dealer name.
		if(dealerNew!=null){
			options.title(dealerNew.name);
		}
		options.position(latlng);
		options.draggable(true);//设置可拖拽
		locMarker = aMap.addMarker(options);
		// Opening the info window at once shows the dealer details without a tap.
		if(dealer!=null||dealerNew!=null){
			locMarker.showInfoWindow();
		}

		initView();
	}

	private void initView() {
		RelativeLayout dealer_bottom_layout = (RelativeLayout)findViewById(R.id.dealer_bottom_layout);
		Button dealer_checkPath = (Button)findViewById(R.id.dealer_checkPath);

		dealer_bottom_layout.setVisibility(View.VISIBLE);
		// 205 out of 255 leaves the background about 80% opaque.
		dealer_bottom_layout.getBackground().setAlpha(205);//0~255透明度值

		// The activity itself listens, and clicks arrive in onClick.
		dealer_checkPath.setOnClickListener(this);
	}

	/**
	 * 驾车路线规划
	 */
	private void drivingRoute() {
		routeType = 2;
		drivingMode = 1;
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The guard keeps the same AMap instance if init is called again.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

		unregisterReceiver(locationReceiver);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only the dealer marker toggles. Returning false does not consume the event, so the map's
		// default click handling still runs.
		if (marker.equals(locMarker)) {
			if (locMarker.isInfoWindowShown()) {
				locMarker.hideInfoWindow();
			} else {
				locMarker.showInfoWindow();
			}
		}
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow returns a full view for every marker, so no contents view is needed here.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		//使用定制mark弹出框布局
		View poplayout = LayoutInflater.from(this).inflate(R.layout.pop_map_dealer_detail, null);
		//获取到view的控件
		TextView pop_dealer_add = (TextView)poplayout.findViewById(R.id.pop_dealer_add);
		TextView pop_dealer_name = (TextView)poplayout.findViewById(R.id.pop_dealer_name);
		TextView pop_dealer_mob = (TextView)poplayout.findViewById(R.id.pop_dealer_mob);
		LinearLayout pop_dealer_mob_layout = (LinearLayout)poplayout.findViewById(R.id.pop_mobile_layout);
		// Dealer is checked first, unlike the position code, which lets DealerNew win. Only a
		// Dealer has a phone row; for a DealerNew it is hidden. The name is taken from the marker
		// title set in alreadyBindBaseViewModel.
		if(dealer!=null){
			pop_dealer_add.setText(dealer.address);
			pop_dealer_name.setText(marker.getTitle());
			pop_dealer_mob.setText(dealer.telephone);
			pop_dealer_mob_layout.setVisibility(View.VISIBLE);
		}else if(dealerNew!=null){
			pop_dealer_add.setText(dealerNew.address);
			pop_dealer_name.setText(marker.getTitle());
			pop_dealer_mob_layout.setVisibility(View.GONE);
		}
		return  poplayout;
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

	}

	/**
	 * 驾车通路线搜索结果，并绘制路线回调方法
	 * @param result
	 * @param rCode
     */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// The search reports success as AMapException.CODE_AMAP_SUCCESS (1000); any other code is
		// reported as a network problem.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			// A success code with no paths is still shown as a failed query.
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				driveRouteResult = result;
				final DrivePath drivePath = driveRouteResult.getPaths().get(0);
				//清除地图上所有Marker和覆盖物
				aMap.clear();

				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath,
						driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				// Fits the camera to the whole route.
				drivingRouteOverlay.zoomToSpan();

			} else {
				ToastUtils.show(this, "查询失败");
			}
		} else {
			ToastUtils.show(this, "网络异常");
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.dealer_checkPath:
				// A longitude of exactly 0 is taken to mean no position yet. Location is started
				// instead, and the later onlocationChange broadcast runs searchRoute.
				if(GrapeENVConfig.instance().longitude==0){
					((GrapeApplication)(getApplication())).startLocation(DealerMapActivity.this);
				}else{
					searchRoute();
				}
				break;
		}
	}

	/**
	 * 从当前定位点到经销商位置进行驾车路线搜索
	 */
	private void searchRoute() {

		// A new RouteSearch is made on each call. The result arrives asynchronously in
		// onDriveRouteSearched.
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);

		// The start point is read from the shared GrapeENVConfig position, latitude first.
		LatLonPoint srartPoint = new LatLonPoint(GrapeENVConfig.instance().latitude,GrapeENVConfig.instance().longitude);
		//RouteSearch.FromAndTo(起点,目标点)
		if(dealer!=null) {
			final LatLonPoint endPoint = new LatLonPoint((Double.valueOf(dealer.lat)), (Double.valueOf(dealer.lng)));
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(srartPoint,endPoint);
			//第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");
			//异步路径规划驾车模式查询
			routeSearch.calculateDriveRouteAsyn(query);
		}else if(dealerNew!=null){
			final LatLonPoint endPoint = new LatLonPoint(Double.valueOf(dealerNew.weiDu), Double.valueOf(dealerNew.jingDu));
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(srartPoint,endPoint);
			//第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");
			//异步路径规划驾车模式查询
			routeSearch.calculateDriveRouteAsyn(query);
		}
	}
}
