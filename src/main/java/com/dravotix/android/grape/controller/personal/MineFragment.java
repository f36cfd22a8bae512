/*
 * Shows the signed-in user's profile page, with an avatar, a name and two tabs ("收藏" for collected
 * shops, "发布" for posts) that share one list. onCreateView finds the views, seeds the post list,
 * and adds a TextView that the list shows when it is empty. Each onResume sets the name and asks
 * the host MainActivity to run "getCollectList" on its mainModel. refreshData then reacts to a
 * method name: it rebuilds the collection list, or reloads the avatar for "modPTT". Changing the
 * avatar runs from a dialog to the camera or album, then to crop, then to onActivityResult, which
 * uploads a file through "modPTT"; photoUri and photoFile carry state between those result
 * callbacks.
 */
package com.dravotix.android.grape.controller.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseFragment;
import com.dravotix.android.grape.base.MenuFragment;
import com.dravotix.android.grape.base.RecommendBaseFragment;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.MyCollectAdapter;
import com.dravotix.android.grape.controller.adapter.MyMessageAdapter;
import com.dravotix.android.grape.controller.models.LoginActivityModel;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.models.MessageItem;
import com.dravotix.android.grape.controller.models.UserInfoActivityModel;
import com.dravotix.android.grape.imagedownload.AutoloadImageView;
import com.dravotix.android.grape.service.models.Image;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.service.models.Shop;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.ImagePickerHelper;
import com.dravotix.android.grape.widget.ListViewCompat;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineFragment extends GrapeBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView photoTrangleImgView;
    private LinearLayout headerView;
    private LinearLayout collectionLayout;
    private LinearLayout messageLayout;
    private ListViewCompat contentListView;

    private AutoloadImageView imagePhotoView;
    private TextView empty; // 列表没数据的时候显示的内容
    private boolean isAddEmpty; // 是否已经添加了empty
    private TextView realNameTextView; // 用户真实姓名
    private TextView collectCountTxt; // 收藏条数
    private TextView messageCountTxt; // 消息条数
    private View leftLineView; // 收藏的蓝色线
    private View rightLineView; // 发布的蓝色线

    private ArrayList<Project> collectData; // 收藏数据
    private ArrayList<Project> messageData; // 发布数据

    private MyMessageAdapter messageAdapter;
    /**
     * Stays null until refreshData handles "getCollectList", so the collection tab only gets a
     * real adapter after the first fetch.
     */
    private MyCollectAdapter collectAdapter; // 收藏适配器

    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        // The small triangle on the photo opens the avatar picker, and the header row opens the
        // user-info screen; both go through onClick.
        photoTrangleImgView = (ImageView)view.findViewById(R.id.photo_triangleblue);
        photoTrangleImgView.setOnClickListener(this);
        headerView = (LinearLayout)view.findViewById(R.id.mine_linear_header);
        headerView.setOnClickListener(this);

        imagePhotoView = (AutoloadImageView) view.findViewById(R.id.mine_img_photo);
        // The avatar is loaded from the user's pttUrl only when both the user and the URL exist,
        // with photoblue passed as the fallback drawable; otherwise only a log line is written.
        User user = UserCenter.instance().getUser();
        if (user != null) {
            if (user.pttUrl != null) {
                imagePhotoView.loadImage(user.pttUrl, R.drawable.photoblue); // 自动下载图片
            } else {
                Log.i("devtest:pttUrl", "image url is null090");
            }
        } else {
            Log.i("devtest:user", "user is null===098");
        }

        collectionLayout = (LinearLayout)view.findViewById(R.id.mine_lylt_clction);
        collectionLayout.setOnClickListener(this);

        realNameTextView = (TextView)view.findViewById(R.id.mine_txt_realname);

        messageLayout = (LinearLayout)view.findViewById(R.id.mine_lylt_msg);
        messageLayout.setOnClickListener(this);

        // 设置收藏&发布条数
        collectCountTxt = (TextView)view.findViewById(R.id.mine_text_collect_count);
        messageCountTxt = (TextView)view.findViewById(R.id.mine_text_message_count);

        // 设置左右蓝色线
        leftLineView = view.findViewById(R.id.mine_view_line_left);
        rightLineView = view.findViewById(R.id.mine_view_line_right);

        contentListView = (ListViewCompat)view.findViewById(R.id.mine_list_transfer);

        // 设置发布默认数据
        messageData = new ArrayList<Project>();
        // The post list starts with one blank Project, so the post count reads "1" before any data
        // arrives.
        Project messageItem = new Project();
        messageData.add(messageItem);
        messageCountTxt.setText(String.valueOf(messageData.size()));
        // This adapter is not attached to the list here; the list only shows it after the post tab
        // is tapped.
        messageAdapter = new MyMessageAdapter(messageData, getActivity());

        // The right title button is labelled "注销" (log out) and uses rightBtnClickListener, which
        // asks for confirmation first.
        this.initTitleBar(view, R.string.common_title_myself, true, openMenuClickListener, rightBtnClickListener, "注销");

        // Must run after contentListView is assigned, because addEmpty attaches the empty TextView
        // to the list's parent.
        addEmpty();

        return view;
    }

    /**
     * Assumes the host is a MainActivity; any other method name leaves the screen unchanged.
     */
    public void refreshData(String method) {

        MainActivity activity = (MainActivity)getActivity();
        // Only the "modPTT" branch uses this cast of baseViewModel; the collection branch reads
        // activity.mainModel directly.
        MainActivityModel mainModel = (MainActivityModel) activity.baseViewModel;

        if (method.equals("getCollectList")) {

            collectData = new ArrayList<Project>();
            Project collectItem = new Project();
            collectData.add(collectItem);

            List<MessageItem> messageItems = new ArrayList<MessageItem>();
            // Each Shop becomes a MessageItem holding only its name and address, so the count
            // equals the number of shops; three collected shops show "3".
            for(Shop item : activity.mainModel.collect.collectList) {
                MessageItem messageItem = new MessageItem();
                messageItem.address = item.address;
                messageItem.name = item.name;
                messageItems.add(messageItem);
            }
            collectAdapter = new MyCollectAdapter(messageItems, getActivity());
            collectCountTxt.setText(String.valueOf(messageItems.size()));
            // Each refresh puts the collection adapter back on the list and registers the item
            // click handler, so clicks do nothing before the first fetch.
            contentListView.setAdapter(collectAdapter);
            contentListView.setOnItemClickListener(this);
            empty.setText("暂无收藏");
        } else if ((method.equals("modPTT"))) {
            // The avatar only changes if the task left an Image on the model, and the new URL is
            // loaded with the same photoblue fallback.
            Image image = mainModel.image;
            if (image != null) {
                imagePhotoView.loadImage(image.httpImgUrl, R.drawable.photoblue);
            }
        }


    }

    /**
     * Runs on every return to this screen, so the name and the collection list are refetched each
     * time.
     */
    @Override
    public void onResume() {
        super.onResume();

        User user = UserCenter.instance().getUser();
        if (user != null) {
            // With no user name, the id is appended instead: userId 42 gives "用户42", and a null id
            // gives "用户null" through string concatenation.
            if (TextUtils.isEmpty(user.userName)) {
                Number userId = user.userId;
                realNameTextView.setText("用户" + userId);
            } else {
                realNameTextView.setText(user.userName);
            }
        }

        // Paging values are strings: the first page, with 8 items per page.
        MainActivity activity = (MainActivity)getActivity();
        ((MainActivityModel)activity.mainModel).pageIndex = "1";
        ((MainActivityModel)activity.mainModel).pageSize = "8";
        // The model's userId is only overwritten when one is known; otherwise it keeps whatever
        // value it already had.
        if (user != null && user.userId!=null) {
            ((MainActivityModel)activity.mainModel).userId = user.userId.intValue();
        }
        activity.doTask(activity.mainModel, "getCollectList");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.mine_linear_header: // 进入信息界面
                // Opens the user-info screen with a fresh view model keyed by
                // UserFragmentActivity's class name, and expects no result back.
                UserInfoActivityModel nextViewModel = (UserInfoActivityModel) ViewModelManager.manager().newViewModel(
                        UserFragmentActivity.class.getName());
                Route.route().nextController(getActivity(), nextViewModel, Route.WITHOUT_RESULTCODE);
                break;
            case R.id.photo_triangleblue: // 选择照片
                openPhotoSelectDialog();
                break;
            case R.id.mine_lylt_clction: // 点击收藏
                // The selected tab gets gray_9 with a blue_7 underline, and the other tab gets
                // gray_11 for both; the list then switches to the collection adapter.
                collectionLayout.setBackgroundColor(getResources().getColor(R.color.color_gray_9));
                messageLayout.setBackgroundColor(getResources().getColor(R.color.color_gray_11));
                leftLineView.setBackgroundColor(getResources().getColor(R.color.color_blue_7));
                rightLineView.setBackgroundColor(getResources().getColor(R.color.color_gray_11));
                contentListView.setAdapter(collectAdapter);
                empty.setText("暂无收藏");
                break;
            case R.id.mine_lylt_msg: // 点击发布
                // This mirrors the collection case: the post tab is highlighted and the list
                // switches to messageAdapter.
                messageLayout.setBackgroundColor(getResources().getColor(R.color.color_gray_9));
                collectionLayout.setBackgroundColor(getResources().getColor(R.color.color_gray_11));
                rightLineView.setBackgroundColor(getResources().getColor(R.color.color_blue_7));
                leftLineView.setBackgroundColor(getResources().getColor(R.color.color_gray_11));
                contentListView.setAdapter(messageAdapter);
                empty.setText("暂无消息");
                break;
        }
    }

    /** 右边按钮点击 */
    private View.OnClickListener rightBtnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Builds a yes/no dialog; only confirm acts, and cancel just dismisses it.
            final GrapeAlertDialogue alertDialogue = new GrapeAlertDialogue(getActivity());
            alertDialogue.buildWithYesAndNot(new GrapeAlertDialogue.MessageDialogListener() {
                @Override
                public void confirm() {

                    // Logs out before routing, then opens the login screen with request code
                    // 10001.
                    UserCenter.instance().logout();
                    // 跳转到登录界面
                    LoginActivityModel loginModel = (LoginActivityModel) ViewModelManager.manager().newViewModel(
                            LoginActivity.class.getName());
                    Route.route().nextController(getActivity(), loginModel, 10001);
                }

                @Override
                public void cancel() {

                }
            }, "您要注销吗？");
            // The dialog is centred over a view taken from the activity's layout, so the activity
            // must contain mine_fragment_linLayout.
            alertDialogue.showAtLocation((View) getActivity().findViewById(R.id.mine_fragment_linLayout), Gravity.CENTER, 0, 0);
        }
    };

    /**
     * Set by the camera choice from openCamera, or by the album result to the picked URI; the crop
     * result needs it to be non-null.
     */
    private Uri photoUri; // 指定的图片Uri
    private File photoFile; // 相册图片对应的文件
    // 选择照片
    private AlertDialog openPhotoSelectDialog() {
        // Item index 0 opens the camera and index 1 opens the album; the results come back in
        // onActivityResult.
        return new AlertDialog.Builder(getActivity()).setTitle("选择头像")
                .setItems(new String[] { "拍照", "从相册中选择" }, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                //打开相机
                                photoFile = null;
                                // Clearing photoFile makes the later upload fall back to
                                // photoUri's path.
                                photoUri = ImagePickerHelper.openCamera(getActivity());
                                break;
                            case 1:
                                //打开相册
                                ImagePickerHelper.openPicked(getActivity());
                                break;
                        }
                    }
                }).show();
    }

    /** 处理拍照、相册选择和裁剪的返回结果 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles three request codes in turn: camera capture, album pick, and the crop that both
        // of them lead to.
        switch (requestCode) {
            case ImagePickerHelper.PHOTO_CAMERA: // 拍照返回

                // Android's RESULT_OK is -1 and RESULT_CANCELED is 0, so only a successful capture
                // goes on to cropping.
                if (resultCode < 0) {
                    //需要裁剪图片
                    ImagePickerHelper.startCropImg(getActivity(), photoUri);
                }
                break;

            case ImagePickerHelper.PHOTO_ALBUMS: // 相册选择返回
                Uri imageUri = null;
                // A cancelled pick can return a null Intent; the exception from getData is caught
                // and the case ends without cropping.
                try {
                    imageUri = data.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

                // Both the file and the URI are kept so the crop step can upload the album file.
                photoFile = ImagePickerHelper.getFileFromMediaStore(imageUri, getActivity());
                this.photoUri = imageUri;

                ImagePickerHelper.startCropImg(getActivity(), imageUri);
                break;

            // Crops started from the camera and from the album both return under this request
            // code.
            case ImagePickerHelper.PHOTO_CROP_CAMERA: // 裁剪返回

                // Return acts like break here because this is the last case.
                if (photoUri == null || data == null) {
                    return;
                }

                Bundle extr = data.getExtras();
                if (extr == null) {
                    return;
                }

                // The cropped image is read from the "data" extra as a Bitmap and shown right
                // away.
                Bitmap photo = extr.getParcelable("data");

                /**
                 * 设置Bitmap为用户头像,并向服务器提交用户头像
                 */

                imagePhotoView.setImageBitmap(photo); // 加载图片

                MainActivity activity = (MainActivity)getActivity();
                User user = UserCenter.instance().getUser();
                // The upload only starts when both the user and the userId are known; a missing
                // userId is only logged.
                if (user != null) {
                    if (user.userId != null) {
                        ((MainActivityModel)activity.mainModel).userId = user.userId.intValue();
                        // The upload sends the gallery file, or else the file at photoUri's path,
                        // not the cropped bitmap shown above.
                        activity.mainModel.file = photoFile != null ? photoFile : new File(photoUri.getPath());
                        activity.doTask(activity.mainModel, "modPTT");
                    } else {
                        Log.i("devtest:pttUrl", "userid is null ][p");
                    }
                }

                break;
        }
    }

    /**
     * Every row leads to the same place: position and id are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 通过MenuFragment跳转到推荐界面（10）
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        String tagString = MenuFragment.class.getSimpleName();
        // The MenuFragment must be registered under its simple class name as its tag; the
        // recommend screen is then shown and menu index 10 is highlighted.
        MenuFragment menuFragment = (MenuFragment)fragmentManager.findFragmentByTag(tagString);
        menuFragment.switchFragment(RecommendBaseFragment.newInstance());
        menuFragment.setCurrentIndexAndBackground(10);
    }

    // 增加empty
    private void addEmpty() {
        // The flag makes sure only one empty TextView is added for each fragment instance.
        if (!isAddEmpty) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            empty = new TextView(getActivity());
            empty.setLayoutParams(lp);
            empty.setTextSize(18);
            empty.setGravity(Gravity.CENTER);
            // The TextView is added beside the list in the same parent; setEmptyView then lets the
            // ListView show it whenever the adapter has no rows.
            ViewGroup parentLayout = (ViewGroup) contentListView.getParent();
            parentLayout.addView(empty);
            contentListView.setEmptyView(empty);
            isAddEmpty = true;
        }
    }
}
