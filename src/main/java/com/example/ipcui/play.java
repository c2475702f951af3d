/*
 * Shows one device's live video and audio and passes the user's controls to native methods.
 * onCreate wires the views, takes the buffers from MyApplication and connects on a background
 * thread. data_coming then renders video from those buffers and plays audio, and dev_status
 * reports connection states; both forward UI work through Handlers to the UI thread. The fields
 * open, op1 and op2 keep the results of connect, start-audio and start-talk. Both exit paths, the
 * close button and Back, use them to decide what to shut down before returning to MainActivity.
 */
package com.example.ipcui;

import BriraLin.BriraLin_2;
import BriraLin.OutData;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.ByteBuffer;

import myopengl.GLFrameRenderer;
import myopengl.HisGLSurfaceView;

public class play extends Activity implements OnClickListener,OutData{
	/**
	 * Length passed to psmpc_connect_dev together with yBuffer (1024 * 2048 = 2,097,152 bytes);
	 * BUFF_LEN2 (1,048,576) goes with the u, v, audio and talk buffers.
	 */
	public final static int BUFF_LEN1 = 1024 * 2048;
	public final static int BUFF_LEN2 = 1024 * 1024;
	/**
	 * Plays received audio (startPlay, playData), records speech (startRecord, stopRecord) and is
	 * halted with stopall; init gets this activity, whose putoutData implements OutData.
	 */
	BriraLin_2 briraLin;
	private ByteBuffer yBuffer = null;
	private ByteBuffer uBuffer = null;
	private ByteBuffer vBuffer = null;
	private ByteBuffer audioBuffer = null;
	private ByteBuffer talkBuffer = null;
	MyApplication ma ;
	protected boolean printOptionEnable=false;
	/**
	 * Chooses whether playButton2 starts or stops device audio, flipped after each tap.
	 */
	protected boolean audioOption=false;
	/**
	 * Chooses whether playButton8 starts or stops talk; it flips only when the native call returns
	 * 0.
	 */
	protected boolean talkOption=false;
	/**
	 * True only while the press-to-talk button is held; putoutData drops recorded data at any
	 * other time.
	 */
	protected boolean dataOption=false;
	/**
	 * Set once the 720-high toast has been sent and cleared by a 480-high frame, so the toast
	 * fires once per run of 720 frames.
	 */
	protected boolean xpOption=false;
	protected boolean xmOption=false;
	String ID;
	String pwd;
	Button bt;
	Button ib1;
	ImageButton ib2;
	ImageButton ib3;
	ImageButton ib4;
	ImageButton audioib;
	RadioButton rb0;
	RadioButton rb1;
	RadioButton rb2;
	RadioGroup rg;
	TextView playtx;
	static HisGLSurfaceView iv;
	TextView audiotv;
	/**
	 * Holds -5 until the connect thread's result reaches the UI thread. Only 0 counts as connected,
	 * for level switching and disconnect.
	 */
	protected int open=-5;
	/**
	 * op1 keeps the psmpc_start_audio result and op2 the psmpc_start_talk result. Both start at 0,
	 * so the exit paths call stopall unless both were started and both returned nonzero.
	 */
	protected int op1=0;
	protected int op2=0;
	TextView status;
	/**
	 * The status codes that dev_status sends to myHandler as msg.what.
	 */
	public final int MPC_STATUS_CONNECTED= 0;
	public final int MPC_STATUS_LOGINSUCC= 2;
	public final int MPC_STATUS_CONNFIAL= 1;
	public final int MPC_STATUS_USEROVERLOAD= 4;
	public final int MPC_STATUS_PWDERR= 3;
	public final int MPC_STATUS_DEVOFFLINE= 7;  
	LinearLayout l1;
	LinearLayout l2;
	LinearLayout l3;
	LinearLayout l4;
	LinearLayout l5;
	LinearLayout l6;
	LinearLayout l7;
	/**
	 * Display size taken in onCreate and reused by onConfigurationChanged to size the video on
	 * returning to portrait.
	 */
	static int wig;
	static int hig;
	static int pc;
	/**
	 * While true, data_coming neither renders frames nor reports the playing status.
	 */
	protected static boolean playOption = false ;
	private static int hi;
	/**
	 * configOption true means the orientation at the next onCreate is still to be recorded;
	 * lanOption marks a portrait start and proOption a landscape start. Both exit paths reset all
	 * three.
	 */
	public static boolean configOption = true;
	public static boolean proOption = false;
	public static boolean lanOption = false;
	/**
	 * Video heights for portrait: bei is 7.5/16 of hig, dei is 7.5/16 of wig less 30.
	 */
	static double bei;
	static double dei ;
	HomeWatcher mHomeWatcher;
	/**
	 * "talk" while press-to-talk is held and "listen" after release; setImageButtonBackground
	 * picks the mic icon from it.
	 */
	private String flag="talk";
	//装获取屏幕大小的变量
	static int screenHeight;
	static int screenWidth;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置屏幕不暗
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.landplay);
	
		//判断此时进入的是否为横竖屏
		if(configOption) {
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				configOption = false;
				proOption = true;//横屏
			} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				configOption = false;
				lanOption = true;//竖屏
			}
	 }
		
		//获取屏幕大小
		DisplayMetrics DM = new DisplayMetrics();
		// Size in the starting orientation; onConfigurationChanged builds the landscape video size
		// from it.
		getWindowManager().getDefaultDisplay().getMetrics(DM);
		screenWidth = DM.widthPixels;
		screenHeight = DM.heightPixels;
		Log.e("", "screeWidth="+screenWidth+"  screeHeight="+screenHeight);
		
		Log.e("MAIN", "oncreate............");
		bt=(Button)findViewById(R.id.playcal);
		ib1=(Button)findViewById(R.id.playwifi);
		ib2=(ImageButton)findViewById(R.id.playButton1);
		ib3=(ImageButton)findViewById(R.id.playButton2);
		playtx = (TextView)findViewById(R.id.playtitle);
		status = (TextView)findViewById(R.id.status);
		iv = (HisGLSurfaceView)findViewById(R.id.playimage);
		ib4=(ImageButton)findViewById(R.id.playButton8);
		rg=(RadioGroup)findViewById(R.id.radioGroup);
		rb0=(RadioButton)findViewById(R.id.radio0);
		rb1=(RadioButton)findViewById(R.id.radio1);
		rb2=(RadioButton)findViewById(R.id.radio2);
		audiotv=(TextView)findViewById(R.id.audioText);
		audioib=(ImageButton)findViewById(R.id.audioButton);
		audioib.setImageResource(R.drawable.btn_speak_normal);
		l1 = (LinearLayout)findViewById(R.id.biaoti);
	    l2 = (LinearLayout)findViewById(R.id.zhuanhuan);
	    l3 = (LinearLayout)findViewById(R.id.zhuangtai);
	    l4 = (LinearLayout)findViewById(R.id.kongbai);
	    l5 = (LinearLayout)findViewById(R.id.anzhu);
	    l6 = (LinearLayout)findViewById(R.id.yuanquan);
	    l7 = (LinearLayout)findViewById(R.id.dixia);
	    WindowManager wm = this.getWindowManager();
		wig = wm.getDefaultDisplay().getWidth();
		hig = wm.getDefaultDisplay().getHeight();
		// Example for a 720x1280 portrait display: bei = 1280 * 7.5 / 16 = 600, dei = 690 * 7.5 /
		// 16 = 323.4375.
		bei = hig * 7.5 / 16;
		dei = (wig - 30) * 7.5 / 16 ;
		
		
		
	
		
		
		// A long press starts talking: recording begins, dataOption lets putoutData pass the bytes
		// on, and the label changes. MyClickListener undoes all of this on release.
		audioib.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				flag="talk";
				setImageButtonBackground();
				briraLin.startRecord();
				dataOption=true;
				Message tv=new Message();
				tv.what=0;
				audiotvhandle.sendMessage(tv);
				Log.e("","按住");
				return true;
			}
		});
		
		// MyClickListener returns false, so the button's own touch handling still runs and can
		// detect the long press above.
		audioib.setOnTouchListener(new MyClickListener());
		SysApplication.getInstance().addActivity(this);
		mHomeWatcher= new HomeWatcher(this);
		
		
		// A level change is sent only after a successful connect (open == 0), on a new thread so
		// the UI thread does not wait; 1, 2 and 3 follow the comment on psmpc_set_video_level.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if(checkedId==rb0.getId()){
					if(open == 0){
						Toast.makeText(getApplicationContext(), "正在切换高清模式，请稍候...", Toast.LENGTH_SHORT).show();
						new Thread(){
							public void run(){
								psmpc_set_video_level(""+ID, 1);
							}
						}.start();
					}
					
					else{
						Toast.makeText(getApplicationContext(), "切换无效，请在连接成功后切换", Toast.LENGTH_SHORT).show();
					}
				}
				else if(checkedId==rb1.getId()){
					if(open == 0){
						Toast.makeText(getApplicationContext(), "正在切换流畅模式，请稍候...", Toast.LENGTH_SHORT).show();
						new Thread(){
							public void run(){
								psmpc_set_video_level(""+ID, 2);
							}
						}.start();
					}
	
					
					else{
						Toast.makeText(getApplicationContext(), "切换无效，请在连接成功后切换", Toast.LENGTH_SHORT).show();
					}
					
				}
				else if(checkedId==rb2.getId()){
					if(open == 0){
						Toast.makeText(getApplicationContext(), "正在切换极速模式，请稍候...", Toast.LENGTH_SHORT).show();
						new Thread(){
							public void run(){
								psmpc_set_video_level(""+ID, 3);
							}
						}.start();
					}
	
					
					else{
						Toast.makeText(getApplicationContext(), "切换无效，请在连接成功后切换", Toast.LENGTH_SHORT).show();
					}
					
				}

				
			}
		});
		
		//按键进行监听
		bt.setOnClickListener(this);
		ib1.setOnClickListener(this);
		ib2.setOnClickListener(this);
		ib3.setOnClickListener(this);
		ib4.setOnClickListener(this);
		// Runs before BriraLin init and before the connect thread, so it precedes every other
		// native call in this class.
		setJNIEnv();
		System.gc();
		briraLin = new BriraLin_2();
		briraLin.init(this);
		ma=(MyApplication)getApplication();
		// These must be set before the connect thread below hands them to native code.
		yBuffer=ma.GetBuffer1();
		uBuffer=ma.GetBuffer2();
		vBuffer=ma.GetBuffer3();
		audioBuffer=ma.GetBuffer4();
		talkBuffer=ma.GetBuffer5();
		
		
		
		
		
		// Without extras, ID and pwd stay null, and ""+ID then yields the string "null".
		Bundle bundle = this.getIntent().getExtras(); //得到传过来的bundle
		if(bundle!=null)
		{
			ID=bundle.getString("ID");
			pwd=bundle.getString("pwd");
			playtx.setText(""+ID);
		}
		
		// Connecting blocks, so it runs off the UI thread. Its result is stored in open on the UI
		// thread; a screen closed meanwhile skipped the disconnect, so it is done here.
		new Thread(){
			public void run(){
				final int result = psmpc_connect_dev(""+ID, ""+pwd, 1, yBuffer, BUFF_LEN1, 
						uBuffer,BUFF_LEN2, vBuffer,BUFF_LEN2, audioBuffer, BUFF_LEN2);
				runOnUiThread(new Runnable() {
					public void run() {
						open = result;
						if(open==0 && isFinishing())
							psmpc_disconnect_dev(""+ID);
					}
				});
			}
		}.start();
		
		// Turns swipes on the video into pan-tilt commands: right 4, left 3, down 2, up 1.
		iv.setOnTouchListener(new OnTouchListener() {
			 
			private float mPosX;
			private float mPosY;
			private float mCurrentPosX;
			private float mCurrentPosY;
			
			 @Override
			 public boolean onTouch(View v, MotionEvent event) {
			  switch (event.getAction()) {
			  
			  case MotionEvent.ACTION_DOWN:
			   mPosX = event.getX();
			   mPosY = event.getY();
			   break;
			   
			
			  case MotionEvent.ACTION_MOVE:
				  mCurrentPosX = event.getX();
				  mCurrentPosY = event.getY();
				  
				  
				  // Each MOVE is compared with the DOWN point, not the previous MOVE, so a drag
				  // sends one command on a new thread per move event. Example: DOWN at (100,200),
				  // MOVE to (150,210) gives dx 50, |dy| 10, so code 4; a MOVE to (150,230) matches
				  // no branch.
				  if ( (mCurrentPosX - mPosX > 0) &&(Math.abs(mCurrentPosY - mPosY) < 20)){
					 		//向右滑动
					  new Thread(){
							public void run(){
								psmpc_ptz_control("" + ID, 4);
							}
						}.start();
				  }
				  else if( mCurrentPosX - mPosX < 0 && Math.abs(mCurrentPosY - mPosY) < 20 ){
					  //向左滑动
					  new Thread(){
							public void run(){
								psmpc_ptz_control("" + ID, 3);
							}
						}.start();
				  }
				  else if( mCurrentPosY - mPosY > 0 && Math.abs(mCurrentPosX - mPosX) < 20 ){
					  //向下滑动
					  new Thread(){
							public void run(){
								psmpc_ptz_control("" + ID, 2);
							}
						}.start();
				  }
				  else if( mCurrentPosY - mPosY < 0 && Math.abs(mCurrentPosX - mPosX) < 20 ){
					  //向上滑动
					  new Thread(){
							public void run(){
								psmpc_ptz_control("" + ID, 1);
							}
						}.start();
				  }
				  
				  break;
			  
			  }
			  // Returning true consumes every touch, so the view keeps getting MOVE events after
			  // DOWN.
			  return true;  
			 }
			});
		
	}
	
	
	@Override  
	public void onClick(View v) {  
		switch (v.getId()) {
		case R.id.playcal:{
			// isFastDoubleClick filters quick repeat taps; otherwise this matches the Back path in
			// onKeyDown.
			if(!CommonUtils.isFastDoubleClick())
		{
			if(open==0)
				psmpc_disconnect_dev(""+ID);
			if(op1==0||op2==0)
				briraLin.stopall();
			// Cleared so that the next entry to this screen detects its orientation again.
			configOption = true;
			lanOption = false;
			proOption = false;
			mHomeWatcher.stopWatch();
			Intent calintent = new Intent();
			calintent.setClass(play.this, MainActivity.class);
			startActivity(calintent);
			finish();
		}
		}
			break;
		case R.id.playwifi:{
			Intent wifiintent= new Intent();
			Bundle bl=new Bundle();
			// The wifi screen gets the device ID as extra "ID".
			bl.putString("ID", ID);
			wifiintent.putExtras(bl);
			wifiintent.setClass(play.this, wifi.class);
			startActivityForResult(wifiintent,0);
		}
			break;
		case R.id.playButton1:{
			// The snapshot needs mounted external storage; without it only a toast appears.
			if(!ExistSDCard()){
				Toast.makeText(getApplicationContext(), "请插入SD卡！", Toast.LENGTH_SHORT).show();
				break;
			}
			else{
				Toast.makeText(getApplicationContext(), "保存照片于/sdcard/QQZM/目录", Toast.LENGTH_SHORT).show();
				// Only a static flag on GLFrameRenderer changes here; the toast names the target
				// folder.
				GLFrameRenderer.printOptionEnable = true;
			}
		}
			break;
		case R.id.playButton2:{
			// op1 keeps the start result even when nonzero; the icon changes and playback starts
			// either way.
			if(!audioOption){
				op1=psmpc_start_audio(""+ID);
				Log.e("start", "!!!!!!!!!!!!!!!!");
				Message me=new Message();
				me.what=0;
				mHandler.sendMessage(me);
				briraLin.startPlay();
				Log.e("speak", "!!!!!!!!!!!!!!!!");
				audioOption=true;
			}
			else{
				psmpc_stop_audio(""+ID);
				Log.e("stop", "^^^^^^^^^^^^^^^^^^^^^^");
				Message me=new Message();
				me.what=1;
				mHandler.sendMessage(me);
				Log.e("speak", "^^^^^^^^^^^^^^^^^^^^^^");
				audioOption=false;
			}

		}
			break;
			
		case R.id.playButton8:{
			if(!talkOption){
				// The same talkBuffer that putoutData fills is handed to native code here.
				op2=psmpc_start_talk(""+ID, talkBuffer,BUFF_LEN2);
				// On a nonzero result talkOption stays false, so the next tap tries to start
				// again.
				if(op2==0){
					Message me=new Message();
					me.what=0;
					xHandler.sendMessage(me);
					talkOption=true;
				}
				else {
					Toast.makeText(getApplicationContext(), "打开对讲失败", Toast.LENGTH_SHORT).show();
				}
			}
			else{
				Log.e("", "stop stop");
				int et =psmpc_stop_talk(""+ID);
				if(et==0){
					Message me=new Message();
					me.what=1;
					xHandler.sendMessage(me);
					talkOption=false;
				}
				else {
					Toast.makeText(getApplicationContext(), "关闭对讲失败", Toast.LENGTH_SHORT).show();
				}
			}

		}
			break;
		}
	}  
	/**
	 * Implemented in native code; the int results are treated as success only when 0, as open, op2
	 * and et show.
	 */
	public native void setJNIEnv();
	public native void mpclient_init();
	public native void mpclient_exit();
	public native int psmpc_connect_dev(String devId, String dev_pwd, int level,
			Object yBuffer, int yLen, Object uBuffer, int uLen,
			Object vBuffer, int vLen, Object pcm_audio_buffer,
			int pcm_audio_len);
	public native int psmpc_disconnect_dev(String devId);
	public native WIFI_Info[] psmpc_scan_wifi(String devId);
	public native int psmpc_ptz_control(String devId, int level);
	public native int psmpc_get_video_level(String devId);
	public native int psmpc_set_video_level(String devId, int level);//1:高清 2:流畅 3:极速
	public native int psmpc_start_talk(String devId, Object cclient_audio_buffer,
			int cclient_audio_len);
	public native int psmpc_stop_talk(String devId);
	public native int psmpc_process_talk(String devId, int len);
	public native int psmpc_start_audio(String devId);
	public native int psmpc_stop_audio(String devId);

	
	/**
	 * Created while the activity is built on the main thread, so it is bound to the main Looper
	 * and changes status text on the UI thread whichever thread calls dev_status or data_coming.
	 */
	Handler myHandler=new Handler() {
        // 2.重写消息处理函数
        public void handleMessage(Message msg) {
            switch (msg.what) {           
            case MPC_STATUS_CONNECTED:  
            	status.setText("已连接...");
            	   // After connect the level is set to 2, the level that rb1 sends.
            	   new Thread(){
           			public void run(){
           				psmpc_set_video_level(""+ID, 2);
           			}
           		}.start();
            	break;
            case MPC_STATUS_CONNFIAL:
            	status.setText("连接失败...");
            	break;
            case MPC_STATUS_LOGINSUCC:
            	status.setText("登录成功...");
            	break;
            case MPC_STATUS_PWDERR:
            	status.setText("密码错误...");
            	break;
            case MPC_STATUS_USEROVERLOAD:
            	status.setText("用户过多...");
            	break;
            case MPC_STATUS_DEVOFFLINE:
            	status.setText("设备不在线...");
            	break;
            // Codes 8 and 9 have no named constant; data_coming sends 9 for each rendered frame.
            case 8:
            	status.setText("未知状态...");
            	break;
            case 9:
            	status.setText("播放中...");
            	break;
        }   
            super.handleMessage(msg);
        }
	};
	/**
	 * what 0 shows the sound-on icon after audio starts, 1 the muted icon after it stops.
	 */
	Handler mHandler=new Handler() {
        // 2.重写消息处理函数
        public void handleMessage(Message msg) {
            switch (msg.what) {           
            case 0:  
            	ib3.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
            	break;
            case 1:
            	ib3.setImageResource(android.R.drawable.ic_lock_silent_mode);
            	break;
            
       }   
            super.handleMessage(msg);
        }
	};
	/**
	 * what 0 shows the talking icon and the press-to-talk button and label; 1 hides them.
	 */
	Handler xHandler=new Handler() {
        // 2.重写消息处理函数
        public void handleMessage(Message msg) {
            switch (msg.what) {           
            case 0:  
            	ib4.setImageResource(android.R.drawable.ic_btn_speak_now);
            	audiotv.setVisibility(View.VISIBLE);
		    	audioib.setVisibility(View.VISIBLE);
            	break;
            case 1:
            	ib4.setImageResource(android.R.drawable.stat_notify_call_mute);
            	audiotv.setVisibility(View.INVISIBLE);
		    	audioib.setVisibility(View.INVISIBLE);
            	break;
           
            
       }   
            super.handleMessage(msg);
        }
	};
	/**
	 * Ignores msg.what. Checking rb0 runs the group listener only if rb0 was not checked yet, and
	 * that listener then requests level 1 when connected.
	 */
	Handler imHandler=new Handler() {
        // 2.重写消息处理函数
        public void handleMessage(Message msg) {
        	Toast.makeText(getApplicationContext(), "当前为高清模式，建议您切换至流畅或极速模式！", Toast.LENGTH_LONG).show();
        	rb0.setChecked(true);
        	   super.handleMessage(msg);
        }
	};
	
	/**
	 * Label text: 0 while the button is held, 1 after release.
	 */
	Handler audiotvhandle=new Handler() {
        // 2.重写消息处理函数
        public void handleMessage(Message msg) {
            switch (msg.what) {           
            case 0:  
            	audiotv.setText("对话中...");
            	break;
            case 1:
            	audiotv.setText("按住说话");
            	break;
            	
       }   

            super.handleMessage(msg);
        }
	};
	
	/**
	 * key 1 marks a video frame to render from the y, u and v arrays, key 2 audio of len bytes.
	 * Every call stores pheight in hi and checks it for the HD suggestion.
	 */
	private void data_coming(int key, int len, int key1, int key2, int key3,int length,int pheight){
		hi = pheight;
		if((key == 1) && !playOption){
			// array() reads the heap buffers that MyApplication.SetBuffer allocates.
			iv.render.update(yBuffer.array(),uBuffer.array(), vBuffer.array(), length, pheight);
			Message ms = new Message();
			ms.what=9;
			myHandler.sendMessage(ms);
		}
		// Audio is played only when MyApplication supplied an audio buffer.
		if(key == 2 && audioBuffer!=null)
			briraLin.playData(audioBuffer.array(), len);
		// Example: heights 720, 720, 480, 720 send two imHandler messages: the first 720 sets
		// xpOption, 480 clears it, the next 720 fires again.
		if(!xpOption && pheight==720){
			Message ms = new Message();
			imHandler.sendMessage(ms);
			xpOption=true;
		}
		if(pheight==480){
			xpOption=false;
		}
		
		
	}

	/**
	 * The status code becomes msg.what; codes outside 0-4, 7, 8 and 9 change nothing on screen.
	 */
	private void dev_status(int devId, int status) {
		Message m=new Message();
		m.what=status;
		myHandler.sendMessage(m);
		
	}
	private boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	/**
	 * Back does the close button's shutdown without the double-click filter and returns true so
	 * the default Back handling is skipped; other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean se=true;
		if ( KeyEvent.KEYCODE_BACK == keyCode )
		{
			if(open==0)
				psmpc_disconnect_dev(""+ID);
			if(op1==0||op2==0)
				briraLin.stopall();
			configOption = true;
			lanOption = false;
			proOption = false;
			mHomeWatcher.stopWatch();
			Intent calintent = new Intent();
			calintent.setClass(play.this, MainActivity.class);
			startActivity(calintent);
			this.finish();
		}
		else {
			se = super.onKeyDown(keyCode, event);
		}
		return se;
	}


	@Override
	public void putoutData(byte[] data, int key) {
		
		// clear resets the position to 0, so each chunk is written from the buffer's start. put
		// throws BufferOverflowException if data is longer than talkBuffer's capacity, and key is
		// passed on as the length.
		if(dataOption){
			talkBuffer.clear();
			
			talkBuffer.put(data);
			psmpc_process_talk(""+ID,key);
			
		}
	}
	 /**
	  * Only ACTION_UP acts: it stops recording, stops forwarding data and restores the icon and
	  * label.
	  */
	 class MyClickListener implements OnTouchListener {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // 松开按钮
	            if (event.getAction() == MotionEvent.ACTION_UP) {
	            		flag="listen";
		                setImageButtonBackground();
		                briraLin.stopRecord();
		                dataOption=false;
		                Message tv=new Message();
		    			tv.what=1;
		    			audiotvhandle.sendMessage(tv);
		    			Log.e("","松开");
	            }
	            return false;
	        }
	    }
	 /**
	  * Any flag value other than "talk" or "listen" leaves the icon unchanged.
	  */
	 public void setImageButtonBackground() {
	        if ("talk".equals(flag)) {
	        	audioib.setImageResource(R.drawable.btn_speak_pressed);
	        } else if ("listen".equals(flag)){
	        	audioib.setImageResource(R.drawable.btn_speak_normal);
	        }
	    }
	 
	 //横竖屏实现方法
	 public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Landscape hides the panels (INVISIBLE, so their space is kept) and enlarges the
			// video. screenWidth and screenHeight come from the starting orientation. A 720x1280
			// portrait start gives 1310x690, and a 1280x720 landscape start gives 1280x715.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if(lanOption) {
					l1.setVisibility(View.INVISIBLE);
					l2.setVisibility(View.INVISIBLE);
					l3.setVisibility(View.INVISIBLE);
					l4.setVisibility(View.INVISIBLE);
					l5.setVisibility(View.INVISIBLE);
					l6.setVisibility(View.INVISIBLE);
					l7.setVisibility(View.INVISIBLE);
					LinearLayout.LayoutParams linearParams =
							new LinearLayout.LayoutParams(screenHeight+30, screenWidth-30);
					iv.setLayoutParams(linearParams);
				}
				if (proOption) {
					l1.setVisibility(View.INVISIBLE);
					l2.setVisibility(View.INVISIBLE);
					l3.setVisibility(View.INVISIBLE);
					l4.setVisibility(View.INVISIBLE);
					l5.setVisibility(View.INVISIBLE);
					l6.setVisibility(View.INVISIBLE);
					l7.setVisibility(View.INVISIBLE);
					LinearLayout.LayoutParams linearParams =
							new LinearLayout.LayoutParams(screenWidth, screenHeight-5);
					iv.setLayoutParams(linearParams);
				}
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (proOption) {
					l1.setVisibility(View.VISIBLE);
					l2.setVisibility(View.VISIBLE);
					l3.setVisibility(View.VISIBLE);
					l4.setVisibility(View.VISIBLE);
					l5.setVisibility(View.VISIBLE);
					l6.setVisibility(View.VISIBLE);
					l7.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams linearParams =
							new LinearLayout.LayoutParams(hig+36,(int)dei);
					iv.setLayoutParams(linearParams);
				}
				if(lanOption) {
					l1.setVisibility(View.VISIBLE);
					l2.setVisibility(View.VISIBLE);
					l3.setVisibility(View.VISIBLE);
					l4.setVisibility(View.VISIBLE);
					l5.setVisibility(View.VISIBLE);
					l6.setVisibility(View.VISIBLE);
					l7.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams linearParams =
							new LinearLayout.LayoutParams(wig,(int)bei);
					iv.setLayoutParams(linearParams);
				}
			}
			
	 }

	
	
}
