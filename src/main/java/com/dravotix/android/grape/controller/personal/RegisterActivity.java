/*
 * Runs the sign-up screen: the user enters a phone number, asks for a verification code, enters a
 * password and the code, and submits. Checks are done locally and shown as toasts; only when every
 * check passes are the fields copied onto the shared RegisterActivityModel and handed to doTask
 * under the method names "getVCode" or "doRegister". The outcome comes back through refreshData on
 * success or requestFailedHandle on failure, and these close the screen, set the result code, or
 * reset the code button. A static 60-second countdown locks the code button between requests, and
 * per-field watchers and focus listeners show or hide each field's clear button.
 */
package com.dravotix.android.grape.controller.personal;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.ProtocolDisclaimerActivityViewModel;
import com.dravotix.android.grape.controller.models.RegisterActivityModel;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.CountDownUtils;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.util.VerifyUtils;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

public class RegisterActivity extends GrapeBaseActivity implements OnClickListener,
        CountDownUtils.onCountDownListener, TextWatcher {
    /**
     * Created once in onCreate and reused for both requests; each request overwrites only the
     * fields it needs before calling doTask.
     */
    RegisterActivityModel mViewModel = null;
    EditText telEditText, pswdEditText,invitationCodeText;
    private EditText verifyEditText;
    private Button captchaButton;
    private LinearLayout switchOff, switchOn;
    /**
     * Holds the phone number read at the last captcha or register click. It is read again in
     * refreshData and requestFailedHandle, so it must already be set before those callbacks run.
     */
    private String strMobilePhone;
    /**
     * Static, so a countdown already running keeps going when a new instance of this screen is
     * created. onCreate re-points its listener at the newest instance, so ticks always update the
     * visible button.
     */
    private static CountDownUtils mCountDown;
    private ImageButton btn_clear_user;
    private ImageButton btn_clear_pwd, btn_clear_validate,invitation_btn_clear;
    private TextView protocolTextView;
    /**
     * The trimmed invitation code read when a verification code is requested. It is also pushed
     * into GrapeENVConfig at that moment.
     */
    private String currentInvitationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default result for the caller. Only a successful registration in refreshData replaces
        // it, with 1090.
        setResult(1111);
        setContentView(R.layout.activity_register);
        initTitleBar(R.string.common_title_register, finishClickListener1);
        telEditText = (EditText) findViewById(R.id.reg_edit_tel);
        pswdEditText = (EditText) findViewById(R.id.reg_edit_pwd);
        invitationCodeText = (EditText) findViewById(R.id.reg_edit_invitationCode);
        verifyEditText = (EditText) findViewById(R.id.reg_edit_vcode);
        protocolTextView = (TextView) findViewById(R.id.register_edittxt_protocol);
        protocolTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolTextView.setOnClickListener(this);
        Button regButton = (Button) findViewById(R.id.register_btn_reg);
        regButton.setOnClickListener(this);
        captchaButton = (Button) findViewById(R.id.register_btn_captcha);
        captchaButton.setOnClickListener(this);
        // The model is looked up by this class's name, so it must be registered under that name
        // for the cast to succeed.
        mViewModel = (RegisterActivityModel) ViewModelManager.manager().newViewModel(getClass().getName());
        mViewModel.setActivity(this);
        // Builds the timer only on first use: 60 * 1000 = 60000 ms total with 1000 ms steps, so
        // onTick fires about once a second for about a minute before onFinish.
        if (mCountDown == null) {
            mCountDown = new CountDownUtils(60 * 1000, 1 * 1000);
        }
        mCountDown.setCountDownListener(this);
        switchOn = (LinearLayout) findViewById(R.id.register_psw_switch_on);
        switchOff = (LinearLayout) findViewById(R.id.register_psw_switch_off);
        switchOn.setOnClickListener(this);
        switchOff.setOnClickListener(this);
        btn_clear_user = (ImageButton) findViewById(R.id.btn_clear_user);
        btn_clear_pwd = (ImageButton) findViewById(R.id.btn_clear_pwd);
        invitation_btn_clear = (ImageButton) findViewById(R.id.invitation_btn_clear);
        btn_clear_validate = (ImageButton) findViewById(R.id.btn_clear_validate);

        btn_clear_user.setOnClickListener(this);
        btn_clear_pwd.setOnClickListener(this);
        invitation_btn_clear.setOnClickListener(this);
        btn_clear_validate.setOnClickListener(this);
        telEditText.setOnFocusChangeListener(onFocusChangeListener);
        pswdEditText.setOnFocusChangeListener(onFocusChangeListener);
        invitationCodeText.setOnFocusChangeListener(onFocusChangeListener);
        verifyEditText.setOnFocusChangeListener(onFocusChangeListener);
        // Each watcher keeps its own field, so a single MyTextWatcher class can tell which clear
        // button to toggle.
        telEditText.addTextChangedListener(new MyTextWatcher(telEditText));
        pswdEditText.addTextChangedListener(new MyTextWatcher(pswdEditText));
        invitationCodeText.addTextChangedListener((new MyTextWatcher(invitationCodeText)));
        verifyEditText.addTextChangedListener(new MyTextWatcher(verifyEditText));
        // 设置软键盘的回车事件
        verifyEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // Only the Done key hides the keyboard. Returning false lets the default editor
                // handling still run.
                if (arg1 == EditorInfo.IME_ACTION_DONE) {
                    CommonUtil.KeyBoardCancle(verifyEditText);
                }
                return false;
            }
        });
        if (!TextUtils.isEmpty(strMobilePhone)) {
            telEditText.setText(strMobilePhone);
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Title-bar back action: closes the screen and hides the soft keyboard.
     */
    protected OnClickListener finishClickListener1 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            CommonUtil.KeyBoardCancle(RegisterActivity.this);
        }

    };

    /**
     * 开始验证注册信息
     */
    private void chekcReg() {
        // Checks run in a fixed order and stop at the first failure with one toast: empty phone,
        // bad phone format, empty password, password length, phone equal to password, then empty
        // code. VerifyUtils returns "" for a valid number, so any other string counts as invalid.
        strMobilePhone = telEditText.getText().toString();
        String strPassword = pswdEditText.getText().toString();
        String strVCode = verifyEditText.getText().toString();
        String mobileCode = VerifyUtils.checkMobileNOForRegister(strMobilePhone);
        if (TextUtils.isEmpty(strMobilePhone)) {
            ToastUtils.show(this, getResources().getString(R.string.error_account_empty));
        } else if (!"".equals(mobileCode)) {
            ToastUtils.show(this, getResources().getString(R.string.error_account));
        } else if (TextUtils.isEmpty(strPassword)) {
            ToastUtils.show(this, getResources().getString(R.string.error_input_pwd_empty));
        } else if (strPassword.length() > 20 || strPassword.length() < 6) {
            ToastUtils.show(this, getResources().getString(R.string.error_toast_pswd_length));
        } else if (strMobilePhone.equals(strPassword)) {
            ToastUtils.show(this, getResources().getString(R.string.error_toast_mobile_pswd_same));
        } else if (TextUtils.isEmpty(strVCode)) {
            ToastUtils.show(this, getResources().getString(R.string.error_input_vcode_empty));
        } else if (strMobilePhone.equals(strPassword)) {
            ToastUtils.show(this, getResources().getString(R.string.error_input_pswd_mobile_same));
        }
        else {
            // The account is stored before the request is sent, so it is already set whatever the
            // outcome.
            GrapeENVConfig.instance().setCurrentAccount(strMobilePhone);
            ((RegisterActivityModel) mViewModel).mobilePhone = strMobilePhone;
            // The model receives the value returned by StringUtils.getMD5Str for the password, not
            // the typed text.
            mViewModel.password = StringUtils.getMD5Str(strPassword);
            mViewModel.validateCode = strVCode;
            mViewModel.securityType = "3";
            // The result arrives later in refreshData("doRegister") or in requestFailedHandle.
            doTask(mViewModel, "doRegister");
        }
    }

    @Override
    public void refreshData(String method) {
        super.refreshData(method);
        // Success is judged only by UserCenter holding a non-null user after the request. If the
        // user is null, nothing happens and the screen stays open.
        if (method.equals("doRegister")) {
            User user = UserCenter.instance().getUser();
            if (user != null) {

                // 注册成功后自动登录
                ToastUtils.show(this, "注册成功!");
                GrapeENVConfig.instance().setCurrentAccount(strMobilePhone);
                UserCenter.isLogin = true;
                // Replaces the default 1111 set in onCreate, so the caller can tell that
                // registration succeeded.
                setResult(1090);
                finish();
                CommonUtil.KeyBoardCancle(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_btn_captcha:// 获取验证码
                // Logs the tap before any checks, so it is recorded even when the number is
                // rejected.
                NCMediator.onEvent(new NCMessage("09001",NCType.Operation,"注册界面获取验证码"));
                strMobilePhone = telEditText.getText().toString();
                // Uses checkMobileNO here but checkMobileNOForRegister when registering; as in
                // chekcReg, an empty return means the number is valid.
                String mobileCode = VerifyUtils.checkMobileNO(strMobilePhone);
                if (TextUtils.isEmpty(strMobilePhone)) {
                    ToastUtils.show(this, getResources().getString(R.string.error_account_empty));
                } else if (!"".equals(mobileCode)) {
                    ToastUtils.show(this, getResources().getString(R.string.error_account));
                } else {
                    currentInvitationCode = invitationCodeText.getText().toString().trim();
                    if(currentInvitationCode!=null){
                        GrapeENVConfig.instance().setCurrentInvitationCode(currentInvitationCode);
                    }

                    // The timer starts and the button is disabled before the request goes out.
                    // requestFailedHandle undoes both if the request fails with a message.
                    mCountDown.start();
                    captchaButton.setEnabled(false);
                    ((RegisterActivityModel) mViewModel).mobilePhone = strMobilePhone;
                    ((RegisterActivityModel) mViewModel).type = "1";
                    ((RegisterActivityModel) mViewModel).accountType = "2";
                    doTask(mViewModel, "getVCode");
                }
                break;


            case R.id.register_btn_reg:// 注册新用户
                NCMediator.onEvent(new NCMessage("09003",NCType.Operation,"注册界面，注册按钮"));
                chekcReg();
                break;
            case R.id.register_psw_switch_off:// 显示密码
                // Showing the "off" layout means the password is hidden. Tapping it switches to
                // the "on" layout and makes the text visible. The isShown guard turns a repeated
                // tap into a no-op.
                if (!switchOn.isShown()) {
                    switchOn.setVisibility(View.VISIBLE);
                    switchOff.setVisibility(View.GONE);
                    pswdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etext = pswdEditText.getText();
                    if (etext != null) {
                        // Puts the cursor after the last character once the input type has
                        // changed, so typing continues at the end.
                        int position = etext.length();
                        Selection.setSelection(etext, position);
                    }
                }
                break;
            case R.id.register_psw_switch_on:// 隐藏密码
                // The reverse toggle: restores masked input using TYPE_CLASS_TEXT combined with
                // the password variation.
                if (!switchOff.isShown()) {
                    switchOn.setVisibility(View.GONE);
                    switchOff.setVisibility(View.VISIBLE);
                    pswdEditText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etext = pswdEditText.getText();
                    if (etext != null) {
                        int position = etext.length();
                        Selection.setSelection(etext, position);
                    }
                }
                break;
            case R.id.register_edittxt_protocol:// 车享网用户注册协议

                NCMediator.onEvent(new NCMessage("09004",NCType.Operation,"注册-车享网用户注册协议"));
                protocolTextView.setTextColor(getResources().getColor(R.color.color_gray_10));
                ProtocolDisclaimerActivityViewModel vModel = (ProtocolDisclaimerActivityViewModel) ViewModelManager
                        .manager().newViewModel(ProtocolDisclaimerActivity.class.getName());
                // The flag is set on the class, not on vModel, and it is set before routing so the
                // next screen sees it when it starts.
                ProtocolDisclaimerActivityViewModel.setFlag(0);
                Route.route().nextController(this, vModel, Route.WITHOUT_RESULTCODE);
                break;
            case R.id.btn_clear_user:
                // Also clears the cached number, so later callbacks do not see the old phone.
                strMobilePhone = "";
                telEditText.setText("");
                break;
            case R.id.btn_clear_validate:
                verifyEditText.setText("");
                break;
            case R.id.btn_clear_pwd:
                pswdEditText.setText("");
                break;
            case R.id.invitation_btn_clear:
                invitationCodeText.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Re-disables the button on every tick as well. This keeps it locked even if an instance
        // created mid-countdown had enabled it.
        captchaButton.setText(StringUtils.getCountDownStr(millisUntilFinished));
        captchaButton.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // Unlocks the button once the 60 seconds run out and changes its label to the "verify
        // again" text.
        captchaButton.setText(getString(R.string.btn_verify_again));
        captchaButton.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private class MyTextWatcher implements TextWatcher {
        private View currView;

        private MyTextWatcher(View currView) {
            this.currView = currView;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Shows the field's clear button whenever the text is non-empty, whether or not the field
         * has focus.
         */
        @Override
        public void afterTextChanged(Editable s) {

            switch (currView.getId()) {
                case R.id.reg_edit_tel:
                    if (s.toString().length() > 0) {
                        btn_clear_user.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear_user.setVisibility(View.GONE);
                    }
                    break;
                case R.id.reg_edit_pwd:
                    if (s.toString().length() > 0) {
                        btn_clear_pwd.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear_pwd.setVisibility(View.GONE);
                    }
                    break;
                case R.id.reg_edit_invitationCode:
                    if (s.toString().length() > 0) {
                        invitation_btn_clear.setVisibility(View.VISIBLE);
                    } else {
                        invitation_btn_clear.setVisibility(View.GONE);
                    }
                    break;
                case R.id.reg_edit_vcode:
                    if (s.toString().length() > 0) {
                        btn_clear_validate.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear_validate.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Unlike the text watchers, this requires both focus and text. Leaving a field always hides
     * its clear button, even when the field is filled.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            switch (view.getId()) {
                case R.id.reg_edit_tel:
                    if (b && telEditText.getText().toString().length() > 0) {
                        btn_clear_user.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear_user.setVisibility(View.GONE);
                    }
                    break;
                case R.id.reg_edit_pwd:
                    if (b && pswdEditText.getText().toString().length() > 0) {
                        btn_clear_pwd.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear_pwd.setVisibility(View.GONE);
                    }
                    break;
                case R.id.reg_edit_invitationCode:
                    if (b && invitationCodeText.getText().toString().length() > 0) {
                        invitation_btn_clear.setVisibility(View.VISIBLE);
                    }else{
                        invitation_btn_clear.setVisibility(View.GONE);
                    }
                    break;
                case R.id.reg_edit_vcode:
                    if (b && verifyEditText.getText().toString().length() > 0) {
                        btn_clear_validate.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear_validate.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void requestFailedHandle(String method, int errorCode, String errorMsg) {
        super.requestFailedHandle(method, errorCode, errorMsg);
        // Runs for any failed request, including "doRegister". With a non-empty message it stops
        // the countdown and re-enables the code button early.
        if (!errorMsg.isEmpty()) {
            mCountDown.cancel();
            captchaButton.setText("重新发送");
            captchaButton.setEnabled(true);
            // For error 10002 only, the trimmed phone is saved as the current register account and
            // the screen closes. The result stays at its default 1111.
            if (errorCode == 10002){
                if(!TextUtils.isEmpty(strMobilePhone)){
                    GrapeENVConfig.instance().setCurrentRigisterAccount(strMobilePhone.trim());
                }

                finish();
            }
        }
    }

}
