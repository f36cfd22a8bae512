package com.dravotix.android.grape.controller.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.models.DealerDetailActivityViewModel;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class DealerScreensTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	/** Opens the dealer page the way the store list does and waits for getDealerDetailNew. */
	private DealerInfoActivity openDealer(AppDriver driver, int dealerId) {
		Activity host = driver.start(new Intent(driver.app(), Activity.class), -1);
		DealerDetailActivityViewModel model = (DealerDetailActivityViewModel) ViewModelManager.manager()
				.newViewModel(DealerInfoActivity.class.getName());
		model.showProgressBar = true;
		model.dealerId = dealerId;
		Route.route().nextController(host, model, 200);
		DealerInfoActivity page = driver.runUntil(DealerInfoActivity.class, 5000);
		long end = System.currentTimeMillis() + 5000;
		while (((TextView) page.findViewById(R.id.dealer_info_name)).getText().length() == 0
				&& System.currentTimeMillis() < end) {
			driver.run(100);
		}
		return page;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void dealerPageShowsTheStoreFromTheServer() {
		DealerInfoActivity page = openDealer(new AppDriver(), 1);
		assertEquals("上海徐汇启航汽车服务中心", text(page, R.id.dealer_info_name));
		assertEquals("021-64001001", text(page, R.id.dealer_mobile));
		assertEquals("上海市徐汇区漕溪北路88号", text(page, R.id.dealer_address));
		assertTrue(text(page, R.id.dealer_intrduction).startsWith("启航品牌授权服务中心"));
	}
}
