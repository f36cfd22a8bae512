package com.dravotix.android.grape.controller.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.models.CleanMaintanceModel;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.RecoSuiteListsDetail;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;
import com.dravotix.android.spruce.service.ServiceResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CleanMaintenanceActivityTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	@Test
	public void listsTheCheckAndCleanItemsOfTheSuite() {
		ServiceResponse<List<RecoSuiteListsDetail>> suites = GrapeServiceMediator.sharedInstance()
				.getSuiteMaintProjects("001001002", null, "18000", "310100", "1", "0");
		RecoSuiteListsDetail suite = suites.getResponse().get(2);
		CleanMaintanceModel model = (CleanMaintanceModel) ViewModelManager.manager()
				.newViewModel(CleanMaintenanceActivity.class.getName());
		model.suiteDetail = suite;
		AppDriver driver = new AppDriver();
		CleanMaintenanceActivity page = StandInSession.open(driver, model, CleanMaintenanceActivity.class,
				Route.WITHOUT_RESULTCODE, null);
		driver.run(200);

		ListView list = (ListView) page.findViewById(R.id.clean_maintance_list);
		assertEquals(suite.suitMaintenances.size(), list.getAdapter().getCount());
		int last = suite.suitMaintenances.size() - 1;
		assertEquals("清洁", suite.suitMaintenances.get(last).type);
		View row = list.getAdapter().getView(last, null, list);
		assertEquals(suite.suitMaintenances.get(last).name,
				((TextView) row.findViewById(R.id.clean_maintance_item_tv)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.clean_maintance_item_ivs);
		assertEquals(R.drawable.activity_clean, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
