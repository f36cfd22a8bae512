/*
 * Plays the Android activity manager for Robolectric tests. Activities live on a stack of Entry
 * records: start saves and stops the current top, then builds, fully sets up and focuses the new
 * activity and records its name in shown. run loops over the main looper in 50 ms slices, feeds
 * GPS fixes and calls step, which starts activities the app asked for and tears down finishing
 * ones, hands results back and resumes the parent. snapshot saves the top screen as a PNG just
 * before it is covered or closed, so the files follow the order in which screens were left.
 */
package com.dravotix.android.grape;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Drives the app the way Android would: starts the launcher activity from the manifest, starts every activity the
 * app asks for, finishes the ones that finish and hands results back to the activity that asked for them.
 */
public class AppDriver {

	/**
	 * One stack slot: the controller of a running activity, the intent it was started with, and
	 * its request code, which is -1 when no result is expected.
	 */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	/**
	 * Ordered bottom to top; the last element is the visible activity.
	 */
	private final List<Entry> stack = new ArrayList<Entry>();
	/**
	 * Simple class names appended on every start and never removed, so a screen opened twice
	 * appears twice.
	 */
	private final List<String> shown = new ArrayList<String>();
	/**
	 * Compares by object identity, so it matches the exact Intent objects start received; step
	 * uses it to skip those when they show up again in the application's started list.
	 */
	private final Set<Intent> startedIntents = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());
	private File screenDir;
	/**
	 * Counts the saved PNGs and gives each file its two-digit prefix, which keeps the files in the
	 * order they were saved.
	 */
	private int screenCount;
	private Location deviceLocation;
	/**
	 * Wall-clock time of the last simulated fix; it starts at 0, so the first run after deviceAt
	 * reports at once.
	 */
	private long lastFix;

	/** Saves a PNG of each screen, as it is when the app leaves it, into dir. */
	public AppDriver saveScreensTo(File dir) {
		screenDir = dir;
		dir.mkdirs();
		return this;
	}

	/**
	 * The device reports this position on its GPS, once a second while the app runs, with the city's name in the
	 * fix's extras.
	 */
	public AppDriver deviceAt(double latitude, double longitude, String city) {
		deviceLocation = new Location(LocationManager.GPS_PROVIDER);
		deviceLocation.setLatitude(latitude);
		deviceLocation.setLongitude(longitude);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// Marks GPS as enabled in the shadow, so the app's GPS checks and requests see a working
		// provider.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Bundle extras = new Bundle();
		extras.putString("city", city);
		deviceLocation.setExtras(extras);
		return this;
	}

	private void reportLocation() {
		// Reports at most one fix per second of wall time, and does nothing until deviceAt has set
		// a position.
		if (deviceLocation == null || System.currentTimeMillis() - lastFix < 1000) {
			return;
		}
		lastFix = System.currentTimeMillis();
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// A fresh copy each time, so the stored template is never changed and every fix carries
		// its own timestamp.
		Location fix = new Location(deviceLocation);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity that the manifest names as launcher, with the network up as the device reports it. */
	public Activity launch() {
		// The sticky broadcast is sent before the launch, so receivers the app registers while
		// starting get it at once.
		app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// -1 because the launcher activity returns no result to anyone.
		start(intent, -1);
		return top();
	}

	public Activity top() {
		// Null once the stack is empty, for example after the last activity has finished.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Names of the activities shown so far, in order. */
	public List<String> shown() {
		return shown;
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T start(Intent intent, int requestCode) {
		try {
			// Only explicit intents work here; step drops intents without a component before
			// calling start.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				// The snapshot comes before the pause, so the PNG shows the old screen as it was
				// when it was left.
				snapshot();
				stack.get(stack.size() - 1).controller.pause().stop();
			}
			// Recorded before building, so the same object found later in the application's
			// started list is not started a second time.
			startedIntents.add(intent);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			stack.add(new Entry(c, intent, requestCode));
			// setup runs create, start, postCreate, resume and visible; window focus is then
			// given, as a real window would get it.
			c.setup().windowFocusChanged(true);
			shown.add(cls.getSimpleName());
			return (T) c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets the app run for the given time: the main looper and the worker threads go on, started activities open,
	 * finished ones close. Returns the activity on top.
	 */
	public Activity run(long millis) {
		// Based on wall time, and the loop body always runs at least once, even for 0 ms.
		long end = System.currentTimeMillis() + millis;
		do {
			reportLocation();
			// Advances the main looper's clock by 50 ms and runs everything that falls due, so
			// delayed posts and timers move on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			boolean changed = step();
			if (!changed) {
				try {
					// Sleeps only when nothing changed, which gives worker threads real time;
					// after a change it loops again at once so follow-up starts and finishes are
					// handled quickly.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// Keeps the interrupt flag set and stops early; the current top is still
					// returned.
					Thread.currentThread().interrupt();
					break;
				}
			}
		} while (System.currentTimeMillis() < end);
		return top();
	}

	/** Runs until an activity of the given class is on top, or the time is up. */
	public <T extends Activity> T runUntil(Class<T> cls, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// The check happens only between 100 ms runs, so a screen that opens and closes within
			// one run is missed here, though it is still listed in shown.
			run(100);
			if (cls.isInstance(top())) {
				return cls.cast(top());
			}
		}
		// The message lists every screen shown so far, to show where the flow went instead.
		throw new AssertionError("expected " + cls.getSimpleName() + " on top, shown: " + shown);
	}

	private boolean step() {
		boolean changed = false;
		// Scans from the top down and starts at most one activity per call, so a chain of starts
		// unfolds over several loop passes.
		for (int i = stack.size() - 1; i >= 0; i--) {
			// Takes the next entry, if any, from the activity shadow's queue of startActivity and
			// startActivityForResult calls.
			ShadowActivity.IntentForResult next = shadowOf(stack.get(i).controller.get()).getNextStartedActivityForResult();
			// Intents without a component, such as implicit ones, are still taken off the queue
			// and are then ignored.
			if (next != null && next.intent.getComponent() != null) {
				start(next.intent, next.requestCode);
				changed = true;
				break;
			}
		}
		// the application's list holds every start, also those an activity made
		Intent fromApp = shadowOf(app()).getNextStartedActivity();
		// Intents already started from the activity's own queue are skipped here by identity, so
		// each start happens once.
		if (fromApp != null && fromApp.getComponent() != null && !startedIntents.contains(fromApp)) {
			start(fromApp, -1);
			changed = true;
		}
		// Scans from the top down, so removing entry i leaves the lower indices valid during the
		// loop.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			if (e.controller.get().isFinishing()) {
				// Only the top is visible and running; lower entries were already paused and
				// stopped when something covered them.
				boolean wasTop = i == stack.size() - 1;
				if (wasTop) {
					snapshot();
				}
				stack.remove(i);
				if (wasTop) {
					e.controller.pause().stop();
				}
				e.controller.destroy();
				if (wasTop && !stack.isEmpty()) {
					Entry parent = stack.get(stack.size() - 1);
					ShadowActivity child = shadowOf(e.controller.get());
					// A result is returned only for starts with a request code of 0 or more, that
					// is, those made for a result.
					if (e.requestCode >= 0) {
						// The child's starting intent lets the parent's shadow find the request
						// code it used, and onActivityResult then receives the child's result code
						// and data.
						shadowOf(parent.controller.get()).receiveResult(e.intent, child.getResultCode(),
								child.getResultIntent());
					}
					// The parent was stopped when the child started, so it is started, resumed and
					// focused again.
					parent.controller.start().resume().windowFocusChanged(true);
				}
				changed = true;
			}
		}
		return changed;
	}

	/** A finger put down on the view at x 100 and height ys[0], moved through the other heights one step apart, lifted at the last. */
	public static void drag(View v, long stepMillis, int... ys) {
		// Example: stepMillis 100 with ys 10, 300, 700 gives down at y 10 at time t, moves to 300
		// at t+100 and to 700 at t+200, and up at 700 at t+300; ys must have at least one value.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * stepMillis, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		// The up event comes one step after the last move, at the same height, so the view sees no
		// final jump.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length * stepMillis, MotionEvent.ACTION_UP, 100,
				ys[ys.length - 1], 0));
	}

	/** Saves the top activity's window as a PNG, when a folder was given. */
	public void snapshot() {
		Activity top = top();
		if (screenDir == null || top == null) {
			return;
		}
		// Runs pending main-looper work first, so pending layout and UI updates are on screen when
		// it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = top.getWindow().getDecorView();
		// Falls back to 480x800 when the window has not been laid out yet, so a bitmap can still
		// be made.
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The pre-increment makes numbering start at 01, for example 01-SplashOneActivity.png.
		File file = new File(screenDir, String.format("%02d-%s.png", ++screenCount, top.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// An IO failure fails the test instead of silently losing the screen.
			throw new IllegalStateException(e);
		}
	}
}
