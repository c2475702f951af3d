/*
 * Lists the Wi-Fi networks that native code scans for the device ID given in the launching Intent,
 * and shows which SSID is currently set. Each native call runs on a worker thread, which posts an
 * empty Message to a Handler so that the views are updated on the UI thread. The fields
 * wifilistview, param and linkwifi are written by those threads and read by the handlers and the
 * click listener. Tapping a network asks for a password, sends the network settings, then reads
 * the current settings back to confirm. A Home press exits the whole app; the back key and the
 * cancel button close only this screen.
 */
package com.example.ipcui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class wifi extends Activity
{
	ImageButton wifiib;
	TextView wifitv;
	Button wifical;
	ListView wifilist;
	/**
	 * Device ID from the Intent extra "ID", passed to every native call.
	 */
	String wifiID;
	/**
	 * Current settings, filled in place by native reads with flag 1 and shown in wifitv by both
	 * handlers.
	 */
	WIFI_Info param;
	/**
	 * One map per scanned network, in scan order, so a list position indexes it directly.
	 */
	List<HashMap<String, Object>> data;
	HashMap<String, Object> item;
	/**
	 * Latest scan result; when it is null, myHandler keeps the previous list.
	 */
	WIFI_Info[] wifilistview;
	/**
	 * A single reused object; each tap overwrites every field before the dialog opens.
	 */
	WIFI_Info linkwifi;
	HomeWatcher mHomeWatcher;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.wifi);
		wifical = (Button) findViewById(R.id.wifibutton1);
		wifiib = (ImageButton) findViewById(R.id.wifiimagebutton);
		wifitv = (TextView) findViewById(R.id.wifitext);
		wifilist = (ListView) findViewById(R.id.wifilist);
		
		Toast.makeText(getApplicationContext(), "正在搜索wifi，请稍等...", Toast.LENGTH_SHORT).show();

		// Registers with SysApplication so that its exit() can close this activity along with the
		// others.
		SysApplication.getInstance().addActivity(this);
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
		mHomeWatcher.startWatch();
		
		Intent i = this.getIntent();
		// The Intent must carry extras, because getExtras() returns null when there are none and
		// this line would then throw.
		wifiID = i.getExtras().getString("ID");
		param = new WIFI_Info();
		linkwifi = new WIFI_Info();
		
		// Native calls run here, off the UI thread; myHandler then touches the views on the UI
		// thread.
		new Thread() {
			public void run() {
				wifilistview = psmpc_scan_wifi(""+wifiID);
				psmpc_wifi_param(""+wifiID, 1, param);
				Log.e("", ""+param.ssid);
				Message m = new Message();
				myHandler.sendMessage(m);
			}
		}.start();

		wifilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes data directly, because the adapter was built from data in the
				// same order.
				linkwifi.ssid = (String)data.get(position).get("ssid");
				linkwifi.mac_addr = (String)data.get(position).get("mac_addr");
				// The maps hold boxed Integers put in by myHandler, so these casts unbox them.
				linkwifi.auth_flag = (int)data.get(position).get("auth_flag");
				linkwifi.auth_type = (int)data.get(position).get("auth_type");
				linkwifi.status = (int)data.get(position).get("status");
				linkwifi.group_auth_type = (int)data.get(position).get("group_auth_type");
				linkwifi.pairwise_type = (int)data.get(position).get("pairwise_type");
				linkwifi.signal_value = (int)data.get(position).get("signal_value");
				linkwifi.wep_auth_type = (int)data.get(position).get("wep_auth_type");
				linkwifi.wep_key_format = (int)data.get(position).get("wep_key_format");
				final EditText et = new EditText(wifi.this);
				new AlertDialog.Builder(wifi.this)
						.setTitle(""+data.get(position).get("ssid"))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(et)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										new Thread() {
											public void run() {
												linkwifi.password = et
														.getText().toString();
												// Sends the tapped network with the typed password
												// using flag 2, then rereads the settings with flag
												// 1.
												psmpc_wifi_param("" + wifiID,
														2, linkwifi);
												psmpc_wifi_param("" + wifiID,
														1, param);
												Log.e("连接wifi","" + param.ssid);
												// The label is refreshed only when the reread SSID
												// equals the tapped one. For example, if "NetA" is
												// tapped and "NetA" is read back, mHandler shows it;
												// on a mismatch or null, no message is sent.
												if (param.ssid != null && param.ssid
														.equals("" + linkwifi.ssid.toString())) {
													Message m = new Message();
													mHandler.sendMessage(m);
												}
											}
										}.start();
										// Shown at once, while the worker thread may still be
										// running.
										Toast.makeText(getApplicationContext(), "正在设置wifi，请稍等...", Toast.LENGTH_LONG).show();
									}
								}).setNegativeButton("取消", null).show();
			}

		});
		
		wifical.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the Home watcher before leaving, so no exit is triggered afterwards.
				mHomeWatcher.stopWatch();
				finish();
			}
		});
		wifiib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在搜素wifi，请稍等...", Toast.LENGTH_SHORT).show();
				// Repeats the scan and read from onCreate to refresh both the list and the label.
				new Thread() {
					public void run() {
						wifilistview = psmpc_scan_wifi(""+wifiID);
						psmpc_wifi_param(""+wifiID, 1, param);
						Message m = new Message();
						myHandler.sendMessage(m);
					}
				}.start();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Also reached after the back key and cancel paths, which have already stopped the
		// watcher.
		mHomeWatcher.stopWatch();
		super.onDestroy();
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Returning true consumes the back key, so the default handling is skipped.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			mHomeWatcher.stopWatch();
			finish();
			flag = true;
		}
		else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// An empty array yields an empty list, while null leaves the old adapter in place.
			if (wifilistview != null) {
				data = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < wifilistview.length; i++) {
					item = new HashMap<String, Object>();
					item.put("ssid", wifilistview[i].ssid);
					item.put("password", wifilistview[i].password);
					item.put("mac_addr", wifilistview[i].mac_addr);
					item.put("auth_flag", wifilistview[i].auth_flag);
					item.put("auth_type", wifilistview[i].auth_type);
					item.put("status", wifilistview[i].status);
					item.put("group_auth_type", wifilistview[i].group_auth_type);
					item.put("pairwise_type", wifilistview[i].pairwise_type);
					item.put("signal_value", wifilistview[i].signal_value);
					item.put("wep_auth_type", wifilistview[i].wep_auth_type);
					item.put("wep_key_format", wifilistview[i].wep_key_format);
					data.add(item);
				}
				SimpleAdapter spa = new SimpleAdapter(wifi.this, data,
						R.layout.wifilist, new String[] {"ssid"},
						new int[] {R.id.wifissid });
				wifilist.setAdapter(spa);
			}
			// Falls back to fixed text when the native read set no SSID.
			if (param.ssid != null) {
				wifitv.setText(""+param.ssid);
			}
			else {
				wifitv.setText("未设置");
			}
			
			super.handleMessage(msg);
		}
	};
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			wifitv.setText(""+param.ssid);
			super.handleMessage(msg);
		}
	};
	// 调用底层
	public native int psmpc_wifi_param(String id, int flag, Object data);// 1、get

	public native void mpclient_exit();

	/**
	 * The order of the returned array fixes the list order and therefore the meaning of each click
	 * position.
	 */
	public native WIFI_Info[] psmpc_scan_wifi(String id);
}
