package com.dravotix.android.grape.controller.order;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Any click wired to this listener toggles the drawer of the host, which must be OrderActivity.
 * The instanceof test holds for every view.
 */
public class OrderFragment extends Fragment implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v instanceof LinearLayout || v instanceof android.view.View){
				((OrderActivity)getActivity()).onClicked(null);
			}
		}
}
