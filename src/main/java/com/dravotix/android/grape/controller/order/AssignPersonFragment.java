/*
 * Shows the delivery person assigned to an order, inside OrderActivity. Each time the fragment
 * resumes, it sets pickOrRet to "pick" on the activity's OrderViewModel and asks the activity to
 * run "getDeliveryManInfo". refreshData then reads deliveryMan from that view model and fills in
 * the name, portrait, telephone and wait time. The views are looked up in onCreateView, so they
 * must exist before refreshData runs.
 */
package com.dravotix.android.grape.controller.order;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.grape.imagedownload.AutoloadImageView;
import com.dravotix.android.grape.service.models.DeliveryMan;

public class AssignPersonFragment extends OrderFragment {
    TextView waitTimeTxtTextView; 
    private TextView nameTextView; 
    private AutoloadImageView workerImageView; 
    private TextView telTextView; 

        @Override 
		public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
      
    @Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
                           Bundle savedInstanceState) { 
    	// Inflate the layout for this fragment		
        View view = inflater.inflate(R.layout.fragment_assign_person, container, false); 
        waitTimeTxtTextView = (TextView) view.findViewById(R.id.assign_txt_waittime); 
        nameTextView = (TextView) view.findViewById(R.id.assignperson_txt_name); 
        workerImageView = (AutoloadImageView) view.findViewById(R.id.assignperson_image_worker); 
        telTextView = (TextView) view.findViewById(R.id.assignperson_txt_tel); 
        //为父布局绑定点击事件
        view.setOnClickListener(this);
        return view;
    }

	/**
	 * The method name is ignored: the views are redrawn from whatever deliveryMan the shared view
	 * model currently holds.
	 */
	public void refreshData(String method) {

		OrderActivity orderActivity = (OrderActivity) getActivity(); 
		if (orderActivity != null) { 
			OrderViewModel orderViewModel = (OrderViewModel) orderActivity.baseViewModel; 
			DeliveryMan deliveryMan = orderViewModel.deliveryMan;//俅领工所有信息 
			// With no delivery man yet, the views keep their previous contents.
			if( deliveryMan != null){ 
				//设置数字到textView控件
				waitTimeTxtTextView.setText("4"); 
				nameTextView.setText(deliveryMan.name); 
				workerImageView.loadImage(deliveryMan.portrait, R.drawable.worker); 
				telTextView.setText(deliveryMan.telephone);
				
			}	                 
		} else { 
			Log.i("dev test","#### Activity都为空");
		} 
	}

    @Override
	public void onResume() { 
		super.onResume(); 
		
		OrderActivity orderActivity = (OrderActivity) getActivity(); 
		OrderViewModel orderViewModel = (OrderViewModel) orderActivity.baseViewModel;
		//設置是取車或者還車的請求
		orderViewModel.pickOrRet = "pick";
		if (orderActivity != null) { 
			// The activity runs the task, and its result is expected back in refreshData.
			orderActivity.doTask(orderViewModel, "getDeliveryManInfo"); 
		} 
	}
	

	public void onButtonPressed(Uri uri) { 
       
    } 
   
    @Override 
	public void onAttach(Activity activity) { 
		super.onAttach(activity); 
       
    } 
   
    @Override 
	public void onDetach() { 
		super.onDetach(); 
       
    } 

}
