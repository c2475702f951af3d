/*
 * Hosts three tabs in the R.id.mult container: the device list, PhoFragment and AboFragment. Three
 * buttons swap them, each replacing the container with a new fragment. mainOption, phoOption and
 * aboOption record which tabs may be opened: the shown tab's flag is false, so tapping its own
 * button again does nothing, while the other two are true. The screen is kept on, and a Home press
 * or a confirmed Back runs the native mpclient_exit and then SysApplication exit.
 */
package com.example.ipcui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.example.ipcui.HomeWatcher.OnHomePressedListener;

public class MainActivity extends FragmentActivity {
    MainFragment mainfragment;
    PhoFragment phofragment;
    AboFragment abofragment;
    /**
     * Starts false because onCreate shows MainFragment first.
     */
    private boolean mainOption = false;
    private boolean phoOption = false;
    private boolean aboOption = false;
    HomeWatcher mHomeWatcher;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	setContentView(R.layout.activity_main);
	SysApplication.getInstance().addActivity(this); // 添加到管理器
	// 获得Fragment管理器
	FragmentManager manager = getSupportFragmentManager();
	FragmentTransaction ft = manager.beginTransaction();
	MainFragment mainfragment=new MainFragment();
	ft.replace(R.id.mult, mainfragment);
	// commit schedules the replace to run after onCreate returns, not at once.
	ft.commit();
	// 设置替换标志
	
	phoOption = true;
	aboOption = true;
	//添加APP退出功能
	mHomeWatcher = new HomeWatcher(this);
	mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {   
	    @Override  
	    public void onHomePressed() {   
	        // 处理单击Home键监听事件
	    	Log.e("111","onHomePressed");
	        MainActivity.this.mpclient_exit();
	    	SysApplication.getInstance().exit();
	    }   
	    @Override
	    public	void onHomeLongPressed() {
	        // 处理长按Home健监听事件
	    }   
	});
	mHomeWatcher.startWatch(); 
	// 获得该图标按钮
	Button bt = (Button) this.findViewById(R.id.imageButton2);
	bt.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {

		// For example, on the pho tab phoOption is false, so a repeat tap builds no new fragment;
		// after switching to another tab it is true again.
		if (phoOption) {
		    FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			PhoFragment phofragment = new PhoFragment();
			ft.replace(R.id.mult, phofragment);
			ft.commit();
			// 设置替换标志
		   
		    phoOption = false;
		    aboOption = true;
		    mainOption = true;
		}
	    }
	});

	// 获得该图标按钮
	Button bt1 = (Button) this.findViewById(R.id.imageButton1);
	bt1.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {

		if (mainOption) {
		    FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager
				.beginTransaction();
			MainFragment mainFragment = new MainFragment();
			transaction.replace(R.id.mult, mainFragment);
			transaction.commit();

		    mainOption = false;
		    aboOption = true;
		    phoOption = true;
		}
	    }
	});

	// 获得该图标按钮
	Button bt2 = (Button) this.findViewById(R.id.imageButton3);
	bt2.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {

		if (aboOption) {
		    FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			AboFragment abofragment = new AboFragment();
			ft.replace(R.id.mult, abofragment);
			ft.commit();

		    aboOption = false;
		    phoOption = true;
		    mainOption = true;
		}
	    }
	});

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

	boolean result = false;
	if (KeyEvent.KEYCODE_BACK == keyCode) {
	    // Back asks first. 取消 just closes the dialog, and returning true consumes the key so the
	    // default Back handling does not finish the activity.
	    new AlertDialog.Builder(this).setTitle("退出")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

			    @Override
			    public void onClick(DialogInterface dialog,
				    int which) {
			    	// Order matters here: stop the Home receiver, run the native exit, then let
			    	// SysApplication close its activities.
			    	mHomeWatcher.stopWatch();
				MainActivity.this.mpclient_exit();
				SysApplication.getInstance().exit();

			    }
			}).setNegativeButton("取消", null).show();
	    result = true;
	} else {
	    result = super.onKeyDown(keyCode, event);
	}

	return result;
    }

    // A screen destroyed without the exit dialog, as on turning, stops its Home receiver here.
    @Override
    protected void onDestroy() {
	mHomeWatcher.stopWatch();
	super.onDestroy();
    }

    // 退出函数
    public native void mpclient_exit();
}
