/*
 * Builds the menu rows, hands a tapped row's page to MainActivity as new content, logs the tap,
 * and keeps the row highlight in step with the static currentIndex. Because currentIndex is
 * static, a newly created menu view restores the highlight of the last chosen entry.
 */
package com.dravotix.android.grape.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.personal.LoginFragment;
import com.dravotix.android.grape.controller.personal.MineFragment3;
import com.dravotix.android.grape.controller.vehicle.BrandFragment;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;

/**
 * The sliding menu behind MainActivity's content: five entries (recommend 10, orders 11, mine 12,
 * love car 13, settings 14). Orders and mine show the login page while logged out. The entry of
 * {@link #currentIndex} is highlighted.
 */
public class MenuFragment extends GrapeBaseFragment implements OnClickListener {

	/** Index of the entry whose page is showing. */
	public static int currentIndex = 10;

	/**
	 * Order matters: position i here is entry 10 + i in setCurrentIndexAndBackground, so the rows
	 * must stay listed top to bottom.
	 */
	private static final int[] ROW_IDS = { R.id.MenuFragment_Menu_First_Relayout,
			R.id.MenuFragment_Menu_Two_Relayout, R.id.MenuFragment_Menu_Third_Relayout,
			R.id.MenuFragment_Menu_Four_Relayout, R.id.MenuFragment_Menu_Five_Relayout };

	private View mView;

	public static MenuFragment newInstance() {
		return new MenuFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.main_activity_menu, null);
		for (int id : ROW_IDS) {
			mView.findViewById(id).setOnClickListener(this);
		}
		// Applies the entry chosen before this view existed, so a recreated fragment keeps its
		// highlight.
		setCurrentIndexAndBackground(currentIndex);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageStop in onPause, so page timing covers only the time the menu is
		// resumed.
		NCMediator.onPageStart(CONST.Menu_Code);
	}

	@Override
	public void onPause() {
		super.onPause();
		NCMediator.onPageStop(CONST.Menu_Code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.MenuFragment_Menu_First_Relayout:
			NCMediator.onEvent(new NCMessage(CONST.Menu_RecommendendCode, NCType.Operation, "为您推荐"));
			switchFragment(RecommendBaseFragment.newInstance());
			setCurrentIndexAndBackground(10);
			break;
		case R.id.MenuFragment_Menu_Two_Relayout:
			NCMediator.onEvent(new NCMessage(CONST.Menu_OrderCode, NCType.Operation, "订单"));
			// Login is checked at tap time; entry 11 is recorded and highlighted even when the
			// login page is shown instead, and the mine entry below works the same way.
			switchFragment(UserCenter.isLogin ? OrderBaseFragment.newInstance() : LoginFragment.newInstance());
			setCurrentIndexAndBackground(11);
			break;
		case R.id.MenuFragment_Menu_Third_Relayout:
			NCMediator.onEvent(new NCMessage(CONST.Menu_MindeCode, NCType.Operation, "我的"));
			switchFragment(UserCenter.isLogin ? MineFragment3.newInstance() : LoginFragment.newInstance());
			setCurrentIndexAndBackground(12);
			break;
		case R.id.MenuFragment_Menu_Four_Relayout:
			NCMediator.onEvent(new NCMessage(CONST.Menu_rCode, NCType.Operation, "爱车"));
			switchFragment(BrandFragment.newInstance());
			setCurrentIndexAndBackground(13);
			break;
		case R.id.MenuFragment_Menu_Five_Relayout:
			NCMediator.onEvent(new NCMessage(CONST.Menu_SettingCode, NCType.Operation, "设置"));
			switchFragment(SettingBaseFragment.newInstance());
			setCurrentIndexAndBackground(14);
			break;
		default:
			break;
		}
	}

	/** Shows the fragment as MainActivity's content and closes the menu. */
	public void switchFragment(Fragment fragment) {
		// Does nothing when getActivity is null, as it is after the fragment is detached, or when
		// the host is another activity.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).switchContent(fragment);
		}
	}

	/** Records the showing entry and highlights its row. */
	public void setCurrentIndexAndBackground(int index) {
		currentIndex = index;
		// When called before onCreateView it only records the index; onCreateView applies the
		// highlight later.
		if (mView == null) {
			return;
		}
		for (int i = 0; i < ROW_IDS.length; i++) {
			// Index 12 gives i == 2, so the third row is pressed and the others are reset; an
			// index outside 10 to 14 leaves every row normal.
			mView.findViewById(ROW_IDS[i]).setBackgroundResource(i == index - 10
					? R.drawable.common_menu_state_one_pressed : R.drawable.common_menu_state_one_normal);
		}
	}
}
