/*
 * Password-change screen with three fields, each with a clear button that is visible only while
 * its field has text. MyTextWatcher updates each button as its field is edited, and
 * onFocusChangeListener updates it as focus moves. Confirm checks the inputs in a fixed order and
 * stops at the first rule that fails, showing one toast. When all checks pass, it MD5-hashes the
 * old and new passwords into UpdatePswdActivityModel and runs "changePswd" through doTask with a
 * progress indicator. refreshData closes the screen on success, and requestFailedHandle hides the
 * progress indicator and reports a collector event.
 */
package com.dravotix.android.grape.controller.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.UpdatePswdActivityModel;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;

/**
 * 修改密码
 */
public class UpdatePswdActivity extends GrapeBaseActivity implements OnClickListener {

    /**
     * The old, new and repeated-new password inputs; all three are read on confirm and each drives
     * its own clear button.
     */
    private EditText txt_old_pswd;
    private EditText txt_new_pswd;
    private EditText txt_new_pswd_again;
    /**
     * The clear buttons are looked up in onCreate before any text watcher or focus listener is
     * attached, since both callbacks dereference them.
     */
    private ImageButton btn_clear_pwd;
    private ImageButton btn_clear_new_pwd;
    private ImageButton btn_clear_new_again_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pswd);
        initTitleBar(R.string.common_title_updatepswd, finishClickListener);

        // findView must run before the listeners below are attached to the three fields, or those
        // fields would still be null.
        findView();
        setListener();

        btn_clear_pwd = (ImageButton) findViewById(R.id.btn_clear_pwd);
        btn_clear_new_pwd = (ImageButton) findViewById(R.id.btn_clear_new_pwd);

        btn_clear_new_again_pwd = (ImageButton) findViewById(R.id.btn_clear_new_again_pwd);

        btn_clear_pwd.setOnClickListener(this);
        btn_clear_new_pwd.setOnClickListener(this);
        btn_clear_new_again_pwd.setOnClickListener(this);

        txt_old_pswd.setOnFocusChangeListener(onFocusChangeListener);
        txt_new_pswd.setOnFocusChangeListener(onFocusChangeListener);
        txt_new_pswd_again.setOnFocusChangeListener(onFocusChangeListener);

        txt_old_pswd.addTextChangedListener(new MyTextWatcher(txt_old_pswd));
        txt_new_pswd.addTextChangedListener(new MyTextWatcher(txt_new_pswd));
        txt_new_pswd_again.addTextChangedListener(new MyTextWatcher(txt_new_pswd_again));

    }

    private void findView() {
        txt_old_pswd = (EditText) findViewById(R.id.txt_old_pswd);
        txt_new_pswd = (EditText) findViewById(R.id.txt_new_pswd);
        txt_new_pswd_again = (EditText) findViewById(R.id.txt_new_pswd_again);

    }

    private void setListener() {
        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The event is sent before validation, so it is recorded on every tap, including
                // taps rejected below.
                NCMediator.onEvent(new NCMessage("15009", NCType.Operation, "资料，修改密码提交"));
                User user = UserCenter.instance().getUser();
                String pswdString = txt_old_pswd.getText().toString();
                String newPswdString = txt_new_pswd.getText().toString();
                String againNewPswdString = txt_new_pswd_again.getText().toString();

                // Each check breaks out of this case, so only the first failing rule shows a
                // toast. Lengths must be 6 to 20 characters inclusive: 5 is rejected and 20 is
                // accepted.
                if (TextUtils.isEmpty(pswdString)) {
                    ToastUtils.show(this, getResources().getString(R.string.error_input_oldpwd_empty));
                    break;
                }
                if (pswdString.length() > 20 || pswdString.length() < 6) {
                    ToastUtils.show(this, getResources().getString(R.string.error_toast_old_pswd));
                    break;
                }
                if (TextUtils.isEmpty(newPswdString)) {
                    ToastUtils.show(this, getResources().getString(R.string.error_input_newpwd_empty));
                    break;
                }
                if (newPswdString.length() > 20 || newPswdString.length() < 6) {
                    ToastUtils.show(this, getResources().getString(R.string.error_toast_pswd_length));
                    break;
                }
                // An empty repeat field gets its own message resource, different from the one for
                // an empty new password.
                if (TextUtils.isEmpty(againNewPswdString)) {
                    ToastUtils.show(this, getResources().getString(R.string.error_pswd_oldnew_notsame));
                    break;
                }
                if (againNewPswdString.length() > 20 || againNewPswdString.length() < 6) {
                    ToastUtils.show(this, getResources().getString(R.string.error_toast_pswd_length));
                    break;
                }
                // An exact, case-sensitive comparison; "Abc123" and "abc123" count as different.
                if (!newPswdString.equals(againNewPswdString)) {
                    ToastUtils.show(this, getResources().getString(R.string.error_input_newold_notsame));
                    break;
                }
                // The new password may not equal the user's mobile phone number; this check is
                // skipped when there is no user.
                if (null != user && newPswdString.equals(user.mobilePhone)) {
                    ToastUtils.show(this, getResources().getString(R.string.error_pwd_equal_phone));
                    break;
                }

                // Without a user, nothing is sent and no message is shown.
                if (null != user) {
                    UpdatePswdActivityModel mViewModel = ((UpdatePswdActivityModel) baseViewModel);
                    // userId is a boxed number, unboxed here to the model's int.
                    mViewModel.userId = user.userId.intValue();
                    // Only hashes are placed in the model; the plain-text passwords stay in the
                    // fields.
                    mViewModel.oldPswd = StringUtils.getMD5Str(pswdString);
                    mViewModel.newPswd = StringUtils.getMD5Str(newPswdString);
                    // Fixed values sent unchanged with every request.
                    mViewModel.securityType = "3";
                    mViewModel.userType = "0";
                    // Shown before the task starts; refreshData and requestFailedHandle both
                    // dismiss it, whichever way the request ends.
                    showProgress();
                    CommonUtil.KeyBoardCancle(UpdatePswdActivity.this);
                    doTask(mViewModel, "changePswd");
                }
                break;
            // Setting empty text also fires afterTextChanged, which hides this same button.
            case R.id.btn_clear_pwd:
                txt_old_pswd.setText("");
                break;
            case R.id.btn_clear_new_pwd:
                txt_new_pswd.setText("");
                break;
            case R.id.btn_clear_new_again_pwd:
                txt_new_pswd_again.setText("");
                break;
        }
    }

    @Override
    public void refreshData(String action) {
        super.refreshData(action);
        // Dismissed for every action, before the action is checked.
        dismissProgress();
        // Reaching this method with "changePswd" is treated as success; no flag on the model is
        // consulted.
        if (action.equals("changePswd")) {
            // 密码修改成功
            ToastUtils.showMessage(this, R.string.reset_pwd_ok, Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    public void requestFailedHandle(String action, int responeCode, String errorMessage) {
        super.requestFailedHandle(action, responeCode, errorMessage);
        dismissProgress();
        // Only the collector event is sent here; any message to the user is left to the base
        // class.
        if (action.equals("changePswd")) {
            // 失败
            NCMediator.onEvent(new NCMessage("15010", NCType.Operation, "修改密码提交失败"));
        }
    }

    /**
     * Each instance remembers which field it watches, and the id switch in afterTextChanged
     * chooses the matching clear button.
     */
    private class MyTextWatcher implements TextWatcher {
        private View currView;

        private MyTextWatcher(View view) {
            currView = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable edit) {
            // Runs after every edit, including setText from a clear button: length 0 hides the
            // button and any other length shows it. Focus is not checked here.
            switch (currView.getId()) {
                case R.id.txt_old_pswd:
                    if (edit.toString().length() > 0)
                        btn_clear_pwd.setVisibility(View.VISIBLE);
                    else
                        btn_clear_pwd.setVisibility(View.GONE);
                    break;
                case R.id.txt_new_pswd:
                    if (edit.toString().length() > 0)
                        btn_clear_new_pwd.setVisibility(View.VISIBLE);
                    else
                        btn_clear_new_pwd.setVisibility(View.GONE);
                    break;
                case R.id.txt_new_pswd_again:
                    if (edit.toString().length() > 0)
                        btn_clear_new_again_pwd.setVisibility(View.VISIBLE);
                    else
                        btn_clear_new_again_pwd.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * When a field gains focus, its button shows only if the field has text; when it loses focus,
     * the button is always hidden. So at focus changes only the focused field keeps a visible
     * clear button.
     */
    OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            switch (view.getId()) {
                case R.id.txt_old_pswd:
                    if (hasFocus && txt_old_pswd.getText().toString().length() > 0) {
                        btn_clear_pwd.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear_pwd.setVisibility(View.GONE);
                    }

                    break;
                case R.id.txt_new_pswd:
                    if (hasFocus && txt_new_pswd.getText().toString().length() > 0) {
                        btn_clear_new_pwd.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear_new_pwd.setVisibility(View.GONE);
                    }

                    break;
                case R.id.txt_new_pswd_again:
                    if (hasFocus && txt_new_pswd_again.getText().toString().length() > 0) {
                        btn_clear_new_again_pwd.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear_new_again_pwd.setVisibility(View.GONE);
                    }

                    break;

            }
        }
    };
}
