/*
 * Shows the splash layout for 3.5 seconds, then opens MainActivity and finishes. On the way it
 * loads the native libraries and has the application allocate its shared buffers. It also creates
 * a QQZM directory on mounted external storage and starts a worker thread that initialises the
 * native client, waits 3.5 seconds and calls search.
 */
package com.example.ipcui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;

import java.io.File;

public class SplashScreen extends Activity {
 
    static {
    	// Runs once when the class is initialised, before onCreate, so the native methods declared
    	// here can be bound. A library that fails to load throws UnsatisfiedLinkError and the
    	// activity does not start.
    	System.loadLibrary("ffmpeg");
    	System.loadLibrary("avutil-52");
    	System.loadLibrary("swscale");
    	System.loadLibrary("swscale-2");
    	System.loadLibrary("mpc");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setFormat(PixelFormat.RGBA_8888);  
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(R.layout.splash);
        
        MyApplication application = (MyApplication) getApplication();
        // Must run before any GetBufferN caller uses the buffers, since they are null until now.
        application.SetBuffer();
        
        //创建QQZM目录
        if(ExistSDCard()){
			String sdStatus = Environment.getExternalStorageState();  
	        if(sdStatus.equals(Environment.MEDIA_MOUNTED)) {  
	        	File sdcardDir = Environment.getExternalStorageDirectory();
	            String path = sdcardDir.getPath()+"/QQZM";
	            File pathFile = new File(path);
	            if(!pathFile.exists()) {
	            	// mkdirs also creates any missing parent directories.
	            	pathFile.mkdirs();
	            }
	        }
		}
        init_search();
    	// A Handler made here uses the main looper, so the switch to MainActivity runs on the UI
    	// thread. finish keeps the splash out of the back stack.
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
		         Intent mainIntent = new Intent(SplashScreen.this,MainActivity.class);
		         SplashScreen.this.startActivity(mainIntent);
		         SplashScreen.this.finish();
			}
		}, 3500);
    }
    //===========================局域网搜索==============================
    private void init_search() {
        // mpclient_init runs before search on this same thread. An interrupt cuts only the wait
        // short, and search still runs.
        new Thread() {
            @Override
            public void run() {
                mpclient_init();
                try {
                    Thread.sleep(3500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                search();
            }
        }.start();
    }
    //----------------------局域网搜索------------------------
    public native void mpclient_init();
    public native int search();
    
    //存储空间
	private boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
 
}
