/*
 * Opens the Lantarix SQLite database through SQLiteOpenHelper and creates its single alert table.
 * Android calls onCreate when the database file does not exist yet, and onUpgrade when
 * DATABASE_VERSION is higher than the stored version.
 */
package com.zaldeza.lantarix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Dbconnection extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "Lantarix";

	/**
	 * Raising this value makes onUpgrade run on existing installs.
	 */
	public static final int DATABASE_VERSION = 1;

	
	public static final String DATABASE_CREATE = "create table "
			+ "alert" + " (_id integer primary key autoincrement, "
			+ "message"
			+ " text not null, " + "description" + " text,"
			+ "time" + " text,"
			+ "type" + " text,"
			+ "readstatus" + " text,"
			+ "outBoxId"+ " test,"
			+ "userId"
			+ " text);";

	

	public Dbconnection(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	
	}

	/**
	 * Drops the alert table and creates it again empty, so every stored notification is lost on
	 * any version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(Dbconnection.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS alert");
		onCreate(db);
		
	}
	

}
