/*
 * Runs a two-way voice path at 8000 Hz, mono, 16-bit PCM. Its own thread reads the microphone and
 * passes each chunk to an OutData callback, and playData queues received bytes on a streaming
 * AudioTrack. init must come first, because it builds both audio objects and starts the thread.
 * startRecord and stopRecord flip bWork to gate the read loop, and stopall ends the loop and
 * releases playback.
 */
package BriraLin;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

//对讲类
public class BriraLin_2 extends Thread{
	
	private AudioTrack mPlay = null;
	private AudioRecord mRecord = null;
	private byte[] mBytesIn = null;
	private int mBufferInSize, mBufferOutSize;
	private volatile boolean bWork = false;
	private volatile boolean bRuning = true;
	private OutData callback;
	
	//初始化
	public void init(OutData outdata){
		
		callback = outdata;
		
		mBufferInSize = AudioRecord.getMinBufferSize(8000,
											AudioFormat.CHANNEL_IN_MONO,
											AudioFormat.ENCODING_PCM_16BIT);
		mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 
					8000,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					mBufferInSize);
				
		mBufferOutSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
				
		mPlay = new AudioTrack(AudioManager.STREAM_MUSIC,
				8000,
				AudioFormat.CHANNEL_OUT_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, 
				mBufferOutSize, AudioTrack.MODE_STREAM);
		
		mPlay.setStereoVolume(1.0f, 1.0f);
					
		mBytesIn = new byte[mBufferInSize];
		
		this.start();
		
	}
	
	//执行
	@Override
	public void run()
	{
		try {
			
			mRecord.startRecording();
			
			while(bRuning){
				if(!bWork){
					// While recording is off, the recorder keeps running and the loop only checks
					// the flag every 50 ms.
					Thread.sleep(50);
					continue;
				}
				// 640 bytes are 320 samples of 16 bits, which is 40 ms of sound at 8000 Hz, so
				// mBytesIn must hold at least that many bytes.
				mRecord.read(mBytesIn, 0, 640);
				callback.putoutData(mBytesIn, 640);
			}
			
			mRecord.stop();
			mRecord.release();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	public void playData(byte[] data, int len)
	{
		mPlay.write(data, 0, len);
	}
	
	//开始播放
	public void startPlay()
	{
		mPlay.play();
	}
	
	//开始录音
	public void startRecord(){
		bWork = true;
	}
	
	public void stopall()
	{
		// Clearing bRuning lets run() leave its loop after the current pass and stop and release the
		// recorder, so mRecord and mBytesIn stay set for it.
		bRuning = false;
		mPlay.stop();
		mPlay.release();
				
		// From here on, playData and startPlay throw NullPointerException.
		mPlay = null;
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	//停止录音
	public void stopRecord(){
		bWork = false;
	}
	
}
