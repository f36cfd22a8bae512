/*
 * Shows one dealer's details and its customer comments, with actions to open a map, phone the
 * dealer, and add it to or remove it from the user's collection. Loading is chained through the
 * shared view model. The title bar's right button requests getDealerDetail, whose result fills the
 * intro and title, copies the dealer id and paging into the view model, and then requests
 * getDealerCmntList. Comment paging always asks for page 1, with a size that grows by pageNums on
 * each load-more. status records which list gesture is waiting so the matching completion callback
 * fires.
 */
package com.dravotix.android.grape.controller.dealer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.DealerAdapter;
import com.dravotix.android.grape.controller.models.DealerActivityMapViewModel;
import com.dravotix.android.grape.controller.models.DealerActivityViewModel;
import com.dravotix.android.grape.controller.models.LoginActivityModel;
import com.dravotix.android.grape.controller.personal.LoginActivity;
import com.dravotix.android.grape.service.models.Dealer;
import com.dravotix.android.grape.service.models.DealerCmnt;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.grape.widget.pulltorefreshorloadmorelistview.GrapePullToRefreshOrLoadMoreListView;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.List;

public class DealerActivity extends GrapeBaseActivity implements View.OnClickListener {
	private Dealer dealer ;

	private TextView dealer_intr;
	private LinearLayout dealer_map;
	private LinearLayout dealer_call;
	private LinearLayout dealer_coll;
	private GrapePullToRefreshOrLoadMoreListView dealer_list;
	private DealerAdapter cmntAdapter;
	private DealerActivityViewModel dealerViewModel;
	private TextView common_activity_title_middle_tv;
	private static final int PULL_REFRESH = 0;
	private static final int LOAD_MORE = 1;
	private int pageIndex = 1;// 记录集合所在的页码
	/**
	 * With one row per page, the requested size equals pageIndex. Load-more from pageIndex 1 asks
	 * for 2 rows, then 3.
	 */
	private int pageNums = 1;//记录每页显示的集合行数
	/**
	 * -1 means no list gesture is pending. refreshLoadDate sets it after issuing the request, and
	 * only the failure path resets it.
	 */
	private int status = -1;// 记录当前是下拉刷新还是加载更多
	private RelativeLayout dealer_cmnt_layout;
	private TextView dealer_coll_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_dealer, null);
		this.setContentView(view);
		
        initTitleBar(view,R.string.common_title_dealer,finishClickListener,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	            showProgress();
	            doTask(dealerViewModel, "getDealerDetail");
			}
        });
        initView();
        
		
	}

	private void initView() {
		dealer_intr = (TextView) findViewById(R.id.dealer_intr);
		dealer_map = (LinearLayout) findViewById(R.id.dealer_map);
		dealer_call = (LinearLayout) findViewById(R.id.dealer_call);
		dealer_coll = (LinearLayout) findViewById(R.id.dealer_coll);
		dealer_list = (GrapePullToRefreshOrLoadMoreListView) findViewById(R.id.dealer_list);
		dealer_coll_text = (TextView) findViewById(R.id.dealer_coll_text);
		dealer_cmnt_layout = (RelativeLayout) findViewById(R.id.dealer_cmnt_layout);
		dealer_map.setOnClickListener(this);
		dealer_call.setOnClickListener(this);
		dealer_coll.setOnClickListener(this);

		// Enables pull refresh and automatic load-more. The listeners below route both gestures to
		// refreshLoadDate with the matching type.
		dealer_list.setCanLoadMore(true);
		dealer_list.setCanRefresh(true);
		dealer_list.setAutoLoadMore(true);
		dealer_list.setMoveToFirstItemAfterRefresh(true);
		dealer_list.setDoRefreshOnUIChanged(false);
		dealer_list.setOnRefreshListener(new GrapePullToRefreshOrLoadMoreListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshLoadDate(PULL_REFRESH);
			}
		});
		dealer_list.setOnLoadListener(new GrapePullToRefreshOrLoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				refreshLoadDate(LOAD_MORE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
         dealerViewModel = (DealerActivityViewModel) baseViewModel;

    }

    /**
     * Builds a new DealerAdapter for every non-empty result rather than updating the existing one.
     * A null or empty list shows the empty-comments layout, which is why the failure path passes
     * null.
     */
    public void isGetCmntList(List<DealerCmnt> cmntList) {
        if (cmntList != null && cmntList.size() > 0) {
        	
			cmntAdapter = new DealerAdapter(cmntList, this);
			dealer_list.setAdapter(cmntAdapter);
            dealer_cmnt_layout.setVisibility(View.GONE);
        } else {
            dealer_cmnt_layout.setVisibility(View.VISIBLE);
        }
    }  
    
    @Override public void refreshData(String method) {
        super.refreshData(method);
        dismissProgress();
        if(method.equals("getDealerDetail")){
        	 dealer = ((DealerActivityViewModel) baseViewModel).dealer;
				 dealer_intr.setText(dealer.introduce);
				 initTitleBar(dealer.name,finishClickListener);
				 // The comment request reads the id and paging from the view model, so they are
				 // copied there first. The first comment request therefore asks for page 1 with
				 // size 1.
				 dealerViewModel.dealerId = dealer.dealerId.intValue();
				 dealerViewModel.pageIndex = String.valueOf(pageIndex);
				 dealerViewModel.pageSize = String.valueOf(pageNums);
				 // A non-null collId means the dealer is already collected. The label switches to
				 // the cancel text, which onClick later reads to choose deleteCollect.
				 if(dealerViewModel.dealer.collId != null){
					 dealer_coll_text.setText("取消收藏");
				 }
				 doTask(dealerViewModel, "getDealerCmntList");
        }else if(method.equals("getDealerCmntList")){
        	 List<DealerCmnt> cmntList = ((DealerActivityViewModel) baseViewModel).cmntList;
        	 isGetCmntList(cmntList);
				if (status == PULL_REFRESH) {
					dealer_list.onRefreshComplete();
				} else if (status == LOAD_MORE) {
					dealer_list.onLoadMoreComplete();
				}

				// 返回条数少于请求条数时不再加载更多
				if (Integer.valueOf(dealerViewModel.pageSize).intValue() != 1 && (cmntList == null || Integer.valueOf(dealerViewModel.pageSize) > cmntList.size())) {
					dealer_list.setCanLoadMore(false);
				} else {
					if (!dealer_list.isCanLoadMore()) {
						dealer_list.setCanLoadMore(true);
					}
				}
				if (cmntAdapter != null) {
					cmntAdapter.notifyDataSetChanged();
				}
        }else if(method.equals("collectDealer")){
        	dismissProgress();
        	Number collectResult = ((DealerActivityViewModel) baseViewModel).collectResult;
        	
        	ToastUtils.show(this, "收藏成功");
        	dealer_coll_text.setText("取消收藏");
        	// The returned id is kept on the dealer so a later tap can send it as collId for
        	// deleteCollect.
        	dealer.collId = collectResult;
        }else if(method.equals("deleteCollect")){
        	dismissProgress();
        	Boolean deleteCollectResult = ((DealerActivityViewModel) baseViewModel).deleteCollectResult;
        	if(deleteCollectResult){
        		ToastUtils.show(this, "取消收藏成功");
        		dealer_coll_text.setText("收藏");

        	}else{
        		ToastUtils.show(this, "取消收藏失败");
        	}
        }


    }

    @Override
    public void requestFailedHandle(String method, final int errorCode, final String errorMsg) {
        super.requestFailedHandle(method, errorCode, errorMsg);

        dismissProgress();
	    if(method.equals("getDealerDetail")){
        	 
	    }else if(method.equals("getDealerCmntList")){
	    	// Failure is treated like an empty result, so the empty-comments layout is shown.
	    	isGetCmntList(null);
	    	if (status == PULL_REFRESH) {
	    		dealer_list.onRefreshComplete();
	    	} else if (status == LOAD_MORE) {
	    		dealer_list.onLoadMoreComplete();
	    		// Undoes the increment made in refreshLoadDate, so the next load-more asks for the
	    		// same size again.
	    		pageIndex--;
	    	}
	    	status = -1;
	    }else if(method.equals("collectDealer")){

	    }


    }

	private void refreshLoadDate(int type) {
		switch (type) {
		case PULL_REFRESH:
			// Pull refresh asks for pageNums rows, which is the first page only.
			getDealerCmnt(1, pageNums);
			status = PULL_REFRESH;
			break;
		case LOAD_MORE:
			// 记录请求的页数
			getDealerCmnt(++pageIndex, pageNums);
			status = LOAD_MORE;
			break;

		default:
			break;
		}
	}

	private void getDealerCmnt(int pageIndex,int pageNums) {
		showProgress();
		// always request from the first page, enlarging the page size instead
		dealerViewModel.pageIndex = String.valueOf(1);
		// The pageIndex argument only scales the size. pageIndex 3 with pageNums 1 sends page 1
		// with size 3, so each response holds the whole list so far.
		dealerViewModel.pageSize = String.valueOf(pageIndex * pageNums);
		doTask(dealerViewModel, "getDealerCmntList");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dealer_map:
			DealerActivityMapViewModel dealerMapViewModel = (DealerActivityMapViewModel) ViewModelManager.manager().newViewModel(DealerMapActivity.class.getName());
			if(dealer != null){
			// The dealer is attached only once its details have loaded. Otherwise the map model is
			// routed without one.
			dealerMapViewModel.mapDealer = dealer;
			}
			Route.route().nextController(this, dealerMapViewModel, Route.WITHOUT_RESULTCODE);
			break;
		case R.id.dealer_call:
			if(dealer == null){
				ToastUtils.show(this, "当前未获取经销商详情");
				break;
			}
			GrapeAlertDialogue alertDialog = new GrapeAlertDialogue(this);
			// The phone call starts only on confirm. ACTION_CALL dials directly, which on Android
			// needs the CALL_PHONE permission.
			alertDialog.buildWithYesAndNot(new GrapeAlertDialogue.MessageDialogListener() {
				
				@Override
				public void confirm() {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + dealer.telephone));
					startActivity(intent);
				}

				@Override
				public void cancel() {
					
				}
			}, "是否拨打经销商电话" + "\n\u3000"+dealer.telephone).showAtLocation((View) findViewById(R.id.dealer_layout), Gravity.CENTER, 0, 0);
			break;
		case R.id.dealer_coll:
			// Users who are not logged in are routed to the login screen instead.
			if(UserCenter.isLogin){
				dealerViewModel = (DealerActivityViewModel) baseViewModel;
				if(dealer != null){
					dealerViewModel.dealerId = dealer.dealerId.intValue();
					String str = dealer_coll_text.getText().toString();
					// The label text decides the action. The plain collect label sends
					// collectDealer, and any other text sends deleteCollect with the stored
					// collId.
					if("收藏".equals(str)){
						doTask(dealerViewModel, "collectDealer");
					}else{
						dealerViewModel.collId = dealer.collId.intValue();
						doTask(dealerViewModel, "deleteCollect");
					}
					showProgress();
				}else{
					ToastUtils.show(this, "当前未获取经销商详情");
				}
			}else{
				LoginActivityModel loginModel = (LoginActivityModel) ViewModelManager.manager().newViewModel(LoginActivity.class.getName());
				Route.route().nextController(this, loginModel, Route.WITHOUT_RESULTCODE);
				
			}
			break;
		default:
			break;
		}
	}
}
