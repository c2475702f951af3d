/*
 * Robolectric tests of the about tab's two one-row lists, listed in SCREENS: each row's text, the
 * screen it opens, closing that screen by its button or Back, and the Home key finishing both that
 * screen and the main activity. Each list lookup reaches the tab again through imageButton3 and
 * StartTest.tab.
 */
package com.example.ipcui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	/**
	 * For each list, its ListView id and the id of the close button on the screen its row opens.
	 */
	static final int[][] SCREENS = { { R.id.abolistview1, R.id.abo_abo1 }, { R.id.abolistview2, R.id.abo_abo } };

	static ListView list(Activity main, int id) {
		main.findViewById(R.id.imageButton3).performClick();
		StartTest.tab((MainActivity) main);
		return (ListView) main.findViewById(id);
	}

	static Activity open(ListView list) {
		// Clicks position 0 with a freshly built row view, then builds the activity that the click
		// started.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return Launcher.next();
	}

	@Test
	public void aboutTabShowsInstructionsAndAbout() {
		Activity main = Launcher.start();
		String[] rows = { "使用说明", "关于" };
		for (int i = 0; i < 2; i++) {
			ListView list = list(main, SCREENS[i][0]);
			assertEquals(1, list.getAdapter().getCount());
			TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.aboview1);
			assertEquals(rows[i], row.getText().toString());
		}
	}

	@Test
	public void rowsOpenTheirScreensWhichCloseWithTheirButtonOrBack() {
		Activity main = Launcher.start();
		Class<?>[] screens = { abo_abo1.class, abo_abo.class };
		for (int i = 0; i < 2; i++) {
			Activity screen = open(list(main, SCREENS[i][0]));
			assertEquals(screens[i], screen.getClass());
			screen.findViewById(SCREENS[i][1]).performClick();
			assertTrue(screen.isFinishing());
			screen = open(list(main, SCREENS[i][0]));
			assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void homeOnEitherScreenExits() {
		// A fresh launch for each screen, since the previous round finishes the main activity.
		for (int[] ids : SCREENS) {
			Activity main = Launcher.start();
			Activity screen = open(list(main, ids[0]));
			// The same broadcast and reason that HomeWatcher turns into onHomePressed; idling the
			// looper delivers it.
			screen.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
			ShadowLooper.idleMainLooper();
			assertTrue(screen.isFinishing());
			assertTrue(main.isFinishing());
		}
	}
}
