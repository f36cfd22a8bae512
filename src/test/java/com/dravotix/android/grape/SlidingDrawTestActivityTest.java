package com.dravotix.android.grape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.SlidingDrawer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The sliding drawer screen, started with a plain intent from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SlidingDrawTestActivityTest {

	@BeforeClass
	public static void servers() throws Exception {
		StandIns.start();
	}

	@Test
	public void handleOpensAndClosesTheDrawer_menuHasSettings() {
		AppDriver[] d = new AppDriver[1];
		MainActivity main = MainActivityTest.home(d);
		main.startActivity(new Intent(main, SlidingDrawTestActivity.class));
		SlidingDrawTestActivity screen = d[0].runUntil(SlidingDrawTestActivity.class, 5000);

		SlidingDrawer drawer = (SlidingDrawer) screen.findViewById(R.id.myslidingdrawer);
		assertFalse(drawer.isOpened());
		drawer.getHandle().performClick();
		d[0].run(1000);
		assertTrue(drawer.isOpened());
		drawer.getHandle().performClick();
		d[0].run(1000);
		assertFalse(drawer.isOpened());

		Menu menu = new PopupMenu(screen, drawer).getMenu();
		assertTrue(screen.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals(screen.getString(R.string.action_settings), menu.findItem(R.id.action_settings).getTitle().toString());
	}
}
