/*
 * Lets the user tick optional service items, then confirm or abandon those ticks. The full item
 * list and the initially ticked items come from the bound view model. delList records every item
 * whose tick differs from that baseline, and row taps and results from the detail screen keep it
 * in step. Confirming writes the baseline back to the view model, while closing without confirming
 * flips each pending item back in onDestroy. The adapter is static so that setAdapterNotifity can
 * refresh it without an instance.
 */
package com.dravotix.android.grape.controller.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.controller.adapter.BookAddAdapter;
import com.dravotix.android.grape.controller.models.BookAddActivityViewModel;
import com.dravotix.android.grape.controller.models.BookIntrActivityViewModel;
import com.dravotix.android.grape.service.models.CsrvProd;
import com.dravotix.android.grape.util.ScrollListUtils;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：(可选项管理界面)
 * 
 */
public class BookAddActivity extends GrapeBaseActivity implements ListItemClickListener {

	
	// 添加按钮
	private Button book_add_submit;
	// 添加布局
	private RelativeLayout book_add_layout_bottom;
	// 备件展示适配
	public static BookAddAdapter adapter;
	// 附加项目列表
	private List<CsrvProd> moreList;
	// 选项删除目录
	private List<CsrvProd> delList;
	// 最初选中目录
	private List<CsrvProd> moreSelectList;
	// 可选项列表
	private static ListView book_add_list;
	// viewModel
	private BookAddActivityViewModel bookaddViewModel;
	// 可选项详情界面
	private BookIntrActivityViewModel bookIntrViewModel;
	// 可选项添加列表
	private List<CsrvProd> addList;
	/**
	 * Serves as the request code for the detail screen and as the result code that
	 * onActivityResult matches.
	 */
	public static final int CSRVPROJECT_ADD_RESULT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_addbook);
		initTitleBar(R.string.common_title_bookadd, finishClickListener);

		book_add_list = (ListView) findViewById(R.id.book_add_list);
		
		book_add_submit = (Button) findViewById(R.id.book_add_submit);
		book_add_layout_bottom = (RelativeLayout) findViewById(R.id.book_add_layout_bottom);
		
        
		book_add_submit.setOnClickListener(this);
		book_add_layout_bottom.setOnClickListener(this);
		// Drawable alpha runs from 0 to 255, so 205 leaves the bottom bar slightly see-through.
		book_add_layout_bottom.getBackground().setAlpha(205);
		
		// These are empty placeholders until alreadyBindBaseViewModel swaps in the view model's
		// lists.
		moreList = new ArrayList<>();
		moreSelectList = new ArrayList<>();
		addList = new ArrayList<>();
		delList = new ArrayList<>();
		
		adapter = new BookAddAdapter(this, moreList, this, "more");
		book_add_list.setAdapter(adapter);
		
		ScrollListUtils.setListViewHeightBasedOnChildren(book_add_list);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确定按钮
		case R.id.book_add_submit:
			NCMediator.onEvent(new NCMessage("03011", NCType.Operation, "可选项确认添加按钮"));
			setResult(200);
			// Each pending item is either newly ticked, so it is absent from the baseline and gets
			// appended, or unticked, so it is present and its flag is cleared. Clearing delList
			// afterwards keeps onDestroy from reverting these confirmed changes.
			if (delList.size() > 0) {
				for (CsrvProd mdseDetail : delList) {
					if (moreSelectList.indexOf(mdseDetail) == -1)
						moreSelectList.add(mdseDetail);
					else
						moreSelectList.get(moreSelectList.indexOf(mdseDetail)).isCheck = false;
				}
			}
			delList.clear();
			bookaddViewModel.delList = delList;
			bookaddViewModel.moreSelectList = moreSelectList;
			finish();
			break;
		}
	}

	/**
	 * 项目中所有ViewModel绑定之后调用该方法，方法用于运行时动态对View增加事件
	 */
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		bookaddViewModel = (BookAddActivityViewModel) baseViewModel;
		// These are the view model's own list instances, so isCheck changes made here are visible
		// through it.
		moreList = bookaddViewModel.moreList;
		moreSelectList = bookaddViewModel.moreSelectList;
		
		// Prunes unticked items so that moreSelectList holds exactly the ticked baseline. Removal
		// happens in a second loop so the list is not modified while it is being iterated.
		for (CsrvProd detail : moreSelectList) {
			if (!detail.isCheck) {
				delList.add(detail);
			}
		}
		for (CsrvProd detail : delList) {
			moreSelectList.remove(detail);
		}
		delList.clear();

		adapter.setList(moreList);
		adapter.notifyDataSetChanged();
		ScrollListUtils.setListViewHeightBasedOnChildren(book_add_list);
	}

	/**
	 * 方法功能介绍：1.设置可选项的选中状态,2.添加选中列表 参数：view点击事件 position 当前位置
	 */
	private void addMoreList(View view, int position) {
		CsrvProd csrvProd = moreList.get(position);
		ImageButton item3_imb = (ImageButton) view.findViewById(R.id.item3_select);
		RelativeLayout item3_right = (RelativeLayout) view.findViewById(R.id.item3_right);
		// delList holds the items whose state differs from the baseline. For example, unticking
		// baseline item A adds it to delList, and ticking it again removes it, so delList is empty
		// once more. An item outside the baseline works the opposite way.
		if (csrvProd.isCheck) {
			item3_imb.setBackgroundResource(R.drawable.unselect);
			item3_right.setBackgroundResource(R.color.white);
			csrvProd.isCheck = false;
			if (moreSelectList.indexOf(csrvProd) != -1) {
				delList.add(csrvProd);
			} else {
				delList.remove(csrvProd);
			}
		} else {
			item3_imb.setBackgroundResource(R.drawable.selected);
			item3_right.setBackgroundResource(R.color.color_gray_11);
			csrvProd.isCheck = true;
			if (moreSelectList.indexOf(csrvProd) == -1)
				delList.add(csrvProd);
			else
				delList.remove(csrvProd);
		}
	}

	// 跳转功能详情页面
	private void startBookIntr(CsrvProd csrvProd) {
		bookIntrViewModel = (BookIntrActivityViewModel) ViewModelManager.manager().newViewModel(BookIntrActivity.class.getName());
		bookIntrViewModel.csrvProd = csrvProd;
		((BookIntrActivityViewModel) bookIntrViewModel).type = "add";
		// The view model stays in a field so onActivityResult can read the item the detail screen
		// may have changed.
		Route.route().nextController(this, bookIntrViewModel, CSRVPROJECT_ADD_RESULT);
	}

	// ListView选项监听事件 (备件详情,添加按钮)
	@Override
	public void onClick(View item, View widget, int position, int which) {
		switch (which) {
		// 切换选中状态
		case R.id.item3_select:
			addMoreList(item, position);
			break;
		case R.id.item3_right:
			addMoreList(item, position);
			break;
		// 执行操作(添加跳转页面操作方法)
		case R.id.item3_mdse_info:
			// 跳转功能详情页面
			CsrvProd csrvProd = moreList.get(position);
			startBookIntr(csrvProd);
			break;
		}
	}

	/**
	 * Static, so it can be called without an activity reference; it does nothing until onCreate
	 * has created the adapter.
	 */
	public static void setAdapterNotifity() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			ScrollListUtils.setListViewHeightBasedOnChildren(book_add_list);
		}
	}

	/**
	 * 方法功能介绍：接收数据(可选项详情页选中项目) 参数：requestCode result
	 * data
	 */
	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {
		super.onActivityResult(requestCode, result, data);

		// Switches on the result code, not the request code. The item differs from the baseline
		// when it is ticked but not in moreSelectList, or unticked but in it. In that case it is
		// added to delList once; otherwise it is removed.
		switch (result) {
		case CSRVPROJECT_ADD_RESULT:
			CsrvProd csrvProd = bookIntrViewModel.csrvProd;
			if (csrvProd.isCheck == (moreSelectList.indexOf(csrvProd) == -1)) {
				if (delList.indexOf(csrvProd) == -1)
					delList.add(csrvProd);
			} else {
				delList.remove(csrvProd);
			}
			adapter.notifyDataSetChanged();

			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Has work to do only when the screen closes without confirming, because submit clears
		// delList. Flipping each flag undoes the user's unconfirmed toggles in the shared
		// moreList.
		if (delList.size() > 0) {
			for (CsrvProd mdseDetail : delList) {
				int index = moreList.indexOf(mdseDetail);
				if (moreList.get(index).isCheck)
					moreList.get(index).isCheck = false;
				else
					moreList.get(index).isCheck = true;
			}
		}

	}
}
