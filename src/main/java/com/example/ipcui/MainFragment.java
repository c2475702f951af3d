/*
 * Lists the stored devices and lets the user open one in play, edit it in Adddevice, delete it by
 * long press, add one, or exit the app. Each onResume queries DBHelper, copies the rows into list
 * with getData, closes the cursor and binds list to an adapter whose getView also wires each row's
 * edit button. The click handlers index list by row position, so list must stay in the same order
 * as the shown rows. cur and adapter are static and shared by all instances.
 */
package com.example.ipcui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment extends Fragment{
	Button bt;
	ListView lv;
	ImageButton ib;
	String ntext, mtext;
	DBHelper helpter = null;
	static Cursor cur;
	Map<String, Object> map;
	List<Map<String, Object>> list;
	static SimpleAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.main, container,false);
		bt=(Button)view.findViewById(R.id.button1);
		ib=(ImageButton)view.findViewById(R.id.imageButton);
		lv=(ListView)view.findViewById(R.id.listView1);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e("fragment", "resume.......");
		bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SysApplication.getInstance().exit();
		    	// After SysApplication exit, System.exit(1) ends the process itself.
		    	System.exit(1);
				
			}
		});
		
		ib.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			Intent it=new Intent();
			it.setClass(getActivity(), Adddevice.class);
			startActivity(it);
		    }
		});
		helpter = new DBHelper(getActivity());
		cur = helpter.query();
		// getData reads cur, so the query must come before the adapter; the cursor can be closed
		// afterwards because every value has been copied into list.
		adapter = new SimpleAdapter(getActivity(), getData(),
			R.layout.listview, new String[] { "name", "ID", "pwd",
				"image" }, new int[] { R.id.listView01Item06,
				R.id.listView01Item02, R.id.listView01Item04,
				R.id.listView01Item03 }) {
		    @Override
		    public View getView(final int position, View convertView,
			    ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// The listener is set anew on each call, so a recycled row view gets the position of
			// the row it now shows.
			ImageButton button = (ImageButton) view.findViewById(R.id.listView01Item03);
			button.setOnClickListener(new OnClickListener() {
			    
			    @Override
			    public void onClick(View v) {
				
				cur.close();
				helpter.close();
				Intent it = new Intent();
				Log.e("button",
					list.get(position).get("name").toString() + "");
				it.setClass(getActivity(), Adddevice.class);
				Bundle bd = new Bundle();
				bd.putString("name",
					list.get(position).get("name").toString());
				bd.putString("ID", list.get(position).get("ID")
					.toString());
				bd.putString("pwd", list.get(position).get("pwd")
					.toString());
				// id here is the list position, not the database key.
				bd.putInt("id", position);
				it.putExtras(bd);
				startActivity(it);
			    }
			});

			return view;
		    }
		};
		cur.close();
		lv.setAdapter(adapter);
		helpter.close();
		// 对连接ListView进行点击监听事件

		lv.setOnItemClickListener(new OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
					    int position, long id) {

			cur.close();
			helpter.close();
			
			// ID and password come from the row's text views, which the adapter filled from list.
			TextView te = (TextView) view.findViewById(R.id.listView01Item02);
			String a = te.getText().toString();

			TextView tx = (TextView) view.findViewById(R.id.listView01Item04);
			String b = tx.getText().toString();
			
			Intent Tvintent = new Intent();
			Bundle bd = new Bundle();
			bd.putString("ID", a);
			bd.putString("pwd", b);
			Tvintent.putExtras(bd);
			Tvintent.setClass(getActivity(), play.class);
			startActivity(Tvintent);

		    }
		});

		lv.setOnItemLongClickListener(new OnItemLongClickListener() {
		    @Override
		    public boolean onItemLongClick(AdapterView<?> parent, View view,
				    final int position, long id) {
			// Every row with this ID is deleted, not only the pressed one.
			ntext = list.get(position).get("ID").toString();
			Log.d("222222222", "" + ntext);
			// A fresh cursor is opened for each long press, so the delete loop below walks every
			// row from the start. The previous long press's cursor is closed first.
			cur.close();
			cur = helpter.query();
			new AlertDialog.Builder(getActivity())
				.setTitle("" + list.get(position).get("name"))
				.setIcon(android.R.drawable.ic_delete)
				.setPositiveButton(
					"删除",
					new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(
							DialogInterface dialog,
							int which) {
						while (cur.moveToNext()) {
							mtext = cur.getString(cur
								.getColumnIndex("ID"));
							if (ntext.equals(mtext)) {
								Log.d("deletedata",
									ntext
										+ mtext
										+ " "
										+ cur
											.getInt(0));
								deleteData(cur
									.getInt(0));
							}
						}

						// The pressed row is removed from list and the view refreshed without
						// re-querying.
						list.remove(position);
						adapter.notifyDataSetChanged();
					    }
					}).setNegativeButton("取消", null).show();
			return true;
		    }
		});

	}
	@Override
	public void onDestroy() {
		Log.e("HJJ", "ArrayListFragment **** onStop...");
		if (helpter != null) {
		    Log.e("helpter", "1111111111111");
		    helpter.close();
		}
		if (cur != null) {
		    Log.e("cur", "222222222222222");
		    cur.close();
		}
		super.onDestroy();
	    }

	private void deleteData(int id) {
	// For example, id 7 gives DELETE FROM listtab WHERE _id=7; as an int, the id adds only digits
	// to the statement.
	SQLiteDatabase db = helpter.getReadableDatabase();
	db.execSQL("DELETE" + " FROM " + "listtab" + " WHERE " + "_id"
		+ "=" + Integer.toString(id));
	Log.d("db", "ok");
	db.close();
    }

    private List<Map<String, Object>> getData() {
	list = new ArrayList<Map<String, Object>>();
	map = new HashMap<String, Object>();
	// The outer loop runs at most once. Its first moveToNext enters, the for loop walks every
	// position and leaves the cursor on the last row, and the next moveToNext fails. With 3 rows,
	// positions 0, 1 and 2 are read and the loop ends; an empty cursor gives an empty list.
	while (cur.moveToNext()) {
	    for (int i = 0; i < cur.getCount(); i++) {
		cur.moveToPosition(i);

		// Columns 1 to 3 are name, ID and password; column 0 is the key deleteData uses.
		String name = cur.getString(1);
		String ID = cur.getString(2);
		String pwd = cur.getString(3);

		map = new HashMap<String, Object>();
		// An empty name is replaced by the ID, so such a row shows its ID twice.
		if (name.equals("")) {
		    map.put("name", ID);
		    map.put("ID", ID);
		    map.put("pwd", pwd);
		    map.put("image", android.R.drawable.ic_menu_edit);
		    list.add(map);
		    continue;
		} else {
		    map.put("name", name);
		    map.put("ID", ID);
		    map.put("pwd", pwd);
		    map.put("image", android.R.drawable.ic_menu_edit);
		    list.add(map);
		    continue;
		}

	    }
	}

	return list;

    }
}
