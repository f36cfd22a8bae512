/*
 * Gives the app's fragments a shared base. The lifecycle overrides pass straight to the support
 * Fragment. Several initTitleBar overloads look up the common title-bar views inside a fragment's
 * root view, set the title from a string resource and wire optional left, right and distance
 * controls. The views they find are kept in protected fields so subclasses can adjust them
 * afterwards. Because the title is read through getActivity(), initTitleBar must run after the
 * root view is inflated and while the fragment is attached. Navigation helpers forward to the host
 * only when it is a MainActivity, and a shared handler turns request failures into toasts.
 */
package com.dravotix.android.grape.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue.MessageDialogListener;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

/**
 * 项目 grape<br>
 * 功能  Fragment 基类 <br>
 * 
 */
public class GrapeBaseFragment extends Fragment {

	/**
	 * These title-bar fields are filled by whichever initTitleBar overload ran last; each overload
	 * sets only some of them, so the ones it skips keep an earlier value or stay null.
	 */
	protected LinearLayout commonTitleLeft_LinLayout;
	protected TextView commonTitleMiddle_tv;
	protected String titleName;
	protected LinearLayout commonTitleRgiht_im;
	protected TextView kiloMeters_tv;
	protected LinearLayout kiloMeters_LinLayout;
	protected LinearLayout kiloMeters_LinLayout2;
	protected TextView kiloMeters_tv2;
	protected RelativeLayout commonTitleRight_LinLayout;

	/**
	 * These lifecycle overrides add no behaviour of their own; subclasses overriding them still
	 * have to call super, as Fragment requires.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The host's menu opens through openMenu(), which does nothing unless the host is a
	 * MainActivity.
	 */
	protected OnClickListener openMenuClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CommonUtil.KeyBoardCancle(getActivity());
			openMenu();
		}
	};
	/**
	 * Requires the host to be a MainActivity, because confirm() casts getActivity() directly. On
	 * confirm, the value from getKilo() is stored as mainModel.vkt and the "updateVkt" task is run
	 * through doTask; cancel does nothing.
	 */
	protected OnClickListener rightBtnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final GrapeAlertDialogue messageDialog=new GrapeAlertDialogue(getActivity());
			messageDialog.buildWithInput(new MessageDialogListener() {
				@Override
				public void confirm() {
					MainActivity contain = (MainActivity) getActivity() ;
					// Creates the activity's model through ViewModelManager when none exists yet,
					// so vkt has a model to be written into before the task runs.
					if(contain.mainModel == null){
						contain.mainModel = (MainActivityModel) ViewModelManager.manager().newViewModel(MainActivity.class.getName());
					}
					int userId = contain.mainModel.userId;
					contain.mainModel.vkt = messageDialog.getKilo();
					contain.doTask(contain.mainModel,"updateVkt");
				}
				@Override
				public void cancel() {
				}
			});
			
			// The anchor is looked up in the activity, not in this fragment's view, so
			// recommand_lv must exist there; the popup is centred with zero offset.
			messageDialog.showAtLocation((View) getActivity().findViewById(R.id.recommand_lv), Gravity.CENTER, 0, 0);
		}
	};
	/**
	 * Sets the title and the right area's visibility but attaches no listeners. INVISIBLE keeps
	 * the right area's layout space, unlike GONE.
	 */
	protected void initTitleBar(View rootView,int titleResId,boolean needRightBtn){
		commonTitleLeft_LinLayout=(LinearLayout)rootView.findViewById(R.id.common_title_left_linLayout);
		commonTitleRight_LinLayout=(RelativeLayout)rootView.findViewById(R.id.common_title_right_linLayout);
		commonTitleMiddle_tv=(TextView)rootView.findViewById(R.id.common_title_middle_tv);	
		kiloMeters_LinLayout=(LinearLayout)rootView.findViewById(R.id.guide_kilo_linLayout);
		commonTitleRgiht_im =(LinearLayout)rootView.findViewById(R.id.common_title_right_img_linLayout);
		String titleStr=this.getActivity().getResources().getString(titleResId);
		commonTitleMiddle_tv.setText(titleStr);
		if(needRightBtn){
			// 0 is the value of View.VISIBLE.
			commonTitleRight_LinLayout.setVisibility(0);
		}else{
			commonTitleRight_LinLayout.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Like the basic variant, but also caches guide_kilo_tv and attaches a back listener when one
	 * is given; a null listener leaves any listener already on the left area in place.
	 */
	protected void initTitleBar(View rootView,int titleResId,boolean needRightBtn,OnClickListener backClickListener){
		commonTitleLeft_LinLayout=(LinearLayout)rootView.findViewById(R.id.common_title_left_linLayout);
		commonTitleRight_LinLayout=(RelativeLayout)rootView.findViewById(R.id.common_title_right_linLayout);
		commonTitleMiddle_tv=(TextView)rootView.findViewById(R.id.common_title_middle_tv);	
		kiloMeters_tv = (TextView) rootView.findViewById(R.id.guide_kilo_tv);
		kiloMeters_LinLayout=(LinearLayout)rootView.findViewById(R.id.guide_kilo_linLayout);
		commonTitleRgiht_im =(LinearLayout)rootView.findViewById(R.id.common_title_right_img_linLayout);
		String titleStr=this.getActivity().getResources().getString(titleResId);
		commonTitleMiddle_tv.setText(titleStr);
		if(needRightBtn){
			commonTitleRight_LinLayout.setVisibility(0);
		}else{
			commonTitleRight_LinLayout.setVisibility(View.INVISIBLE);
		}
		if(backClickListener!=null){
			commonTitleLeft_LinLayout.setOnClickListener(backClickListener);
		}
	}
	/**
	 * Adds an optional right-area listener to the back listener; this variant does not look up
	 * guide_kilo_tv.
	 */
	protected void initTitleBar(View rootView,int titleResId,boolean needRightBtn,OnClickListener backClickListener,OnClickListener rightClickListener){
		commonTitleLeft_LinLayout=(LinearLayout)rootView.findViewById(R.id.common_title_left_linLayout);
		commonTitleRight_LinLayout=(RelativeLayout)rootView.findViewById(R.id.common_title_right_linLayout);
		commonTitleMiddle_tv=(TextView)rootView.findViewById(R.id.common_title_middle_tv);	
		kiloMeters_LinLayout=(LinearLayout)rootView.findViewById(R.id.guide_kilo_linLayout);
		commonTitleRgiht_im =(LinearLayout)rootView.findViewById(R.id.common_title_right_img_linLayout);
		String titleStr=this.getActivity().getResources().getString(titleResId);
		commonTitleMiddle_tv.setText(titleStr);
		if(needRightBtn){
			commonTitleRight_LinLayout.setVisibility(0);
		}else{
			commonTitleRight_LinLayout.setVisibility(View.INVISIBLE);
		}
		if(backClickListener!=null){
			commonTitleLeft_LinLayout.setOnClickListener(backClickListener);
		}
		if(rightClickListener!=null){
			commonTitleRight_LinLayout.setOnClickListener(rightClickListener);
		}
	}
	/**
	 * Instead of taking a right-button flag, this variant switches between two distance layouts
	 * and leaves the right area's visibility unchanged.
	 */
	protected void initTitleBar(View rootView,int titleResId,OnClickListener backClickListener,OnClickListener rightClickListener,String kiloMeters){
		commonTitleLeft_LinLayout=(LinearLayout)rootView.findViewById(R.id.common_title_left_linLayout);
		commonTitleRight_LinLayout=(RelativeLayout)rootView.findViewById(R.id.common_title_right_linLayout);
		commonTitleMiddle_tv=(TextView)rootView.findViewById(R.id.common_title_middle_tv);	
		kiloMeters_tv = (TextView) rootView.findViewById(R.id.guide_kilo_tv);
		kiloMeters_LinLayout=(LinearLayout)rootView.findViewById(R.id.guide_kilo_linLayout);
		kiloMeters_LinLayout2=(LinearLayout)rootView.findViewById(R.id.guide_kilo_linLayout2);
		commonTitleRgiht_im =(LinearLayout)rootView.findViewById(R.id.common_title_right_img_linLayout);
		String titleStr=this.getActivity().getResources().getString(titleResId);
		commonTitleMiddle_tv.setText(titleStr);
		if(backClickListener!=null){
			commonTitleLeft_LinLayout.setOnClickListener(backClickListener);
		}
		if(rightClickListener!=null){
			commonTitleRight_LinLayout.setOnClickListener(rightClickListener);
		}
		// A distance counts only when it is non-null, non-empty and not "0". For example, "12"
		// shows guide_kilo_linLayout with the text 12 and hides guide_kilo_linLayout2, while null,
		// "" or "0" do the reverse.
		if(kiloMeters!=null&&!"".equals(kiloMeters)&&!"0".equals(kiloMeters)){
			kiloMeters_LinLayout.setVisibility(View.VISIBLE);
			kiloMeters_LinLayout2.setVisibility(View.GONE);
			kiloMeters_tv.setText(kiloMeters);
		}else{
			kiloMeters_LinLayout.setVisibility(View.GONE);
			kiloMeters_LinLayout2.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Sets only the title and an optional back listener. It caches the distance views so a
	 * subclass can fill them later, but changes no visibility.
	 */
	protected void initTitleBar(View rootView,int titleResId,OnClickListener backClickListener){
		commonTitleLeft_LinLayout=(LinearLayout)rootView.findViewById(R.id.common_title_left_linLayout);
		commonTitleRight_LinLayout=(RelativeLayout)rootView.findViewById(R.id.common_title_right_linLayout);
		commonTitleMiddle_tv=(TextView)rootView.findViewById(R.id.common_title_middle_tv);	
		kiloMeters_tv = (TextView) rootView.findViewById(R.id.guide_kilo_tv);
		kiloMeters_LinLayout=(LinearLayout)rootView.findViewById(R.id.guide_kilo_linLayout);
		kiloMeters_LinLayout2=(LinearLayout)rootView.findViewById(R.id.guide_kilo_linLayout2);
		commonTitleRgiht_im =(LinearLayout)rootView.findViewById(R.id.common_title_right_img_linLayout);
		String titleStr=this.getActivity().getResources().getString(titleResId);
		commonTitleMiddle_tv.setText(titleStr);
		if(backClickListener!=null){
			commonTitleLeft_LinLayout.setOnClickListener(backClickListener);
		}
	
	}
	protected void initTitleBar(View rootView,int titleResId,boolean needRightBtn,OnClickListener backClickListener,OnClickListener rightClickListener,String kiloMeters2){
		commonTitleLeft_LinLayout=(LinearLayout)rootView.findViewById(R.id.common_title_left_linLayout);
		commonTitleRight_LinLayout=(RelativeLayout)rootView.findViewById(R.id.common_title_right_linLayout);
		commonTitleMiddle_tv=(TextView)rootView.findViewById(R.id.common_title_middle_tv);	
		kiloMeters_tv = (TextView) rootView.findViewById(R.id.guide_kilo_tv);
		kiloMeters_tv2 = (TextView) rootView.findViewById(R.id.guide_kilo_tv2);
		kiloMeters_LinLayout=(LinearLayout)rootView.findViewById(R.id.guide_kilo_linLayout);
		commonTitleRgiht_im =(LinearLayout)rootView.findViewById(R.id.common_title_right_img_linLayout);
		String titleStr=this.getActivity().getResources().getString(titleResId);
		commonTitleMiddle_tv.setText(titleStr);
		if(backClickListener!=null){
			commonTitleLeft_LinLayout.setOnClickListener(backClickListener);
		}
		if(rightClickListener!=null){
			commonTitleRight_LinLayout.setOnClickListener(rightClickListener);
		}
		// Only null is filtered here, so "" or "0" is displayed as given; with null, the distance
		// views keep their current visibility and text.
		if(kiloMeters2!=null){
			kiloMeters_LinLayout.setVisibility(View.VISIBLE);
			kiloMeters_tv2.setVisibility(View.GONE);
			kiloMeters_tv.setText(kiloMeters2);
		}

	}
	
	/**
	 * Each navigation helper checks that the host is a MainActivity, so while the fragment is
	 * detached or hosted elsewhere the call does nothing.
	 */
	protected void openMenu(){
		if(getActivity()!=null&&getActivity() instanceof MainActivity){
			MainActivity mainActivity=(MainActivity)getActivity();
			mainActivity.openMenu();
		}
	}
	protected void switchToNextFragemt(Fragment nextFragment){
		if(getActivity()!=null&&getActivity() instanceof MainActivity){
			MainActivity mainActivity=(MainActivity)getActivity();
			mainActivity.switchFragementToAnother(nextFragment);
		}
	}
	
	protected void switchToPreFragemt(){
		if(getActivity()!=null&&getActivity() instanceof MainActivity){
			MainActivity mainActivity=(MainActivity)getActivity();
			mainActivity.backToPreFragement();
		}
	}
	
	/**
	 * Empty by default; subclasses that hold data override it.
	 */
	public void refreshData () {};
	
	/**
	 * 请求错误处理
	 * @param method
	 * @param errorCode
	 * @param errorMsg
	 */
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		// Shows errorMsg as a toast unless errorCode is 90004, in which case the not_network
		// string resource replaces it; getResources() needs the fragment to be attached.
		String content = errorMsg;
		if (errorCode == 90004) {
			content = this.getResources().getString(R.string.not_network);
		}
		ToastUtils.show(GrapeApplication.getContext(), content);
	}
	
}
