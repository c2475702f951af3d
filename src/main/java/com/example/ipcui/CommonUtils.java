package com.example.ipcui;

public class CommonUtils {
	private static long lastClickTime;

	/**
	 * True for a click within a second of the last click let through.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
