/*
 * Shows the current user's orders as a paged, pull-to-refresh list and opens an order's detail
 * screen when a row is tapped. Pull-to-refresh and load-more gestures call loadData, which posts a
 * message to mHandler. The handler sets pageIndex and calls searchOrderList, which writes the
 * paging fields into the activity's shared mainModel and starts the "getOrderList" task.
 * refreshData and requestFailedHandle then read mainModel.orders, replace or append the adapter's
 * list, and stop the spinner chosen by the static status flag. onCreateView must run before
 * onResume, because it sets the activity and list views that every later step uses.
 */
package com.dravotix.android.grape.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.models.OrderInfoActivityViewModel;
import com.dravotix.android.grape.controller.order.OrderInfoActivity;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.util.TimeUtils;
import com.dravotix.android.grape.widget.pulltorefreshorloadmorelistview.GrapePullToRefreshOrLoadMoreListView;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 订单基类：订单列表页面
 */
public class OrderBaseFragment extends GrapeBaseFragment {
	/**
	 * The single instance handed out by newInstance; because setRetainInstance is on, the same
	 * object and its fields are reused.
	 */
	private static OrderBaseFragment instance;
	private GrapePullToRefreshOrLoadMoreListView lv_order;
	private LayoutInflater mInflater;
	private ImageView img_empty;
	private OrderAdapter orderAdapter;
	
	/**
	 * The 1-based page to request. Page 1 makes refreshData replace the list; a higher page makes
	 * it append.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as pageSize. A reply shorter than this marks the last page.
	 */
	private int pageNumber = 20;
	/**
	 * Static, so it is shared by every instance. It is 0 after a refresh request and 1 after a
	 * load-more request, and it decides which spinner is stopped and whether a failure rolls
	 * pageIndex back.
	 */
	private static int status = 0;
	/**
	 * Message codes for mHandler: the two public codes start a request and the two private codes
	 * stop a spinner.
	 */
	public static final int LOADING_START = 1001;
	public static final int LOADING_MORE_START = 1002;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private MainActivity activity;
	
	public static OrderBaseFragment newInstance() {
		if (instance == null)
			instance = new OrderBaseFragment();
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_base_fragment,null);
		this.mInflater = inflater;
		
		initTitleBar(view, R.string.common_title_order_list, false, openMenuClickListener);
		findView(view);
		setValue();
		setListener();
		// activity is first set here, and searchOrderList, refreshData and requestFailedHandle all
		// depend on it, so none of them can run before this view is created.
		activity = (MainActivity) getActivity();
		// The progress indicator is dismissed in refreshData or requestFailedHandle.
		activity.showProgress();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page 1, which replaces the list rather than appending to it.
		pageIndex = 1;
		searchOrderList(pageIndex, pageNumber);
		lv_order.setEndRootViewVisibility(false);
	}

	private void findView(View view) {
		lv_order = (GrapePullToRefreshOrLoadMoreListView) view.findViewById(R.id.lv_order);
		img_empty = (ImageView) view.findViewById(R.id.img_empty);
	}

	private void setValue() {
		orderAdapter = new OrderAdapter(null);
		lv_order.setAdapter(orderAdapter);
		// Load-more stays off until refreshData sees a full page.
		lv_order.setCanLoadMore(false);
		lv_order.setAutoLoadMore(false);
		lv_order.setCanRefresh(true);
		lv_order.setMoveToFirstItemAfterRefresh(true);
		lv_order.setDoRefreshOnUIChanged(false);
	}
	
	private void setListener() {
		lv_order.setOnItemClickListener(itemClickListener);
		lv_order.setOnRefreshListener(new GrapePullToRefreshOrLoadMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(0);
			}
		});
		lv_order.setOnLoadListener(new GrapePullToRefreshOrLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});
	}
	
	
	/**
	 * Only the "getOrderList" method updates the list; any other method name just dismisses the
	 * progress indicator.
	 */
	public void refreshData(String metohd) {
		activity.dismissProgress();
		if (metohd.equals("getOrderList")){
			// A short page means there is nothing more to load. With a page size of 20, a reply of
			// 13 turns load-more off, while exactly 20 leaves it on even if the next page turns
			// out empty.
			if (activity.mainModel.orders.size() < pageNumber) {
				lv_order.setAutoLoadMore(false);
				lv_order.setCanLoadMore(false);
			} else {
				lv_order.setAutoLoadMore(true);
				lv_order.setCanLoadMore(true);
			}
			if (pageIndex == 1) {
				orderAdapter.setData(activity.mainModel.orders);
			} else {
				// This appends into the list the adapter already holds, so page 1 must first have
				// set a non-null list.
				orderAdapter.getData().addAll(activity.mainModel.orders);
			}
			if (orderAdapter.getData() == null || orderAdapter.getData().size() == 0) {
				img_empty.setVisibility(View.VISIBLE);
				lv_order.setEndRootViewVisibility(false);
			} else {
				img_empty.setVisibility(View.GONE);
				// The end marker appears only once more than one page is shown, for example 21 or
				// more rows with a page size of 20.
				if(orderAdapter.getData().size() > pageNumber){
					lv_order.setEndRootViewVisibility(true);
				}
			}
			orderAdapter.notifyDataSetChanged();
			// Stopping the spinner goes through mHandler, so the matching completion runs as a
			// later message on the handler's thread.
			if (status == 0) {
				Message msg = new Message();
				msg.what = REFRESH_DATA_FINISH;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = LOAD_DATA_FINISH;
				mHandler.sendMessage(msg);
			}
			
		}
	};
	
	@Override
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
		requestFailedHandle(errorMsg);
	}

	public void requestFailedHandle(String errorMsg){
		if (errorMsg.equals("网络异常")) {
			getResources().getString(R.string.not_network);
		}
		activity.dismissProgress();
		// Only a failed load-more steps back. If the request for page 3 fails, pageIndex returns
		// to 2, so the next load-more asks for page 3 again.
		if (status == 1) {
			if(pageIndex>1){
				pageIndex=pageIndex - 1;
			}
		}
		// Both spinners are stopped, since the failed request may have come from either gesture.
		lv_order.onRefreshComplete();
		lv_order.onLoadMoreComplete();
		if (orderAdapter.getData() == null || orderAdapter.getData().size() == 0) {
			img_empty.setVisibility(View.VISIBLE);
		} else {
			img_empty.setVisibility(View.GONE);
		}
		// Load-more is turned back on after any failure so the user can retry.
		lv_order.setAutoLoadMore(true);
		lv_order.setCanLoadMore(true);
		lv_order.setEndRootViewVisibility(false);
	}

	/*
	 * 获得订单列表(分页)
	 */
	private void searchOrderList(int pageIndex, int pageNumber) {
		// userId is written only when a user is logged in; otherwise the model keeps its earlier
		// value.
		if (UserCenter.instance().getUser() != null) {
			((MainActivityModel) activity.mainModel).userId = UserCenter.instance().getUser().userId.intValue();
		}
		activity.mainModel.pageIndex = String.valueOf(pageIndex);
		activity.mainModel.pageSize = String.valueOf(pageNumber);
		// The task name matches the one refreshData checks for.
		activity.doTask(activity.mainModel, "getOrderList");
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADING_START:
				pageIndex = 1;
				searchOrderList(pageIndex, pageNumber);
				break;
			case LOADING_MORE_START:
				// pageIndex advances before the request, and requestFailedHandle undoes the step
				// if the request fails.
				pageIndex++;
				searchOrderList(pageIndex, pageNumber);
				break;
			case LOAD_DATA_FINISH:
				lv_order.onLoadMoreComplete();//加载完成
				break;
			case REFRESH_DATA_FINISH:
				lv_order.onRefreshComplete();//刷新完成
				break;
			}
		}
	};
	
	// type: 0 下拉刷新, 1 加载更多
	private void loadData(final int type) {
		// The worker thread only sets status and posts a message; the request itself is started by
		// mHandler.
		new Thread() {
			public void run() {
				switch (type) {
				case 0:
					status = 0;
					Message msg = new Message();
					msg.what = LOADING_START;
					mHandler.sendMessage(msg);
					break;
				case 1:
					status = 1;
					Message msg2 = new Message();
					msg2.what = LOADING_MORE_START;
					mHandler.sendMessage(msg2);
					break;
				}
			};
		}.start();
	}
	
	/*
	 * 列表设置适配器
	 */
	private class OrderAdapter extends BaseAdapter {
		private List<Order> orders = new ArrayList<Order>();
		private OrderAdapter(List<Order> orders) {
			this.orders = orders;
		}
		@Override
		public int getCount() {
			// A null list counts as zero rows, and the adapter starts with a null list.
			return orders == null ? 0 : orders.size();
		}
		@Override
		public Object getItem(int position) {
			return orders == null ? 0 : (Serializable) orders.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once, and recycled views reuse the ViewHolder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.order_list_item, null);
				initTextView(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setTextView(holder, orders.get(position));
			return convertView;
		}
		private class ViewHolder {
			private TextView txt_name; //店名
			private TextView txt_start_time;
			private TextView txt_end_time;
			private TextView txt_create_time;
			private TextView txt_vkt;
			private TextView txt_order_id;
			private TextView txt_amount;
			private TextView txt_status;
			public TextView txt_serLevel;
		}

		private void initTextView(ViewHolder holder, View convertView) {
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_start_time = (TextView) convertView.findViewById(R.id.txt_start_time);
			holder.txt_end_time = (TextView) convertView.findViewById(R.id.txt_end_time);
			holder.txt_create_time = (TextView) convertView.findViewById(R.id.txt_create_time);
			holder.txt_vkt = (TextView) convertView.findViewById(R.id.txt_vkt);
			holder.txt_order_id = (TextView) convertView.findViewById(R.id.txt_order_id);
			holder.txt_amount = (TextView) convertView.findViewById(R.id.txt_amount);
			holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
			holder.txt_serLevel = (TextView)convertView.findViewById(R.id.txt_serLevel);
		}

		private void setTextView(ViewHolder holder, Order item) {
			holder.txt_name.setText(item.dealerName);
			// Both time lines parse startTime; the second line also parses endTime to show a
			// start–end range.
			holder.txt_start_time.setText(TimeUtils.dataToYMdString(TimeUtils.stringToDate(item.startTime, 1),1));
			holder.txt_end_time.setText("  " + TimeUtils.dateToString(TimeUtils.stringToDate(item.startTime, 1)) + " - " + TimeUtils.dateToString(TimeUtils.stringToDate(item.endTime, 1)));
			// Doubles the spaces in the creation time, for example between its date and time
			// parts.
			holder.txt_create_time.setText(item.createTime.replace(" ", "  "));
			// The value "0" shows a not-set label; any other value is shown with a kilometre
			// suffix.
			if("0".equals(item.vkt)){
				holder.txt_vkt.setText("未设置公里数");
			}else{
				holder.txt_vkt.setText(item.vkt + "公里");
			}
			holder.txt_order_id.setText(item.orderNo);
			// A hidePrice of "0" shows the amount. Any other value makes the amount INVISIBLE,
			// which keeps its space in the row.
			if(item.hidePrice.equals("0")){
				holder.txt_amount.setVisibility(View.VISIBLE);
				holder.txt_amount.setText("¥" + item.orderAmt);
			}else{
				holder.txt_amount.setVisibility(View.INVISIBLE);
			}
			holder.txt_status.setText(item.orderStatus_ch);
			holder.txt_serLevel.setText(item.serLevel);
			// The status turns green only when its text is exactly the completed label; every
			// other status is orange.
			holder.txt_status.setTextColor(holder.txt_status.getText().toString().equals("已完工") ? getResources().getColor(R.color.color_green_7) : getResources().getColor(R.color.color_orange_7));
		}
		
		public void setData(List<Order> orders) {
			this.orders = orders;
		}

		public List<Order> getData() {
			return orders;
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is shifted down by one before indexing the adapter, so list position 1
			// opens the first order.
			Order order = (Order) orderAdapter.getItem(position - 1);
			OrderInfoActivityViewModel snm = (OrderInfoActivityViewModel) ViewModelManager.manager().newViewModel(OrderInfoActivity.class.getName());
			snm.orderNo = order.orderNo;
			snm.userId = UserCenter.instance().getUser().userId.intValue();
			snm.isFromNotic = false;
			// dealerId is copied only when the order has one; otherwise the view model keeps its
			// default.
			if (order.dealerId!=null) {
				snm.dealerId = order.dealerId.intValue();
			}
			Route.route().nextController(getActivity(), snm, Route.WITHOUT_RESULTCODE, "getOrderDetail");
		}
	};
	@Override
	public void onStop() {
		super.onStop();
		pageIndex=1;
	}
}
