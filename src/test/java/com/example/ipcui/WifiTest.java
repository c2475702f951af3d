/*
 * Tests the Wi-Fi screen that play's Wi-Fi button opens for camera cam1. openWifi fills p and w
 * and waits for the scan's list. choose taps a row, types a password into the dialog and presses a
 * button. leave backs out of play after each test. The tests run a_, b_, c_ in order: b_ expects
 * the label a_ saw before any join, and later tests see the network b_ joined.
 */
package com.example.ipcui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** In name order: the camera keeps the network it joins for the process. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WifiTest {
	play p;
	Activity w;

	/** wifi as play's Wi-Fi button opens it, once it has scanned. */
	void openWifi() {
		// PlayTest.open connects to cam1 with password "1234" and returns the play screen.
		p = PlayTest.open("cam1", "1234");
		p.findViewById(R.id.playwifi).performClick();
		w = Launcher.next();
		// The scan runs in the background, so the list has no adapter until it finishes.
		Launcher.waitFor(() -> list().getAdapter() != null);
	}

	ListView list() {
		return (ListView) w.findViewById(R.id.wifilist);
	}

	String label() {
		return ((TextView) w.findViewById(R.id.wifitext)).getText().toString();
	}

	void choose(int row, String password, int button) {
		// getView builds a row view, because performItemClick needs a view for the row.
		list().performItemClick(list().getAdapter().getView(row, null, list()), row, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(button).performClick();
		// Idling runs the work the button's handler posts to the main looper.
		ShadowLooper.idleMainLooper();
	}

	@After
	public void leave() {
		// Back on play after each test means every test starts from a fresh play screen.
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void a_scanListsTheCamerasNetworksAndItsCurrentOne() {
		openWifi();
		assertTrue(ShadowToast.showedToast("正在搜索wifi，请稍等..."));
		List<Object> ssids = new ArrayList<Object>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			ssids.add(((Map<?, ?>) list().getAdapter().getItem(i)).get("ssid"));
		}
		// The camera reports exactly these two networks, in this order.
		assertEquals(Arrays.asList("HomeNet", "Office"), ssids);
		assertEquals("未设置", label());
		int mark = Launcher.cameraLog().size();
		// The refresh button scans again, logging the camera name and a network count of 2.
		w.findViewById(R.id.wifiimagebutton).performClick();
		Launcher.waitForLog(mark, "scan cam1 2 network(s)");
	}

	@Test
	public void b_setJoinsTheChosenNetworkOnlyWithItsPassword() {
		openWifi();
		String before = label();
		int mark = Launcher.cameraLog().size();
		choose(0, "secret1", AlertDialog.BUTTON_NEGATIVE);
		choose(1, "wrong", AlertDialog.BUTTON_POSITIVE);
		assertEquals("正在设置wifi，请稍等...", ShadowToast.getTextOfLatestToast());
		Launcher.waitForLog(mark, "wifi cam1 refused Office");
		// After the refusal, the label must still read as before, even after a short idle.
		Launcher.idle(200);
		assertEquals(before, label());
		// Only the right password joins Office, and the label then shows that network.
		choose(1, "secret2", AlertDialog.BUTTON_POSITIVE);
		Launcher.waitFor(() -> label().equals("Office"));
		assertFalse(Launcher.cameraLog().subList(mark, Launcher.cameraLog().size()).toString().contains("HomeNet"));
	}

	@Test
	public void c_backButtonAndBackCloseWifi() {
		openWifi();
		w.findViewById(R.id.wifibutton1).performClick();
		assertTrue(w.isFinishing());
		p.findViewById(R.id.playwifi).performClick();
		w = Launcher.next();
		// Back is consumed and finishes the Wi-Fi screen only; play stays open.
		assertTrue(w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(w.isFinishing());
		assertFalse(p.isFinishing());
	}
}
