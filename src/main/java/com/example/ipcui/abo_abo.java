/*
 * Shows the abo_abo screen with the display kept on. Its button and the Back key both stop the
 * home-key watcher and finish. Pressing Home instead calls SysApplication's exit, with which the
 * activity registered itself at creation.
 */
package com.example.ipcui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class abo_abo extends Activity{
	Button abobt;
	HomeWatcher mHomeWatcher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  // 屏幕常亮
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.abo_abo);
		abobt = (Button) findViewById(R.id.abo_abo);
		SysApplication.getInstance().addActivity(this);
		abobt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mHomeWatcher is read only on a click, after onCreate has assigned it further
				// down.
				mHomeWatcher.stopWatch();
				finish();
				
			}
		});
		// 监听Home键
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
		// onDestroy calls stopWatch again, so it also runs after the button and Back paths.
		mHomeWatcher.startWatch();
	}
	//返回键 finish
	public boolean onKeyDown(int keyCode, KeyEvent event) {  

		// Back is consumed here, so the default handling does not run as well.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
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
