package com.example.ipcui;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: what the launcher does, then the screen that shows. Run by the README's start
 * command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		Activity shown = Launcher.start();
		System.out.println("Screen: " + shown.getClass().getName());
		for (String text : Launcher.texts(shown.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
