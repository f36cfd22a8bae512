/*
 * Robolectric tests of the Mine tab, built on the ScreenJobs helpers home(), menu(), type(),
 * waitFor() and driver. openMine() logs the seeded user in and records the account before going
 * home and opening the tab; the login test instead starts logged out and goes through the login
 * form that the same menu entry opens. The other tests check the coupon and message lists, replay
 * the gallery pick and crop for a new avatar by feeding results back into the activity's started
 * intents, and log out through the confirm popup.
 */
package com.dravotix.android.grape.controller.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.adapter.MessageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/** The Mine tab of the main screen, logged in as the seeded user. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends ScreenJobs {

	/** The seeded user, logged in before, opens the app and taps the Mine entry of the menu. */
	private MainActivity openMine() {
		// The session and the current account are set before home(), so the menu entry opens the
		// Mine page rather than the login form.
		StandInSession.login();
		GrapeENVConfig.instance().setCurrentAccount("13800000000");
		MainActivity main = home();
		// The same menu entry shows MineFragment3 when logged in and LoginFragment when logged
		// out, as the login test below relies on.
		menu(main, R.id.MenuFragment_Menu_Third_Relayout, "MineFragment3");
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void loginFromTheMineEntryOpensMine() {
		// Starting logged out makes the Mine entry open LoginFragment, which the menu() call waits
		// for.
		UserCenter.instance().logout();
		MainActivity main = home();
		menu(main, R.id.MenuFragment_Menu_Third_Relayout, "LoginFragment");
		type(main, R.id.login_edittxt_username, "13800000000");
		type(main, R.id.login_edittxt_pswd, "123456");
		main.findViewById(R.id.login_btn_login).performClick();
		// After a successful login the login fragment gives way to MineFragment3 under the same
		// menu entry.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MineFragment3") != null);
		assertEquals(1001, UserCenter.instance().getUser().userId.intValue());
	}

	@Test
	public void couponsOfTheUser() {
		MainActivity main = openMine();
		ListView list = (ListView) main.findViewById(R.id.mine_promote_list_transfer);
		// The coupon list has header views, so the wrapped adapter is counted; waiting for exactly
		// 2 rows fits the count label checked next.
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		assertEquals("2", text(main, R.id.mine_text_promot_count));
	}

	@Test
	public void messagesOfTheUser() {
		MainActivity main = openMine();
		main.findViewById(R.id.mine_lylt_msg).performClick();
		ListView list = (ListView) main.findViewById(R.id.mine_message_list_transfer);
		// The adapter is set only once the messages are loaded, so it is checked for null before
		// it is unwrapped and counted.
		waitFor(() -> list.getAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		MessageAdapter adapter = (MessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Row 0 is the first message returned for the user, not one sent to all users.
		assertEquals("您获得一张50元保养抵用券。", adapter.getData().get(0).content);
	}

	@Test
	public void avatarFromGalleryCroppedAndUploaded() {
		MainActivity main = openMine();
		main.findViewById(R.id.mine_img_photo).performClick();
		// Tapping the photo opens a chooser dialog; item 1 is the entry that starts a pick
		// activity for a result.
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(1);
		ShadowActivity shadow = shadowOf(main);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		// The pick is matched by its request code, so the result fed back below reaches the
		// handler that starts the crop.
		assertEquals(21010, pick.requestCode);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// The crop result carries the cropped image as a Bitmap under the "data" extra, which is
		// what the upload then sends.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload runs off the main thread, so the test waits first for the backend to hold the
		// avatar for user 1001 and then for the user object to get its photo URL.
		waitFor(() -> StandIns.backend.avatar(1001) != null);
		waitFor(() -> UserCenter.instance().getUser().pttUrl != null);
	}

	@Test
	public void logoutShowsTheLoginFormAgain() {
		MainActivity main = openMine();
		main.findViewById(R.id.common_title_right_linLayout).performClick();
		// The confirm is a PopupWindow rather than a dialog, so it is taken from the application
		// shadow's latest popup.
		PopupWindow confirm = shadowOf(driver.app()).getLatestPopupWindow();
		assertNotNull(confirm);
		confirm.getContentView().findViewById(R.id.grape_alert_dialogue_confirm_relayout).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LoginFragment") != null);
		// Both the static login flag and the stored user are cleared, not just the visible page.
		assertFalse(UserCenter.isLogin);
		assertEquals(null, UserCenter.instance().getUser());
	}
}
