/*
 * Collects a star rating and a written review for an order and submits them as the "evalOrder"
 * task. The confirm button copies the user id, rating and text into the bound OrderViewModel,
 * shows a progress indicator and starts the task. On completion, refreshData hides the progress,
 * shows a success message and closes the screen. On failure, only the base handling runs and the
 * progress is hidden. The rating listener keeps the rating at one star or more and mirrors it into
 * a title label.
 */
package com.dravotix.android.grape.controller.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.grape.util.ToastUtils;

public class CommentActivity extends GrapeBaseActivity {
	private EditText txt_content;
	private RatingBar ratingBar;
	private TextView txt_title;

	@Override
	public void refreshData(String method) {
		// The method name is not checked, so any completed task is treated as a successful review.
		dismissProgress();
		ToastUtils.showMessage(this,getString(R.string.order_evaluate_success), 0);
		finish();
	}
	
	@Override
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
		dismissProgress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_comment);
		initTitleBar(R.string.order_evaluate,finishClickListener);
		
		
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(clickListener);

	
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		txt_content = (EditText) findViewById(R.id.txt_content);
		txt_title = (TextView) findViewById(R.id.txt_title);

		ratingBar.setOnRatingBarChangeListener(changeListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String content = txt_content.getText().toString();
			if ("".equals(content)) {
				ToastUtils.showMessage(CommentActivity.this,getString(R.string.evaluate_is_empty), 0);
			}
			OrderViewModel nextViewModel = (OrderViewModel) baseViewModel;
			// The id is copied only when the user has one; otherwise userId keeps its earlier
			// value.
			if (UserCenter.instance().getUser().userId != null) {
				nextViewModel.userId = UserCenter.instance().getUser().userId.intValue();
			}
			// getRating returns a float, so four stars is sent as "4.0".
			nextViewModel.cmntLvl = String.valueOf(ratingBar.getRating());
			nextViewModel.cmntContent = txt_content.getText().toString();
			showProgress();
			doTask(nextViewModel, "evalOrder");
		}
	};

	private RatingBar.OnRatingBarChangeListener changeListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// The cast truncates, so a half step such as 3.5 shows the label for 3.
			int num = (int) rating;
			switch (num) {
			case 0:
				// A rating below one is raised to one star. setRating calls this listener again
				// with 1.0, which then sets the one-star label.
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
