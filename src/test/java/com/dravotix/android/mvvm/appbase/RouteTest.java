package com.dravotix.android.mvvm.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteTest {

	public static class PickModel extends ViewModel {
		public String picked;
	}

	public static class PickActivity extends BaseActivity {
		int bound;

		@Override
		public void alreadyBindBaseViewModel() {
			bound++;
			((PickModel) baseViewModel).picked = "上海";
		}
	}

	@Test
	public void startedControllerGetsTheSameViewModel() {
		HashMap<String, String> plist = new HashMap<String, String>();
		plist.put(PickActivity.class.getName(), PickModel.class.getName());
		ViewModelManager.manager().setViewModelPlist(plist);
		PickModel vm = (PickModel) ViewModelManager.manager().newViewModel(
				PickActivity.class.getName());

		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Route.route().nextController(from, vm, 101);

		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(PickActivity.class.getName(), started.getComponent().getClassName());
		PickActivity to = Robolectric.buildActivity(PickActivity.class, started).setup().get();
		assertSame(vm, to.baseViewModel);
		assertSame(to, vm.getActivity());
		assertEquals(1, to.bound);
		assertEquals("上海", vm.picked);
	}
}
