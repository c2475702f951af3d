/*
 * Tests the app's start and MainActivity. The splash screen prepares a buffer and the QQZM folder,
 * then hands over to the device list after 3.5 seconds. The tab buttons switch fragments in
 * R.id.mult. Back asks before exiting, and a home-key broadcast finishes the activity.
 * CrashHandler records uncaught exceptions. Several tests note the size of Launcher.cameraLog
 * first, so that waitForLog only looks at entries written after that mark.
 */
package com.example.ipcui;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static Fragment tab(MainActivity main) {
		// A click's fragment transaction is posted, not run at once; without idling,
		// findFragmentById could still return the previous tab.
		ShadowLooper.idleMainLooper();
		return main.getSupportFragmentManager().findFragmentById(R.id.mult);
	}

	@Test
	public void splashPreparesThenOpensTheDeviceListAfterThreeAndAHalfSeconds() {
		int mark = Launcher.cameraLog().size();
		Activity splash = Launcher.launch();
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(splash instanceof SplashScreen);
		assertTrue(((MyApplication) app).GetBuffer1().hasArray());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "QQZM").isDirectory());
		// 3400 ms plus the next 100 ms makes 3500: nothing may start before that, and MainActivity
		// must start right at it.
		ShadowLooper.idleMainLooper(3400, MILLISECONDS);
		assertNull(shadowOf(app).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		assertTrue(splash.isFinishing());
		assertTrue(tab((MainActivity) Launcher.next()) instanceof MainFragment);
		// The camera client logs init first, then its search for one camera.
		Launcher.waitForLog(mark, "init");
		Launcher.waitForLog(mark, "search 1 camera(s)");
	}

	@Test
	public void tabButtonsSwitchTabsAndTheShownTabStays() {
		MainActivity main = (MainActivity) Launcher.start();
		Fragment list = tab(main);
		main.findViewById(R.id.imageButton1).performClick();
		assertSame(list, tab(main));
		main.findViewById(R.id.imageButton2).performClick();
		Fragment photos = tab(main);
		assertTrue(photos instanceof PhoFragment);
		// Clicking the tab already shown keeps the same fragment instance rather than making a new
		// one.
		main.findViewById(R.id.imageButton2).performClick();
		assertSame(photos, tab(main));
		main.findViewById(R.id.imageButton3).performClick();
		assertTrue(tab(main) instanceof AboFragment);
		main.findViewById(R.id.imageButton1).performClick();
		assertTrue(tab(main) instanceof MainFragment);
	}

	@Test
	public void backAsksThenClosesTheCameraClientAndFinishes() {
		MainActivity main = (MainActivity) Launcher.start();
		int mark = Launcher.cameraLog().size();
		// onKeyDown returns true and the activity stays open until the dialog's positive button is
		// pressed.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
		Launcher.waitForLog(mark, "exit");
	}

	@Test
	public void homeExitsAndALongHomePressDoesNot() {
		MainActivity main = (MainActivity) Launcher.start();
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// putExtra replaces "reason" on the same intent. "recentapps" (a long home press) must not
		// exit, while "homekey" must.
		main.sendBroadcast(home.putExtra("reason", "recentapps"));
		ShadowLooper.idleMainLooper();
		assertFalse(main.isFinishing());
		main.sendBroadcast(home.putExtra("reason", "homekey"));
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void crashHandlerRecordsAnUncaughtExceptionAndHandsItOnOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// The recorder becomes the default handler, so init takes it as the handler to pass
		// exceptions on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		try {
			CrashHandler.getInstance().init(app);
			// Calling init twice must still deliver each exception to the recorder once, which the
			// size check of 1 shows.
			CrashHandler.getInstance().init(app);
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			thread.start();
			// join makes sure the handler has finished on that thread before the asserts run.
			thread.join();
			assertEquals(1, handedOn.size());
			assertEquals("boom", handedOn.get(0).getMessage());
			String crashes = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()));
			assertTrue(crashes.contains("IllegalStateException: boom"));
		} finally {
			// Clearing the default first and then calling init makes CrashHandler the default
			// again for later tests.
			Thread.setDefaultUncaughtExceptionHandler(null);
			CrashHandler.getInstance().init(app);
		}
	}
}
