/*
 * Holds nine shared byte buffers for the whole process and installs the crash handler when the
 * process starts. SplashScreen calls SetBuffer in its onCreate. Until then every GetBufferN
 * returns null, and each later call replaces all nine with fresh zero-filled buffers.
 */
package com.example.ipcui;

import android.app.Application;

import java.nio.ByteBuffer;

public class MyApplication extends Application {

	/**
	 * 2 MiB (2,097,152 bytes) is used for the two Y buffers. BUFF_LEN2 is 1 MiB (1,048,576 bytes)
	 * and is used for the other seven, so SetBuffer holds 11 MiB in all.
	 */
	public static final int BUFF_LEN1 = 2*1024*1024;
	public static final int BUFF_LEN2 = 1024*1024;

	public ByteBuffer yDirectBuffer = null;
	public ByteBuffer uDirectBuffer = null;
	public ByteBuffer vDirectBuffer = null;
	public ByteBuffer audioDirectBuffer = null;
	public ByteBuffer talkDirectBuffer = null;
	public ByteBuffer yPlayBuffer = null;
	public ByteBuffer uPlayBuffer = null;
	public ByteBuffer vPlayBuffer = null;
	public ByteBuffer audioPlayBuffer = null;
	
	//实例化缓冲buffer
	public void SetBuffer() {
		// ByteBuffer.allocate gives array-backed buffers with position 0 and limit equal to
		// capacity.
		yDirectBuffer = ByteBuffer.allocate(BUFF_LEN1);
		uDirectBuffer = ByteBuffer.allocate(BUFF_LEN2);
		vDirectBuffer = ByteBuffer.allocate(BUFF_LEN2);
		audioDirectBuffer = ByteBuffer.allocate(BUFF_LEN2);
		talkDirectBuffer = ByteBuffer.allocate(BUFF_LEN2);
		yPlayBuffer = ByteBuffer.allocate(BUFF_LEN1);
		uPlayBuffer = ByteBuffer.allocate(BUFF_LEN2);
		vPlayBuffer = ByteBuffer.allocate(BUFF_LEN2);		
		audioPlayBuffer = ByteBuffer.allocate(BUFF_LEN2);
	}
	
	/**
	 * GetBuffer1 to GetBuffer9 return the fields in declaration order, yDirectBuffer through
	 * audioPlayBuffer. They return the field itself, so every caller shares one buffer's position
	 * and limit.
	 */
	public ByteBuffer GetBuffer1() {
		return yDirectBuffer;
	}
	
	public ByteBuffer GetBuffer2() {
		return uDirectBuffer;
	}
	
	public ByteBuffer GetBuffer3() {
		return vDirectBuffer;
	}
	
	public ByteBuffer GetBuffer4() {
		return audioDirectBuffer;
	}
	public ByteBuffer GetBuffer5() {
		return talkDirectBuffer;
	}
	public ByteBuffer GetBuffer6() {
		return yPlayBuffer;
	}
	
	public ByteBuffer GetBuffer7() {
		return uPlayBuffer;
	}

	public ByteBuffer GetBuffer8() {
		return vPlayBuffer;
	}
	
	public ByteBuffer GetBuffer9() {
		return audioPlayBuffer;
	}

	@Override
	public void onCreate() { 
		// Application.onCreate runs before any activity is created, so the crash handler is in
		// place before the first screen.
		super.onCreate(); 
		CrashHandler catchHandler = CrashHandler.getInstance(); 
		catchHandler.init(getApplicationContext()); 
	} 
}
