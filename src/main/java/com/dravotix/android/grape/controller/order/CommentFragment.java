/*
 * The fragment version of the review page, hosted by OrderActivity. It writes the rating, the text
 * and the user id into the activity's OrderViewModel and asks the activity to run "evalOrder",
 * with the activity's progress indicator shown in the meantime. Success closes the whole host
 * activity with a message. Failure hides the progress and shows the error text as received.
 * orderActivity is captured in onCreateView, so the view must exist before a click or either
 * callback arrives.
 */
package com.dravotix.android.grape.controller.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.grape.util.ToastUtils;

public class CommentFragment extends OrderFragment {

	private EditText txt_content;
	private RatingBar ratingBar;
	private TextView txt_title;
	/**
	 * Set in onCreateView and used for the view model, task dispatch and progress display.
	 */
	private OrderActivity orderActivity;

	/**
	 * The method name is not checked; any successful task ends the host activity.
	 */
	public void refreshData(String method) {
		orderActivity.dismissProgress();
		ToastUtils.showMessage(getActivity(), getString(R.string.order_evaluate_success), 0);
		getActivity().finish();
	}

	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		orderActivity.dismissProgress();
		ToastUtils.showMessage(getActivity(), errorMsg, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment, null);
		// The root passes clicks to this fragment's own onClick, separately from the confirm
		// button's listener.
		view.setOnClickListener(this);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(clickListener);

		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		txt_content = (EditText) view.findViewById(R.id.txt_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);

		ratingBar.setOnRatingBarChangeListener(changeListener);
		orderActivity = (OrderActivity) getActivity();
		return view;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String content = txt_content.getText().toString();
			if ("".equals(content)) {
				ToastUtils.showMessage(getActivity(),getString(R.string.evaluate_is_empty), 0);
			}
			OrderViewModel nextViewModel = (OrderViewModel) orderActivity.baseViewModel;
			// The id is copied only when the user has one; otherwise userId keeps its earlier
			// value.
			if (UserCenter.instance().getUser().userId != null) {
				nextViewModel.userId = UserCenter.instance().getUser().userId.intValue();
			}
			// getRating returns a float, so three stars is sent as "3.0".
			nextViewModel.cmntLvl = String.valueOf(ratingBar.getRating());
			nextViewModel.cmntContent = txt_content.getText().toString();
			orderActivity.showProgress();
			orderActivity.doTask(nextViewModel, "evalOrder");
		}
	};

	private RatingBar.OnRatingBarChangeListener changeListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// The cast truncates, so 4.5 shows the label for 4.
			int num = (int) rating;
			switch (num) {
			case 0:
				// A rating below one is raised to one star. setRating calls this listener again
				// with 1.0, which sets the one-star label.
				ratingBar.setRating(1.0f);
				break;
			case 1:
				txt_title.setText("很不满意");
				break;
			case 2:
				txt_title.setText("不满意");
				break;
			case 3:
				txt_title.setText("一般");
				break;
			case 4:
				txt_title.setText("满意");
				break;
			case 5:
				txt_title.setText("非常满意");
				break;
			}
		}
	};
}
