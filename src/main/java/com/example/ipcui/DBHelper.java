package com.example.ipcui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved devices: table listtab with the columns _id, name, ID and pwd, in that order.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "ipcui.db";
	private static final String TBL_NAME = "listtab";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TBL_NAME
				+ " (_id INTEGER PRIMARY KEY, name TEXT, ID TEXT, pwd TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TBL_NAME, null, values);
		db.close();
	}

	/**
	 * Every row, in _id order.
	 */
	public Cursor query() {
		return getReadableDatabase().query(TBL_NAME, null, null, null, null, null, "_id");
	}

	/**
	 * id is the row's _id.
	 */
	public void update(ContentValues values, int id) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(TBL_NAME, values, "_id=?", new String[] { Integer.toString(id) });
		db.close();
	}
}
