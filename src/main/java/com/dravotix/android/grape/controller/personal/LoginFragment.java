/*
 * Offers the same sign-in form as a fragment inside MainActivity, with the login request sent
 * through the host activity. A tap on login goes through checkLogin and doLogin, which fill
 * MainActivity's mainModel and run the "doLogin" task on the activity. The task's result therefore
 * reaches the activity rather than this fragment. onResume refills the username, preferring the
 * registered account, and always empties the password. The clear buttons, focus listener, text
 * watcher and keyboard state handling work as in the activity form.
 */
package com.dravotix.android.grape.controller.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseFragment;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.controller.models.ForgetPwdViewModel;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.models.RegisterActivityModel;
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
public class LoginFragment extends GrapeBaseFragment implements LinearLayoutView.KeyBordStateListener,
        View.OnClickListener {
    private EditText usernameText;
    private EditText pswdText;
    private ImageButton btn_clear_user;
    private ImageButton btn_clear_pwd;
    ImageView logoView;
    Button fgtpswdButton;
    private RelativeLayout registerLayout;
    private LinearLayoutView resizeLayout;

    /**
     * A factory with no arguments, because the fragment needs no state before onCreateView.
     */
    public static LoginFragment newInstance() {

        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // The title bar button uses openMenuClickListener rather than closing anything.
        initTitleBar(view, R.string.common_title_login, openMenuClickListener);

        logoView = (ImageView) view.findViewById(R.id.login_logo);
        Button loginButton = (Button) view.findViewById(R.id.login_btn_login);
        loginButton.setOnClickListener(this);
        Button registerButton = (Button) view.findViewById(R.id.login_btn_register);
        registerButton.setOnClickListener(this);
        fgtpswdButton = (Button) view.findViewById(R.id.login_btn_pwd_forget);
        fgtpswdButton.setOnClickListener(this);

        resizeLayout = (LinearLayoutView) view.findViewById(R.id.login_root_layout);
        // stateChange receives the layout's state values and hides or shows the logo and register
        // area.
        resizeLayout.setKeyBordStateListener(this);

        usernameText = (EditText) view.findViewById(R.id.login_edittxt_username);
        pswdText = (EditText) view.findViewById(R.id.login_edittxt_pswd);

        btn_clear_user = (ImageButton) view.findViewById(R.id.btn_clear_user);
        btn_clear_pwd = (ImageButton) view.findViewById(R.id.btn_clear_pwd);
        registerLayout = (RelativeLayout) view.findViewById(R.id.register_relayout);

        btn_clear_user.setOnClickListener(this);
        btn_clear_pwd.setOnClickListener(this);

        usernameText.setOnFocusChangeListener(onFocusChangeListener);
        pswdText.setOnFocusChangeListener(onFocusChangeListener);

        // Each watcher keeps its own field, so afterTextChanged toggles the matching clear button.
        usernameText.addTextChangedListener(new MyTextWatcher(usernameText));
        pswdText.addTextChangedListener(new MyTextWatcher(pswdText));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty register account takes priority over the current account. If neither
        // applies, the field keeps its text. The password is cleared on every resume, including
        // returns from the register and forget-password screens.
        if (!TextUtils.isEmpty(GrapeENVConfig.instance().getCurrentRegisterAccount())) {
            usernameText.setText(GrapeENVConfig.instance().getCurrentRegisterAccount());
        } else if (GrapeENVConfig.instance().getCurrentAccount() != null) {
            usernameText.setText(GrapeENVConfig.instance().getCurrentAccount());
        }
        pswdText.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_user:
                usernameText.setText("");
                break;

            case R.id.btn_clear_pwd:
                pswdText.setText("");
                break;

            case R.id.login_btn_login:
                NCMediator.onEvent(new NCMessage("08002", NCType.Operation,
                        "\u767b\u5f55\u754c\u9762\uff0c\u767b\u5f55\u6309\u94ae"));
                // Hides the keyboard before validation. The activity form does this only when the
                // task result arrives.
                CommonUtil.KeyBoardCancle(getActivity());
                checkLogin();
                break;

            case R.id.login_btn_pwd_forget:
                NCMediator.onEvent(new NCMessage("08003", NCType.Operation,
                        "\u767b\u5f55\u754c\u9762\uff0c\u5fd8\u8bb0\u5bc6\u7801\u6309\u94ae"));
                // Nothing here restores this colour afterwards.
                fgtpswdButton.setTextColor(getResources().getColor(R.color.color_blue_9));
                ForgetPwdViewModel forgetViewModel = (ForgetPwdViewModel) ViewModelManager.manager().newViewModel(
                        ForgetPwdActivity.class.getName());
                Route.route().nextController(getActivity(), forgetViewModel, Route.WITHOUT_RESULTCODE);
                break;

            case R.id.login_btn_register:
                NCMediator.onEvent(new NCMessage("08001", NCType.Operation,
                        "\u767b\u5f55\u754c\u9762\uff0c\u6ce8\u518c\u6309\u94ae"));
                RegisterActivityModel registerViewModel = (RegisterActivityModel) ViewModelManager.manager()
                        .newViewModel(RegisterActivity.class.getName());
                // Request code 12 is handed to the route with the host activity; this fragment
                // handles no result itself.
                Route.route().nextController(getActivity(), registerViewModel, 12);
                break;
        }
    }

    /**
     * 校验账号和密码，通过后登录
     */
    private void checkLogin() {
        // Same order and limits as the activity form: the account must be non-empty, and the
        // password non-empty and 6 to 20 characters long. An empty account shows
        // error_account_username_empty here instead of error_account_empty. The account is stored
        // only when every check passes.
        String strUserName = usernameText.getText().toString();
        String strPassword = pswdText.getText().toString();

        if (TextUtils.isEmpty(strUserName)) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.error_account_username_empty));
        } else if (TextUtils.isEmpty(strPassword)) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.error_input_pwd_empty));
        } else if (strPassword.length() > 20 || strPassword.length() < 6) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.error_account_username_or_pwd));
        } else {
            GrapeENVConfig.instance().setCurrentAccount(strUserName);
            doLogin();
        }

    }

    /**
     * Requires the host to be MainActivity, since the cast fails otherwise. The account and the
     * string from StringUtils.getMD5Str go into the activity's shared mainModel. The activity, not
     * this fragment, shows progress and runs the task, so its success and failure handling apply.
     */
    public void doLogin() {
        String strAccount = usernameText.getText().toString();
        String strPassword = pswdText.getText().toString();

        MainActivity act = (MainActivity) getActivity();
        MainActivityModel tmpModel = act.mainModel;

        /**
         * 密码MD5加密
         */
        strPassword = StringUtils.getMD5Str(strPassword);

        tmpModel.account = strAccount;
        tmpModel.password = strPassword;

        act.showProgress();
        act.doTask(tmpModel, "doLogin");
    }

    @Override
    public void stateChange(int state) {
        // States 0 and 1 show or hide the logo and register area; other values change nothing.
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
     * A clear button is visible only when its field has focus and holds text, so losing focus
     * always hides it.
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
     * Toggles clear buttons by content only, so text set in onResume can show the username button
     * without focus.
     */
    private class MyTextWatcher implements TextWatcher {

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

}
