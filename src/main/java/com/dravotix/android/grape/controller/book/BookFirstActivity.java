/*
 * Runs the first booking screen. It loads a dealer's bookable days and picks the earliest day and
 * time slot that has a free work station. It then fetches the recommended maintenance suites for
 * the user's car and lets the user tick projects, change the date, time or mileage, and continue.
 * Network results come back through refreshData, keyed by task name. getBookingDate must finish
 * before getSuiteMaintProjects is sent, because suite prices use the chosen slot's labor discount.
 * The selected day and slot, the selected suite index, the running total and the list of ticked
 * projects are shared fields that the refresh, toggle and dialog callbacks read and rewrite, and
 * goNextInput packs them into an Order for BookSecondActivity.
 */
package com.dravotix.android.grape.controller.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.BookSuitsAdapter;
import com.dravotix.android.grape.controller.adapter.PeriodAdapter;
import com.dravotix.android.grape.controller.adapter.TimeListAdapter;
import com.dravotix.android.grape.controller.common.CleanMaintenanceActivity;
import com.dravotix.android.grape.controller.models.BookFirstViewModel;
import com.dravotix.android.grape.controller.models.BookSecondViewModel;
import com.dravotix.android.grape.controller.models.BrandActivityViewModel;
import com.dravotix.android.grape.controller.models.CleanMaintanceModel;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.vehicle.BrandActivity;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.MaintPeriod;
import com.dravotix.android.grape.service.models.MaintTime;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.service.models.RecoMdseDetail;
import com.dravotix.android.grape.service.models.RecoSuiteListsDetail;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.ArithUtil;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookFirstActivity extends GrapeBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		CustomAlertDialog.CustomAlertDialogListener,
		BookFirstAdapter.DetailDialogListener,
		BookSuiteItemAdapter.DetailSuiteDialogListener {

	/**
	 * Carries request parameters out to the tasks and brings their results back as maintPeriods,
	 * recoSuiteListsDetail and recoMdseDetail; it is set in alreadyBindBaseViewModel.
	 */
	private BookFirstViewModel presentModel;
	private BookSecondViewModel bookSecondModel;
	private ScrollView book_root_scrollview;
	private TextView book_date;
	private TextView book_time;
	private TextView book_ds;
	private TextView book_velModel;
	private TextView book_total_price;
	private TextView book_user_vkt;
	private Button book_goNext;
	private ListViewForScrollView book_proj_list;
	private CustomAlertDialog updateKmDialog;
	private CustomAlertDialog detailDialog;

	private TextView book_reco_text;
	private PeriodAdapter periodAdapter;
	private TimeListAdapter timeListAdapter;
	private BookFirstAdapter projectAdapter;
	private BookSuitsAdapter suitsAdapter;
	private CustomListDialog timeListDialog;
	private CustomListDialog periodDialog;
	/**
	 * The currently selected day and time slot; mt's laborHourDiscount feeds every price
	 * computation, so mt must be set before any list is priced.
	 */
	private MaintPeriod mp;
	private MaintTime mt;
	private List<MaintPeriod> periodList;
	/**
	 * Flat project list filled by the getBaseMaintProject and getMaintAndUpdateKm results;
	 * onItemClick and detailClick index it by adapter position.
	 */
	private List<Project> orderProjList;
	/**
	 * Suites from getSuiteMaintProjects; checkPosition indexes the selected one and suiteProjList
	 * holds its projects.
	 */
	private List<RecoSuiteListsDetail> suiteList;
	/**
	 * Sum over the ticked projects; the add*List and refresh*UI methods recompute it from zero,
	 * and the toggles adjust it by one project's amount.
	 */
	private double totalMoney;
	/**
	 * projectMoney through laborDsAddMoney are scratch results that doArithMoney computes for the
	 * project field; the detail dialogs read them right after it runs.
	 */
	private double projectMoney;
	private double laborDsMoney;
	private double laborAddMoney;
	private double projectGuideMoney;
	private double laborDsAddMoney;
	private List<Project> suiteProjList;
	/**
	 * Projects that will go into the order; when it is empty the next button is disabled and
	 * greyed.
	 */
	private List<Project> opOrderProjList;
	private Project project;
	private int checkPosition;
	private int lastCheckPosition;
	private boolean isFirstIn;

	/**
	 * Request codes passed to Route so that onActivityResult can tell which screen returned.
	 */
	public static final int BOOK_NEXT = 10001;
	public static final int BOOK_BRAND_SETTING = 10002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_first_dev2);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Car car = UserCenter.instance().getCar();
		book_velModel.setText(car.velModelName);
		// periodList is filled only by the getBookingDate result, so dates are fetched once per
		// activity instance, and coming back from other screens does not refetch them; the
		// progress shown here stays until the suites load or a request fails.
		if (periodList == null) {
			presentModel.userId = UserCenter.instance().getUser().userId
					.intValue();
			doTask(presentModel, "getBookingDate");
			showProgress();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// presentModel stays null until this runs, and onResume dereferences it, so the binding
		// must happen before the first onResume.
		presentModel = (BookFirstViewModel) baseViewModel;
	}

	@Override
	public void refreshData(String method) {
		super.refreshData(method);
		if (method.equals("getBookingDate")) {
			periodList = presentModel.maintPeriods;
			// A null result means no slot on any day has a non-zero workStationAvailable.
			mp = getTimeListFirstPosition(periodList);
			if (mp == null) {
				ToastUtils.show(this, "经销商所有工位已满请重新选择经销商");
				// Pauses the calling thread for one second so the toast is visible before finish
				// closes the screen.
				SystemClock.sleep(1000);
				finish();
			} else {
				// mp was chosen because it has a free slot, so this lookup finds one.
				mt = getPeriodListFirstPosition(mp.bookingTimeList);

				refreshDateUI();
				Car car = UserCenter.instance().getCar();
				presentModel.userVehicleRecordCode = car.code;
				presentModel.velModelCode = car.velModelCode;
				presentModel.vkt = car.vkt;
				presentModel.cityCode = GrapeENVConfig.instance().getCurrentCity().cityCode;
				// "0" marks this as a plain suite request; onPositiveClick sends "1" when the
				// mileage changes.
				presentModel.isUpdateKm = "0";
				// Suites are requested only here, after mt is set, because their prices need its
				// labor discount.
				doTask(presentModel, "getSuiteMaintProjects");
				book_root_scrollview.smoothScrollTo(0, 0);
			}
		} else if (method.equals("getBaseMaintProject")) {
			dismissProgress();
			// Flat-list path: addOpList ticks every project and builds the order list, then
			// refreshProjectUI totals it and fills the adapter.
			RecoMdseDetail recoMdseDetail = presentModel.recoMdseDetail;
			orderProjList = recoMdseDetail.orderProjList;
			addOpList();
			refreshProjectUI();
		} else if (method.equals("getMaintAndUpdateKm")) {
			dismissProgress();
			RecoMdseDetail recoMdseDetail = presentModel.recoMdseDetail;
			orderProjList = recoMdseDetail.orderProjList;
			addOpList();
			refreshProjectUI();
			// When the request came from the mileage dialog, the entered value becomes the car's
			// vkt, and an empty entry is stored as "0".
			if (updateKmDialog != null && updateKmDialog.isShowing()) {
				updateKmDialog.dismiss();
				if ("".equals(updateKmDialog.getUpdateKm())) {
					UserCenter.instance().getCar().vkt = "0";
				} else {
					UserCenter.instance().getCar().vkt = updateKmDialog
							.getUpdateKm();
				}
			}
			// Clearing needUpdate and saving the car stops onInitDown from showing the
			// stale-mileage title next time.
			UserCenter.instance().getCar().needUpdate = "0";
			UserCenter.instance().setCar(UserCenter.instance().getCar());
			book_user_vkt.setText(UserCenter.instance().getCar().vkt);
		} else if (method.equals("getSuiteMaintProjects")) {
			dismissProgress();
			if (updateKmDialog != null && updateKmDialog.isShowing()) {
				updateKmDialog.dismiss();
				// Same update as the flat path, but the text is trimmed and passed through
				// Integer.valueOf, so "0120" is stored as "120".
				if ("".equals(updateKmDialog.getUpdateKm().trim())) {
					UserCenter.instance().getCar().vkt = "0";
				} else {
					UserCenter.instance().getCar().vkt = String
							.valueOf(Integer.valueOf(updateKmDialog
									.getUpdateKm().trim()));
				}
				UserCenter.instance().getCar().needUpdate = "0";
				UserCenter.instance().setCar(UserCenter.instance().getCar());
				book_user_vkt.setText(UserCenter.instance().getCar().vkt);
			}
			suiteList = presentModel.recoSuiteListsDetail;

			// Every project in every suite starts ticked. A suite whose selectMode is "checked"
			// becomes the selected one, and if several match, the last one wins; if none match,
			// checkPosition keeps its earlier value.
			for (RecoSuiteListsDetail suiteDetail : suiteList) {
				for (Project project : suiteDetail.basicMaintenances) {
					project.isCheck = true;
				}
				if (suiteDetail.selectMode.equals("checked")) {
					suiteDetail.isCheck = true;
					checkPosition = suiteList.indexOf(suiteDetail);
					suiteProjList = suiteDetail.basicMaintenances;
				}
			}

			// The adapter gets the current slot's discount and three callbacks: one for a suite
			// tap, one for a project tick and one for the clean-maintenance button.
			suitsAdapter = new BookSuitsAdapter(BookFirstActivity.this,
					suiteList, Double.valueOf(mt.laborHourDiscount),
					BookFirstActivity.this, new BookSuitsAdapter.ExpandListener() {

						@Override
						public void expand(int position, int lastPosition) {
							// Selecting another suite points suiteProjList at that suite's
							// projects and rebuilds the order list and total from zero.
							checkPosition = position;
							lastCheckPosition = lastPosition;

							suitsAdapter.setCheckId(position);

							suiteProjList = suiteList
									.get(checkPosition).basicMaintenances;
							addSuitList();
							refreshSuiteProjectUI();

						}
					}, new BookSuiteItemAdapter.CheckProjectListener() {

						@Override
						public void checkProjectListener(int position) {
							// The toggle adjusts the total and the order list by one project, but
							// refreshSuiteProjectUI then recomputes totalMoney over all ticked
							// projects of the current suite.
							project = suiteProjList.get(position);
							if (project.isCheck) {
								project.isCheck = false;
								totalMoney = ArithUtil
										.sub(totalMoney,
												getProjectTotalMoney(project));
								opOrderProjList.remove(project);
							} else {
								project.isCheck = true;
								totalMoney = ArithUtil
										.add(totalMoney,
												getProjectTotalMoney(project));
								opOrderProjList.add(project);
							}
							refreshSuiteProjectUI();
							suitsAdapter.setData(suiteList);
							if (opOrderProjList.size() == 0) {
								book_goNext.setEnabled(false);
								book_goNext
										.setBackgroundResource(R.drawable.round_corner_gray5_normal);
							} else {
								book_goNext.setEnabled(true);
								book_goNext
										.setBackgroundResource(R.anim.round_corner_selector_blue);
							}
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Opens the clean-maintenance screen and passes the selected suite
							// through its new view model.
							CleanMaintanceModel cleanModel = (CleanMaintanceModel) ViewModelManager
									.manager().newViewModel(
											CleanMaintenanceActivity.class
													.getName());
							cleanModel.suiteDetail = suiteList.get(checkPosition);
							Route.route().nextController(
									BookFirstActivity.this, cleanModel,
									Route.WITHOUT_RESULTCODE);

						}
					});
			book_proj_list.setAdapter(suitsAdapter);
			suitsAdapter.setCheckId(checkPosition);
			addSuitList();
			refreshSuiteProjectUI();
		}
	}

	@Override
	public void requestFailedHandle(String method, int errorCode,
			String errorMsg) {
		final String errorMsgs = errorMsg;
		// Only error code 10055 gets its own dialog (func 10004); it shows the server message, and
		// its positive button returns to MainActivity with whichPage set to 9003 and closes this
		// screen. All other errors go to the base handler, and the progress is dismissed in both
		// cases.
		if (errorCode == 10055) {
			updateKmDialog = new CustomAlertDialog(this,
					10004,
					new CustomAlertDialog.CustomAlertDialogListener() {

						@Override
						public void onPositiveClick(int func) {
							MainActivityModel mainModel = (MainActivityModel) ViewModelManager
									.manager().newViewModel(
											MainActivity.class.getName());
							Route.route().nextController(
									BookFirstActivity.this, mainModel,
									Route.WITHOUT_RESULTCODE);
							GrapeENVConfig.whichPage = 9003;
							finish();

						}

						@Override
						public void onNegativeClick(int func) {

						}

						@Override
						public void onInitDown(int func) {
							// errorMsgs is a final copy so that the anonymous listener can capture
							// the message.
							updateKmDialog.setDescContent(errorMsgs);

						}
					});
			updateKmDialog.showDialog();
		} else {
			super.requestFailedHandle(method, errorCode, errorMsg);
		}
		dismissProgress();
	}

	/**
	 * Ticks every project in orderProjList, sums their totals and stores each one's discounted
	 * amount in projAmt. It rebuilds opOrderProjList, reusing the same list object once it exists.
	 */
	public void addOpList() {
		totalMoney = 0.0;
		if (opOrderProjList == null) {
			opOrderProjList = new ArrayList<Project>();
		} else {
			opOrderProjList.clear();
		}

		for (Project project : orderProjList) {
			totalMoney = ArithUtil.add(totalMoney, getProjectTotalMoney(project));
			project.isCheck = true;
			// doArithMoney works on the project field, so the field is pointed at the loop item
			// first.
			this.project = project;
			doArithMoney();
			project.projAmt = StringUtils.subStringPrice(String
					.valueOf(projectMoney));
			opOrderProjList.add(project);
		}
		if (opOrderProjList.size() == 0) {
			book_goNext.setEnabled(false);
			book_goNext
					.setBackgroundResource(R.drawable.round_corner_gray5_normal);
		} else {
			book_goNext.setEnabled(true);
			book_goNext
					.setBackgroundResource(R.anim.round_corner_selector_blue);
		}
	}

	/**
	 * Like addOpList, but it only takes the ticked projects of suites whose isCheck is set, and it
	 * keeps each project's tick state as it is.
	 */
	public void addSuitList() {
		totalMoney = 0.0;
		if (opOrderProjList == null) {
			opOrderProjList = new ArrayList<Project>();
		} else {
			opOrderProjList.clear();
		}

		for (RecoSuiteListsDetail suiteDetail : suiteList) {
			if (suiteDetail.isCheck) {
				for (Project project : suiteDetail.basicMaintenances) {
					if (project.isCheck) {
						totalMoney = ArithUtil.add(totalMoney,
								getProjectTotalMoney(project));
						this.project = project;
						doArithMoney();
						project.projAmt = StringUtils.subStringPrice(String
								.valueOf(projectMoney));
						opOrderProjList.add(project);
					}
				}
			}
		}
		if (opOrderProjList.size() == 0) {
			book_goNext.setEnabled(false);
			book_goNext
					.setBackgroundResource(R.drawable.round_corner_gray5_normal);
		} else {
			book_goNext.setEnabled(true);
			book_goNext
					.setBackgroundResource(R.anim.round_corner_selector_blue);
		}
	}

	private void refreshDateUI() {
		book_date.setText(mp.date + " " + mp.dayOfWeek);
		book_time.setText(mt.timeArea);
		// A discount of 1 means full price, so the discount badge is hidden; INVISIBLE keeps its
		// layout space so the row does not shift.
		if (Double.valueOf(mt.laborHourDiscount) == 1) {
			book_ds.setVisibility(View.INVISIBLE);
		} else {
			book_ds.setVisibility(View.VISIBLE);
			book_ds.setText("工时" + StringUtils.subDsString(mt.laborHourDiscount)
					+ "折");

		}
	}

	/**
	 * Recomputes the total from the ticked projects only. The recommendation text counts the whole
	 * list, not just the ticked projects.
	 */
	private void refreshProjectUI() {
		totalMoney = 0.0;
		for (Project project : orderProjList) {
			if (project.isCheck) {
				totalMoney = ArithUtil.add(totalMoney,
						getProjectTotalMoney(project));
			}
			doArithMoney();
		}
		projectAdapter.setLaborDs(Double.valueOf(mt.laborHourDiscount));
		projectAdapter.setData(orderProjList);
		book_total_price.setText("￥" + StringUtils.subStringPrice(String.valueOf(totalMoney)));
		book_reco_text.setText("公里,推荐保养套餐（" + orderProjList.size() + "项）");
	}

	private void refreshSuiteProjectUI() {
		totalMoney = 0.0;

		// Returns before the suites have loaded, for example when a date is picked while
		// getSuiteMaintProjects is still running; totalMoney is already reset to 0 by then.
		if (suiteProjList == null || suiteList == null) {
			return;
		}
		for (Project project : suiteProjList) {
			if (project.isCheck) {
				totalMoney = ArithUtil.add(totalMoney,
						getProjectTotalMoney(project));
			}
			doArithMoney();
		}
		suitsAdapter.setProjDs(Double.valueOf(mt.laborHourDiscount));
		suitsAdapter.setData(suiteList);
		// hidePrice "0" shows the amount in blue; any other value shows grey placeholder text
		// instead of the price.
		if(suiteList.get(suitsAdapter.getCheckId()).hidePrice.equals("0")){
			book_total_price.setTextColor(getResources().getColor(R.color.color_blue_7));
			book_total_price.setText("￥"
					+ StringUtils.subStringPrice(String.valueOf(totalMoney)));
		}else{
			book_total_price.setTextColor(getResources().getColor(R.color.color_gray_7));
			book_total_price.setText(" 暂无");
		}
		book_reco_text.setText("公里,推荐保养套餐（" + suiteList.size() + "项）");
	}

	private void showDateDialog() {
		// The adapter is created once and reused, and its selection is moved to the current day
		// each time the dialog opens.
		if (periodAdapter == null) {
			periodAdapter = new PeriodAdapter(periodList, this);
		}

		periodAdapter.setCheck(mp);
		periodDialog = new CustomListDialog(this, 10001,
				periodAdapter, new CustomListDialog.CustomDialogListener() {
					@Override
					public void dialogItemClick(int func, int position) {
						MaintPeriod period = (MaintPeriod) periodAdapter.getItem(position);
						// Picking a day also picks its first free slot; if the day has none, a
						// toast appears and the dialog stays open with the selection unchanged.
						MaintTime time = getPeriodListFirstPosition(period.bookingTimeList);
						if (time == null) {
							ToastUtils.show(BookFirstActivity.this, "该日期工位已满，请重新选择");
							return;
						}
						mp = period;
						mt = time;
						refreshDateUI();
						// Repricing is needed because the new slot may carry a different labor
						// discount.
						refreshSuiteProjectUI();
						periodDialog.dismiss();
					}
				});
		periodDialog.showDialog();
	}

	private void showTimeListDialog() {
		// On first creation the first slot is marked, and setCheck(mt) then overrides that with
		// the current slot. Later openings reload the current day's slots, because the day may
		// have changed.
		if (timeListAdapter == null) {
			if (mp != null) {
				timeListAdapter = new TimeListAdapter(mp.bookingTimeList, this);
				timeListAdapter.setCheck(mp.bookingTimeList.get(0));
			}

		} else {
			timeListAdapter.setData(mp.bookingTimeList);
		}
		timeListAdapter.setCheck(mt);
		timeListDialog = new CustomListDialog(this, 10002,
				timeListAdapter, new CustomListDialog.CustomDialogListener() {

					@Override
					public void dialogItemClick(int func, int position) {
						mt = (MaintTime) timeListAdapter.getItem(position);
						refreshDateUI();
						refreshSuiteProjectUI();
						timeListDialog.dismiss();
					}
				});
		timeListDialog.showDialog();
	}

	// First time slot that still has a free work station
	public MaintTime getPeriodListFirstPosition(List<MaintTime> list) {
		for (Iterator<MaintTime> iterator = list.iterator(); iterator.hasNext();) {
			MaintTime maintTime = iterator.next();
			// workStationAvailable is parsed as an integer, so a non-numeric value throws
			// NumberFormatException; an empty list, or one with all zeros, returns null.
			if (Integer.valueOf(maintTime.workStationAvailable) != 0) {
				return maintTime;
			}
		}
		return null;
	}

	// First day that has at least one time slot with a free work station
	public MaintPeriod getTimeListFirstPosition(List<MaintPeriod> periodList) {
		for (Iterator<MaintPeriod> iterator = periodList.iterator(); iterator
				.hasNext();) {
			MaintPeriod maintPeriod = iterator.next();
			List<MaintTime> bookingTimeList = maintPeriod.bookingTimeList;
			for (Iterator<MaintTime> iterator2 = bookingTimeList.iterator(); iterator2
					.hasNext();) {
				MaintTime maintTime = iterator2.next();
				if (Integer.valueOf(maintTime.workStationAvailable) != 0) {
					return maintPeriod;
				}
			}
		}
		// The caller in refreshData closes the screen when this returns null.
		return null;
	}

	public Double getProjectTotalMoney(Project project) {
		// Returns the discounted parts price plus hours × guide price × discount; for example,
		// with parts 200, guide 100, discount 0.8 and 1.5 hours, this gives 80, then 120, then
		// 320. Its locals shadow the money fields, so the doArithMoney scratch values are left
		// untouched.
		double laborDsMoney = ArithUtil.mul(
				Double.valueOf(project.laborhourGuideprice),
				Double.valueOf(mt.laborHourDiscount));
		double laborAddMoney = ArithUtil.mul(Double.valueOf(project.laborhour),
				laborDsMoney);
		double projectMoney = ArithUtil.add(
				Double.valueOf(project.partsTotalDiscountPrice), laborAddMoney);
		return projectMoney;
	}

	private void initView() {
		initTitleBar(R.string.common_title_book_first, finishClickListener);

		book_root_scrollview = (ScrollView) findViewById(R.id.book_root_scrollview);
		RelativeLayout book_date_layout = (RelativeLayout) findViewById(R.id.book_date_layout);
		RelativeLayout book_time_layout = (RelativeLayout) findViewById(R.id.book_time_layout);
		LinearLayout book_user_vkt_layout = (LinearLayout) findViewById(R.id.book_user_vkt_layout);
		RelativeLayout book_bottom_layout = (RelativeLayout) findViewById(R.id.book_bottom_layout);
		book_goNext = (Button) findViewById(R.id.book_next);
		RelativeLayout book_edit_velmodel_layout = (RelativeLayout) findViewById(R.id.book_edit_velmodel_layout);
		book_date = (TextView) findViewById(R.id.book_date);
		book_time = (TextView) findViewById(R.id.book_time);
		book_ds = (TextView) findViewById(R.id.book_ds);
		book_velModel = (TextView) findViewById(R.id.book_velModel);
		book_total_price = (TextView) findViewById(R.id.book_total_price);
		book_user_vkt = (TextView) findViewById(R.id.book_user_vkt);
		book_reco_text = (TextView) findViewById(R.id.book_reco_text);
		book_date_layout.setOnClickListener(this);
		book_time_layout.setOnClickListener(this);
		book_user_vkt_layout.setOnClickListener(this);
		book_user_vkt.setOnClickListener(this);
		book_edit_velmodel_layout.setOnClickListener(this);
		book_goNext.setOnClickListener(this);
		book_proj_list = (ListViewForScrollView) findViewById(R.id.book_proj_list);
		// The adapter starts with a null list and a discount of 1, and refreshProjectUI supplies
		// both later; the suite result replaces this adapter on the same list view.
		projectAdapter = new BookFirstAdapter(BookFirstActivity.this,
				orderProjList, 1d, BookFirstActivity.this);
		book_proj_list.setAdapter(projectAdapter);
		book_user_vkt.setText(UserCenter.instance().getCar().vkt);
		// An alpha of 210 out of 255 makes the bottom bar background slightly translucent.
		book_bottom_layout.getBackground().setAlpha(210);
	}

	@Override
	public void onClick(View v) {
		// Taps on the vehicle, date, time and mileage-text views also log an operation event to
		// NCMediator; the mileage layout and the next button log nothing.
		switch (v.getId()) {
		case R.id.book_edit_velmodel_layout:
			BrandActivityViewModel brandViewModel = (BrandActivityViewModel) ViewModelManager
					.manager().newViewModel(BrandActivity.class.getName());
			Route.route().nextController(BookFirstActivity.this,
					brandViewModel, BOOK_BRAND_SETTING);
			NCMediator.onEvent(new NCMessage("03020", NCType.Operation,"编辑车辆信息"));
			break;
		case R.id.book_date_layout:
			showDateDialog();
			NCMediator.onEvent(new NCMessage("03018", NCType.Operation,"选择到店日期"));
			break;
		case R.id.book_time_layout:
			showTimeListDialog();
			NCMediator.onEvent(new NCMessage("03019", NCType.Operation,"选择到店时间"));
			break;
		case R.id.book_user_vkt_layout:
			// Both mileage views open the same dialog (func 10001) with this activity as its
			// listener, so onInitDown, onPositiveClick and onNegativeClick handle it.
			updateKmDialog = new CustomAlertDialog(this,
					10001, this);
			updateKmDialog.showDialog();
			break;
		case R.id.book_user_vkt:
			updateKmDialog = new CustomAlertDialog(this,
					10001, this);
			updateKmDialog.showDialog();
			NCMediator.onEvent(new NCMessage("03023", NCType.Operation,"预定页更新公里数按钮"));
			break;
		case R.id.book_next:
			goNextInput();
			break;
		default:
			break;
		}
	}

	private void goNextInput() {
		Car car = UserCenter.instance().getCar();
		User user = UserCenter.instance().getUser();
		Order order = new Order();

		// The whole suite is kept, so the order carries the suite's identity
		if(opOrderProjList.size() == suiteProjList.size()){
			order.name =  suiteList.get(checkPosition).name;
			order.code =  suiteList.get(checkPosition).code;
			order.kmTraveled = suiteList.get(checkPosition).kmTraveled;
			order.shortName = suiteList.get(checkPosition).shortName;
		}

		// Both amounts use the same running total, and the labor discount goes both on the order
		// and on the next view model.
		order.vkt = car.vkt;
		order.userId = user.userId;
		order.dealerCode = presentModel.dealerCode;
		order.maintVelmodelId = car.velModelId;
		order.startDate = mp.date;
		order.timeArea = mt.timeArea;
		order.maintAmt = StringUtils.subStringPrice(String
				.valueOf(totalMoney));
		order.orderAmt = StringUtils.subStringPrice(String
				.valueOf(totalMoney));
		order.laborhourDs = mt.laborHourDiscount;
		order.orderProjList = opOrderProjList;
		order.dealerProductCode = mt.dealerProductCode;
		bookSecondModel = (BookSecondViewModel) ViewModelManager.manager()
				.newViewModel(BookSecondActivity.class.getName());
		bookSecondModel.laborhourDs = mt.laborHourDiscount;
		bookSecondModel.order = order;

		// Using BOOK_NEXT lets a RESULT_OK from the next screen close this one in
		// onActivityResult.
		Route.route().nextController(BookFirstActivity.this, bookSecondModel,
				BOOK_NEXT);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions index orderProjList, so this handler serves the flat-list path, not the
		// suites.
		Project project = orderProjList.get(position);
		if (project.isCheck) {
			project.isCheck = false;
			totalMoney = ArithUtil.sub(totalMoney,
					getProjectTotalMoney(project));
			opOrderProjList.remove(project);
		} else {
			project.isCheck = true;
			totalMoney = ArithUtil.add(totalMoney,
					getProjectTotalMoney(project));
			opOrderProjList.add(project);
		}
		projectAdapter.notifyDataSetChanged();
		refreshProjectUI();
		if (opOrderProjList.size() == 0) {
			book_goNext.setEnabled(false);
			book_goNext
					.setBackgroundResource(R.drawable.round_corner_gray5_normal);
		} else {
			book_goNext.setEnabled(true);
			book_goNext
					.setBackgroundResource(R.anim.round_corner_selector_blue);
		}
	}

	@Override
	public void onInitDown(int func) {
		switch (func) {
		case 10001:

			// Only the mileage dialog is set up here; needUpdate "1" changes its title to say the
			// mileage has not been updated for over 30 days.
			if (UserCenter.instance().getCar().needUpdate != null
					&& "1".equals(UserCenter.instance().getCar().needUpdate)) {
				updateKmDialog.setUpdateKmTitle("您已经超过30天没有更新公里数了~");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onPositiveClick(int func) {
		switch (func) {
		case 10001:
			NCMediator.onEvent(new NCMessage("03024", NCType.Operation,"预定页更新公里数按钮"));
			// Empty input is sent as "0"; any other input goes through Integer.parseInt, so " 0450
			// " becomes "450", and non-digit input throws NumberFormatException.
			String updateKm = updateKmDialog.getUpdateKm().trim();
			if ("".equals(updateKm)) {
				updateKm = "0";
			} else {
				updateKm = String.valueOf(Integer.parseInt(updateKmDialog
						.getUpdateKm().trim()));
			}
			presentModel.velModelCode = UserCenter.instance().getCar().velModelCode;
			presentModel.userVehicleRecordCode = UserCenter.instance()
					.getCar().code;
			presentModel.vkt = updateKm;
			presentModel.cityCode = GrapeENVConfig.instance().getCurrentCity().cityCode;
			// The suites are refetched with the new mileage, and the getSuiteMaintProjects result
			// then closes the dialog and saves the value to the car.
			presentModel.isUpdateKm = "1";
			doTask(presentModel, "getSuiteMaintProjects");
			showProgress();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNegativeClick(int func) {
		switch (func) {
		case 10001:
			// Toggles the soft keyboard, which the dialog's input field may have left open, before
			// the dialog is dismissed.
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			updateKmDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case BOOK_NEXT:
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
			break;
		case BOOK_BRAND_SETTING:
			// When the brand screen returned OK, the suites are refetched for the car as saved
			// there, and its mileage is shown.
			if (resultCode == Activity.RESULT_OK) {
				// The presentModel fields are refreshed from the saved car and user, and the
				// mileage label is updated before the suites are requested again.
				presentModel.vkt = UserCenter.instance().getCar().vkt;
				presentModel.velModelCode = UserCenter.instance().getCar().velModelCode;
				presentModel.userId = UserCenter.instance().getUser().userId
						.intValue();
				book_user_vkt.setText(presentModel.vkt);
				doTask(presentModel, "getSuiteMaintProjects");
			}
			break;
		}
	}

	@Override
	public void detailClick(int position) {
		// The project field and the money fields are set before the dialog shows, so onInitDown
		// reads this project's numbers. The labor line gets the undiscounted hourly guide price,
		// and the discounted line gets laborDsMoney.
		project = orderProjList.get(position);
		doArithMoney();
		detailDialog = new CustomAlertDialog(this,
				10002,
				new CustomAlertDialog.CustomAlertDialogListener() {

					@Override
					public void onPositiveClick(int func) {

					}

					@Override
					public void onNegativeClick(int func) {
						detailDialog.dismiss();
					}

					@Override
					public void onInitDown(int func) {
						detailDialog.setPartsMoney(project.partsTotalPrice);
						detailDialog
								.setPartsDsMoney(project.partsTotalDiscountPrice);
						detailDialog
								.setLaborDsMoney(StringUtils
										.subStringPrice(String
												.valueOf(laborDsMoney)));
						detailDialog
								.setLaborMoney(StringUtils
										.subStringPrice(String
												.valueOf(project.laborhourGuideprice)));
						detailDialog.setLabor(project.laborhour);
						detailDialog.setTotalMoney(StringUtils
								.subStringPrice(String.valueOf(projectMoney)));

					}
				});
		detailDialog.showDialog();
	}

	// Computes the price breakdown of the current project into the money fields
	private void doArithMoney() {
		// In the 320 example above, laborDsMoney is 80 per hour, laborAddMoney is the undiscounted
		// 150, projectMoney matches getProjectTotalMoney at 320, and with a parts list price of
		// 250, projectGuideMoney is 400.
		laborDsMoney = ArithUtil.mul(
				Double.valueOf(project.laborhourGuideprice),
				Double.valueOf(mt.laborHourDiscount));
		laborAddMoney = ArithUtil.mul(Double.valueOf(project.laborhour),
				Double.valueOf(project.laborhourGuideprice));
		laborDsAddMoney = ArithUtil.mul(Double.valueOf(project.laborhour),
				laborDsMoney);
		projectMoney = ArithUtil.add(
				Double.valueOf(project.partsTotalDiscountPrice), laborDsAddMoney);
		projectGuideMoney = ArithUtil.add(
				Double.valueOf(project.partsTotalPrice), laborAddMoney);
	}

	@Override
	public void detailSuiteClick(int position) {
		// Works the same as detailClick, but the position indexes the selected suite's projects
		// instead of the flat list.
		project = suiteProjList.get(position);
		doArithMoney();
		detailDialog = new CustomAlertDialog(this,
				10002,
				new CustomAlertDialog.CustomAlertDialogListener() {

					@Override
					public void onPositiveClick(int func) {

					}

					@Override
					public void onNegativeClick(int func) {
						detailDialog.dismiss();
					}

					@Override
					public void onInitDown(int func) {
						detailDialog.setPartsMoney(project.partsTotalPrice);
						detailDialog.setPartsDsMoney(project.partsTotalDiscountPrice);
						detailDialog.setLaborDsMoney(StringUtils.subStringPrice(String.valueOf(laborDsMoney)));
						detailDialog.setLaborMoney(StringUtils.subStringPrice(String.valueOf(project.laborhourGuideprice)));
						detailDialog.setLabor(project.laborhour);
						detailDialog.setTotalMoney(StringUtils.subStringPrice(String.valueOf(projectMoney)));

					}
				});
		detailDialog.showDialog();
	}

}
