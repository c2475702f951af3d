/*
 * Shows the abo_abo1 screen with the display kept on, and registers the activity with
 * SysApplication. The button and the Back key each log, stop the home-key watcher and finish.
 * Pressing Home calls SysApplication's exit instead.
 */
package com.example.ipcui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class abo_abo1 extends Activity{
	Button abobt1;
	HomeWatcher mHomeWatcher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.abo_abo1);
		abobt1 = (Button) findViewById(R.id.abo_abo1);
		SysApplication.getInstance().addActivity(this);
		abobt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("fdsf", "ggdsgds");
				// The listener runs only after onCreate has assigned mHomeWatcher below, so the
				// field is set by then.
				mHomeWatcher.stopWatch();
				finish();			
			}
		});
		mHomeWatcher = new HomeWatcher(this);
      mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			
			@Override
			public void onHomePressed() {
				Log.e("111", "onHomePressed");
				SysApplication.getInstance().exit();
			}
			
			@Override
			public void onHomeLongPressed() {
				
			}
		});
		// Watching continues until stopWatch, which onDestroy also calls after the button or Back
		// paths.
		mHomeWatcher.startWatch();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {  

		// Returning true consumes Back so the default handling does not finish the activity a
		// second time.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Log.e("fdsf", "ggdsgds");
			mHomeWatcher.stopWatch();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
			}
	}
	@Override
	protected void onDestroy() {
		mHomeWatcher.stopWatch();
		super.onDestroy();
	}
	public native void mpclient_exit();
}
