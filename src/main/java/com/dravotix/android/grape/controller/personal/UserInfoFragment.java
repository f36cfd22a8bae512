/*
 * Shows the logged-in user's gender, name and account, and lets the user edit the name in an alert
 * dialogue or the gender in a two-option dialog, or open the password screen. Edits are applied to
 * the cached User in UserCenter before the host activity runs the "modifyUserInfo" task. The
 * previous value is kept in oldUserName or oldGender. The host activity then calls refreshData or
 * requestFailedHandle, which use isUpdateNameFlag to decide whether the pending change was a name
 * or a gender, and restore the old value on failure. Labels are rebuilt from UserCenter on every
 * resume and whenever selected() is called.
 */
package com.dravotix.android.grape.controller.personal;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseFragment;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.UserInfoActivityModel;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.IntentUtil;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue.MessageDialogHasReturnListener;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;

public class UserInfoFragment extends GrapeBaseFragment implements OnClickListener, OnSelectedListener {

    /**
     * Kept as a field so the anonymous confirm and cancel callbacks can reach its mEditText and
     * dismiss it; each click on the name row replaces it with a new dialogue.
     */
    private GrapeAlertDialogue dialogue;

    private TextView txt_sex, txt_user, txt_name;

    /**
     * Set in onCreateView by casting getActivity(), so the host must be a UserFragmentActivity or
     * the cast throws; it supplies baseViewModel, the progress display and doTask.
     */
    private UserFragmentActivity activity;

    /**
     * Value before the last submitted change, written back into the cached User if the request
     * fails.
     */
    private String oldUserName;
    private String oldGender;
    /**
     * True when the pending request carries a name change, false for a gender change; it must be
     * set before the request is sent so the result handlers take the right branch.
     */
    private boolean isUpdateNameFlag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_userinfo, null);
        txt_sex = (TextView) view.findViewById(R.id.txt_sex);
        txt_user = (TextView) view.findViewById(R.id.txt_user);
        txt_name = (TextView) view.findViewById(R.id.txt_name);

        view.findViewById(R.id.linear_update_pswd).setOnClickListener(this);
        view.findViewById(R.id.linear_sex).setOnClickListener(this);
        view.findViewById(R.id.linear_user_name).setOnClickListener(this);

        // Cached here because updateUser, updateSex and both result handlers use it without
        // checking for null.
        activity = (UserFragmentActivity) getActivity();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageStop in onStop using the same page id.
        NCMediator.onPageStart("15000");
        // Reloading on every resume picks up user data changed while the fragment was hidden, for
        // example after returning from the password screen.
        initText();
    };
    @Override
    public void onStop() {
        super.onStop();
        NCMediator.onPageStop("15000");
    };

    /**
     * If UserCenter has no user, every label keeps whatever text it already had.
     */
    private void initText() {
        User user = UserCenter.instance().getUser();

        if (user != null) {

            String gender = user.gender;

            // A null value, a blank value and the literal text "null" all count as not selected;
            // "1" and "0" map to the two fixed labels, and any other value shows a prompt.
            if (gender == null || "".equals(gender.trim()) || gender.equals("null")) {
                txt_sex.setText(getString(R.string.not_selected));
            } else if (user.gender.equals("1")) {
                txt_sex.setText("男");
            } else if (user.gender.equals("0")) {
                txt_sex.setText("女");
            } else {
                txt_sex.setText("请选择");
            }
            
            if(StringUtils.StringIsEmpty(user.userName)) {
                txt_name.setText(getString(R.string.not_input));
            } else {
                txt_name.setText(user.userName);
            }
            // The account comes from GrapeENVConfig, not from the User object.
            txt_user.setText(GrapeENVConfig.instance().getCurrentAccount());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_user_name:
                NCMediator.onEvent(new NCMessage("15001", NCType.Operation, "资料，真实姓名按钮"));
                dialogue = new GrapeAlertDialogue(getActivity());
                dialogue.buildWithUpdateName(new MessageDialogHasReturnListener() {
                    @Override
                    public void confirm(String newName) {
                        NCMediator.onEvent(new NCMessage("15008", NCType.Operation, "真实姓名-确定按钮"));
                        // Only the exact empty string is rejected here; a name made only of spaces
                        // is passed on to updateUser.
                        if(newName.equals("")) {
                            ToastUtils.show(getActivity(), "您的名字还没有填写哦");
                        } else {
                            // Marks the coming result as a name change before updateUser sends the
                            // request.
                            isUpdateNameFlag = true;
                            updateUser(newName, dialogue.mEditText);
                            dialogue.dismiss();
                        }

                    }

                    @Override
                    public void cancel() {
                        NCMediator.onEvent(new NCMessage("15007", NCType.Operation, "真实姓名-取消按钮"));
                        CommonUtil.KeyBoardCancle(dialogue.mEditText);
                    }
                });

                // The dialogue is centred over the host activity's linear_content view, and the
                // keyboard is raised straight afterwards so the user can type at once.
                dialogue.showAtLocation((View) getActivity().findViewById(R.id.linear_content),
                        Gravity.CENTER, 0, 0);
                CommonUtil.KeyBoardPop(dialogue.mEditText);

                break;
            case R.id.linear_sex:
                NCMediator.onEvent(new NCMessage("15005", NCType.Operation, "修改性别按钮"));
                final Dialog dialog = new Dialog(getActivity(), R.style.Theme_dialog);
                View layout =
                        LayoutInflater.from(getActivity()).inflate(R.layout.dialog_msg_sex, null);

                View relative_man = layout.findViewById(R.id.relative_man);
                View relative_woman = layout.findViewById(R.id.relative_woman);

                final User user = UserCenter.instance().getUser();

                final TextView txt_man = (TextView) layout.findViewById(R.id.txt_man);

                final TextView txt_woman = (TextView) layout.findViewById(R.id.txt_woman);

                // Cleared when the gender dialog opens, so a result from a choice made in this
                // dialog goes to the gender branch of refreshData and requestFailedHandle.
                isUpdateNameFlag = false;

                // Highlights the current choice: "1" marks the man row and "0" marks the woman
                // row, while any other value leaves both rows plain.
                if (user != null && "1".equals(user.gender)) {
                    relative_man.setBackgroundColor(getResources().getColor(R.color.color_blue_7));
                    txt_man.setTextColor(getResources().getColor(R.color.color_white_1));
                } else if (user != null && "0".equals(user.gender)) {
                    relative_woman.setBackgroundColor(getResources().getColor(R.color.color_blue_7));
                    txt_woman.setTextColor(getResources().getColor(R.color.color_white_1));
                }

                relative_man.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes on every tap; updateSex runs only when a user exists
                        // and its gender is null or differs from the man label.
                        dialog.dismiss();
                        if (user != null) {
                            if (user.gender == null) {
                                isUpdateNameFlag = false;
                                updateSex(getString(R.string.dialog_sex_man));
                            } else {
                                String localGenderString = user.gender;

                                if (!localGenderString.equals(getString(R.string.dialog_sex_man))) {
                                    isUpdateNameFlag = false;
                                    updateSex(getString(R.string.dialog_sex_man));
                                }
                            }
                        }
                    }
                });

                relative_woman.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Same flow as the man row, compared against the woman label.
                        String selectedGenderString = getString(R.string.dialog_sex_woman);
                        if (user != null) {
                            if (user.gender == null) {
                                updateSex(selectedGenderString);
                            } else {
                                if (!user.gender.equals(selectedGenderString)) {
                                    updateSex(selectedGenderString);
                                }
                            }
                        }
                    }
                });
                dialog.setContentView(layout);
                dialog.show();
                break;
            case R.id.linear_update_pswd:
                NCMediator.onEvent(new NCMessage("15006", NCType.Operation, "资料，密码修改按钮"));
                IntentUtil.startUpdatePswdActivity(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * A request is sent only when the new name differs from the cached one; for example,
     * resubmitting "Li" when the name is already "Li" sends nothing, shows no progress and
     * produces no result callback. The keyboard is hidden in every case, including when the user
     * is null.
     */
    private void updateUser(String userNameString, EditText editText) {
        User user = UserCenter.instance().getUser();
        if (user != null) {
            if (!userNameString.equals(user.userName)) {
                oldUserName = user.userName;
                user.userName = userNameString;
                UserInfoActivityModel mViewModel = (UserInfoActivityModel) activity.baseViewModel;
                mViewModel.user = user;
                activity.showProgress();
                // The cached user is updated before the task runs, so until a result arrives the
                // new name is shown as current; refreshData or requestFailedHandle reverts it.
                UserCenter.instance().setUser(user);
                activity.doTask(mViewModel, "modifyUserInfo");
            }
        }
        CommonUtil.KeyBoardCancle(editText);
    }

    private void updateSex(String sex) {
        User user = UserCenter.instance().getUser();

        // Maps the man label to "1" and any other text to "0".
        String gender = (sex.equals(getString(R.string.dialog_sex_man)) ? "1" : "0");
        if (user != null) {
            // Unlike updateUser, a request is sent even when the gender is unchanged.
            oldGender = user.gender;
            user.gender = gender;
            UserInfoActivityModel mViewModel = (UserInfoActivityModel) activity.baseViewModel;
            mViewModel.user = user;
            activity.showProgress();
            UserCenter.instance().setUser(user);
            activity.doTask(mViewModel, "modifyUserInfo");
        }
    }

    /**
     * Progress is dismissed for any method, but only "modifyUserInfo" is handled. The view model's
     * isSuccess flag picks success, which updates the label and stores the user again, or failure,
     * which restores the saved old value.
     */
    public void refreshData(String method) {
        activity.dismissProgress();
        if (method.equals("modifyUserInfo")) {
            UserInfoActivityModel mViewModel = (UserInfoActivityModel) activity.baseViewModel;
            User user = UserCenter.instance().getUser();
            if(isUpdateNameFlag) {
                if (mViewModel.isSuccess) {
                    ToastUtils.showMessage(activity, getString(R.string.update_name_success), Toast.LENGTH_SHORT);
                    txt_name.setText(user.userName);
                    UserCenter.instance().setUser(user);
                } else {
                    ToastUtils.showMessage(activity, getString(R.string.update_name_lose), Toast.LENGTH_SHORT);
                    if (user != null) {
                        user.userName = oldUserName;
                        UserCenter.instance().setUser(user);
                    }
                }
            } else {
                if (mViewModel.isSuccess) {
                    ToastUtils.showMessage(activity, getString(R.string.update_sex_success), Toast.LENGTH_SHORT);
                    txt_sex.setText(user.gender.equals("1") ? "男" : "女");
                    UserCenter.instance().setUser(user);
                } else {
                    ToastUtils.showMessage(activity, getString(R.string.update_sex_lose), Toast.LENGTH_SHORT);
                    if (user != null) {
                        user.gender = oldGender;
                        UserCenter.instance().setUser(user);
                    }
                }
            }
        }
    }

    /**
     * Handles a failed request the same way as a failure in refreshData, without consulting
     * isSuccess. The gender label is also reset from oldGender: "1" gives the man label, and any
     * other value, including null, gives the woman label.
     */
    @Override
    public void requestFailedHandle(String method, int errorCode, String errorMsg) {
        activity.dismissProgress();
        if (method.equals("modifyUserInfo")) {
            User user = UserCenter.instance().getUser();
            if(isUpdateNameFlag) {
                ToastUtils.showMessage(activity, getString(R.string.update_name_lose), Toast.LENGTH_SHORT);
                if(user != null) {
                    user.userName = oldUserName;
                    UserCenter.instance().setUser(user);
                }
            } else {
                ToastUtils.showMessage(activity, getString(R.string.update_sex_lose), Toast.LENGTH_SHORT);
                txt_sex.setText("1".equals(oldGender) ? "男" : "女");
                if (user != null) {
                    user.gender = oldGender;
                    UserCenter.instance().setUser(user);
                }
            }
        }
    }

    /**
     * Rebuilds the labels from the cached user each time this page is reported as selected.
     */
    @Override
    public void selected() {
        initText();
    }

}
