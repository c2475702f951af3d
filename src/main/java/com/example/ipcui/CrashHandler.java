package com.example.ipcui;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Records an uncaught exception in the log and in crash.log in the app's files folder, then hands
 * it to the handler that was the default before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// A second init keeps the first one's handler, so this one never hands on to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		Log.e("CrashHandler", thread.getName() + " " + sw);
		try {
			FileWriter fw = new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true);
			fw.write(new Date() + " " + thread.getName() + "\n" + sw + "\n");
			fw.close();
		} catch (IOException e) {
			Log.e("CrashHandler", "crash.log", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
