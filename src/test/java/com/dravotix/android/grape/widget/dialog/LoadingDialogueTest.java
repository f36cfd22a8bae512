package com.dravotix.android.grape.widget.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen loading cover goes up over a screen and comes down again, once or repeatedly. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogueTest {

	@Test
	public void coversTheScreenUntilDismissed() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingDialogue loading = new LoadingDialogue(screen).initLoading();
		loading.showAtLocation(screen.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		assertTrue(loading.isShowing());
		assertTrue(loading.getContentView().isShown());
		loading.dissmissLoading();
		assertFalse(loading.isShowing());
		loading.dissmissLoading();
		assertFalse(loading.isShowing());
	}
}
