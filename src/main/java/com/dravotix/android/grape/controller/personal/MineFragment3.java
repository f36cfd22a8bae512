/*
 * Shows the signed-in user's personal page: an avatar and name header plus two switchable lists,
 * coupons (title type 0) and push messages (title type 1). Each load goes through doGetMessage,
 * which starts a task on MainActivity; the result comes back through refreshData or
 * requestFailedHandle, which fill the visible list. Pull-to-refresh and load-more listeners post
 * messages to mHandler, which resets or advances pageIndex and calls doGetMessage again. Avatar
 * changes go camera or gallery, then crop, then a saved PNG, then a "modPTT" task. The header's
 * right button logs the user out and switches to LoginFragment.
 */
package com.dravotix.android.grape.controller.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeApplication;
import com.dravotix.android.grape.base.GrapeBaseFragment;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.MenuFragment;
import com.dravotix.android.grape.base.RecommendBaseFragment;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.MessageAdapter;
import com.dravotix.android.grape.controller.adapter.PromoteAdapter;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.models.UserInfoActivityModel;
import com.dravotix.android.grape.imagedownload.FileHandler;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.Coupon;
import com.dravotix.android.grape.service.models.Image;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.ImagePickerHelper;
import com.dravotix.android.grape.widget.CircleImageView;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.grape.widget.pulltorefreshorloadmorelistview.GrapePullToRefreshOrLoadMoreListView;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;
import com.dravotix.message.client.PushClient;
import com.dravotix.message.client.SCNotification;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MineFragment3 extends GrapeBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView photoTrangleImgView;
	private LinearLayout headerView;
	private CircleImageView imagePhotoView;
	private TextView realNameTextView;
	private TextView mine_text_promote_count;
	private TextView mine_text_message_count;
	public static final int LOADING_START = 1001;
	public static final int LOADING_MORE_START = 1002;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * Static and shared by every instance; 0 marks a pull-to-refresh and 1 marks a load-more, so
	 * the update methods know which indicator to finish. It keeps its last value, so a tab switch
	 * after a load-more still counts as load-more.
	 */
	private static int status = 0; // 用于判断ui更新动作的状态。
	/**
	 * 1-based page of the list being requested; changed by tab clicks, mHandler, onStop and the
	 * failure rollback.
	 */
	private int pageIndex = 1;
	/**
	 * Snapshot of pageIndex taken by changeSubTile when a response arrives, so a failed load-more
	 * can roll pageIndex back to the last page that loaded.
	 */
	private int pageIndexTemp = 1;
	private int pageNumber = 20;
	private RelativeLayout promotView;
	private RelativeLayout msgView;
	private TextView promotTv;
	private TextView msgTv;
	private Coupon coupon;
	/**
	 * Tab now requested (0 coupons, 1 messages); lastTitleType holds the tab last rendered, so the
	 * update methods can tell a same-tab reload from a tab switch.
	 */
	private int currentTitleType = 0;
	private int lastTitleType = 0;
	private GrapePullToRefreshOrLoadMoreListView promoteListView;
	private GrapePullToRefreshOrLoadMoreListView messageListView;
	private PromoteAdapter promoteAdapter;
	private MessageAdapter messageAdapter;
	private static final int REQUEST_YOUHUI = 0;
	private static final int REQUEST_MESSAGE = 1;
	private List<SCNotification> noticList;
	private User user;
	private int messageNumbers = 0;
	private ImageView img_empty;
	/**
	 * Shared between openPhotoSelectDialog and onActivityResult. The camera path sets it before
	 * capture; the gallery path sets it from the result Intent. Crop results are only handled
	 * while it is non-null.
	 */
	private Uri photoUri = null;
	private static MineFragment3 fg;
	
	/**
	 * Lazily created single instance kept in a static field, so repeated calls return the same
	 * fragment and its field state.
	 */
	public static MineFragment3 newInstance(){
		if(fg==null)
			fg = new MineFragment3();
		return fg;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine3, container, false);
		// The right-hand title button is wired to rightBtnClickListener, the logout flow at the
		// bottom of this class.
		initTitleBar(view, R.string.common_title_myself, true, openMenuClickListener, rightBtnClickListener,"注销");
		
		photoTrangleImgView = (ImageView) view.findViewById(R.id.photo_triangleblue);
		headerView = (LinearLayout) view.findViewById(R.id.mine_linear_header);
		imagePhotoView = (CircleImageView) view.findViewById(R.id.mine_img_photo);
		realNameTextView = (TextView) view.findViewById(R.id.mine_txt_realname);
		mine_text_promote_count = (TextView) view.findViewById(R.id.mine_text_promot_count);
		mine_text_message_count = (TextView) view.findViewById(R.id.mine_text_message_count);
		promoteListView = (GrapePullToRefreshOrLoadMoreListView) view.findViewById(R.id.mine_promote_list_transfer);
		messageListView = (GrapePullToRefreshOrLoadMoreListView) view.findViewById(R.id.mine_message_list_transfer);
		promotView = (RelativeLayout) view.findViewById(R.id.mine_lylt_promot);
		msgView = (RelativeLayout) view.findViewById(R.id.mine_lylt_msg);
		promotTv = (TextView) view.findViewById(R.id.mine_promot_tv);
		msgTv = (TextView) view.findViewById(R.id.mine_msg_tv);
		img_empty = (ImageView) view.findViewById(R.id.img_empty);
		promotView.setOnClickListener(this);
		msgView.setOnClickListener(this);
		photoTrangleImgView.setOnClickListener(this);
		headerView.setOnClickListener(this);
		imagePhotoView.setOnClickListener(this);
		// A local user is read here only to pick the avatar: the photo URL if one is set, else the
		// default drawable. The user field is filled later in onResume.
		User user = UserCenter.instance().getUser();
		if(user != null){
			if(!TextUtils.isEmpty(user.pttUrl)){
				imagePhotoView.loadImage(user.pttUrl, R.drawable.photoblue);
			}else{
				Log.i("demotest:pttUrl", "image url is null090");
				imagePhotoView.setImageResource(R.drawable.photoblue);
			}
		}else{
			Log.i("demotest:user", "user is null===098");
		}
		// Starts on the coupons tab at page 1. initlistView must run before any update method,
		// because those methods use the adapters it creates.
		pageIndex = 1;
		currentTitleType = 0;
		initlistView(currentTitleType);
		return view;
	}
	
	/**
	 * Called with the task name once a MainActivity task finishes; the data is read from the
	 * activity's MainActivityModel. changeSubTile runs before each list update, so pageIndexTemp
	 * records the page that just succeeded.
	 */
	public void refreshData(String method){
		MainActivity activity = (MainActivity) getActivity();
		MainActivityModel mainModel = (MainActivityModel) activity.baseViewModel;
		activity.dismissProgress();
		// "modPTT" answers the avatar upload in onActivityResult: the stored user's pttUrl is
		// updated, so the new image also shows after the view is recreated.
		if(method.equals("modPTT")){
			Image image = mainModel.image;
			if(image != null){
				User user = UserCenter.instance().getUser();
				user.pttUrl = image.httpImgUrl;
				UserCenter.instance().setUser(user);
				imagePhotoView.loadImage(image.httpImgUrl, R.drawable.photoblue);
			}
		}else if (method.equals("getPushMsgList")) {
			changeSubTile(1);
			updateMessageAdapter();
		}else if(method.equals("queryCoupon")){
			coupon = mainModel.coupon;
			// The coupon total is also kept in GrapeENVConfig.couponNum; initlistView and the
			// no-data branch of updateCouponsAdapter show that value.
			GrapeENVConfig.couponNum = coupon.totalRecordsNum;
			changeSubTile(0);
			updateCouponsAdapter();
		}
	}

	/**
	 * Renders the coupon page held in coupon. Page 1 replaces the adapter data and later pages are
	 * appended. Then the list is refreshed or scrolled to the top, the empty image is set, and a
	 * finish message is posted so the matching indicator stops.
	 */
	private void updateCouponsAdapter() {
		if(coupon != null){
			mine_text_promote_count.setText(String.valueOf(coupon.totalRecordsNum));
		}
		// totalRecordsNum is a numeric string, parsed here. Zero, or no coupon at all, takes the
		// no-data branch below.
		if(coupon != null && Integer.parseInt(coupon.totalRecordsNum)>0){
			// A short page means no more pages: with pageNumber 20, a page of 7 turns load-more
			// off, and a full page of 20 keeps it on.
			if (coupon.couponList.size() < pageNumber) {
				promoteListView.setAutoLoadMore(false);
				promoteListView.setCanLoadMore(false);
			} else { // 设置可加载更多
				promoteListView.setAutoLoadMore(true);
				promoteListView.setCanLoadMore(true);
			}

			if (pageIndex == 1) { //从第一页加载
				promoteAdapter.setData(coupon.couponList);
			}else if(promoteAdapter.getData()!=null){ //追加到后面
				promoteAdapter.addData(coupon.couponList);
			}
			
			// Same tab as the last render means a refresh or a later page, so the adapter is
			// notified. A tab switch instead jumps the list back to its first row.
			if (lastTitleType == currentTitleType) {
				if (lastTitleType == 0) { //刷新原来列表
					promoteAdapter.notifyDataSetChanged();
				}
			} else { // 重新加载一个列表数据
				promoteListView.requestFocusFromTouch();
				promoteListView.setSelection(0);
			}
			lastTitleType = currentTitleType;
			
			if(promoteAdapter.getData()==null || promoteAdapter.getData().size()==0){
				img_empty.setImageResource(R.drawable.nocoupon);
				img_empty.setVisibility(View.VISIBLE);
			}else{
				img_empty.setVisibility(View.GONE);
			}
			
			if (status == 0) { // 根据状态值来刷新或者结束列表的动作
				Message msg = new Message();
				msg.what = REFRESH_DATA_FINISH;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = LOAD_DATA_FINISH;
				mHandler.sendMessage(msg);
			}
		}else{ // 无数据
			// No coupons: load-more is turned off, the adapter is cleared and the empty image is
			// shown. The count falls back to GrapeENVConfig.couponNum.
			promoteListView.setAutoLoadMore(false);
			promoteListView.setCanLoadMore(false);
			promoteAdapter.setData(null);
			promoteAdapter.notifyDataSetChanged();
			mine_text_promote_count.setText(GrapeENVConfig.couponNum);
			img_empty.setImageResource(R.drawable.nocoupon);
			img_empty.setVisibility(View.VISIBLE);
			lastTitleType = currentTitleType;
		}
		
	}

	private void updateMessageAdapter() {
		// The message page is read from PushClient with the current pageIndex and pageNumber, not
		// from the model. Page 2 asks for the next 20 notifications after the first 20. The user
		// field set in onResume supplies the id.
		noticList = new PushClient(GrapeApplication.getContext()).getNotifications(pageIndex, pageNumber, user.userId.intValue(), 3);
		if (noticList != null) {
			if (noticList.size() < pageNumber) {
				messageListView.setAutoLoadMore(false);
				messageListView.setCanLoadMore(false);
			} else { // 设置可加载更多
				messageListView.setAutoLoadMore(true);
				messageListView.setCanLoadMore(true);
			}
			if (pageIndex == 1) { //从第一页加载
				messageAdapter.setData(noticList);
			}else if(messageAdapter.getData()!=null){ //追加到后面
				messageAdapter.addData(noticList);
			}
			// Matches the coupon logic: same tab refreshes the adapter in place, and a switch
			// scrolls to the first row.
			if (lastTitleType == currentTitleType) { // lastTitleType == currentTitleType 说明是加载
				if (lastTitleType == 1) {
					messageAdapter.notifyDataSetChanged();
				}
			} else {
				messageListView.requestFocusFromTouch();
				messageListView.setSelection(0);
			}
			lastTitleType = currentTitleType;
			if(messageAdapter.getData()==null || messageAdapter.getData().size()==0){
				img_empty.setImageResource(R.drawable.nomsg);
				img_empty.setVisibility(View.VISIBLE);
			}else{
				img_empty.setVisibility(View.GONE);
			}
			int messageCount = new PushClient(GrapeApplication.getContext()).getNotificationNumbers(user.userId.intValue(),3);
			// Counts above 99 are capped for display: 150 shows as "99+", and 42 shows as "42".
			mine_text_message_count.setText(messageCount>99 ? "99+": String.valueOf(messageCount));
			if (status == 0) {
				Message msg = new Message();
				msg.what = REFRESH_DATA_FINISH;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = LOAD_DATA_FINISH;
				mHandler.sendMessage(msg);
			}
		} else {
			// A null list ends paging on the message list, and the empty image and adapter are
			// left as they were.
			messageListView.setAutoLoadMore(false);
			messageListView.setCanLoadMore(false);
			lastTitleType = currentTitleType;
		}
		// Progress is dismissed here as well as in refreshData, so both paths into this method
		// close the loading dialog.
		MainActivity activity = (MainActivity) getActivity();
		activity.dismissProgress();
	}
	
	@Override
	public void requestFailedHandle(String method, int errorCode,
			String errorMsg) {
		// Re-rendering with the current data, or a finish message when a later page is shown, ends
		// any running refresh or load-more indicator, which would otherwise keep spinning after the failure.
		super.requestFailedHandle(method, errorCode, errorMsg);
		MainActivity activity = (MainActivity) getActivity();
		activity.dismissProgress();
		// Undoes the increment made by LOADING_MORE_START: if page 3 fails after page 2 loaded,
		// pageIndex goes back to 2, so the next load-more asks for page 3 again.
		pageIndex = pageIndexTemp;
		lastTitleType = currentTitleType;
		if (pageIndex > 1) {
			Message msg = new Message();
			msg.what = status == 0 ? REFRESH_DATA_FINISH : LOAD_DATA_FINISH;
			mHandler.sendMessage(msg);
		} else if (method.equals("getPushMsgList")) {
			updateMessageAdapter();
		}else if(method.equals("queryCoupon")){
			updateCouponsAdapter();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the user on every resume; doGetMessage and updateMessageAdapter read this field.
		user = UserCenter.instance().getUser();
		if(user!=null && GrapeENVConfig.instance().getCurrentAccount()!=null)
			realNameTextView.setText(GrapeENVConfig.instance().getCurrentAccount());
		messageListView.setEndRootViewVisibility(false);
		promoteListView.setEndRootViewVisibility(false);
		// A global flag set outside this class can ask for the messages tab on resume. It is
		// cleared at once, so later resumes fall back to the current tab.
		if (GrapeENVConfig.Mine_Title_Type == 1) {
			pageIndex = 1;
			currentTitleType = 1;
			GrapeENVConfig.Mine_Title_Type = 0;
		}
		
		if (user != null && user.userId != null) {
			messageNumbers = new PushClient(GrapeApplication.getContext()).getNotificationNumbers(user.userId.intValue(),3);
			mine_text_message_count.setText(messageNumbers>99 ? "99+": String.valueOf(messageNumbers));
		}
		// Every resume starts a fresh load of the current tab. Because onStop resets pageIndex,
		// that load is normally page 1.
		doGetMessage();
	}

	/**
	 * Starts the server task for currentTitleType. Any task still tracked by currentToken is
	 * cancelled first, so a late reply from an older request does not overwrite the tab now shown.
	 * The new token replaces the old one.
	 */
	public void doGetMessage() {
		MainActivity activity = (MainActivity) getActivity();
		activity.cancelTask(GrapeENVConfig.instance().currentToken);
		switch (currentTitleType) {
		case 0:
			if (user != null && user.userId != null)
				((MainActivityModel) activity.mainModel).userId = user.userId.intValue();
			// Only the coupon request carries paging in the model. Message paging is applied
			// afterwards in updateMessageAdapter.
			activity.mainModel.pageIndex = String.valueOf(pageIndex);
			activity.mainModel.pageSize = String.valueOf(pageNumber);
			activity.showProgress();
			GrapeENVConfig.instance().currentToken = activity.doTask(activity.mainModel, "queryCoupon");
			break;
		case 1:
			if (user != null && user.userId != null)
				((MainActivityModel) activity.mainModel).userId = user.userId.intValue();
			activity.showProgress();
			GrapeENVConfig.instance().currentToken = activity.doTask(activity.mainModel, "getPushMsgList");
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.e("devlogger", "onDetach");
	}

	@Override
	public void onClick(View v) {
		// Each branch first records a usage event through NCMediator, then performs its action.
		switch (v.getId()) {
		case R.id.mine_linear_header:
			NCMediator.onEvent(new NCMessage("11007",NCType.Operation,"我的，资料设置按钮"));
			// Opens the profile screen through Route with request code 10002; the crop branch of
			// onActivityResult sets that same code as the activity result.
			UserInfoActivityModel nextViewModel = (UserInfoActivityModel)ViewModelManager.manager().newViewModel(UserFragmentActivity.class.getName());
			Route.route().nextController(this.getActivity(), nextViewModel, 10002);
			break;
		case R.id.mine_img_photo:
		case R.id.photo_triangleblue:
			NCMediator.onEvent(new NCMessage("11004",NCType.Operation,"我的，更改头像"));
			openPhotoSelectDialog();
			break;

		case R.id.mine_lylt_msg:
			NCMediator.onEvent(new NCMessage("11008",NCType.Operation,"我的消息"));
			// Tab clicks restart at page 1 on the chosen tab. The cancel here repeats the one
			// inside doGetMessage.
			pageIndex = 1;
			currentTitleType = 1;
			MainActivity activity1 = (MainActivity) getActivity();
			activity1.cancelTask(GrapeENVConfig.instance().currentToken);
			doGetMessage();
			break;
		case R.id.mine_lylt_promot:
			NCMediator.onEvent(new NCMessage("11009",NCType.Operation,"我的优惠券"));
			pageIndex = 1;
			currentTitleType = 0;
			activity1 = (MainActivity) getActivity();
			activity1.cancelTask(GrapeENVConfig.instance().currentToken);
			doGetMessage();
			break;
		}
	}

	private void changeSubTile(int i) {
		pageIndexTemp = pageIndex;
		switch (i) {
		case 0:
			promoteListView.setVisibility(View.VISIBLE);
			messageListView.setVisibility(View.GONE);
			mine_text_promote_count.setBackgroundColor(getActivity().getResources().getColor(R.color.color_blue_7));
			mine_text_message_count.setBackgroundColor(getActivity().getResources().getColor(R.color.color_gray_8));
			promotTv.setTextColor(getActivity().getResources().getColor(R.color.color_blue_7));
			msgTv.setTextColor(getActivity().getResources().getColor(R.color.color_gray_8));
			break;
		case 1:
			messageListView.setVisibility(View.VISIBLE);
			promoteListView.setVisibility(View.GONE);
			mine_text_promote_count.setBackgroundColor(getActivity().getResources().getColor(R.color.color_gray_8));
			mine_text_message_count.setBackgroundColor(getActivity().getResources().getColor(R.color.color_blue_7));
			promotTv.setTextColor(getActivity().getResources().getColor(R.color.color_gray_8));
			msgTv.setTextColor(getActivity().getResources().getColor(R.color.color_blue_7));
			break;
		}
	}

	/**
	 * 打开头像选择框
	 */
	private AlertDialog openPhotoSelectDialog() {
		// Item order fixes the which values below: 0 starts the camera and 1 starts the gallery
		// picker.
		String[] clickString = { "拍照", "选择本地照片" };
		return new AlertDialog.Builder(getActivity()).setTitle("选择头像")
				.setItems(clickString, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							NCMediator.onEvent(new NCMessage("11005",NCType.Operation,"我的，更改头像，拍照"));
							// The camera helper returns the output Uri now, because the capture
							// result handled in onActivityResult does not carry it.
							photoUri = ImagePickerHelper.openCamera(MineFragment3.this.getActivity());
							break;
						case 1:
							NCMediator.onEvent(new NCMessage("11006",NCType.Operation,"我的，更改头像，本地"));
							ImagePickerHelper.openPicked(MineFragment3.this.getActivity());
							break;
						}
					}
				}).show();
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera, gallery and crop activities are started with the host activity, so these
        // results reach this fragment only if the host forwards them.
        switch (requestCode) {            
            case ImagePickerHelper.PHOTO_ALBUMS: // 本地图库
                try {
                	// If data is null, getData throws, the exception is caught and the switch
                	// exits without starting a crop.
                	photoUri = data.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                ImagePickerHelper.startCropImg(this.getActivity(), photoUri);
                break;
            case ImagePickerHelper.PHOTO_CAMERA: // 拍照
                // Activity.RESULT_OK is -1, so only a completed capture (resultCode below 0) goes
                // on to cropping; a cancel (0) stops here.
                if (resultCode < 0)
                	ImagePickerHelper.startCropImg(this.getActivity(), photoUri);
                break;
                
            case ImagePickerHelper.PHOTO_CROP_CAMERA: // 裁剪
            	this.getActivity().setResult(10002);
            	// The cropped image comes back as a Bitmap in the "data" extra. Without extras
            	// nothing is saved or uploaded.
            	if(photoUri != null && data != null){
            		Bundle extras;
            		extras = data.getExtras();
                	if (extras != null) {
                		/*
						 * 保存裁剪後的圖片
						 */ 
                		Bitmap photo = (Bitmap) extras.getParcelable("data");
                		FileHandler fileHandler = new FileHandler(this.getActivity());
                		// The file name is a 14-digit timestamp pattern running from year down to
                		// second, so each crop gets a file named by when it was saved.
                		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyyMMddHHmmss");
                		Date date = new Date();
                		String timeTmp = dateFormater.format(date);
                		File file = fileHandler.createEmptyFileToImageDirectory(timeTmp);
                		try {  
                			FileOutputStream outputStream = new FileOutputStream(file);
                			photo.compress(Bitmap.CompressFormat.PNG, 90, outputStream); 
                			outputStream.flush();
                			outputStream.close();
                			Log.i("demo test", "图片保存成功了！");
                		} catch (Exception e) {  
                			e.printStackTrace();
                		}
                		
                        // The upload still runs if saving threw, using whatever the file holds.
                        // Its result arrives in refreshData as "modPTT".
                        MainActivity activity = (MainActivity) getActivity();
                        User user = UserCenter.instance().getUser();
                        if(user != null){
                        	if(user.userId != null){
                        		((MainActivityModel)activity.mainModel).userId = user.userId.intValue();
                        		activity.mainModel.file = file;
                        		activity.doTask(activity.mainModel, "modPTT");
                        	}else{
                        		Log.e("demotest:pttUrl", "userid is null ][p");
                        	}
                        }
                	}
                }
            	break;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Looks up the menu by its class simple-name tag and switches the main content to the
		// recommend fragment; the menu must already be attached under that tag.
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		MenuFragment menuFragment = (MenuFragment) fragmentManager
				.findFragmentByTag(MenuFragment.class.getSimpleName());
		menuFragment
				.switchFragment(RecommendBaseFragment
						.newInstance());
		menuFragment.setCurrentIndexAndBackground(10);
	}

	public void initlistView(int currentIndex) {
		// With no coupon loaded yet, the adapter starts on an empty list rather than null.
		promoteAdapter = new PromoteAdapter(coupon==null?new ArrayList<>(): coupon.couponList, getActivity());
		promoteListView.setAdapter(promoteAdapter);
		promoteListView.setCanLoadMore(true);
		promoteListView.setAutoLoadMore(true);
		promoteListView.setCanRefresh(true);
		promoteListView.setMoveToFirstItemAfterRefresh(true);
		// Each list gets refresh and load-more listeners that pass a distinct code to loadData: 0
		// and 1 for coupons, 2 and 3 for messages.
		promoteListView.setDoRefreshOnUIChanged(false);
		promoteListView.setOnRefreshListener(new GrapePullToRefreshOrLoadMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(0);
			}
		});

		promoteListView.setOnLoadListener(new GrapePullToRefreshOrLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});

		messageAdapter = new MessageAdapter(noticList, getActivity());
		messageListView.setAdapter(messageAdapter);
		messageListView.setCanLoadMore(true);
		messageListView.setAutoLoadMore(true);
		messageListView.setCanRefresh(true);
		messageListView.setMoveToFirstItemAfterRefresh(true);
		messageListView.setDoRefreshOnUIChanged(false);
		messageListView.setOnRefreshListener(new GrapePullToRefreshOrLoadMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(2);
			}
		});

		messageListView.setOnLoadListener(new GrapePullToRefreshOrLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(3);
			}
		});
		// Shows the last known coupon total before any request returns.
		mine_text_promote_count.setText(GrapeENVConfig.couponNum);
	}

	/**
	 * The worker thread only sets status and posts a start message. pageIndex changes and
	 * doGetMessage both run in mHandler, on the thread that created the fragment.
	 */
	private void loadData(final int type) {
		new Thread() {
			@Override
			public void run() {
				Message msg;
				switch (type) {
				// Codes 0 and 2 are refreshes and 1 and 3 are load-mores. Both pairs send the same
				// messages, because doGetMessage follows currentTitleType and not the list that
				// fired.
				case 0:
					status = 0;
					msg = new Message();
					msg.what = LOADING_START;
					mHandler.sendMessage(msg);
					break;
				case 1:
					status = 1;
					msg = new Message();
					msg.what = LOADING_MORE_START;
					mHandler.sendMessage(msg);
					break;
				case 2:
					status = 0;
					msg = new Message();
					msg.what = LOADING_START;
					mHandler.sendMessage(msg);
					break;
				case 3:
					status = 1;
					msg = new Message();
					msg.what = LOADING_MORE_START;
					mHandler.sendMessage(msg);
					break;
				}

			};
		}.start();
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds the fragment, normally the main thread, where view changes are allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A refresh always goes back to page 1; doGetMessage then cancels any earlier task.
			case LOADING_START: // 刷新数据开始
				pageIndex = 1;
				doGetMessage();
				break;
			case REFRESH_DATA_FINISH: // 刷新数据结束
				// Finish messages stop the indicator on the list of the current tab, the only one
				// visible after changeSubTile.
				if (currentTitleType == 0)
					promoteListView.onRefreshComplete();
				else
					messageListView.onRefreshComplete();
				break;
			// Advances to the next page before requesting. If the request fails,
			// requestFailedHandle rolls this back through pageIndexTemp.
			case LOADING_MORE_START:
				pageIndex++;
				doGetMessage();
				break;
			case LOAD_DATA_FINISH:
				if (currentTitleType == 0)
					promoteListView.onLoadMoreComplete();
				else
					messageListView.onLoadMoreComplete();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen resets paging, so onResume reloads from page 1 rather than the last
		// page scrolled to.
		pageIndex = 1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("devlogger", "onDestroy");
	}

	/**
	 * Logout runs only after the yes/no dialog is confirmed. Cancel just records an event.
	 */
	private View.OnClickListener rightBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			NCMediator.onEvent(new NCMessage("11001",NCType.Operation,"我的，注销按钮"));
			GrapeAlertDialogue dialogue = new GrapeAlertDialogue(getActivity());
			dialogue.buildWithYesAndNot(new GrapeAlertDialogue.MessageDialogListener() {
				@Override
				public void confirm() {
					NCMediator.onEvent(new NCMessage("11002",NCType.Operation,"我的，注销确认"));
					// The user id is read for the logout task before the user is cleared below;
					// doing it after setUser(null) would leave no user to read.
					MainActivity mainActivity = (MainActivity) getActivity();
					((MainActivityModel)mainActivity.mainModel).userId = UserCenter.instance().getUser().userId.intValue();
					mainActivity.doTask(mainActivity.mainModel,"doLogout");
					GrapeENVConfig.instance().resetLocalValue();
					User user = UserCenter.instance().getUser();
					Context mContext = getActivity();
					// The recommend status saved under this user's id is copied to the
					// empty-string key, and the jump status under that key is set false.
					String baoyangType = GrapeENVConfig.instance().getRecommandBaoyangStatus(mContext,String.valueOf(user.userId));
					GrapeENVConfig.instance().setRecommandBaoyangStatus(mContext,"",baoyangType);
					GrapeENVConfig.instance().setRecommandDialogueNeedJumpStatus(getActivity(),"",false);
					// The stored car stays, but its code is blanked before it is saved back.
					Car car = UserCenter.instance().getCar();
					car.code="";
					UserCenter.instance().setCar(car);
					// Local session state is dropped after the logout task has started, and then
					// the login fragment replaces this page.
					UserCenter.instance().logout();
					UserCenter.instance().setUser(null);
					if(mainActivity != null){
						mainActivity.switchFragementToAnother(LoginFragment.newInstance());
					}
				}

				@Override
				public void cancel() {
					NCMediator.onEvent(new NCMessage("11003",NCType.Operation,"我的，注销取消"));
				}
			}, "您确定要退出登录吗？");
			// The dialog is centred over the layout with id mine_fragment_linLayout, looked up in
			// the activity.
			dialogue.showAtLocation((View) getActivity().findViewById(R.id.mine_fragment_linLayout), Gravity.CENTER, 0, 0);
		}
	};

}
