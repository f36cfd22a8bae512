/*
 * Lets the signed-in user edit their nickname. onCreate fills the field from the User object that
 * UserCenter holds. The confirm button writes the new name into that same object and sends it
 * through doTask as "modifyUserInfo". refreshData and requestFailedHandle receive the outcome.
 * Because the shared User is changed before the server answers, the previous name is kept in
 * oldUserName and written back when the model reports failure or the request itself fails.
 * baseViewModel must be a UserInfoActivityModel, because both the click path and the result path
 * cast it to that type.
 */
package com.dravotix.android.grape.controller.personal;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.UserInfoActivityModel;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.ToastUtils;

/**
 * 用户信息编辑->用户昵称
 */
public class UpdateNameActivity extends GrapeBaseActivity implements OnClickListener {

    /** 修改前用户昵称 */
    private String oldUserName;

    /**
     * Read only when confirm is tapped; its text is compared with and copied into the shared User.
     */
    private EditText txt_user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);

        initTitleBar(R.string.common_title_username, finishClickListener);
        txt_user_name = (EditText) findViewById(R.id.txt_user_name);

        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        User tempUser = UserCenter.instance().getUser();

        if (null != tempUser) {
            // When there is no user, the field keeps whatever the layout gives it.
            txt_user_name.setText(tempUser.userName);
        } else {
            Log.i("debug test", "user is null p-l=p");
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_confirm:

                String tempUserName = txt_user_name.getText().toString();
                User user = UserCenter.instance().getUser();
                if (null != user) {
                    // A request goes out only when the text differs exactly from the stored name,
                    // so an unchanged name does nothing, with no toast. A single added trailing
                    // space counts as a change.
                    if (!tempUserName.equals(user.userName)) {
                        // Saved before the overwrite so both failure paths below can roll the
                        // shared User back.
                        oldUserName = user.userName;
                        user.userName = tempUserName;

                        UserInfoActivityModel mViewModel = ((UserInfoActivityModel) baseViewModel);

                        // The whole User object goes to the model, not just the new name.
                        mViewModel.user = user;

                        doTask(mViewModel, "modifyUserInfo");

                        CommonUtil.KeyBoardCancle(UpdateNameActivity.this);
                    }
                } else {
                    Log.i("debug test", "user is null p==-=-p");
                }

                break;
        }

    }

    @Override
    public void refreshData(String action) {

        super.refreshData(action);
        // Only this action is handled here; all others are left to the base class.
        if (action.equals("modifyUserInfo")) {
            // 修改用户昵称
            UserInfoActivityModel mViewModel = ((UserInfoActivityModel) baseViewModel);
            // isSuccess covers a reply that arrived but reported failure; a failed request arrives
            // in requestFailedHandle instead.
            if (mViewModel.isSuccess) {
                ToastUtils.showMessage(UpdateNameActivity.this, "修改成功", Toast.LENGTH_SHORT);
                finish();

            } else {
                ToastUtils.showMessage(UpdateNameActivity.this, "修改失败", Toast.LENGTH_SHORT);
                User user = UserCenter.instance().getUser();
                if (null != user) {
                    // Restores the name captured in onClick and stores the user back, so other
                    // screens stop seeing the rejected name.
                    user.userName = oldUserName;
                    UserCenter.instance().setUser(user);
                }
            }

        }
    }

    @Override
    public void requestFailedHandle(String action, int responeCode, String errorMessage) {

        super.requestFailedHandle(action, responeCode, errorMessage);
        // Same rollback as the unsuccessful reply in refreshData, because the shared User already
        // carries the new name.
        if (action.equals("modifyUserInfo")) {
            User user = UserCenter.instance().getUser();

            if (null != user) {
                user.userName = oldUserName;
                UserCenter.instance().setUser(user);
            } else {
                Log.i("debug test", "user is null [lop");
            }

        }

    }

}
