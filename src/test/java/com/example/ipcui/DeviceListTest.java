/*
 * Robolectric tests of the saved-device list: adding with its checks, cancelling, editing,
 * deleting on long press, and the exit button. Devices are added by filling the add screen's three
 * fields and pressing save, and results are checked both as the list shows them and as stored in
 * listtab through DBHelper. Helpers idle the main looper before reading views or the table, so
 * pending main-thread work has run.
 */
package com.example.ipcui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	static ListView list(Activity main) {
		ShadowLooper.idleMainLooper();
		return (ListView) main.findViewById(R.id.listView1);
	}

	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Each row's name and ID as the list shows them. */
	static List<String> rows(Activity main) {
		ListView lv = list(main);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = row(lv, i);
			// Each entry is "name/ID"; the tests expect a device saved without a name to show its
			// ID in the name view.
			rows.add(((TextView) row.findViewById(R.id.listView01Item06)).getText() + "/"
					+ ((TextView) row.findViewById(R.id.listView01Item02)).getText());
		}
		return rows;
	}

	static void fill(Activity screen, String name, String id, String pwd) {
		((EditText) screen.findViewById(R.id.editText1)).setText(name);
		((EditText) screen.findViewById(R.id.editText2)).setText(id);
		((EditText) screen.findViewById(R.id.editText3)).setText(pwd);
	}

	/** Saves a camera through the list's add button; returns the list shown after. */
	static Activity add(Activity main, String name, String id, String pwd) {
		// Idles the looper before pressing the add button on the main screen.
		list(main);
		main.findViewById(R.id.imageButton).performClick();
		Activity add = Launcher.next();
		fill(add, name, id, pwd);
		add.findViewById(R.id.Button1).performClick();
		// Saving is expected to start the list again, so the activity returned is a new one and
		// calls can be chained on it.
		return Launcher.next();
	}

	static List<String> storedIds() {
		ShadowLooper.idleMainLooper();
		// Column 2 is ID, following DBHelper's column order _id, name, ID, pwd; rows come in _id
		// order.
		Cursor cur = new DBHelper(RuntimeEnvironment.getApplication()).query();
		List<String> ids = new ArrayList<String>();
		while (cur.moveToNext()) {
			ids.add(cur.getString(2));
		}
		cur.close();
		return ids;
	}

	@Test
	public void listShowsSavedCamerasAndTheIdForAnEmptyName() {
		// The second device has an empty name, so its row is expected as "cam2/cam2".
		Activity main = add(add(Launcher.start(), "Door", "cam1", "1234"), "", "cam2", "abcd");
		assertEquals(Arrays.asList("Door/cam1", "cam2/cam2"), rows(main));
	}

	@Test
	public void addRequiresIdAndPasswordThenSavesAndCancelReturns() {
		Activity main = Launcher.start();
		list(main);
		main.findViewById(R.id.imageButton).performClick();
		Activity add = Launcher.next();
		assertEquals("添加设备", ((TextView) add.findViewById(R.id.devicetitle)).getText().toString());
		View save = add.findViewById(R.id.Button1);
		// Three failing cases: no ID sets an error on the ID field, no password on the password
		// field, and neither shows a toast.
		fill(add, "Door", "", "1234");
		save.performClick();
		assertEquals("请输入设备ID!", ((EditText) add.findViewById(R.id.editText2)).getError().toString());
		fill(add, "Door", "cam1", "");
		save.performClick();
		assertEquals("请输入设备密码!", ((EditText) add.findViewById(R.id.editText3)).getError().toString());
		fill(add, "Door", "", "");
		save.performClick();
		assertEquals("请输入设备ID和设备密码!", ShadowToast.getTextOfLatestToast());
		// None of the failed saves starts an activity or stores a row.
		assertNull(Launcher.next());
		assertEquals(0, storedIds().size());
		fill(add, "Door", "cam1", "1234");
		save.performClick();
		assertTrue(add.isFinishing());
		assertEquals(Arrays.asList("Door/cam1"), rows(Launcher.next()));

		// Cancel, by imageButton1 and then by Back, must finish the add screen and start the list
		// again.
		main.findViewById(R.id.imageButton).performClick();
		add = Launcher.next();
		add.findViewById(R.id.imageButton1).performClick();
		assertTrue(add.isFinishing());
		assertTrue(Launcher.next() instanceof MainActivity);
		main.findViewById(R.id.imageButton).performClick();
		add = Launcher.next();
		assertTrue(add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(add.isFinishing());
		assertTrue(Launcher.next() instanceof MainActivity);
	}

	@Test
	public void editUpdatesTheRowFoundByItsOriginalId() {
		Activity main = add(add(Launcher.start(), "Door", "cam1", "1234"), "Yard", "cam2", "abcd");
		// A 50 ms touch is a tap; child 1 is the second saved device.
		Launcher.touch(list(main).getChildAt(1).findViewById(R.id.listView01Item03), 50);
		Activity edit = Launcher.next();
		assertEquals("编辑设备", ((TextView) edit.findViewById(R.id.devicetitle)).getText().toString());
		assertEquals(Arrays.asList("Yard", "cam2", "abcd"), Arrays.asList(
				((EditText) edit.findViewById(R.id.editText1)).getText().toString(),
				((EditText) edit.findViewById(R.id.editText2)).getText().toString(),
				((EditText) edit.findViewById(R.id.editText3)).getText().toString()));
		fill(edit, "Garage", "cam9", "abcd");
		edit.findViewById(R.id.Button1).performClick();
		// The ID changed from cam2 to cam9, yet that same row was updated and cam1 left alone.
		assertEquals(Arrays.asList("Door/cam1", "Garage/cam9"), rows(Launcher.next()));
	}

	@Test
	public void longPressAsksThenDeletesEveryRowWithThatIdAndNoOther() {
		// Rows A and C share cam1, so deleting by ID must remove two rows.
		Activity main = add(add(add(Launcher.start(), "A", "cam1", "1"), "B", "cam2", "2"), "C", "cam1", "3");
		ListView lv = list(main);
		// A 1000 ms hold is a long press, on the first row (A, cam1).
		Launcher.touch(lv.getChildAt(0), 1000);
		// Cancelling leaves the table unchanged.
		Launcher.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE), 50);
		assertEquals(Arrays.asList("cam1", "cam2", "cam1"), storedIds());
		Launcher.touch(lv.getChildAt(0), 1000);
		Launcher.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE), 50);
		// Confirming removes both cam1 rows from the table, while the list on screen is expected
		// to lose only the pressed row.
		assertEquals(Arrays.asList("cam2"), storedIds());
		assertEquals(Arrays.asList("B/cam2", "C/cam1"), rows(main));
	}

	@Test
	public void exitButtonFinishesEveryActivityAndEndsTheProcessWithStatusOne() {
		Activity main = Launcher.start();
		// The exit button is looked up from the root view, outside the list.
		View exit = list(main).getRootView().findViewById(R.id.button1);
		SecurityManager before = System.getSecurityManager();
		int[] status = { 0 };
		// Allows every permission check but turns System.exit into a SecurityException after
		// recording its status, so the test process keeps running and can check the code.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit refused for the test");
			}
		});
		try {
			exit.performClick();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals(1, status[0]);
			assertTrue(main.isFinishing());
		} finally {
			// Restored in finally so later tests run under the previous security manager.
			System.setSecurityManager(before);
		}
	}
}
