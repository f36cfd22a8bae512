/*
 * Drives the booking page for a maintenance package. Once the view model is bound, it fills in the
 * dealer, time slot, rate and mileage labels. When the recommended-detail request returns, it
 * splits projects into required and optional lists, preselects them and sums their prices into
 * buyMoney in cents. Every selection change from the two onClick methods keeps an item's isCheck
 * flag, its membership in buylist or buyCsrvList, and buyMoney in step, and then
 * setBottomLayoutText refreshes the count and total. Detail, add-item and login pages report back
 * through onActivityResult, and goNextBookPage packs the selection into an Order for the input
 * page or sends the user to log in first.
 */
package com.dravotix.android.grape.controller.book;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.BookAdapter;
import com.dravotix.android.grape.controller.adapter.BookAddAdapter2;
import com.dravotix.android.grape.controller.adapter.BookDialogAdapter;
import com.dravotix.android.grape.controller.adapter.BookSelableAdapter;
import com.dravotix.android.grape.controller.dealer.DealerMapActivity;
import com.dravotix.android.grape.controller.models.BookActivityViewModel;
import com.dravotix.android.grape.controller.models.BookAddActivityViewModel;
import com.dravotix.android.grape.controller.models.BookInputActivityViewModel;
import com.dravotix.android.grape.controller.models.BookIntrActivityViewModel;
import com.dravotix.android.grape.controller.models.DealerActivityMapViewModel;
import com.dravotix.android.grape.controller.models.LoginActivityModel;
import com.dravotix.android.grape.controller.personal.LoginActivity;
import com.dravotix.android.grape.service.models.CsrvProd;
import com.dravotix.android.grape.service.models.Dealer;
import com.dravotix.android.grape.service.models.MaintDetail;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.Parts;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.service.models.RecoMdseDetail;
import com.dravotix.android.grape.util.ArithUtil;
import com.dravotix.android.grape.util.CombineList;
import com.dravotix.android.grape.util.ScrollListUtils;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.TimeUtils;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：预定界面
 * 
 */
@SuppressLint("CutPasteId") public class BookActivity extends GrapeBaseActivity implements View.OnClickListener, ListItemClickListener {

	/**
	 * Cast from baseViewModel in alreadyBindBaseViewModel; it supplies the dealer, time slot,
	 * rates and ids copied into the Order, and it receives subProjId before the parts request.
	 */
	private BookActivityViewModel bookViewModel;
	private TextView book_time_date, book_mdse_total, book_mdse_total_price, book_dealer_name, book_dealer_addr, book_before_hours,
					book_after_hours, book_no_ds, book_laborhourDs, book_partsDs, book_maint_type, book_kilos;
	private Button book_buynow;
	private FrameLayout book_frame;
	private LinearLayout book_dealer_call, book_dealer_map, book_linear_bottom,book_other_maint_layout, book_matin_layout;
	private RelativeLayout book_select_more, book_layout_bottom, book_relayout_kilos, book_kilos_layout,book_nokilos_layout;
	private ListView book_reque_list, book_selable_list, book_more_list;
	/**
	 * Built from requeList by CombineList in refreshData; positions from rows tagged "require"
	 * index this list, and buyMoney sums its entries rather than requeList's.
	 */
	private List<Project> requeModList;// 显示必换项目
	/**
	 * Every recoTypeId 1 project; all of them go into buylist and none can be deselected.
	 * changeParts reads it at the same position as requeModList, and its second entry becomes
	 * jilvProject.
	 */
	private List<Project> requeList;// 必换集合
	/**
	 * recoTypeId 2 projects, preselected and counted in buyMoney on load; positions from rows
	 * tagged "selable" index it.
	 */
	private List<Project> selableList;// 可选集合
	/**
	 * Projects to order: every required project plus the optional ones whose isCheck is true.
	 * goNextBookPage passes it on as orderProjList and stores it in GrapeENVConfig.recoMdseList.
	 */
	private List<Project> buylist;// 购买集合
	private List<Project> recoMdselist;
	/**
	 * Chosen extra products; they are priced by projPrmtprice rather than projAmt.
	 */
	private List<CsrvProd> buyCsrvList;
	/**
	 * moreList holds the offers handed to the add page, and moreSelectList holds the rows it
	 * returns for book_more_list. deleteList only buffers unchecked rows during result 200 so they
	 * can be dropped after the loop.
	 */
	private List<CsrvProd> moreList, moreSelectList, deleteList;// 易耗品内容
	/**
	 * Kept in cents so that repeated adding and subtracting stays integral: each price string is
	 * multiplied by 100 and rounded to 0 places, so a projAmt of "128.5" adds 12850.
	 */
	private int buyMoney;// 购买商品总价(单位：分)
	/**
	 * Replaced on each startBookIntr call; onActivityResult reads the item back from it, so only
	 * the most recently opened detail page is reconciled.
	 */
	private BookIntrActivityViewModel bookIntrViewModel;
	/**
	 * Created fresh on each 查看更多 click; result 200 reads moreSelectList back from it.
	 */
	private BookAddActivityViewModel bookaddViewModel;
	/**
	 * Request codes for the detail page. onActivityResult compares them against resultCode,
	 * alongside 200, 1212 and 1313.
	 */
	public static final int PROJECT_RETURN = 1, CSRVPROJECT_RETURN = 2;
	/**
	 * requeAdapter and selableAdapter are created when the detail arrives. moreAdapter is created
	 * only on the first result 200, which is why onResume null-checks it. dialogAdapter is rebuilt
	 * each time the brand dialog opens.
	 */
	private BookAdapter requeAdapter;
	private BookSelableAdapter selableAdapter;
	private BookAddAdapter2 moreAdapter;
	private BookDialogAdapter dialogAdapter;
	/**
	 * jilvProject is requeList's second entry; its laborhour, guidePrice and projAmt are
	 * subtracted from or added back onto the oil entry when it is repriced.
	 */
	private Project changePartsProject, jilvProject;
	private RecoMdseDetail recoMdseDetail;
	private MaintDetail maintDetail;
	/**
	 * Replaced by an empty list when the brand dialog opens and by the view model's list when
	 * getRecoPartsList returns; clicks on dialog items index it.
	 */
	private List<Parts> partsList;
	/**
	 * The brand picked in the dialog, set just before changeParts reads it.
	 */
	private Parts parts;
	/**
	 * Copied from the view model on bind and written into the Order.
	 */
	private String startTime, endTime;
	/**
	 * Null until a brand dialog has been opened, hence the null checks in refreshData and
	 * requestFailedHandle.
	 */
	RelativeLayout progress;// 配件对话框中的加载进度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated by hand so that initTitleBar can wire the title bar on the view
		// before it becomes the content.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_book_change, null);
		initTitleBar(view, R.string.common_title_book, finishClickListener);
		setContentView(view);
		book_frame = (FrameLayout) findViewById(R.id.book_frame);
		book_other_maint_layout = (LinearLayout) findViewById(R.id.book_other_maint_layout);
		book_dealer_call = (LinearLayout) findViewById(R.id.book_dealer_call);
		book_dealer_map = (LinearLayout) findViewById(R.id.book_dealer_map);
		book_relayout_kilos = (RelativeLayout) findViewById(R.id.book_relayout_kilos);
		book_select_more = (RelativeLayout) findViewById(R.id.book_select_more);
		book_reque_list = (ListView) findViewById(R.id.book_reque_list);
		book_selable_list = (ListView) findViewById(R.id.book_selable_list);
		book_layout_bottom = (RelativeLayout) findViewById(R.id.book_layout_bottom);
		// An alpha of 205 out of 255 leaves the bottom bar's background about 80% opaque.
		book_layout_bottom.getBackground().setAlpha(205);
		book_mdse_total = (TextView) findViewById(R.id.book_mdse_total);
		book_mdse_total_price = (TextView) findViewById(R.id.book_mdse_total_price);
		book_more_list = (ListView) findViewById(R.id.book_more_list);
		book_buynow = (Button) findViewById(R.id.book_buynow);
		book_dealer_name = (TextView) findViewById(R.id.book_dealer_name);
		book_dealer_addr = (TextView) findViewById(R.id.book_dealer_addr);
		book_time_date = (TextView) findViewById(R.id.book_time_date);
		book_no_ds = (TextView) findViewById(R.id.book_no_ds);
		book_before_hours = (TextView) findViewById(R.id.book_before_hours);
		book_after_hours = (TextView) findViewById(R.id.book_after_hours);
		book_linear_bottom = (LinearLayout) findViewById(R.id.book_linear_bottom);
		book_maint_type = (TextView) findViewById(R.id.book_maint_type); // 保养类型
		book_partsDs = (TextView) findViewById(R.id.book_partsDs);// 配件打折
		book_laborhourDs = (TextView) findViewById(R.id.book_laborhourDs);// 工时打折
		book_kilos = (TextView) findViewById(R.id.book_kilos);
		book_kilos_layout = (RelativeLayout) findViewById(R.id.book_kilos_layout);
		book_nokilos_layout = (RelativeLayout) findViewById(R.id.book_nokilos_layout);
		// Only these five views use the activity as their click listener; list rows report through
		// ListItemClickListener instead.
		book_select_more.setOnClickListener(this);
		book_layout_bottom.setOnClickListener(this);
		book_buynow.setOnClickListener(this);
		book_dealer_call.setOnClickListener(this);
		book_dealer_map.setOnClickListener(this);
		// All selection lists start empty and buyMoney starts at zero here, so later handlers can
		// add to them without null checks.
		buylist = new ArrayList<Project>();
		buyCsrvList = new ArrayList<CsrvProd>();
		buyMoney = 0;
		requeList = new ArrayList<Project>();
		requeModList = new ArrayList<Project>();
		selableList = new ArrayList<Project>();
		moreList = new ArrayList<CsrvProd>();
		moreSelectList = new ArrayList<CsrvProd>();
		deleteList = new ArrayList<CsrvProd>();

		// Required rows cannot be deselected from the list itself; a tap only shows a toast.
		book_reque_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Toast.makeText(BookActivity.this, "必选项不能取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override protected void onResume() {
		super.onResume();
		// Page tracking id 03000, paired with onPageStop in onStop.
		NCMediator.onPageStart("03000");
		// moreAdapter exists only after the add page has returned once. Its rows may have changed
		// while another page was on top, so the list is refreshed and its height recomputed.
		if (moreAdapter != null) {
			moreAdapter.notifyDataSetChanged();
			ScrollListUtils.setListViewHeightBasedOnChildren(book_more_list);
		}
	}

	@Override protected void onStop() {
		super.onStop();
		NCMediator.onPageStop("03000");
	}

	@Override public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		bookViewModel = (BookActivityViewModel) baseViewModel;
		// Shows the progress indicator while the view model asks for one; refreshData dismisses it
		// on any result.
		if (bookViewModel.showProgressBar) {
			showProgress();
		}
		book_dealer_name.setText(bookViewModel.dealerShortName);
		book_dealer_addr.setText(bookViewModel.dealerAddr);
		// Start and end times are parsed with mode 0 and shown as a range, with the end prefixed
		// by "- ".
		book_before_hours.setText(TimeUtils.dateToString(TimeUtils.stringToDate(
				bookViewModel.startTime, 0)));
		book_after_hours.setText("- "
				+ TimeUtils.dateToString(TimeUtils.stringToDate(bookViewModel.endTime, 0)));
		book_time_date.setText(TimeUtils.dataToYMdString(
				TimeUtils.stringToDate(bookViewModel.maintDate, 0), 1));
		// Kept in fields because goNextBookPage copies them into the Order.
		startTime = bookViewModel.startTime;
		endTime = bookViewModel.endTime;
		setDateChanage();
	}

	/**
	 * Fills the package type, the labour and parts rate labels, and the mileage row from the view
	 * model.
	 */
	private void setDateChanage() {
		// mdseTypeId 1 and 2 get their own labels; any other id shows 未知.
		if (bookViewModel.mdseTypeId == 1)
			book_maint_type.setText("大保");
		else if (bookViewModel.mdseTypeId == 2)
			book_maint_type.setText("小保");
		else
			book_maint_type.setText("未知");
		// Rates are strings in which 1 means list price. Multiplying by 10 and truncating gives 12
		// for "1.2" (markup), 10 for "1" and 8 for "0.85" (discount). Truncation also turns "1.05"
		// into 10, so that rate falls in the list-price branches.
		int laborDs = (int) (Double.valueOf(bookViewModel.laborhourDs) * 10);
		int partsDs = (int) (Double.valueOf(bookViewModel.partsDs) * 10);

		// Each of the nine rate combinations has its own branch. A rate above 10 shows a 加价
		// percentage from ArithUtil.getLaborRaise, a rate below 10 shows rate×10 followed by 折
		// (0.85 gives 8.5 before subStringDs), and a rate equal to 10 hides its label.
		if (laborDs > 10 && partsDs > 10) {
			book_laborhourDs.setText("工时加价" + ArithUtil.getLaborRaise(bookViewModel.laborhourDs)
					+ "%");
			book_partsDs.setText("配件加价" + ArithUtil.getLaborRaise(bookViewModel.partsDs) + "%");
		} else if (laborDs > 10 && partsDs == 10) {
			book_laborhourDs.setText("工时加价" + ArithUtil.getLaborRaise(bookViewModel.laborhourDs)
					+ "%");
			book_partsDs.setVisibility(View.GONE);
		} else if (laborDs > 10 && partsDs < 10) {
			book_laborhourDs.setText("工时加价" + ArithUtil.getLaborRaise(bookViewModel.laborhourDs)
					+ "%");
			book_partsDs.setText("配件"
					+ StringUtils.subStringDs(String.valueOf(ArithUtil.mul(
							Double.valueOf(bookViewModel.partsDs), 10))) + "折");
		} else if (laborDs == 10 && partsDs > 10) {
			book_partsDs.setText("配件加价" + ArithUtil.getLaborRaise(bookViewModel.partsDs) + "%");
			book_laborhourDs.setVisibility(View.GONE);
		} else if (laborDs == 10 && partsDs == 10) {
			// The single 全价 label appears only when both rates equal list price.
			book_no_ds.setText("全价");
			book_no_ds.setVisibility(View.VISIBLE);

			book_laborhourDs.setVisibility(View.GONE);
			book_partsDs.setVisibility(View.GONE);
		} else if (laborDs == 10 && partsDs < 10) {
			book_laborhourDs.setVisibility(View.GONE);
			book_partsDs.setText("配件"
					+ StringUtils.subStringDs(String.valueOf(ArithUtil.mul(
							Double.valueOf(bookViewModel.partsDs), 10))) + "折");
		} else if (laborDs < 10 && partsDs > 10) {
			book_laborhourDs.setText("工时"
					+ StringUtils.subStringDs(String.valueOf(ArithUtil.mul(
							Double.valueOf(bookViewModel.laborhourDs), 10))) + "折");
			book_partsDs.setText("配件加价" + ArithUtil.getLaborRaise(bookViewModel.partsDs) + "%");
		} else if (laborDs < 10 && partsDs == 10) {
			book_laborhourDs.setText("工时"
					+ StringUtils.subStringDs(String.valueOf(ArithUtil.mul(
							Double.valueOf(bookViewModel.laborhourDs), 10))) + "折");
			book_partsDs.setVisibility(View.GONE);
		} else if (laborDs < 10 && partsDs < 10) {
			book_laborhourDs.setText("工时"
					+ StringUtils.subStringDs(String.valueOf(ArithUtil.mul(
							Double.valueOf(bookViewModel.laborhourDs), 10))) + "折");
			book_partsDs.setText("配件"
					+ StringUtils.subStringDs(String.valueOf(ArithUtil.mul(
							Double.valueOf(bookViewModel.partsDs), 10))) + "折");
		}
		// A mileage of "0" swaps in the no-mileage layout. Otherwise the car's mileage is shown
		// and copied into the view model only when GrapeENVConfig has a current mileage; without
		// one, the mileage row is hidden.
		if ("0".equals(UserCenter.instance().getCar().vkt)) {
			book_nokilos_layout.setVisibility(View.VISIBLE);
			book_kilos_layout.setVisibility(View.GONE);
		} else {
			if (GrapeENVConfig.instance().getCurrentKiloMeters() != null) {
				book_kilos.setText(UserCenter.instance().getCar().vkt);
				((BookActivityViewModel) bookViewModel).vkt = UserCenter.instance().getCar().vkt;
			} else {
				book_kilos_layout.setVisibility(View.GONE);
			}
		}
	}

	@Override public void refreshData(String method) {
		super.refreshData(method);
		// Every completed request ends the page progress indicator before the method name picks
		// the handling.
		dismissProgress();
		if (method.equals("getRecoMdseDetail")) {// 推荐项目
			// 设置焦点
			book_dealer_name.setFocusable(true);
			// Moves focus to the dealer name at the top of the page as the content appears.
			book_dealer_name.setFocusableInTouchMode(true);
			book_dealer_name.requestFocus();

			recoMdseDetail = ((BookActivityViewModel) baseViewModel).recoMdseDetail;
			// 把必选项目和可选项目分开
			recoMdselist = recoMdseDetail.orderProjList;
			// Required (type 1) and optional (type 2) projects are both preselected; projects of
			// any other type are left out of every list.
			for (Project mdseDetail : recoMdselist) {
				if (mdseDetail.recoTypeId.intValue() == 1) {// 必换
					mdseDetail.isCheck = true;
					requeList.add(mdseDetail);
				} else if (mdseDetail.recoTypeId.intValue() == 2) {// 可选
					mdseDetail.isCheck = true;
					selableList.add(mdseDetail);
				}
			}

			// An empty csrvProdList leaves moreList as the empty list from onCreate.
			if (recoMdseDetail.csrvProdList.size() != 0) {
				moreList = recoMdseDetail.csrvProdList;
			}
			// Takes the second required project as the one the oil entry is paired with; fewer
			// than two required projects would throw here.
			jilvProject = requeList.get(1);
			// The required list shows requeModList, built from requeList by CombineList with
			// argument 1, and buyMoney sums those entries, while buylist receives the unmerged
			// requeList entries.
			CombineList combineutil = new CombineList(requeList, 1);
			requeModList = combineutil.getToList();
			for (Project mdseDetail : requeModList) {
				buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(mdseDetail.projAmt), 100), 0);
			}
			for (Project mdseDetail : requeList) {
				buylist.add(mdseDetail);
			}
			// Optional projects start checked, so they are bought and priced by default.
			for (Project mdseDetail : selableList) {
				buylist.add(mdseDetail);
				buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(mdseDetail.projAmt), 100), 0);
			}
			// The tag strings given to the adapters come back as widget tags in onClick and decide
			// which list a position indexes.
			requeAdapter = new BookAdapter(requeModList, this, this, "require");
			book_reque_list.setAdapter(requeAdapter);
			ScrollListUtils.setListViewHeightBasedOnChildren(book_reque_list);
			// The optional list gets no adapter when there are no optional projects, which is why
			// onActivityResult null-checks selableAdapter.
			if (selableList.size() != 0) {
				selableAdapter = new BookSelableAdapter(this, selableList, this, "selable");
				book_selable_list.setAdapter(selableAdapter);
				ScrollListUtils.setListViewHeightBasedOnChildren(book_selable_list);
			}
			setBottomLayoutText();
			book_frame.setVisibility(View.VISIBLE);
		} else if (method.equals("getRecoPartsList")) {// 配件
			partsList = ((BookActivityViewModel) baseViewModel).partsList;
			dialogAdapter.setList(partsList);
			dialogAdapter.notifyDataSetChanged();
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
		}
	}

	@Override public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
		// Hides the brand dialog's loading row on any failed request, which would otherwise leave
		// it visible; the field is null if no dialog was opened.
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * 只需处理底部四个按钮即可
	 */
	@SuppressLint("NewApi") @Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_select_more:// 查看更多
			NCMediator.onEvent(new NCMessage("03013", NCType.Operation, "预定页面-养护项目按钮"));
			// A new add-page view model is made on each click and given the current lists;
			// onActivityResult reads its moreSelectList back under resultCode 200.
			bookaddViewModel = null;
			bookaddViewModel = (BookAddActivityViewModel) ViewModelManager.manager()
					.newViewModel(BookAddActivity.class.getName());
			bookaddViewModel.moreList = moreList;
			bookaddViewModel.moreSelectList = moreSelectList;
			// The bottom area loses focusability while the add page is open; result 200 restores
			// it when rows were chosen.
			book_linear_bottom.setFocusable(false);
			Route.route().nextController(this, bookaddViewModel, 100);
			break;
		case R.id.book_buynow:// 立即购买
			goNextBookPage();
			break;
		case R.id.book_dealer_call:// 打电话
			NCMediator.onEvent(new NCMessage("03002", NCType.Operation, "拨打电话按钮"));
			final GrapeAlertDialogue alertDialog = new GrapeAlertDialogue(this);
			// Confirm only opens the dialer with the dealer's number through ACTION_DIAL, which
			// does not place the call; cancel just logs its event.
			alertDialog.buildWithYesAndNot(new GrapeAlertDialogue.MessageDialogListener() {
				@Override public void confirm() {
					NCMediator.onEvent(new NCMessage("03003", NCType.Operation, "拨打电话确认按钮"));
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ bookViewModel.dealerTel));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

				@Override public void cancel() {
					NCMediator.onEvent(new NCMessage("03004", NCType.Operation, "拨打电话取消按钮"));
				}
			}, "店家联系电话：" + bookViewModel.dealerTel);
			alertDialog.showAtLocation((View) findViewById(R.id.book), Gravity.CENTER, 0, 0);
			// The button captions are set after the dialog is shown.
			alertDialog.grape_alert_dialogue_cancel_tv.setText("取消");
			alertDialog.grape_alert_dialogue_confirm_tv.setText("立即拨打");
			break;
		case R.id.book_dealer_map:// 地图
			NCMediator.onEvent(new NCMessage("03001", NCType.Operation, "预定页地图"));
			DealerActivityMapViewModel dealerMapViewModel = (DealerActivityMapViewModel) ViewModelManager
					.manager().newViewModel(DealerMapActivity.class.getName());

			// The map page gets a Dealer assembled from the booking view model's fields and
			// returns no result.
			Dealer dealer = new Dealer();
			dealer.address = bookViewModel.dealerAddr;
			dealer.name = bookViewModel.dealerShortName;
			dealer.lat = bookViewModel.dealerLat;
			dealer.lng = bookViewModel.dealerLng;
			dealer.telephone = bookViewModel.dealerTel;
			dealerMapViewModel.mapDealer = dealer;

			Route.route().nextController(this, dealerMapViewModel, Route.WITHOUT_RESULTCODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 所有列表的点击事件都在这处理
	 */
	@Override public void onClick(final View item, final View widget, final int position,
			int id) {
		// Picks the project a row position belongs to from the widget tag: "selable" indexes
		// selableList and "require" indexes requeModList. Other tags leave it null, and the
		// branches for "more" rows read moreSelectList at the position instead.
		Project recoMdseDetail = null;
		if ("selable".equals(widget.getTag()))// 可选
			recoMdseDetail = selableList.get(position);
		else if ("require".equals(widget.getTag()))// 必换
			recoMdseDetail = requeModList.get(position);
		// The selection branches share one rule. Each flips isCheck, restyles the row as selected
		// (gray) or not (white), and adds to or removes from buylist or buyCsrvList. It then
		// adjusts buyMoney by the same cent amount and refreshes the bottom bar.
		switch (id) {
		case R.id.item1_mdse_info:
			startBookIntr(recoMdseDetail);
			break;
		case R.id.item1_select_brand:// 换机油品牌
			NCMediator.onEvent(new NCMessage("03011", NCType.Operation, "预定页面-换机油品牌按钮"));
			// 请求接口获取机油列表
			bookViewModel.subProjId = requeModList.get(position).subProjId.intValue();
			// The parts request is keyed by the row's subProjId. The dialog is built at once with
			// an empty list and a visible loading row, and refreshData fills the list later.
			showProgress();
			doTask(bookViewModel, "getRecoPartsList");
			partsList = new ArrayList<Parts>();
			/* 初始化配件选择对话框的adapter */
			final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
			// The adapter gets the entry's current part and dosage, the page's discount rates and
			// the oil-only labour price.
			dialogAdapter = new BookDialogAdapter(this, partsList, this);
			Project project = requeModList.get(position);
			dialogAdapter.setParts(project.orderPartsList.get(0));
			dialogAdapter
					.setPartsDosage(Integer.valueOf(project.orderPartsList.get(0).partsDosage));
			// Oil-only labour price is laborhourGuideprice × (laborhour − jilvProject.laborhour);
			// for example, 100 × (1.5 − 0.5) = 100.
			dialogAdapter.setLaborTotalPrice(ArithUtil.mul(Double
					.valueOf(project.laborhourGuideprice), ArithUtil.sub(Double
					.valueOf(project.laborhour), Double.valueOf(jilvProject.laborhour))));
			dialogAdapter.setPartsLaborDs(bookViewModel.partsDs, bookViewModel.laborhourDs);
			View view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_msg_list, null);
			ListView dialog_list = (ListView) view_dialog.findViewById(R.id.dialog_list);
			TextView tvView = (TextView) view_dialog.findViewById(R.id.grape_alert_dialogue_title_desc);
			progress = (RelativeLayout) view_dialog.findViewById(R.id.dialog_progress);
			tvView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			dialog_list.setAdapter(dialogAdapter);
			// A picked brand is stored in parts and applied to the row captured from the outer
			// click before the dialog closes.
			dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override public void onItemClick(AdapterView<?> parent, View view, int index,
						long id) {
					NCMediator.onEvent(new NCMessage("03009", NCType.Operation, "选择一个品牌"));
					parts = partsList.get(index);
					changeParts(item, widget, position);
					dialog.dismiss();
				}
			});

			dialog.setContentView(view_dialog);
			dialog.show();
			// Tapping the outer layout closes the dialog without changing anything.
			view_dialog.findViewById(R.id.grape_alert_linlayout).setOnClickListener(
					new View.OnClickListener() {
						@Override public void onClick(View v) {
							dialog.dismiss();
						}
					});
			break;
		case R.id.selable_mdse_info: // 可选项目
			startBookIntr(recoMdseDetail);
			break;
		case R.id.selable_bottom: // 价格详情
			// The price dialog reads the discount rates from the project itself, so they are
			// copied onto it first.
			recoMdseDetail.laborhourDs = bookViewModel.laborhourDs;
			recoMdseDetail.peijianDs = bookViewModel.partsDs;
			showPriceDetails(recoMdseDetail);
			break;
		case R.id.selable_right:
			// selable_right and selable_select toggle the same optional project and run identical
			// steps.
			RelativeLayout selable_right = (RelativeLayout) item
					.findViewById(R.id.selable_right);
			ImageButton selable_imbt = (ImageButton) item.findViewById(R.id.selable_select);
			final LinearLayout selable_bottom = (LinearLayout) item
					.findViewById(R.id.selable_bottom);
			if (recoMdseDetail.isCheck) {// 如果再次点击改商品则清空购买集合
				selable_imbt.setBackgroundResource(R.drawable.unselect);
				selable_right.setBackgroundResource(R.color.white);
				selable_bottom.setBackgroundResource(R.color.white);
				recoMdseDetail.isCheck = false;
				buylist.remove(recoMdseDetail);
				buyMoney -= ArithUtil.round(ArithUtil.mul(Double.valueOf(recoMdseDetail.projAmt), 100), 0);
				setBottomLayoutText();
			} else {// 把该商品加入集合
				selable_imbt.setBackgroundResource(R.drawable.selected);
				selable_right.setBackgroundResource(R.color.color_gray_11);
				selable_bottom.setBackgroundResource(R.color.color_gray_11);
				recoMdseDetail.isCheck = true;
				buylist.add(recoMdseDetail);
				buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(recoMdseDetail.projAmt), 100), 0);
				setBottomLayoutText();

			}
			break;
		case R.id.selable_select:
			RelativeLayout sela_right = (RelativeLayout) item.findViewById(R.id.selable_right);
			ImageButton sela_imbt = (ImageButton) item.findViewById(R.id.selable_select);
			final LinearLayout sela_bottom = (LinearLayout) item
					.findViewById(R.id.selable_bottom);
			// 如果再次点击改商品则清空购买集合
			if (recoMdseDetail.isCheck) {
				sela_imbt.setBackgroundResource(R.drawable.unselect);
				sela_right.setBackgroundResource(R.color.white);
				sela_bottom.setBackgroundResource(R.color.white);
				recoMdseDetail.isCheck = false;
				buylist.remove(recoMdseDetail);
				buyMoney -= ArithUtil.round(ArithUtil.mul(Double.valueOf(recoMdseDetail.projAmt), 100), 0);
				setBottomLayoutText();
			} else {// 把该商品加入集合
				sela_imbt.setBackgroundResource(R.drawable.selected);
				sela_right.setBackgroundResource(R.color.color_gray_11);
				sela_bottom.setBackgroundResource(R.color.color_gray_11);
				recoMdseDetail.isCheck = true;
				buylist.add(recoMdseDetail);
				buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(recoMdseDetail.projAmt), 100), 0);
				setBottomLayoutText();
			}
			break;

		case R.id.item2_mdse_info:// 必换项目
			startBookIntr(recoMdseDetail);
			break;
		case R.id.item3_right:// 必换项目
			// Rows tagged "more" are extra products, toggled in buyCsrvList and priced by
			// projPrmtprice; other rows toggle the project in buylist and are priced by projAmt.
			if (widget.getTag().equals("more")) {
				CsrvProd project1 = moreSelectList.get(position);
				RelativeLayout item3_right1 = (RelativeLayout) item.findViewById(R.id.item3_right);
				ImageButton item3_imbt1 = (ImageButton) item.findViewById(R.id.item3_select);
				if (project1.isCheck) {// 如果再次点击改商品则清空购买集合
					item3_imbt1.setBackgroundResource(R.drawable.unselect);
					item3_right1.setBackgroundResource(R.color.white);
					project1.isCheck = false;
					buyCsrvList.remove(project1);
					buyMoney -= ArithUtil.round(ArithUtil.mul(Double.valueOf(project1.projPrmtprice), 100), 0);
					setBottomLayoutText();
				} else {// 把该商品加入集合
					item3_imbt1.setBackgroundResource(R.drawable.selected);
					item3_right1.setBackgroundResource(R.color.color_gray_11);
					project1.isCheck = true;
					buyCsrvList.add(project1);
					buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(project1.projPrmtprice), 100), 0);
					setBottomLayoutText();
				}
			} else {
				RelativeLayout item3_rightf = (RelativeLayout) item.findViewById(R.id.item3_right);
				ImageButton item3_imbtf = (ImageButton) item.findViewById(R.id.item3_select);
				if (recoMdseDetail.isCheck) {// 如果再次点击改商品则清空购买集合
					item3_imbtf.setBackgroundResource(R.drawable.unselect);
					item3_rightf.setBackgroundResource(R.color.white);
					recoMdseDetail.isCheck = false;
					buylist.remove(recoMdseDetail);
					buyMoney -= ArithUtil.round(ArithUtil.mul(Double.valueOf(recoMdseDetail.projAmt), 100), 0);
					setBottomLayoutText();
				} else {// 把该商品加入集合
					item3_imbtf.setBackgroundResource(R.drawable.selected);
					item3_rightf.setBackgroundResource(R.color.color_gray_11);
					recoMdseDetail.isCheck = true;
					buylist.add(recoMdseDetail);
					buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(recoMdseDetail.projAmt), 100), 0);
					setBottomLayoutText();
				}
			}
			break;
		case R.id.item3_mdse_info:// 查看更多项目
			// Extra products open the detail page through the CsrvProd overload, which reports
			// back as CSRVPROJECT_RETURN.
			if ("more".equals(widget.getTag())) {
				CsrvProd moreproProject = moreSelectList.get(position);
				startBookIntr(moreproProject);
			} else
				startBookIntr(recoMdseDetail);
			break;
		case R.id.item3_select:// 查看更多项目(选择状态按钮)
			if (widget.getTag().equals("more")) {
				CsrvProd project2 = moreSelectList.get(position);
				RelativeLayout item3_right = (RelativeLayout) item.findViewById(R.id.item3_right);
				ImageButton item3_imbt = (ImageButton) item.findViewById(R.id.item3_select);
				if (project2.isCheck) {// 如果再次点击改商品则清空购买集合
					item3_imbt.setBackgroundResource(R.drawable.unselect);
					item3_right.setBackgroundResource(R.color.white);
					project2.isCheck = false;
					buyCsrvList.remove(project2);
					buyMoney -= ArithUtil.round(ArithUtil.mul(Double.valueOf(project2.projPrmtprice), 100), 0);
					setBottomLayoutText();
				} else {// 把该商品加入集合
					item3_imbt.setBackgroundResource(R.drawable.selected);
					item3_right.setBackgroundResource(R.color.color_gray_11);
					project2.isCheck = true;
					buyCsrvList.add(project2);
					buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(project2.projPrmtprice), 100), 0);
					setBottomLayoutText();
				}
			} else {
				RelativeLayout item3_rightf = (RelativeLayout) item.findViewById(R.id.item3_right);
				ImageButton item3_imbtf = (ImageButton) item.findViewById(R.id.item3_select);
				if (recoMdseDetail.isCheck) {// 如果再次点击改商品则清空购买集合
					item3_imbtf.setBackgroundResource(R.drawable.unselect);
					item3_rightf.setBackgroundResource(R.color.white);
					recoMdseDetail.isCheck = false;
					buylist.remove(recoMdseDetail);
					buyMoney -= ArithUtil.round(ArithUtil.mul(Double.valueOf(recoMdseDetail.projAmt), 100), 0);
					setBottomLayoutText();
				} else {// 把该商品加入集合
					item3_imbtf.setBackgroundResource(R.drawable.selected);
					item3_rightf.setBackgroundResource(R.color.color_gray_11);
					recoMdseDetail.isCheck = true;
					buylist.add(recoMdseDetail);
					buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(recoMdseDetail.projAmt), 100), 0);
					setBottomLayoutText();
				}
			}
			break;
		case R.id.item4_mdse_info:// 展开更多项目
			startBookIntr(recoMdseDetail);
			break;
		// The item5 handlers also restyle the book_detail price block; otherwise they match item3.
		case R.id.item5_right:// 展开更多项目收费项目
			if (widget.getTag().equals("more")) {
				CsrvProd project3 = moreSelectList.get(position);
				RelativeLayout item3_right = (RelativeLayout) item.findViewById(R.id.item5_right);
				LinearLayout price_rightLayout = (LinearLayout) item.findViewById(R.id.book_detail);
				ImageButton item3_imbt = (ImageButton) item.findViewById(R.id.item5_select);
				if (project3.isCheck) {// 如果再次点击改商品则清空购买集合
					item3_imbt.setBackgroundResource(R.drawable.unselect);
					item3_right.setBackgroundResource(R.color.white);
					price_rightLayout.setBackgroundResource(R.color.white);
					project3.isCheck = false;
					buyCsrvList.remove(project3);
					buyMoney -= ArithUtil.round(ArithUtil.mul(Double.valueOf(project3.projPrmtprice), 100), 0);
					setBottomLayoutText();
				} else {// 把该商品加入集合
					item3_imbt.setBackgroundResource(R.drawable.selected);
					item3_right.setBackgroundResource(R.color.color_gray_11);
					price_rightLayout.setBackgroundResource(R.color.color_gray_11);
					project3.isCheck = true;
					buyCsrvList.add(project3);
					buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(project3.projPrmtprice), 100), 0);
					setBottomLayoutText();
				}
			} else {
				RelativeLayout item3_rightf = (RelativeLayout) item.findViewById(R.id.item5_right);
				LinearLayout price_rightLayoutf = (LinearLayout) item
						.findViewById(R.id.book_detail);
				ImageButton item3_imbtf = (ImageButton) item.findViewById(R.id.item5_select);
				if (recoMdseDetail.isCheck) {// 如果再次点击改商品则清空购买集合
					item3_imbtf.setBackgroundResource(R.drawable.unselect);
					item3_rightf.setBackgroundResource(R.color.white);
					price_rightLayoutf.setBackgroundResource(R.color.white);
					recoMdseDetail.isCheck = false;
					buylist.remove(recoMdseDetail);
					buyMoney -= ArithUtil.round(ArithUtil.mul(Double.valueOf(recoMdseDetail.projAmt), 100), 0);
					setBottomLayoutText();
				} else {// 把该商品加入集合
					item3_imbtf.setBackgroundResource(R.drawable.selected);
					item3_rightf.setBackgroundResource(R.color.color_gray_11);
					price_rightLayoutf.setBackgroundResource(R.color.color_gray_11);
					recoMdseDetail.isCheck = true;
					buylist.add(recoMdseDetail);
					buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(recoMdseDetail.projAmt), 100), 0);
					setBottomLayoutText();
				}
			}
			break;
		case R.id.item5_mdse_info:// 展开更多项目(收费项目)
			if ("more".equals(widget.getTag())) {
				CsrvProd csrvProd = moreSelectList.get(position);
				startBookIntr(csrvProd);
			} else {
				startBookIntr(recoMdseDetail);
			}
			break;
		case R.id.item5_select:
			if (widget.getTag().equals("more")) {
				CsrvProd project3 = moreSelectList.get(position);
				RelativeLayout item5_right = (RelativeLayout) item.findViewById(R.id.item5_right);
				LinearLayout price_rightLayout = (LinearLayout) item.findViewById(R.id.book_detail);
				ImageButton item5_imbt = (ImageButton) item.findViewById(R.id.item5_select);
				if (project3.isCheck) {// 如果再次点击改商品则清空购买集合
					item5_imbt.setBackgroundResource(R.drawable.unselect);
					item5_right.setBackgroundResource(R.color.white);
					price_rightLayout.setBackgroundResource(R.color.white);
					project3.isCheck = false;
					buyCsrvList.remove(project3);
					buyMoney -= ArithUtil.round(ArithUtil.mul(Double.valueOf(project3.projPrmtprice), 100), 0);
					setBottomLayoutText();
				} else {// 把该商品加入集合
					item5_imbt.setBackgroundResource(R.drawable.selected);
					item5_right.setBackgroundResource(R.color.color_gray_11);
					price_rightLayout.setBackgroundResource(R.color.color_gray_11);
					project3.isCheck = true;
					buyCsrvList.add(project3);
					buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(project3.projPrmtprice), 100), 0);
					setBottomLayoutText();
				}
			} else {
				RelativeLayout item5_rightf = (RelativeLayout) item.findViewById(R.id.item5_right);
				LinearLayout price_rightLayoutf = (LinearLayout) item
						.findViewById(R.id.book_detail);
				ImageButton item5_imbtf = (ImageButton) item.findViewById(R.id.item5_select);
				if (recoMdseDetail.isCheck) {// 如果再次点击改商品则清空购买集合
					item5_imbtf.setBackgroundResource(R.drawable.unselect);
					item5_rightf.setBackgroundResource(R.color.white);
					price_rightLayoutf.setBackgroundResource(R.color.white);
					recoMdseDetail.isCheck = false;
					buylist.remove(recoMdseDetail);
					buyMoney -= ArithUtil.round(
							ArithUtil.mul(Double.valueOf(recoMdseDetail.projAmt), 100), 0);
					setBottomLayoutText();
				} else {// 把该商品加入集合
					item5_imbtf.setBackgroundResource(R.drawable.selected);
					item5_rightf.setBackgroundResource(R.color.color_gray_11);
					price_rightLayoutf.setBackgroundResource(R.color.color_gray_11);
					recoMdseDetail.isCheck = true;
					buylist.add(recoMdseDetail);
					buyMoney += ArithUtil
							.round(ArithUtil.mul(Double.valueOf(recoMdseDetail.projAmt), 100), 0);
					setBottomLayoutText();
				}
			}
			break;
		case R.id.book_detail:// 展开更多项目(收费项目价格详情)
			// Rates are cleared first, so that without a booking view model the dialog shows none
			// rather than stale ones.
			recoMdseDetail.laborhourDs = null;
			recoMdseDetail.peijianDs = null;
			if (bookViewModel != null) {
				recoMdseDetail.laborhourDs = bookViewModel.laborhourDs;
				recoMdseDetail.peijianDs = bookViewModel.partsDs;
			}
			showPriceDetails(recoMdseDetail);
			break;
		case R.id.dialog_item_mdse_info://机滤/机油中配件简介
			// Rows for dialog parts index partsList, the list loaded by getRecoPartsList.
			Parts par = partsList.get(position);
			startBookIntr(par);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示价格详情
	 * 
	 * @param recoMdseDetail
	 */
	private void showPriceDetails(Project recoMdseDetail) {
		// 开窗
		final GrapeAlertDialogue dialogue = new GrapeAlertDialogue(this);
		// The listener does nothing on either button, so the dialog only displays prices; it is
		// centred over book_frame.
		dialogue.buildPriceDetails(new GrapeAlertDialogue.MessageDialogListener() {
			@Override public void confirm() {
			}

			@Override public void cancel() {
			}
		}, recoMdseDetail);
		dialogue.showAtLocation(book_frame, Gravity.CENTER, 0, 0);
	}

	/**
	 * 启动商品（项目）详情页-1.moreList
	 * 
	 * @param csrvProd
	 */
	private void startBookIntr(CsrvProd csrvProd) {
		NCMediator.onEvent(new NCMessage("03008", NCType.Operation, "项目介绍按钮"));
		// Each call makes a new detail view model holding one item, so bookIntrViewModel always
		// refers to the last opened page.
		bookIntrViewModel = (BookIntrActivityViewModel) ViewModelManager.manager().newViewModel(
				BookIntrActivity.class.getName());
		bookIntrViewModel.csrvProd = csrvProd;
		Route.route().nextController(this, bookIntrViewModel, CSRVPROJECT_RETURN);
	}

	/**
	 * 启动商品（项目）详情页-2.requier,selable
	 * 
	 * @param recoMdseDetail
	 */
	private void startBookIntr(Project recoMdseDetail) {
		NCMediator.onEvent(new NCMessage("03008", NCType.Operation, "项目介绍按钮"));
		bookIntrViewModel = (BookIntrActivityViewModel) ViewModelManager.manager().newViewModel(
				BookIntrActivity.class.getName());
		// Project pages report back as PROJECT_RETURN, which brings buylist in line with the
		// returned isCheck.
		bookIntrViewModel.project = recoMdseDetail;
		Route.route().nextController(this, bookIntrViewModel, PROJECT_RETURN);
	}

	/**
	 * 启动商品（配件）详情页
	 * 
	 * @param par
	 */
	private void startBookIntr(Parts par){
		NCMediator.onEvent(new NCMessage("03008", NCType.Operation, "项目介绍按钮"));
		bookIntrViewModel = (BookIntrActivityViewModel) ViewModelManager.manager().newViewModel(
				BookIntrActivity.class.getName());
		// Parts pages also use PROJECT_RETURN; project is not set on this view model here, and
		// onActivityResult stops at its null check.
		bookIntrViewModel.parts = par;
		Route.route().nextController(this, bookIntrViewModel, PROJECT_RETURN);
	}
	/**
	 * 用选中的配件替换必换项目中的配件并重新计算价格
	 * 
	 */
	private void changeParts(View item, View widget, int position) {
		// Only rows of the required list can be repriced; for other tags, only the bottom bar is
		// refreshed.
		String tag = (String) widget.getTag();
		if ("require".equals(tag)) {
			// project is the displayed entry and proj is the underlying requeList entry at the
			// same position. The old displayed price is taken out of buyMoney before either
			// changes.
			Project project = requeModList.get(position);
			Project proj = requeList.get(position);
			buyMoney -= ArithUtil.round(ArithUtil.mul(Double.valueOf(project.projAmt), 100), 0);
			// The new part inherits the dosage of the part it replaces.
			parts.partsDosage = project.orderPartsList.get(0).partsDosage;
			// The discounted price is part price × dosage × partsDs plus laborhour ×
			// laborhourGuideprice × laborhourDs. With 50 × 4 × 0.9 = 180 and 1 × 80 × 1 = 80,
			// projAmt becomes 260.00 and guidePrice (without rates) becomes 280.00, both rounded
			// half-up to 2 places.
			double partsMoney = ArithUtil.mul(ArithUtil.mul(Double.valueOf(parts.partsGuideprice),
					Double.valueOf(parts.partsDosage)), Double
					.valueOf(bookViewModel.partsDs));
			double laborMoney = ArithUtil.mul(ArithUtil.mul(Double.valueOf(proj.laborhour),
					Double.valueOf(proj.laborhourGuideprice)), Double
					.valueOf(bookViewModel.laborhourDs));
			/* 原价/引导价 */
			String guidePrice = new BigDecimal(String.valueOf(ArithUtil.add(ArithUtil.mul(Double
					.valueOf(parts.partsGuideprice), Double.valueOf(parts.partsDosage)), ArithUtil
					.mul(Double.valueOf(proj.laborhour), Double
							.valueOf(proj.laborhourGuideprice))))).setScale(2,
					BigDecimal.ROUND_HALF_UP).toString();
			/* 折合价/预估价 */
			String amtPrice = new BigDecimal(String.valueOf(ArithUtil.add(partsMoney, laborMoney)))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			// The underlying entry takes the full labour price and the new part.
			proj.guidePrice = StringUtils.subStringPrice(guidePrice);
			proj.projAmt = StringUtils.subStringPrice(amtPrice);
			proj.orderPartsList.clear();
			proj.orderPartsList.add(parts);// 把配件替换后重新加入

			/*
			 * 展示的机油项目需减掉机滤工时后计算配件价和工时价
			 */
			double jiyouGuidePrice = ArithUtil.add(ArithUtil.mul(Double
					.valueOf(parts.partsGuideprice), Double.valueOf(parts.partsDosage)), ArithUtil
					.mul(ArithUtil.sub(Double.valueOf(project.laborhour), Double
							.valueOf(jilvProject.laborhour)), Double
							.valueOf(project.laborhourGuideprice)));
			// The displayed entry is priced with oil-only labour (its laborhour minus
			// jilvProject.laborhour), so that appenProejct can add the filter's labour, list price
			// and amount back without counting them twice.
			String guideModPrice = new BigDecimal(String.valueOf(jiyouGuidePrice)).setScale(2,
					BigDecimal.ROUND_HALF_UP).toString();
			double jiyouPartsPrice = ArithUtil.mul(ArithUtil.mul(Double
					.valueOf(parts.partsGuideprice), Double.valueOf(parts.partsDosage)), Double
					.valueOf(bookViewModel.partsDs));
			double jiyouLaborPrice = ArithUtil.mul(ArithUtil.mul(ArithUtil.sub(Double
					.valueOf(project.laborhour), Double.valueOf(jilvProject.laborhour)), Double
					.valueOf(project.laborhourGuideprice)), Double
					.valueOf(bookViewModel.laborhourDs));
			double jiyouAmtPrice = ArithUtil.add(jiyouPartsPrice, jiyouLaborPrice);
			String modAmtPrice = new BigDecimal(String.valueOf(jiyouAmtPrice)).setScale(2,
					BigDecimal.ROUND_HALF_UP).toString();
			project.guidePrice = StringUtils.subStringPrice(guideModPrice);
			project.projAmt = StringUtils.subStringPrice(modAmtPrice);
			project.orderPartsList.clear();
			// laborhour is reduced here because appenProejct adds jilvProject.laborhour back on.
			project.laborhour = String.valueOf(ArithUtil.sub(Double.valueOf(project.laborhour),
					Double.valueOf(jilvProject.laborhour)));
			project.orderPartsList.add(parts);// 把配件替换后重新加入
			/* 再加上机滤项目拼成完整项目 */
			appenProejct(project);

			// The new displayed price is added back in cents, and the list is redrawn.
			buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(project.projAmt), 100), 0);
			requeAdapter.notifyDataSetChanged();
		}
		setBottomLayoutText();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch uses resultCode, not requestCode.
		switch (resultCode) {
		// 可选列表
		case PROJECT_RETURN:
			// The detail page may have changed isCheck. buylist membership and buyMoney are
			// brought in line with it, and the indexOf checks keep an item from being added or
			// removed twice.
			Project selabProject = bookIntrViewModel.project;
			if (selabProject == null) {
				break;
			}
			if (selabProject.isCheck && buylist.indexOf(selabProject) == -1) {// 把该商品加入集合
				buylist.add(selabProject);
				buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(selabProject.projAmt), 100), 0);
			} else if (!selabProject.isCheck && buylist.indexOf(selabProject) != -1) {// 否则从购买集合中移除
				buylist.remove(selabProject);
				buyMoney -= ArithUtil.round(ArithUtil.mul(Double.valueOf(selabProject.projAmt), 100), 0);
			}
			if (selableAdapter != null) {
				selableAdapter.notifyDataSetChanged();
			}
			setBottomLayoutText();
			break;
		// 可选更多列表
		case CSRVPROJECT_RETURN:
			// Same reconciliation for extra products. moreAdapter is non-null here because
			// CsrvProd detail pages are opened only from rows tagged "more", and moreAdapter is
			// the only adapter built with that tag.
			CsrvProd csrvProd = bookIntrViewModel.csrvProd;
			if (csrvProd.isCheck && buyCsrvList.indexOf(csrvProd) == -1) {
				buyCsrvList.add(csrvProd);
				buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(csrvProd.projPrmtprice), 100), 0);
			} else if (!csrvProd.isCheck && buyCsrvList.indexOf(csrvProd) != -1) {
				buyCsrvList.remove(csrvProd);
				buyMoney -= ArithUtil.round(ArithUtil.mul(Double.valueOf(csrvProd.projPrmtprice), 100), 0);
			}
			moreAdapter.notifyDataSetChanged();
			setBottomLayoutText();
			break;
		case 1212:
			// Login has finished, so the order step is run again now that the user may be logged
			// in.
			goNextBookPage();
			break;
		case 1313:
			// The input page has finished the booking, so 10001 is passed up and this page closes.
			setResult(10001);
			finish();
			break;
		case 200:
			// The add page's rows replace moreSelectList. Checked rows not yet bought are added
			// and priced, and unchecked rows that were bought are taken out and queued for
			// removal.
			moreSelectList = bookaddViewModel.moreSelectList;// 获取页面2返回的结果
			for (CsrvProd csrvProd3 : moreSelectList) {
				// 判断之前选择的项目的选择结果并加到结果集合中
				if (csrvProd3.isCheck && buyCsrvList.indexOf(csrvProd3) == -1) {
					buyCsrvList.add(csrvProd3);
					buyMoney += ArithUtil.round(ArithUtil.mul(Double.valueOf(csrvProd3.projPrmtprice), 100), 0);
				}
				// 有些类型直接列表上取消了勾选，将需要取消的项目在结果集合中删除
				else if (!csrvProd3.isCheck && buyCsrvList.indexOf(csrvProd3) != -1) {
					buyMoney -= ArithUtil.round(ArithUtil.mul(Double.valueOf(csrvProd3.projPrmtprice), 100), 0);
					buyCsrvList.remove(csrvProd3);
					deleteList.add(csrvProd3);
				}
			}
			// Removal happens after the for-each loop, since removing inside it would make the
			// iterator fail.
			if (deleteList.size() > 0) {
				for (CsrvProd csrvProd2 : deleteList) {
					moreSelectList.remove(csrvProd2);
				}
			}
			deleteList.clear();// 每次清空要删除的内容

			// The adapter is built once, over the list current at the first result 200; later
			// results only reattach and refresh it.
			if (moreAdapter == null) {
				moreAdapter = new BookAddAdapter2(this, moreSelectList, this, "more");
			}
			book_more_list.setAdapter(moreAdapter);
			moreAdapter.notifyDataSetChanged();
			ScrollListUtils.setListViewHeightBasedOnChildren(book_more_list);
			// Focus moves to the bottom area only when extra rows are shown.
			if (moreSelectList.size() > 0) {
				// 设置焦点
				book_linear_bottom.setFocusable(true);
				book_linear_bottom.setFocusableInTouchMode(true);
				book_linear_bottom.requestFocus();
			}
			setBottomLayoutText();
			break;
		default:
			break;
		}
	}

	/** 跳转到下一页 */
	private void goNextBookPage() {
		// 获取需要购买的给类项目，更新购买信息
		GrapeENVConfig.recoMdseList = buylist;
		// The static recoMdseList set above and the Order share the same buylist object.
		Order order = new Order();
		order.dealerId = ((BookActivityViewModel) bookViewModel).dealerId;
		order.dealerName = bookViewModel.dealerShortName;
		order.dsId = bookViewModel.dsId;
		// Counts every buylist entry, unlike the bottom bar, which shows one fewer.
		order.projAllCount = String.valueOf(buylist.size());
		order.startTime = startTime;
		order.endTime = endTime;
		// buyMoney is in cents, so 26000 becomes "260.00".
		order.maintAmt = String.format("%.2f", ArithUtil.div(buyMoney, 100.0));
		order.serLevel = bookViewModel.serLevel;
		order.partsDs = bookViewModel.partsDs;
		order.laborhourDs = bookViewModel.laborhourDs;
		order.orderProjList = buylist;// 购买项目列表
		order.csrvProdList = buyCsrvList;// 增值项目列表
		order.maintDate = ((BookActivityViewModel) bookViewModel).maintDate;// 保养时间
		order.maintMdseId = bookViewModel.maintMdseId;
		order.source = "应用市场";
		order.mdseTypeId = bookViewModel.mdseTypeId;
		// "1" is sent when buylist, less its one merged entry, holds fewer entries than
		// requeModList and selableList together.
		if (buylist.size() - 1 < requeModList.size() + selableList.size()) {// 判断是否进行了取消选择内容
			order.isUnSelect = "1";// 1表示对套餐中项目进行了取消选择
		} else {
			order.isUnSelect = "0";
		}
		BookInputActivityViewModel bookViewModel2 = (BookInputActivityViewModel) ViewModelManager
				.manager().newViewModel(BookInputActivity.class.getName());
		// Logged-in users go straight to the input page with their id, mileage and phone on the
		// order. Others go to login, whose resultCode 1212 makes onActivityResult call this method
		// again and rebuild the order.
		if (UserCenter.isLogin) {
			// 设置用户相关信息
			order.userId = UserCenter.instance().getUser().userId;
			order.vkt = UserCenter.instance().getUser().vkt;
			order.orderUTel = UserCenter.instance().getUser().mobilePhone;
			bookViewModel2.order = order;
			Route.route().nextController(this, bookViewModel2, 1313);
		} else {
			// 去登陆页面
			LoginActivityModel loginModel = (LoginActivityModel) ViewModelManager.manager()
					.newViewModel(LoginActivity.class.getName());
			loginModel.resultCode = 1212;
			Route.route().nextController(this, loginModel, 1212);
		}
	}

	/** 因为所需要展示的油品需要算出来，所以在此拼接成完整项目 */
	public void appenProejct(Project modProject) {
		// Adds jilvProject's laborhour, guidePrice and projAmt onto the given entry. It expects
		// the entry to hold oil-only values, as changeParts leaves it; otherwise the filter is
		// counted twice. Each sum is formatted by subStringPrice.
		modProject.laborhour = StringUtils.subStringPrice(String.valueOf(ArithUtil.add(Double
				.valueOf(modProject.laborhour), Double.valueOf(jilvProject.laborhour))));
		modProject.guidePrice = StringUtils.subStringPrice(String.valueOf(ArithUtil.add(Double
				.valueOf(modProject.guidePrice), Double.valueOf(jilvProject.guidePrice))));
		modProject.projAmt = StringUtils.subStringPrice(String.valueOf(ArithUtil.add(Double
				.valueOf(modProject.projAmt), Double.valueOf(jilvProject.projAmt))));
	}

	/** 设置底部文本信息内容 */
	public void setBottomLayoutText() {
		// The count leaves out one buylist entry and adds the extra products, so 5 projects and 2
		// extras show "6 项". The total is buyMoney / 100, so 26000 is shown as 260 after
		// subStringPrice.
		book_mdse_total.setText(new StringBuilder(String.valueOf(buylist.size() - 1
				+ buyCsrvList.size())).append(" 项").toString());
		book_mdse_total_price.setText("￥"
				+ StringUtils.subStringPrice(String.valueOf(ArithUtil.div(buyMoney, 100)))
				+ " (配件+工时)");
	}

}
