/*
 * Collects the contact name, licence plate, phone number and remark for a booking order held by
 * the screen's view model, and shows the order's labour and parts rates as discounts, full price
 * or markups. onResume refills the fields and labels from the logged-in user and that order.
 * Submitting validates the inputs, copies them into the shared order and runs the "commitOrder"
 * task. Its success callback in refreshData either runs "updateCarInfo" first (when the plate
 * differs from the stored car) or goes straight to the order confirmation screen, which finishes
 * this one. Keyboard state callbacks and a focus listener move the scroll position so the remark
 * box stays usable.
 */
package com.dravotix.android.grape.controller.book;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.BookCsrvAdapter;
import com.dravotix.android.grape.controller.models.BookInputActivityViewModel;
import com.dravotix.android.grape.controller.models.OrderConfirmActivityModel;
import com.dravotix.android.grape.controller.order.OrderConfirmActivity;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.CsrvProd;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.ArithUtil;
import com.dravotix.android.grape.util.IntentUtil;
import com.dravotix.android.grape.util.ScrollListUtils;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.util.VerifyUtils;
import com.dravotix.android.grape.widget.LinearLayoutView;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.List;

public class BookInputActivity extends GrapeBaseActivity implements LinearLayoutView.KeyBordStateListener,ListItemClickListener {

	private EditText edit_name, edit_vlp, edit_tel, edit_remark;

	private View iv_clear_name, iv_clear_vlp, iv_clear_tel;

	private Button book_submit;

	private TextView remark_size;

	private ListView book_reque_list;

	private ListView book_csrv_list;

	private LinearLayoutView book_input_linearview;

	/**
	 * Set only by stateChange from the layout's keyboard listener; read by the remark focus
	 * listener to decide whether to scroll.
	 */
	private boolean isKeyBoardShow;

	private RelativeLayout book_layout_bottom;

	private ScrollView book_input_scroll;

	public static final int UPDATE_ADDR_RESULTCODE = 1001;

	private List<Project> orderProjList;
	
	private User user;
	
	/**
	 * Order being booked; taken from the view model on each resume, or a fresh Order when none
	 * exists, then filled in by submitBook and handed on to the confirmation screen.
	 */
	private Order order;
	
	/**
	 * Only used to build the "count/500" label under the remark box.
	 */
	private final int REMARK_MAX_SIZE = 500;
	
	
	/**
	 * Rate strings that getDiscountType treats as no discount; they are matched as exact text, not
	 * as numbers.
	 */
	private final String NO_DISCOUNT_1 = "1";
	private final String NO_DISCOUNT_2 = "1.0";
	
	private List<Project> toList;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed on entry even though initView gives the name field focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_book_input);
		
		initTitleBar(R.string.common_title_bookinput, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NCMediator.onEvent(new NCMessage("04001", NCType.Operation, "返回预定页面"));
				BookInputActivity.this.finish();
			}
		});
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on create, so when a user is logged in the name, phone
		// and plate fields are reset from stored data each time the screen returns to the
		// foreground.
		initDate();
	}

	private void initDate() {
		user = UserCenter.instance().getUser();
		BookInputActivityViewModel model = (BookInputActivityViewModel) baseViewModel;
		if(model != null){
			order = model.order;
		}
		if(order == null){
			order = new Order();
		}
		if(user != null){
			edit_name.setText(user.userName);
			edit_tel.setText(user.mobilePhone);
			edit_vlp.setText(UserCenter.instance().getCar().vlp);
			// Both pick-up and return addresses default to the first saved address; with no saved
			// addresses the order keeps whatever addresses it already had.
			if(user != null && user.pickOrRetAddr != null && user.pickOrRetAddr.size() > 0){
				order.pickVelAddr = user.pickOrRetAddr.get(0).address;
				order.retVelAddr = user.pickOrRetAddr.get(0).address;
			}
		}
		
		Log.e("testGrape", order.laborhourDs+"; "+order.partsDs);
		// Each rate is classed as 0 = discount, 1 = none, 2 = markup, and the nine combinations
		// below choose which labels show. For example laborhourDs "0.8" with partsDs "1" gives 0
		// and 1: the labour discount is shown and the parts labels are hidden.
		int laborhour = getDiscountType(order.laborhourDs);
		int parts = getDiscountType(order.partsDs);
		
		Log.e("testGrape", laborhour+"; "+parts);
		
		
		// A discount rate is shown as the rate together with 10 passed through ArithUtil.mul and
		// StringUtils.subStringDs, while a markup is shown as a percentage from
		// ArithUtil.getLaborRaise.
		if(laborhour == 0){
			if(parts == 0){
				((TextView)findViewById(R.id.tv_laborhourds)).setText(StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.valueOf(order.laborhourDs), 10))));
				((TextView)findViewById(R.id.tv_partsds)).setText(StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.valueOf(order.partsDs), 10))));
			}else if(parts == 1){
				((TextView)findViewById(R.id.tv_laborhourds)).setText(StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.valueOf(order.laborhourDs), 10))));
				((TextView)findViewById(R.id.textView1)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.TextView02)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.tv_partsds)).setVisibility(View.GONE);
			}else{
				((TextView)findViewById(R.id.tv_laborhourds)).setText(StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.valueOf(order.laborhourDs), 10))));
				((TextView)findViewById(R.id.TextView02)).setText("配件加价"+ArithUtil.getLaborRaise(order.partsDs)+"%");

				((TextView)findViewById(R.id.textView1)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.tv_partsds)).setVisibility(View.GONE);
			}
		}else if(laborhour == 1){
			// With labour at full price, the labour labels are hidden and only the parts result
			// stays; when both are full price, textView1 alone is reused to say so.
			if(parts == 0){
				((TextView)findViewById(R.id.tv_partsds)).setText(StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.valueOf(order.partsDs), 10))));
				
				((TextView)findViewById(R.id.TextView03)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.TextView05)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.tv_laborhourds)).setVisibility(View.GONE);
			}else if(parts == 1){
				((TextView)findViewById(R.id.textView1)).setText("全价");
				
				((TextView)findViewById(R.id.TextView02)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.TextView03)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.TextView05)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.tv_laborhourds)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.tv_partsds)).setVisibility(View.GONE);
			}else{
				((TextView)findViewById(R.id.TextView02)).setText("配件加价"+ArithUtil.getLaborRaise(order.partsDs)+"%");
				((TextView)findViewById(R.id.textView1)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.tv_partsds)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.TextView03)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.TextView05)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.tv_laborhourds)).setVisibility(View.GONE);
			}
		}else{
			// Labour is a markup here, so TextView05 is reused for the labour markup text instead
			// of showing a discount figure.
			if(parts == 0){
				((TextView)findViewById(R.id.TextView03)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.TextView05)).setText("工时加价"+ArithUtil.getLaborRaise(order.laborhourDs)+"%");
				((TextView)findViewById(R.id.tv_laborhourds)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.tv_partsds)).setText(StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.valueOf(order.partsDs), 10))));
			}else if(parts == 1){
				((TextView)findViewById(R.id.TextView03)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.TextView05)).setText("工时加价"+ArithUtil.getLaborRaise(order.laborhourDs)+"%");
				((TextView)findViewById(R.id.tv_laborhourds)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.textView1)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.TextView02)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.tv_partsds)).setVisibility(View.GONE);
			}else{
				((TextView)findViewById(R.id.textView1)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.TextView02)).setText("配件加价"+ArithUtil.getLaborRaise(order.partsDs)+"%");
				((TextView)findViewById(R.id.TextView03)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.TextView05)).setText("工时加价"+ArithUtil.getLaborRaise(order.laborhourDs)+"%");
				((TextView)findViewById(R.id.tv_laborhourds)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.tv_partsds)).setVisibility(View.GONE);
			}
		}
		
		orderProjList = order.orderProjList;
		List<CsrvProd> csrvList = order.csrvProdList;
		BookCsrvAdapter csrvAdapter = new BookCsrvAdapter(csrvList,BookInputActivity.this);
		book_csrv_list.setAdapter(csrvAdapter);
		// The list sits inside a ScrollView, so its height is set from its rows after the adapter
		// is attached.
		ScrollListUtils.setListViewHeightBasedOnChildren(book_csrv_list);
		// The section heading is hidden when the order carries no service products, null or empty
		// alike.
		if (csrvList == null || csrvList.size() == 0) {
			findViewById(R.id.yhxm).setVisibility(View.GONE);
		}
		
		// The total is only written when maintAmt has text; otherwise the layout's default text
		// stays.
		if(!TextUtils.isEmpty(order.maintAmt)){
			((TextView)findViewById(R.id.book_mdse_total_price)).setText("￥ " + order.maintAmt + " ( 配件+工时 )");
		}
	}
	
	/**
	 * 
	 * @param laborhour
	 *            工时折扣或配件折扣
	 * @return 0=有折扣，1=无折扣，2=加价
	 */
	private int getDiscountType(String laborhour){
		// Worked cases: null or "" gives 1, "1" or "1.0" gives 1, "0.85" gives 0, "1.2" gives 2.
		// Any other text goes through Double.valueOf, so a non-numeric string throws
		// NumberFormatException.
		int isDiscount = 0;
		if(TextUtils.isEmpty(laborhour) || NO_DISCOUNT_1.equals(laborhour) || NO_DISCOUNT_2.equals(laborhour)){
			isDiscount = 1;
		}else if(Double.valueOf(laborhour) > 1.0){
			isDiscount = 2;
		}
		return isDiscount;
	}
	
	
	private void initView() {
		book_input_linearview = (LinearLayoutView) findViewById(R.id.book_input_linearview);
		book_input_linearview.setKeyBordStateListener(this);
		book_input_scroll = (ScrollView) findViewById(R.id.book_input_scroll);
		edit_name = (EditText) findViewById(R.id.edit_name);
		// The three contact watchers show the matching clear icon only while the field has text.
		// They use iv_clear_* views that are bound further down; this works because no text is set
		// until initDate runs in onResume.
		edit_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int length = edit_name.getText().toString().length();
				if (length == 0) {
					iv_clear_name.setVisibility(View.GONE);
				} else {
					iv_clear_name.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edit_tel = (EditText) findViewById(R.id.edit_tel);
		edit_tel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int length = edit_tel.getText().toString().length();
				if (length == 0) {
					iv_clear_tel.setVisibility(View.GONE);
				} else {
					iv_clear_tel.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edit_vlp = (EditText) findViewById(R.id.edit_vlp);
		edit_vlp.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int length = edit_vlp.getText().toString().length();
				if (length == 0) {
					iv_clear_vlp.setVisibility(View.GONE);
				} else {
					iv_clear_vlp.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edit_remark = (EditText) findViewById(R.id.edit_remark);
		// The activity is the shared click handler; onClick below switches on the view id, and the
		// remark id has no case there.
		edit_remark.setOnClickListener(this);
		book_submit = (Button) findViewById(R.id.book_submit);
		book_reque_list = (ListView) findViewById(R.id.book_reque_list);
		book_csrv_list = (ListView) findViewById(R.id.book_csrv_list);
		book_layout_bottom = (RelativeLayout) findViewById(R.id.book_layout_bottom);
		// 205 out of 255 leaves the bottom bar background partly see-through.
		book_layout_bottom.getBackground().setAlpha(205);
		book_submit.setOnClickListener(this);
		iv_clear_name = findViewById(R.id.iv_clear_name);
		iv_clear_name.setOnClickListener(this);
		iv_clear_tel = findViewById(R.id.iv_clear_tel);
		iv_clear_tel.setOnClickListener(this);
		iv_clear_vlp = findViewById(R.id.iv_clear_vlp);
		iv_clear_vlp.setOnClickListener(this);
		remark_size = (TextView)findViewById(R.id.remark_size);
		edit_remark.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// Updates the counter after each edit, e.g. 12 characters gives "12/500".
			@Override
			public void afterTextChanged(Editable s) {
				int length = edit_remark.getText().toString().length();
				remark_size.setText(new StringBuilder(String.valueOf(length)).append("/").append(REMARK_MAX_SIZE).toString());
			}
		});
		
		edit_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.e("lp", "*********" + hasFocus + "************");
				// Only scrolls when the keyboard is not yet reported as shown, so the remark box
				// is moved into view before the keyboard covers it. The offset is a fixed pixel
				// value.
				if (!isKeyBoardShow && hasFocus) {
					book_input_scroll.scrollTo(0, 550);
				}
			}
		});
		// The name field starts focused, but the hidden soft-input mode set in onCreate keeps the
		// keyboard closed.
		edit_name.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear_name:
			edit_name.setText("");
			break;
		case R.id.iv_clear_tel:
			edit_tel.setText("");
			break;
		case R.id.iv_clear_vlp:
			edit_vlp.setText("");
			break;
		// The event is logged before validation, so it is recorded even when checkBook rejects the
		// input.
		case R.id.book_submit:
			NCMediator.onEvent(new NCMessage("04002", NCType.Operation, "提交订单按钮"));
			submitBook();
			break;
		}
	}

	

	/**
	 * Does nothing beyond the toast from checkBook when validation fails. Otherwise it writes the
	 * form values and fixed payment and invoice codes into the order and starts "commitOrder"
	 * behind a progress indicator, with the result arriving in refreshData or requestFailedHandle.
	 */
	private void submitBook() {
		if (checkBook()) {
			User user = UserCenter.instance().getUser();
			if (user == null) {
				// Without a logged-in user a blank User is used, so order.userId becomes that
				// object's default value.
				user = new User();
			}
			order.userId = user.userId;
			order.orderUName = edit_name.getText().toString();
			order.orderUTel = edit_tel.getText().toString();
			// The order gets the plate as rewritten by StringUtils.replaceVlp, while refreshData
			// and updateCarInfo compare and store the raw field text.
			order.vlp = StringUtils.replaceVlp(edit_vlp.getText().toString());
			order.dyType = "4"; // 预定定义为4
			order.pickVelAmt = "0"; // 接车费用
			// The order total is the maintenance amount alone, consistent with the pick-up fee
			// being zero.
			order.orderAmt = order.maintAmt;
			order.payType = "1";
			order.invType = "0";
			order.userRemark = edit_remark.getText().toString();
			order.vkt = GrapeENVConfig.instance().getCurrentKiloMeters();
			order.maintVelmodelId = GrapeENVConfig.instance().getCurrentVelModel().velModelId;
			showProgress();
			doTask(baseViewModel, "commitOrder");
		}
	}

	/**
	 * 检验提交订单的用户的信息合法性
	 */
	private boolean checkBook() {
		// Checks run in a fixed order: name, plate, then phone. For each one an empty check comes
		// before a format check. The first failure shows its toast and returns false, and later
		// fields are not checked. The VerifyUtils methods signal a valid value by returning an
		// empty string.
		boolean validate = false;
		String name = edit_name.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.show(this,"您的名字还没有填写哦");
		} else {
			String vnmsg = VerifyUtils.checkName(name);
			if (!"".equals(vnmsg)) {
				ToastUtils.show(this, vnmsg);
			} else {
				String vlp = edit_vlp.getText().toString();
				if (StringUtils.StringIsEmpty(vlp)) {
					ToastUtils.show(this, "车牌号还没有填写哦");
				} else {
					if (!"".equals(VerifyUtils.checkVLP(vlp))) {
						ToastUtils.show(this, "请填写正确的车牌号");
					} else {
						String tel = edit_tel.getText().toString();
						if (TextUtils.isEmpty(tel)) {
							ToastUtils.show(this, "手机号码还空着哦");
						} else {
							// 校验输入的手机号码是否合法
							String vtmsg = VerifyUtils.checkMobileNO(tel);
							if (!"".equals(vtmsg)) {
								ToastUtils.show(this, vtmsg);
							} else {
								validate = true;
							}
						}
					}
				}
			}
		}
		return validate;
	}

	@Override
	public void refreshData(String taskCode) {
		super.refreshData(taskCode);
		// Clears the spinner started by submitBook or updateCarInfo before deciding on the next
		// step.
		dismissProgress();
		if (taskCode.equals("commitOrder")) {
			String vlp = edit_vlp.getText().toString();
			Car car = UserCenter.instance().getCar();
			// When the submitted plate differs from the stored car's plate, the car is updated on
			// the server first and the confirmation screen opens only after "updateCarInfo"
			// succeeds.
			if(!vlp.equals(car.vlp)){
				updateCarInfo(car, vlp);
			}else{
				startOrderConfirmActivity();
			}
		} else if (taskCode.equals("updateCarInfo")) {
			// Writes the same values as updateCarInfo into the stored car and saves it in
			// UserCenter, so later screens see the new plate.
			Car car = UserCenter.instance().getCar();
			if(user != null){
				car.userId = user.userId;
			}
			car.vlp = edit_vlp.getText().toString();
			UserCenter.instance().setCar(car);
			startOrderConfirmActivity();
		}
	}
	
	private void startOrderConfirmActivity(){
		// Passes false, so the recommendation dialog jump flag is cleared before leaving.
		resetShowRecommandDialogueToFalse(false);
		OrderConfirmActivityModel model = (OrderConfirmActivityModel) ViewModelManager.manager().newViewModel(OrderConfirmActivity.class.getName());
		model.order = order;
		// orderNo is read from this screen's view model, which is expected to hold it after
		// "commitOrder" succeeds.
		model.orderNo = ((BookInputActivityViewModel)baseViewModel).orderNo;
		IntentUtil.startOrderConfirmActivity(BookInputActivity.this, model);
		// The calling screen receives result code 1313 when a booking has been submitted and this
		// screen finishes.
		setResult(1313);
		finish();
	}
	
	private void updateCarInfo(Car car,String vlp){
		showProgress();
		// The task reads the car from the view model, so it must be assigned before doTask runs.
		BookInputActivityViewModel viewModel = (BookInputActivityViewModel) baseViewModel; 
		viewModel.car = car;
		if(user != null){
			car.userId = user.userId;
		}
		car.vlp = vlp;
		doTask(viewModel, "updateCarInfo");
	}
	
    @Override
    public void requestFailedHandle(String taskCode,int status,String message){
    	super.requestFailedHandle(taskCode, status, message);
    	// Only hides the progress indicator; the form and order are kept so the user can submit
    	// again.
    	dismissProgress();
    }

	@Override
	public void stateChange(int state) {
		switch (state) {
		// State 1 means the keyboard is shown and state 0 means it is hidden; other values are
		// ignored.
		case 1:
			isKeyBoardShow = true;
			break;
		case 0:
			Log.e("lp", "*******keyboard  hide********");
			isKeyBoardShow = false;
			book_input_scroll.scrollTo(0, 0);
			// Turning focusable off drops focus from the remark box. Turning
			// focusable-in-touch-mode back on makes it focusable again, so a later tap can focus
			// it.
			edit_remark.setFocusable(false);// remove focus
			edit_remark.setFocusableInTouchMode(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the flag under the user id when one is known. With no user id but a stored car, it is
	 * stored with an empty id argument. With neither, nothing is stored.
	 */
	private void resetShowRecommandDialogueToFalse(boolean showOrNot){
		User user = UserCenter.instance().getUser();
		Car car = UserCenter.instance().getCar();
		if(user != null && user.userId != null){
			GrapeENVConfig.instance().setRecommandDialogueNeedJumpStatus(this, String.valueOf(user.userId.intValue()),showOrNot);
		}else if(car != null){
			GrapeENVConfig.instance().setRecommandDialogueNeedJumpStatus(this, "",showOrNot);
		}
	}

	@Override
	public void onClick(View view, View parent, int position, int what) {
		// Both price buttons behave the same: the tapped project takes the order's labour rate
		// before its price breakdown is shown, which changes the project object in toList.
		switch (what) {
		case R.id.confirm1_mdse_money:
			Project recoMdseDetail = toList.get(position);
			recoMdseDetail.laborhourDs = order.laborhourDs;
			showPriceDetails(recoMdseDetail);
			break;
		case R.id.confirm2_mdse_money:
			Project recoMdseDetail2 = toList.get(position);
			recoMdseDetail2.laborhourDs = order.laborhourDs;
			showPriceDetails(recoMdseDetail2);
			break;
		}
	}

	
	/**
	 * Both dialog callbacks do nothing, so the dialog only displays the breakdown. It is centered
	 * over the root layout.
	 */
	private void showPriceDetails(Project proj) {
		GrapeAlertDialogue progressDialog = new GrapeAlertDialogue(BookInputActivity.this);
		progressDialog.buildPriceDetails(new GrapeAlertDialogue.MessageDialogListener() {

			@Override
			public void confirm() {
			}

			@Override
			public void cancel() {
			}
		}, proj);
		progressDialog.showAtLocation(book_input_linearview, Gravity.CENTER, 0, 0);
	}
	
}
