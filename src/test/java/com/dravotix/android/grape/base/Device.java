package com.dravotix.android.grape.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity stack as Android keeps it for these tests: starts the launcher, then every activity
 * the app starts (each once), gives the new top window focus, closes finished activities and hands
 * their results to the one below.
 */
public class Device {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public Activity launch() {
		start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()), -1);
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			stack.add(c);
			requestCodes.add(requestCode);
			c.setup();
			c.get().onWindowFocusChanged(true);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app run for the given time. */
	public Activity run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (!step()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		} while (System.currentTimeMillis() < end);
		return top();
	}

	public <T extends Activity> T runUntil(Class<T> cls, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			run(100);
			if (cls.isInstance(top())) {
				run(300);
				return cls.cast(top());
			}
		}
		throw new AssertionError("expected " + cls.getSimpleName() + " on top, have " + top());
	}

	private boolean step() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ShadowActivity.IntentForResult next = shadowOf(stack.get(i).get()).getNextStartedActivityForResult();
			if (next != null) {
				// an activity's start is also listed among the application's
				shadowOf(app()).getNextStartedActivity();
				if (next.intent.getComponent() != null) {
					start(next.intent, next.requestCode);
					return true;
				}
			}
		}
		Intent fromApp = shadowOf(app()).getNextStartedActivity();
		if (fromApp != null && fromApp.getComponent() != null) {
			start(fromApp, -1);
			return true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				int requestCode = requestCodes.remove(i);
				stack.remove(i);
				if (wasTop) {
					c.pause().stop();
				}
				c.destroy();
				if (wasTop && !stack.isEmpty()) {
					ActivityController<? extends Activity> parent = stack.get(stack.size() - 1);
					ShadowActivity child = shadowOf(c.get());
					if (requestCode >= 0) {
						shadowOf(parent.get()).receiveResult(c.getIntent(), child.getResultCode(), child.getResultIntent());
					}
					parent.start().resume();
					parent.get().onWindowFocusChanged(true);
				}
				return true;
			}
		}
		return false;
	}
}
