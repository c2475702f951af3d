package com.example.ipcui;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the activities added to it, so that exit() can finish them all.
 */
public class SysApplication {
	private static SysApplication instance = new SysApplication();
	private List<Activity> mList = new LinkedList<Activity>();

	public static SysApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void exit() {
		for (Activity activity : mList) {
			activity.finish();
		}
		mList.clear();
	}
}
