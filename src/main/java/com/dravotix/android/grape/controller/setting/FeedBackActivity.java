/*
 * Collects a feedback text and an optional mobile number and submits them through
 * FeedBackActivityViewModel as the "feedback" task. alreadyBindBaseViewModel casts the bound view
 * model. The save click fills it, and refreshData reads its feedResult back, closing the screen on
 * success. The save button is made unclickable while a request runs, and either refreshData or
 * requestFailedHandle makes it clickable again. Text watchers keep the clear icon in step with the
 * number field and the character counter in step with the feedback text.
 */
package com.dravotix.android.grape.controller.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.FeedBackActivityViewModel;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.util.VerifyUtils;
import com.dravotix.android.grape.widget.LinearLayoutView;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;

public class FeedBackActivity extends GrapeBaseActivity implements View.OnClickListener, LinearLayoutView.KeyBordStateListener {

	private LinearLayoutView feedb_layout;

	private RelativeLayout feedb_number_layout;

	private EditText feedb_content;

	private TextView feedb_textbox_size;

	private EditText feedb_moible;

	private Button feedb_save;

	private InputMethodManager inputManager;
	
	private FeedBackActivityViewModel feedbViewModel;
	
	private ImageView iv_clear_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback);
		initTitleBar(R.string.common_title_feedback, finishClickListener);
		// The result code is set before any submit, so the caller gets it however this screen is
		// closed.
		setResult(10004);
		initView();
	}

	private void initView() {

		feedb_layout = (LinearLayoutView) findViewById(R.id.feedb_layout);
		feedb_layout.setKeyBordStateListener(this);
		feedb_number_layout = (RelativeLayout) findViewById(R.id.feedb_number_layout);
		feedb_content = (EditText) findViewById(R.id.feedb_content);
		feedb_textbox_size = (TextView) findViewById(R.id.feedb_textbox_size);
		feedb_moible = (EditText) findViewById(R.id.feedb_moible);
		feedb_save = (Button) findViewById(R.id.feedb_save);
		iv_clear_number = (ImageView)findViewById(R.id.iv_clear_number);

		feedb_number_layout.setOnClickListener(this);
		feedb_save.setOnClickListener(this);
		iv_clear_number.setOnClickListener(this);
		
		feedb_moible.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Reads the field rather than the callback arguments; the clear icon is shown only
				// while the number field holds at least one character.
				int len = feedb_moible.getText().toString().length();
				if(len == 0){
					iv_clear_number.setVisibility(View.GONE);
				}else{
					iv_clear_number.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});

		feedb_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// count characters from start are about to be replaced. With a full 150-character
				// text and the cursor at its end, start is 150 and count is 0, so the limit toast
				// appears on the next keypress.
				if (start + count == 150) {
					Toast.makeText(FeedBackActivity.this, "最多只能输入150字", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against the limit, e.g. 42 characters gives "42/150".
				feedb_textbox_size.setText(s.length() + "/150");
			}
		});

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		User user = UserCenter.instance().getUser();
		if(user != null){
			// Only a non-empty stored number prefills the field; otherwise it stays empty for the
			// user to type.
			if(user.mobilePhone.length() > 0){
				feedb_moible.setText(user.mobilePhone);
			}
		}
		
	}

	@Override
	public void stateChange(int state) {
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// onClick and refreshData read feedbViewModel, so they depend on this binding having run
		// first.
		feedbViewModel = (FeedBackActivityViewModel)baseViewModel;
	}

	@Override
	public void refreshData(String method) {
		super.refreshData(method);
		this.dismissProgress();
		// feedResult decides the outcome: true shows a success toast and finishes, while false
		// shows a failure toast and keeps the screen open for a retry.
		if(method.equals("feedback")){
			feedb_save.setClickable(true);
			boolean feedResult = feedbViewModel.feedResult;
			if(feedResult){
				ToastUtils.show(this, "意见反馈成功");
				finish();
			}else{
				ToastUtils.show(this, "意见反馈失败");
			}
		}
	}
	
	@Override
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
		this.dismissProgress();
		// The button is re-enabled for any failed method, so a failed submit can be retried.
		feedb_save.setClickable(true);
		if(method.equals("feedback")){
			NCMediator.onEvent(new NCMessage("13005",NCType.Operation,"更多-意见反馈-成功失败提示-确定按钮"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear_number:
			feedb_moible.setText("");
			break;
		case R.id.feedb_number_layout:
			// Tapping the row around the number field opens the soft keyboard on that field.
			inputManager.showSoftInput(feedb_moible, 0);
			break;
		case R.id.feedb_save:
			NCMediator.onEvent(new NCMessage("13004", NCType.Operation, "更多，反馈提交"));
			User user = UserCenter.instance().getUser();
			if (user != null) {
				// Without a logged-in user, the view model's userId is left as it was.
				feedbViewModel.userId = user.userId.intValue();
			}
			String content = feedb_content.getText().toString().trim();
			String mobile = feedb_moible.getText().toString().trim();
			// Content is trimmed first, so whitespace-only input counts as empty and stops here
			// without a request.
			if (content != null && !content.equals("")) {
				feedbViewModel.feedback = content;
			} else {
				ToastUtils.show(this, R.string.user_suggestion_hint);
				return;
			}
			
			// The number is optional, but a non-empty one must make checkMobileNO return an empty
			// string; any other returned text blocks the submit.
			if (!TextUtils.isEmpty(mobile)) {
				String mobileErrorMessage = VerifyUtils.checkMobileNO(mobile);
				if (!"".equals(mobileErrorMessage)) {
					ToastUtils.show(this, "请输入正确的手机号码");
					return;
				}
			}
			
			// The number is stored even when empty, so a submit without one sends an empty string.
			feedbViewModel.mobilePhone = mobile;
			
			doTask(feedbViewModel, "feedback");
			// Disabling the button after queuing the task stops further taps until one of the
			// callbacks restores it.
			feedb_save.setClickable(false);
			showProgress();
			
			break;
		}
	}

}
