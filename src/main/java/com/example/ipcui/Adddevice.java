/*
 * Form for adding a device or editing a stored one, with name, ID and password fields saved
 * through DBHelper. Started without extras, it inserts a new row. Started with name, ID and pwd
 * extras, it prefills the fields, sets changeOption, and on save updates the row whose ID column
 * equals the ID it was opened with. Cancel, Back and a successful save each stop the HomeWatcher,
 * start MainActivity and finish this screen, while a Home press calls SysApplication exit.
 */
package com.example.ipcui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ipcui.HomeWatcher.OnHomePressedListener;

public class Adddevice extends Activity implements OnClickListener {
    Button cancel, finish;
    TextView tv;
    EditText et1, et2, et3;
    DBHelper helpter;
    /**
     * Static, so one cursor is shared by all instances of this screen; onDestroy closes it.
     */
    static Cursor cur;
    /**
     * Key of the row to update, read from column 0 of the matching row; on a fresh screen it stays
     * 0 if no row matches.
     */
    public int pos;
    String name, ID, pwd;
    /**
     * False for a new device and true once extras arrive in onCreate; on save it picks insert or
     * update.
     */
    protected boolean changeOption = false;
    //添加APP退出功能
    HomeWatcher mHomeWatcher;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adddevice);
        cancel = (Button) findViewById(R.id.imageButton1);
        finish = (Button) findViewById(R.id.Button1);
        tv = (TextView) findViewById(R.id.devicetitle);
        
        et1 = (EditText) findViewById(R.id.editText1);
        et2 = (EditText) findViewById(R.id.editText2);
        et3 = (EditText) findViewById(R.id.editText3);
        cancel.setOnClickListener(this);
        finish.setOnClickListener(this);
        SysApplication.getInstance().addActivity(this);  //添加到管理器
        //添加APP退出功能
      	mHomeWatcher = new HomeWatcher(this);
      	mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
      	    @Override
      	    public void onHomePressed() {
      	        // 处理单击Home键监听事件
      	    	Log.e("111","onHomePressed");
      	    	SysApplication.getInstance().exit();

      	    }
      	    @Override
      	    public	void onHomeLongPressed() {
      	        // 处理长按Home健监听事件
      	    }
      	});
      	mHomeWatcher.startWatch(); 
        Bundle bl = getIntent().getExtras();
        // MainFragment's add button sends no extras, so getExtras returns null here; its edit
        // button sends name, ID, pwd and id.
        if (bl != null) {
            ID = bl.getString("ID");
            pwd = bl.getString("pwd");
            name = bl.getString("name");
            tv.setText("编辑设备");
            // String concatenation shows a missing extra as the text null in the field.
            et1.setText("" + name);
            et2.setText("" + ID);
            et3.setText("" + pwd);
            et3.requestFocus();
            changeOption = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK fills the fields, from the str, str1 and str2 extras in the same order
        // the save bundle uses; other codes change nothing.
        switch (resultCode) {
            case RESULT_OK:
                Bundle bunde = data.getExtras();
                String str = bunde.getString("str");
                String str1 = bunde.getString("str1");
                String str2 = bunde.getString("str2");
                
                et1.setText("" + str);
                et2.setText("" + str1);
                et3.setText("" + str2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton1:
                mHomeWatcher.stopWatch();
            	Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.Button1:
                String str = et1.getText().toString();
                String str1 = et2.getText().toString();
                String str2 = et3.getText().toString();
                // Checks run in order. An empty ID with a password marks the ID field, an empty
                // password with an ID marks the password field, both empty shows a toast, and
                // anything else saves. The name may be empty, in which case the list shows the ID
                // in its place.
                if (str1.equals("") && !str2.equals("")) {
                    et2.setError("请输入设备ID!");
                } else if (str2.equals("") && !str1.equals("")) {
                    et3.setError("请输入设备密码!");
                } else if (str1.equals("") && str2.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入设备ID和设备密码!",
                            Toast.LENGTH_SHORT).show();
                } else {

                    if (!changeOption) {

                        ContentValues values = new ContentValues();
                        values.put("name", str);
                        values.put("ID", str1);
                        values.put("pwd", str2);
                        helpter = new DBHelper(getApplicationContext());
                        helpter.insert(values);
                        mHomeWatcher.stopWatch();
                        Intent intent1 = new Intent();
                        intent1.setClass(this, MainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("str", str);
                        bundle.putString("str1", str1);
                        bundle.putString("str2", str2);
                        intent1.putExtras(bundle);
                        startActivity(intent1);
                        finish();
                    } else {

                        ContentValues values = new ContentValues();
                        values.put("name", str);
                        values.put("ID", str1);
                        values.put("pwd", str2);
                        Log.e("", "" + name + " " + ID + " " + pwd);
                        helpter = new DBHelper(getApplicationContext());
                        cur = helpter.query();
                        // Walks every row; if several rows share the ID, the last one wins.
                        while (cur.moveToNext()) {
                            String mtext = cur.getString(cur.getColumnIndex("ID"));
                            // Compares with the ID the screen was opened with, not the edited
                            // field, so a changed ID still finds its row.
                            if (ID.equals(mtext)) {
                                // Column 0 holds the row key; MainFragment deletes by _id using
                                // the same column.
                                pos = cur.getInt(0);
                            }
                        }
                        Log.d("", "" + pos);
                        mHomeWatcher.stopWatch();
                        helpter.update(values, pos);
                        Intent intent1 = new Intent();
                        intent1.setClass(this, MainActivity.class);
                        startActivity(intent1);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back behaves like cancel: nothing is saved and MainActivity is started again.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            mHomeWatcher.stopWatch();
        	Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    @Override
    protected void onDestroy() {

        // Runs on every destroy, including after paths that already stopped watching.
        mHomeWatcher.stopWatch();
        super.onDestroy();
        // helpter stays null when no save was made.
        if (helpter != null) {
            helpter.close();
        }
        if (cur != null) {
            cur.close();
        }
    }
    // 退出函数
    public native void mpclient_exit();
}
