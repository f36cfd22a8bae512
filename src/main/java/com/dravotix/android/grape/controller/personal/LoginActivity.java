/*
 * Lets a user sign in with an account and password, using the LoginActivityModel held in
 * baseViewModel. A tap on the login button runs checkLogin, which validates the input and stores
 * the account, and then doLogin fills the model and starts the "doLogin" task. On success
 * refreshData closes the screen; on failure requestFailedHandle only hides the progress indicator.
 * The forget-password and register buttons route to their own screens, and a register round trip
 * ending with result 1090 while UserCenter reports a login also closes this screen. Focus and text
 * listeners keep the two clear buttons in step with field content, and keyboard state callbacks
 * hide the logo and register area.
 */
package com.dravotix.android.grape.controller.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.ForgetPwdViewModel;
import com.dravotix.android.grape.controller.models.LoginActivityModel;
import com.dravotix.android.grape.controller.models.RegisterActivityModel;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.widget.LinearLayoutView;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

/**
 * 登录页
 *
 */
public class LoginActivity extends GrapeBaseActivity implements LinearLayoutView.KeyBordStateListener {
    private EditText usernameText;
    private EditText pswdText;
    private ImageButton btn_clear_user;
    private ImageButton btn_clear_pwd;
    /**
     * Hidden together with registerLayout while stateChange receives state 1, and shown again on
     * state 0.
     */
    ImageView logoView;
    /**
     * Kept as a field because onClick changes its text colour.
     */
    Button fgtpswdButton;
    private RelativeLayout registerLayout;
    private LinearLayoutView resizeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, which lets
        // resizeLayout see size changes and report them to stateChange. STATE_HIDDEN keeps the
        // keyboard closed when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_login);

        logoView = (ImageView) findViewById(R.id.login_logo);
        Button loginButton = (Button) findViewById(R.id.login_btn_login);
        // Every button and clear button shares this activity's onClick, which dispatches on view
        // id.
        loginButton.setOnClickListener(this);
        Button registerButton = (Button) findViewById(R.id.login_btn_register);
        registerButton.setOnClickListener(this);
        fgtpswdButton = (Button) findViewById(R.id.login_btn_pwd_forget);
        fgtpswdButton.setOnClickListener(this);

        usernameText = (EditText) findViewById(R.id.login_edittxt_username);
        pswdText = (EditText) findViewById(R.id.login_edittxt_pswd);

        initTitleBar(R.string.common_title_login, finishClickListener);

        resizeLayout = (LinearLayoutView) findViewById(R.id.login_root_layout);
        resizeLayout.setKeyBordStateListener(this);
        btn_clear_user = (ImageButton) findViewById(R.id.btn_clear_user);
        btn_clear_pwd = (ImageButton) findViewById(R.id.btn_clear_pwd);

        registerLayout = (RelativeLayout) findViewById(R.id.register_relayout);

        btn_clear_user.setOnClickListener(this);
        btn_clear_pwd.setOnClickListener(this);

        // Both fields share one focus listener but get separate watchers. Each watcher remembers
        // its own field, so afterTextChanged knows which clear button to toggle.
        usernameText.setOnFocusChangeListener(onFocusChangeListener);
        pswdText.setOnFocusChangeListener(onFocusChangeListener);

        usernameText.addTextChangedListener(new MyTextWatcher(usernameText));
        pswdText.addTextChangedListener(new MyTextWatcher(pswdText));
    }

    @Override
    public void refreshData(String mehtodname) {
        super.refreshData(mehtodname);
        CommonUtil.KeyBoardCancle(this);
        if (mehtodname.equals("doLogin")) {
            LoginActivityModel tmpModel = (LoginActivityModel) baseViewModel;

            if (tmpModel.resultCode > 0) {
                setResult(tmpModel.resultCode);
            }
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the username is filled, and the password keeps whatever it held. A null account
        // leaves the field untouched. Setting the text fires MyTextWatcher, which shows the clear
        // button whenever the account is non-empty.
        if (GrapeENVConfig.instance().getCurrentAccount() != null) {
            usernameText.setText(GrapeENVConfig.instance().getCurrentAccount());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_user:
                // Clearing a field also makes MyTextWatcher hide that field's clear button,
                // because the text becomes empty.
                usernameText.setText("");
                break;

            case R.id.btn_clear_pwd:
                pswdText.setText("");
                break;
            case R.id.login_btn_login:
                // Each button first reports an operation event with its own code and label, and
                // only then acts.
                NCMediator.onEvent(new NCMessage("08002", NCType.Operation,
                        "\u767b\u5f55\u754c\u9762\uff0c\u767b\u5f55\u6309\u94ae"));
                checkLogin();
                break;
            case R.id.login_btn_pwd_forget:
                NCMediator.onEvent(new NCMessage("08003", NCType.Operation,
                        "\u767b\u5f55\u754c\u9762\uff0c\u5fd8\u8bb0\u5bc6\u7801\u6309\u94ae"));
                // Nothing in this class restores the colour, so the button keeps it after the user
                // returns from the forget-password screen.
                fgtpswdButton.setTextColor(getResources().getColor(R.color.color_blue_9));
                ForgetPwdViewModel forgetViewModel = (ForgetPwdViewModel) ViewModelManager.manager().newViewModel(
                        ForgetPwdActivity.class.getName());
                Route.route().nextController(this, forgetViewModel, Route.WITHOUT_RESULTCODE);
                break;
            case R.id.login_btn_register:
                NCMediator.onEvent(new NCMessage("08001", NCType.Operation,
                        "\u767b\u5f55\u754c\u9762\uff0c\u6ce8\u518c\u6309\u94ae"));
                RegisterActivityModel registerViewModel = (RegisterActivityModel) ViewModelManager.manager()
                        .newViewModel(RegisterActivity.class.getName());
                // The same value 1090 goes on the register model and is used as the request code.
                // onActivityResult below acts only when resultCode equals 1090.
                registerViewModel.resultCode = 1090;
                Route.route().nextController(this, registerViewModel, 1090);
                break;
        }
    }

    /**
     * 校验账号和密码，通过后登录
     */
    private void checkLogin() {
        // Checks run in order and stop at the first failure with a toast: empty account, then
        // empty password, then password length. The length must be 6 to 20 characters inclusive,
        // so 5 or 21 characters fail while 6 and 20 pass. The account is stored as the current
        // account only after all checks pass, and it stays stored even if the server then rejects
        // the login.
        String strUserName = usernameText.getText().toString();
        String strPassword = pswdText.getText().toString();

        if (TextUtils.isEmpty(strUserName)) {
            ToastUtils.show(this, getResources().getString(R.string.error_account_empty));
        } else if (TextUtils.isEmpty(strPassword)) {
            ToastUtils.show(this, getResources().getString(R.string.error_input_pwd_empty));
        } else if (strPassword.length() > 20 || strPassword.length() < 6) {
            ToastUtils.show(this, getResources().getString(R.string.error_account_username_or_pwd));
        } else {
            GrapeENVConfig.instance().setCurrentAccount(strUserName);
            doLogin();
        }

    }

    /**
     * Reads both fields again instead of taking arguments, so when called from the button it
     * relies on checkLogin having validated them. The model gets the account unchanged and the
     * password as the string returned by StringUtils.getMD5Str. The task name "doLogin" is the
     * same string refreshData checks for.
     */
    public void doLogin() {
        String strAccount = usernameText.getText().toString();
        String strPassword = pswdText.getText().toString();

        LoginActivityModel tmpModel = (LoginActivityModel) baseViewModel;
        // Gives the model a reference to this activity before the task starts.
        tmpModel.setActivity(this);

        /**
         * 密码MD5加密
         */
        strPassword = StringUtils.getMD5Str(strPassword);

        tmpModel.account = strAccount;
        tmpModel.password = strPassword;
        // requestFailedHandle dismisses this progress indicator on failure; on success the
        // activity finishes.
        showProgress();
        doTask(tmpModel, "doLogin");
    }

    @Override
    public void stateChange(int state) {
        switch (state) {
            case 0:
                registerLayout.setVisibility(View.VISIBLE);
                logoView.setVisibility(View.VISIBLE);
                break;
            case 1:
                registerLayout.setVisibility(View.GONE);
                logoView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows a field's clear button only while that field has focus and holds text. Losing focus
     * always hides it, even if text remains.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.login_edittxt_username:
                    if (hasFocus && usernameText.getText().toString().length() > 0) {
                        btn_clear_user.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear_user.setVisibility(View.GONE);
                    }
                    break;
                case R.id.login_edittxt_pswd:
                    if (hasFocus && pswdText.getText().toString().length() > 0) {
                        btn_clear_pwd.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear_pwd.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Toggles a clear button on every edit by content alone, ignoring focus. As a result, text set
     * in code, such as in onResume, can show the button for an unfocused field.
     */
    private class MyTextWatcher implements TextWatcher {

        /**
         * The field this watcher is attached to; its id decides which clear button is toggled.
         */
        private View currView;

        private MyTextWatcher(View mView) {
            currView = mView;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (currView.getId()) {
                case R.id.login_edittxt_username:
                    if (s.toString().length() > 0) {
                        btn_clear_user.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear_user.setVisibility(View.GONE);
                    }
                    break;
                case R.id.login_edittxt_pswd:
                    if (s.toString().length() > 0) {
                        btn_clear_pwd.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear_pwd.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1090:
                if (UserCenter.isLogin) {
                    LoginActivityModel tmpModel = (LoginActivityModel) baseViewModel;
                    if (tmpModel.resultCode > 0) {
                        setResult(tmpModel.resultCode);
                    }
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void requestFailedHandle(String mehtodname, int errorCode, String errorMsg) {
        super.requestFailedHandle(mehtodname, errorCode, errorMsg);
        dismissProgress();
    }

    private void resetShowRecommandDialogueToFalse(boolean showOrNot) {
        User user = UserCenter.instance().getUser();
        Car car = UserCenter.instance().getCar();

        if (user != null && user.userId != null) {
            GrapeENVConfig.instance().setRecommandDialogueNeedJumpStatus(this, String.valueOf(user.userId.intValue()),
                    showOrNot);
        } else if (car != null) {
            GrapeENVConfig.instance().setRecommandDialogueNeedJumpStatus(this, "", showOrNot);
        }
    }
}
