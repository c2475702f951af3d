/*
 * Tests the snapshots tab's picture grid against JPEGs written into /sdcard/QQZM/. picture creates
 * each file and records it in mine, and removeMine deletes those files after every test. tab opens
 * the tab and waits until the grid has an adapter or storage is unmounted. cell then finds a
 * file's position in tab.cells by its path, and the tests check filtering, thumbnails, opening a
 * picture and deletion by that position.
 */
package com.example.ipcui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SnapshotsTest {
	List<File> mine = new ArrayList<File>();

	/** A 2400x1600 JPEG of ours in /sdcard/QQZM/. */
	File picture(String name) throws IOException {
		// The prefix keeps test files apart from other pictures in the folder; only files listed
		// in mine are deleted afterwards.
		File file = new File("/sdcard/QQZM/", "snapshots-test-" + name);
		// picture runs before Launcher.start, so the folder may not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// 2400 wide lets the tests tell sizes apart: the grid thumbnail must be at most 160 wide,
		// and showimage's bitmap 1200, half the source.
		Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		mine.add(file);
		return file;
	}

	@After
	public void removeMine() {
		// @After runs even when a test fails, so no picture is left over for later tests.
		for (File file : mine) {
			file.delete();
		}
	}

	/** The snapshots tab as MainActivity shows it. */
	static PhoFragment tab(Activity main) {
		main.findViewById(R.id.imageButton2).performClick();
		PhoFragment tab = (PhoFragment) StartTest.tab((MainActivity) main);
		// With storage unmounted the tab sets no adapter, so without the second condition this
		// wait would not end.
		Launcher.waitFor(() -> tab.gv.getAdapter() != null
				|| !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
		Launcher.idle(100);
		return tab;
	}

	static int cell(PhoFragment tab, File file) {
		for (int i = 0; i < tab.cells.size(); i++) {
			if (tab.cells.get(i).get("imageviewkey").equals(file.getPath())) {
				return i;
			}
		}
		// -1 means no cell shows the file, which the deletion test asserts.
		return -1;
	}

	@Test
	public void gridShowsTheSnapshotsAndStaysEmptyWithoutStorage() throws IOException {
		File shot = picture("grid.jpg");
		Activity main = Launcher.start();
		PhoFragment tab = tab(main);
		assertTrue(cell(tab, shot) >= 0);
		assertEquals(tab.cells.size(), tab.gv.getAdapter().getCount());
		Bitmap thumb = ((BitmapDrawable) ((ImageView) tab.gv.getChildAt(cell(tab, shot))).getDrawable()).getBitmap();
		assertTrue(thumb.getWidth() <= 160 && !thumb.isRecycled());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Leaving the tab and coming back makes the tab load again, now without storage.
		main.findViewById(R.id.imageButton1).performClick();
		assertNull(tab(main).gv.getAdapter());
	}

	@Test
	public void onlyPictureExtensionsInAnyCaseMakeCells() throws IOException {
		String[] names = { "a.jpg", "b.JPEG", "c.Png", "d.gif", "e.BMP", "f.txt", "gjpg", "h.jpg.bak" };
		for (String name : names) {
			picture(name);
		}
		PhoFragment tab = tab(Launcher.start());
		for (int i = 0; i < names.length; i++) {
			// mine is empty when each test starts, so mine.get(i) is the file for names[i]. Only
			// the first five, a.jpg to e.BMP, may make cells; "gjpg" has no dot and "h.jpg.bak"
			// ends in another extension.
			assertEquals(names[i], i < 5, cell(tab, mine.get(i)) >= 0);
		}
	}

	@Test
	public void tapOpensThePictureInShowimage() throws IOException {
		File shot = picture("view.jpg");
		PhoFragment tab = tab(Launcher.start());
		Launcher.touch(tab.gv.getChildAt(cell(tab, shot)), 50);
		Activity shown = Launcher.next();
		assertTrue(shown instanceof showimage);
		ImageView image = (ImageView) shown.findViewById(R.id.showimage);
		assertEquals(1200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void longPressAsksThenDeletesTheFileAndItsCell() throws IOException {
		File shot = picture("delete.jpg");
		PhoFragment tab = tab(Launcher.start());
		// Negative goes first so the file must survive the refused dialog and still have a cell on
		// the second pass. Positive then deletes it.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			int cell = cell(tab, shot);
			// The listener is called directly with a null view; the position and id are both the
			// cell index.
			tab.gv.getOnItemLongClickListener().onItemLongClick(tab.gv, null, cell, cell);
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertFalse(shot.exists());
		assertEquals(-1, cell(tab, shot));
		// Equal counts show the adapter was refreshed after the cell was removed.
		assertEquals(tab.cells.size(), tab.gv.getAdapter().getCount());
	}
}
