/*
 * Checks that the check-and-clean page opened from the booking page shows the suite that the page
 * offered. The test goes from a logged-in home through a store's book-now button to
 * BookFirstActivity, and waits for the suite adapter. It taps the clean area of the checked
 * suite's row, then compares the new page's view model and list with that suite, including the
 * cleaning icon on the last row.
 */
package com.dravotix.android.grape.controller.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.adapter.BookSuitsAdapter;
import com.dravotix.android.grape.controller.book.BookFirstActivity;
import com.dravotix.android.grape.controller.models.CleanMaintanceModel;
import com.dravotix.android.grape.service.models.RecoSuiteListsDetail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CleanMaintenanceActivityTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	@Test
	public void listsTheCheckAndCleanItemsOfTheSuite() {
		// home, the store, book here, then the check and clean items of the suite the booking page offers
		AppDriver[] d = new AppDriver[1];
		MainActivity main = StandInSession.loggedInHome(d);
		AppDriver driver = d[0];
		StandInSession.tapStore(driver, main, 1).findViewById(R.id.dealer_booknow).performClick();
		BookFirstActivity first = driver.runUntil(BookFirstActivity.class, 10000);
		ListView suites = (ListView) first.findViewById(R.id.book_proj_list);
		// If the adapter never becomes a BookSuitsAdapter within 10 s, the loop ends anyway and
		// the cast or the first call after it fails.
		long end = System.currentTimeMillis() + 10000;
		while (!(suites.getAdapter() instanceof BookSuitsAdapter) && System.currentTimeMillis() < end) {
			driver.run(100);
		}
		BookSuitsAdapter adapter = (BookSuitsAdapter) suites.getAdapter();
		RecoSuiteListsDetail suite = (RecoSuiteListsDetail) adapter.getItem(adapter.getCheckId());
		// getView builds a new row for the checked position instead of using the one on screen,
		// and a click on that row's clean layout still opens the page.
		adapter.getView(adapter.getCheckId(), null, suites).findViewById(R.id.bs_item_cleanLayout).performClick();
		CleanMaintenanceActivity page = driver.runUntil(CleanMaintenanceActivity.class, 5000);
		driver.run(200);
		// assertSame requires the very suite object from the adapter, not an equal copy.
		assertSame(suite, ((CleanMaintanceModel) page.baseViewModel).suiteDetail);

		ListView list = (ListView) page.findViewById(R.id.clean_maintance_list);
		assertEquals(suite.suitMaintenances.size(), list.getAdapter().getCount());
		int last = suite.suitMaintenances.size() - 1;
		// The test data puts the cleaning item last. That is the row whose name and icon are
		// checked.
		assertEquals("清洁", suite.suitMaintenances.get(last).type);
		View row = list.getAdapter().getView(last, null, list);
		assertEquals(suite.suitMaintenances.get(last).name,
				((TextView) row.findViewById(R.id.clean_maintance_item_tv)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.clean_maintance_item_ivs);
		// Robolectric's shadow reports which drawable resource the icon was inflated from.
		assertEquals(R.drawable.activity_clean, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
