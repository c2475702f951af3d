/*
 * Robolectric tests of the play screen against a camera that records each request it gets as a
 * line, read back through Launcher.cameraLog. Most tests take a mark, the log's size, before
 * acting and then look only at lines after it, waiting in real time through Launcher.waitFor
 * because replies arrive asynchronously. Frames replaces the renderer on play.iv to count frames
 * and record their height. Private play methods are invoked by reflection to feed status codes and
 * frame sizes directly, and leave presses Back after each test so the next starts from a closed
 * play.
 */
package com.example.ipcui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import myopengl.GLFrameRenderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * The play under test; leave closes it after each test if it is still open.
	 */
	play p;
	Frames frames;

	/** Records the frames that reach the renderer. */
	static class Frames extends GLFrameRenderer {
		int count, height;

		Frames() {
			// Targets play.iv, so requestRender still reaches the shown view; update calls super,
			// so the real copy and snapshot path runs.
			super(play.iv);
		}

		@Override
		public void update(byte[] y, byte[] u, byte[] v, int width, int height) {
			super.update(y, u, v, width, height);
			this.height = height;
			count++;
		}
	}

	/** play as the device list opens it for a saved camera. */
	static play open(String id, String pwd) {
		Activity main = DeviceListTest.add(Launcher.start(), "", id, pwd);
		ListView lv = DeviceListTest.list(main);
		int last = lv.getAdapter().getCount() - 1;
		// Taps the row just added, the last one; getChildAt counts only shown rows, so the adapter
		// position is reduced by the first visible position.
		Launcher.touch(lv.getChildAt(last - lv.getFirstVisiblePosition()), 50);
		return (play) Launcher.next();
	}

	String status() {
		return ((TextView) p.findViewById(R.id.status)).getText().toString();
	}

	/** play, connected to the stand-in camera and playing, its renderer recorded. */
	void playing() {
		p = open("cam1", "1234");
		// Swapping the public render field after opening lets Frames see the frames play hands to
		// it from then on.
		play.iv.render = frames = new Frames();
		// Waits for the playing status and at least one frame, then 300 ms more so the stream
		// settles.
		Launcher.waitFor(() -> status().equals("播放中...") && frames.count > 0);
		Launcher.idle(300);
	}

	/** view's top in its window. */
	static int top(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at[1];
	}

	void click(int id) {
		p.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	void swipe(float x, float y) {
		// A press at (100,100) and one move to (x,y), with no up event; the move decides the
		// direction.
		play.iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		play.iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
	}

	/** What reached the camera since mark, but the splash's LAN searches. */
	List<String> logSince(int mark) {
		// Idles 200 ms first so late lines are in the log; lines starting with "search" are
		// dropped.
		Launcher.idle(200);
		List<String> log = Launcher.cameraLog();
		return log.subList(mark, log.size()).stream().filter(line -> !line.startsWith("search"))
				.collect(Collectors.toList());
	}

	@After
	public void leave() {
		if (p != null && !p.isFinishing()) {
			// Back is sent only when play is still open, so tests that closed it already are not
			// affected.
			p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	@Test
	public void liveViewConnectsAndFramesReachTheRenderer() {
		int mark = Launcher.cameraLog().size();
		playing();
		assertEquals("cam1", ((TextView) p.findViewById(R.id.playtitle)).getText().toString());
		// The connection is expected to be made at level 1.
		assertTrue(Launcher.cameraLog().subList(mark, Launcher.cameraLog().size()).contains("connect cam1 ok level 1"));
		int seen = frames.count;
		Launcher.waitFor(() -> frames.count > seen + 2);
	}

	@Test
	public void qualityButtonsAskForLevelsOneToThree() {
		playing();
		// Each entry: button id, level expected in the log, frame height expected after; radio2
		// asks for level 3 and frames 240 high.
		int[][] levels = { { R.id.radio2, 3, 240 }, { R.id.radio1, 2, 480 }, { R.id.radio0, 1, 720 } };
		for (int[] level : levels) {
			int mark = Launcher.cameraLog().size();
			click(level[0]);
			Launcher.waitForLog(mark, "level cam1 " + level[1]);
			Launcher.waitFor(() -> frames.height == level[2]);
		}
	}

	@Test
	public void swipesPanTheCamera() {
		playing();
		int mark = Launcher.cameraLog().size();
		// Each move is 50 px on one axis and 5 on the other; screen y grows downward, so (110,150)
		// means down.
		swipe(150, 105);
		Launcher.waitForLog(mark, "ptz cam1 right");
		swipe(50, 95);
		Launcher.waitForLog(mark, "ptz cam1 left");
		swipe(110, 150);
		Launcher.waitForLog(mark, "ptz cam1 down");
		swipe(90, 50);
		Launcher.waitForLog(mark, "ptz cam1 up");
	}

	@Test
	public void soundButtonStartsAndStopsTheCamerasSound() {
		playing();
		List<Integer> written = new ArrayList<Integer>();
		// Records the length of every write to any AudioTrack, so audio output can be counted.
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> written.add(data.length);
		ShadowAudioTrack.addAudioDataListener(listener);
		try {
			int mark = Launcher.cameraLog().size();
			click(R.id.playButton2);
			Launcher.waitForLog(mark, "audio cam1 on");
			Launcher.waitFor(() -> written.size() > 1);
			// The button's icon must show sound on while audio plays.
			assertEquals(android.R.drawable.ic_lock_silent_mode_off,
					shadowOf(((ImageButton) p.findViewById(R.id.playButton2)).getDrawable()).getCreatedFromResId());
			click(R.id.playButton2);
			Launcher.waitForLog(mark, "audio cam1 off");
			assertEquals(android.R.drawable.ic_lock_silent_mode,
					shadowOf(((ImageButton) p.findViewById(R.id.playButton2)).getDrawable()).getCreatedFromResId());
			// After turning sound off, writes in flight get 300 ms to finish; the next 500 ms must
			// add none.
			Launcher.idle(300);
			int stopped = written.size();
			Launcher.idle(500);
			assertEquals(stopped, written.size());
		} finally {
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
	}

	@Test
	public void talkOpensRecordsWhileHeldAndCloses() {
		// Each read returns a full buffer after 40 ms, so recording runs at a steady pace.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
				}
				return sizeInBytes;
			}
		});
		playing();
		View hold = p.findViewById(R.id.audioButton);
		TextView text = (TextView) p.findViewById(R.id.audioText);
		int mark = Launcher.cameraLog().size();
		click(R.id.playButton8);
		Launcher.waitForLog(mark, "talk cam1 open");
		assertEquals(View.VISIBLE, hold.getVisibility());
		assertEquals("按住说话", text.getText().toString());
		hold.performLongClick();
		// A 640-byte send with a running total of 1280 means at least two chunks reached the
		// camera.
		Launcher.waitForLog(mark, "talk cam1 640 bytes (total 1280)");
		assertEquals("对话中...", text.getText().toString());
		// Releasing the hold must end talking: the label returns and nothing more reaches the
		// camera.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Launcher.idle(200);
		assertEquals("按住说话", text.getText().toString());
		int released = Launcher.cameraLog().size();
		assertEquals(Arrays.asList(), logSince(released));
		click(R.id.playButton8);
		Launcher.waitForLog(mark, "talk cam1 closed");
		assertEquals(View.INVISIBLE, hold.getVisibility());
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void snapshotSavesTheNextFrameOnceInQqzm() {
		// The folder is made first so the save can write, and its current files are excluded from
		// the count.
		File folder = new File("/sdcard/QQZM/");
		folder.mkdirs();
		List<String> before = Arrays.asList(folder.list());
		playing();
		click(R.id.playButton1);
		assertEquals("保存照片于/sdcard/QQZM/目录", ShadowToast.getTextOfLatestToast());
		int seen = frames.count;
		// Three more frames must pass, yet exactly one new file may appear: the snapshot is taken
		// once.
		Launcher.waitFor(() -> frames.count > seen + 3);
		List<String> saved = new ArrayList<String>(Arrays.asList(folder.list()));
		saved.removeAll(before);
		assertEquals(1, saved.size());
		File shot = new File(folder, saved.get(0));
		assertTrue(shot.getName().endsWith(".jpg"));
		// The saved JPEG has the height of the frames being played.
		assertEquals(frames.height, BitmapFactory.decodeFile(shot.getPath()).getHeight());
		shot.delete();

		// With storage removed, the button must show the other toast and leave the flag unset.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(R.id.playButton1);
		assertEquals("请插入SD卡！", ShadowToast.getTextOfLatestToast());
		assertFalse(GLFrameRenderer.printOptionEnable);
	}

	@Test
	public void closeAndBackDisconnectAndReturnToTheListWithoutAnException() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			for (int way = 0; way < 3; way++) {
				if (way < 2) {
					playing();
					// Turns sound on so an audio track is live when play closes.
					click(R.id.playButton2);
				} else {
					p = open("cam1", "1234");
					// Right after opening, before any connection, open is expected to be -5.
					assertEquals(-5, p.open);
				}
				// Reads mPlay and mRecord of p.briraLin by reflection, to check their state after
				// closing.
				AudioTrack track = ReflectionHelpers.getField(p.briraLin, "mPlay");
				AudioRecord record = ReflectionHelpers.getField(p.briraLin, "mRecord");
				int mark = Launcher.cameraLog().size();
				System.setErr(new PrintStream(printed, true));
				if (way == 1) {
					leave();
				} else {
					click(R.id.playcal);
					// A second close must not send a second disconnect.
					click(R.id.playcal);
				}
				// Waits up to 1 s for p.briraLin to end before the log is checked.
				p.briraLin.join(1000);
				Launcher.waitForLog(mark, "disconnect cam1 ok");
				System.setErr(err);
				assertEquals(1, logSince(mark).stream().filter(line -> line.startsWith("disconnect")).count());
				assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
				assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
				assertTrue(p.isFinishing());
				assertFalse(p.briraLin.isAlive());
				assertTrue(Launcher.next() instanceof MainActivity);
				// Besides the list, nothing else was started.
				assertNull(Launcher.next());
			}
		} finally {
			System.setErr(err);
		}
		// The captured output is the failure message, so any printed exception shows in the
		// report.
		assertFalse(printed.toString(), printed.toString().contains("Exception"));
	}

	@Test
	public void turningLaysPlayOutFullScreenAndBack() {
		p = open("cam7", "x");
		Configuration config = new Configuration(p.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// setQualifiers makes resources resolve the landscape layout; configurationChange delivers
		// the change to play.
		RuntimeEnvironment.setQualifiers("+land");
		Launcher.controller.configurationChange(config);
		assertEquals(View.INVISIBLE, p.findViewById(R.id.biaoti).getVisibility());
		assertEquals(View.INVISIBLE, p.findViewById(R.id.dixia).getVisibility());
		// In landscape the title and button bar hide and the view's width is set to screenHeight +
		// 30.
		assertEquals(play.screenHeight + 30, play.iv.getLayoutParams().width);
		ShadowLooper.idleMainLooper();
		assertEquals(0, top(play.iv));
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		RuntimeEnvironment.setQualifiers("+port");
		Launcher.controller.configurationChange(config);
		assertEquals(View.VISIBLE, p.findViewById(R.id.biaoti).getVisibility());
		assertEquals(play.wig, play.iv.getLayoutParams().width);
		ShadowLooper.idleMainLooper();
		View buttons = p.findViewById(R.id.dixia);
		// Back in portrait, the button bar must end inside the window.
		assertTrue(top(buttons) + buttons.getHeight() <= buttons.getRootView().getHeight());
	}

	@Test
	public void statusCodesShowTheirTexts() throws Exception {
		p = open("cam1", "wrong");
		Launcher.waitFor(() -> status().equals("密码错误..."));
		leave();
		p = open("cam7", "x");
		Launcher.waitFor(() -> status().equals("设备不在线..."));
		// Codes 0 to 8 each map to a status text; 4, 5 and 6 share one, and 8 shows the unknown
		// text.
		Method devStatus = play.class.getDeclaredMethod("dev_status", int.class, int.class);
		devStatus.setAccessible(true);
		String[] texts = { "已连接...", "连接失败...", "登录成功...", "密码错误...", "用户过多...", "用户过多...",
				"用户过多...", "设备不在线...", "未知状态..." };
		for (int code = 0; code < texts.length; code++) {
			devStatus.invoke(p, 0, code);
			// The status text is updated asynchronously, so each code gets 20 ms before the check.
			Launcher.idle(20);
			assertEquals(texts[code], status());
		}
	}

	@Test
	public void controlsAreRefusedBeforeConnectingAndSwipesNeedAStraightLine() {
		p = open("cam7", "x");
		// For a camera that never comes online, open is expected to become 7.
		Launcher.waitFor(() -> p.open == 7);
		int mark = Launcher.cameraLog().size();
		click(R.id.radio1);
		assertEquals("切换无效，请在连接成功后切换", ShadowToast.getTextOfLatestToast());
		click(R.id.playButton8);
		assertEquals("打开对讲失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, p.findViewById(R.id.audioButton).getVisibility());
		// A 50 by 19 move still counts as right and is sent, and refused.
		swipe(150, 119);
		Launcher.waitForLog(mark, "ptz cam7 right refused");
		int straight = Launcher.cameraLog().size();
		// A 50 by 20 move and a 30 by 50 move send nothing: neither is straight enough.
		swipe(150, 120);
		swipe(130, 150);
		assertEquals(Arrays.asList(), logSince(straight));
		assertTrue(logSince(mark).containsAll(Arrays.asList("ptz cam7 right refused", "talk cam7 open refused")));
	}

	@Test
	public void hdHintShowsOnceUntilA480LineFrame() throws Exception {
		p = open("cam7", "x");
		Method dataComing = play.class.getDeclaredMethod("data_coming", int.class, int.class, int.class,
				int.class, int.class, int.class, int.class);
		dataComing.setAccessible(true);
		RadioButton hd = (RadioButton) p.findViewById(R.id.radio0);
		// The HD button may be checked only for the first 720-line frame and again after a
		// 480-line frame; 240 lines do not reset it.
		int[] heights = { 720, 720, 240, 720, 480, 720 };
		boolean[] hint = { true, false, false, false, false, true };
		for (int i = 0; i < heights.length; i++) {
			((android.widget.RadioGroup) p.findViewById(R.id.radioGroup)).clearCheck();
			// The last two arguments are width and height, at 16:9: 720 lines give a width of
			// 1280.
			dataComing.invoke(p, 0, 0, 0, 0, 0, heights[i] * 16 / 9, heights[i]);
			Launcher.idle(20);
			assertEquals("frame " + i, hint[i], hd.isChecked());
		}
		// The HD hint toast must have been shown at least once.
		assertTrue(ShadowToast.showedToast("当前为高清模式，建议您切换至流畅或极速模式！"));
	}
}
