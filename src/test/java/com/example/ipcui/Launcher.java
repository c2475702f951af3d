package com.example.ipcui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher's part: the manifest's MAIN/LAUNCHER activity, started with storage mounted, and
 * each activity the app starts after it.
 */
public class Launcher {
	/** The controller of the activity opened last. */
	public static ActivityController<? extends Activity> controller;

	/** Starts the launcher activity and returns it, the splash still showing. */
	public static Activity launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the app and lets the 3.5 s splash pass: the screen it then shows. */
	public static Activity start() {
		launch();
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		return next();
	}

	/** Opens the activity that the app started last, or null when it started none. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			controller = Robolectric.buildActivity(cls, intent).setup();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger on view's centre, through its window, held for hold ms (1000 is a long press). */
	public static void touch(View view, long hold) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View window = view.getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(hold, TimeUnit.MILLISECONDS);
		window.dispatchTouchEvent(MotionEvent.obtain(0, hold, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	/** The texts of the shown TextViews (buttons and fields too) under view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Runs the main looper until done holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for ms of real time. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The lines the stand-in camera has logged (MPC_LOG). */
	public static List<String> cameraLog() {
		Path log = Paths.get(System.getenv("MPC_LOG"));
		try {
			return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<String>();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the camera logs line after the first mark lines. */
	public static void waitForLog(int mark, String line) {
		waitFor(() -> {
			List<String> log = cameraLog();
			return log.subList(mark, log.size()).contains(line);
		});
	}
}
