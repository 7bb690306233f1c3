/*
 * Stores and queries notification rows in the alert table of the local SQLite database, scoped to
 * the current user. The constructor reads the user id into uid; open() must then be called to get
 * the writable database before any other method, and close() releases it. Most queries filter by
 * both uid and a type string, so rows stored under another user id stay invisible; deleteTable and
 * insertData are the exceptions. Read status is kept as the text "0" for unread or "1" for read.
 */
package com.zaldeza.lantarix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.lantarix.util.AppUtils;

import java.util.ArrayList;

public class DbAdapter {

	/**
	 * Column names; they must match the table defined in Dbconnection.DATABASE_CREATE.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_MESSAGENAME = "message";
	public static final String KEY_TIME = "time";
	public static final String KEY_TYPE = "type";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_READ_STATUS = "readstatus";
	public static final String KEY_OUTBOXID = "outBoxId";
	public static final String KEY_USERID = "userId";

	public static final String DATABASE_TABLE = "alert";

	public Context context;
	public SQLiteDatabase database;
	public Dbconnection dbHelper;

	public String uid;
	public DbAdapter(Context context) {
		this.context = context;
		context.getSharedPreferences(
				"com.zaldeza.lantarix", Context.MODE_PRIVATE);

		 // uid is read only once, here, so this instance does not see a later change to the stored
		 // UserID.
		 uid = AppUtils.getStringPref(context, "UserID");

		System.out.println("deviceLoginID==="+(uid));

	}

	public void close() {
		database.close();
	}

	public boolean deleteAllMessage(String type) {
		return database.delete(
				DATABASE_TABLE,
				KEY_USERID + "=? and " + KEY_TYPE + "=?",
				new String[] { String.valueOf(uid), String.valueOf(type) }) > 0;
	}

	/**
	 * rowId is matched against the outBoxId column, not the _id primary key; the method returns
	 * true if at least one row was removed.
	 */
	public boolean deleteMessage(final String rowId, final String type) {
		return database.delete(DATABASE_TABLE, KEY_OUTBOXID + "=? and "
				+ KEY_TYPE + "=? and " + KEY_USERID + "=?",
				new String[] { String.valueOf(rowId), String.valueOf(type),
						String.valueOf(uid) }) > 0;
	}

	/**
	 * Removes every row for every user and every type.
	 */
	public void deleteTable() {
		database.delete(DATABASE_TABLE, null, null);

	}

	public Cursor fetchAlertMessage(final String type) {

		final String query = "select * from " + DATABASE_TABLE + " where "
				+ KEY_TYPE + "=? and " + KEY_USERID + "=? ORDER BY "
				+ KEY_ROWID + " DESC";
		System.out.println("query===" + query);
		// The returned cursor is already on its first row when one exists, with the newest _id
		// first; the caller must close it.
		final Cursor mCursor = database.rawQuery(query, new String[] {
				String.valueOf(type), String.valueOf(uid) });
		if (mCursor != null)
			mCursor.moveToFirst();
		return mCursor;

	}

	/**
	 * Counts all rows of the current user, of any type and any read status.
	 */
	public int getConutAlert() {
		final Cursor cur = database.rawQuery("select count(*) from "
				+ DATABASE_TABLE + " where " + KEY_USERID + "=?",
				new String[] { String.valueOf(uid) });
		cur.moveToFirst();
		// count(*) always yields one row, so the fallback to 0 only guards against an unexpected
		// empty result.
		final int count = cur.getCount() > 0 && cur.getColumnCount() > 0 ? cur.getInt(0)
				: 0;
		cur.close();
		return count;
	}

	/**
	 * With flag true, every row of the type is counted; with flag false, only unread rows are
	 * counted, which gives the same result as getUnreadCountAlert.
	 */
	public int getCountAlert(final String type, final boolean flag) {
		Cursor cur;
		if (flag)
			cur = database.rawQuery("select count(*) from " + DATABASE_TABLE
					+ " where " + KEY_TYPE + "=? and " + KEY_USERID + "=?",
					new String[] { String.valueOf(type), String.valueOf(uid) });
		else
			cur = database.rawQuery("select count(*) from " + DATABASE_TABLE
					+ " where " + KEY_TYPE + "=? and "
					+ KEY_READ_STATUS + "='0' and " + KEY_USERID + "=?",
					new String[] { String.valueOf(type), String.valueOf(uid) });
		cur.moveToFirst();
		final int count = cur.getCount() > 0 && cur.getColumnCount() > 0 ? cur.getInt(0)
				: 0;
		cur.close();
		return count;
	}

	public int getUnreadCountAlert(final String type) {
		final Cursor cur = database.rawQuery("select count(*) from "
				+ DATABASE_TABLE + " where " + KEY_READ_STATUS + "='0' and "
				+ KEY_TYPE + "=? and " + KEY_USERID + "=?",
				new String[] { String.valueOf(type), String.valueOf(uid) });
		cur.moveToFirst();
		final int count = cur.getCount() > 0 && cur.getColumnCount() > 0 ? cur.getInt(0)
				: 0;
		cur.close();
		return count;
	}

	/**
	 * userId comes from the caller, not from uid. Returns the new row id, or -1 if the insert
	 * fails, for example when messageName is null and the not-null message column rejects it.
	 */
	public long insertData(String messageName, String description,
			final String time, final String type, final String outBoxId,
			final String readstatus, final String userId) {

		final ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_MESSAGENAME, messageName);
		contentValues.put(KEY_DESCRIPTION, description);
		contentValues.put(KEY_TIME, time);
		contentValues.put(KEY_TYPE, type);
		contentValues.put(KEY_READ_STATUS, readstatus);
		contentValues.put(KEY_OUTBOXID, outBoxId);
		contentValues.put(KEY_USERID, userId);
		return database.insert(DATABASE_TABLE, null, contentValues);
	}

	/**
	 * On first use, creates the database and the alert table through Dbconnection.onCreate.
	 * Returns this, so calls can be chained as new DbAdapter(ctx).open().
	 */
	public DbAdapter open() {
		dbHelper = new Dbconnection(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Returns null, not an empty list, when the user has no rows of this type.
	 */
	public ArrayList<NotificationModel> retrieveNotificationList(String type) {
		final ArrayList<NotificationModel> notifications = new ArrayList<NotificationModel>();

		final String selectQuery = "SELECT * FROM " + DATABASE_TABLE
				+ " where " + KEY_USERID + "=? and " + KEY_TYPE
				+ "=? order by " + KEY_ROWID + " DESC";

		final Cursor cursor = database.rawQuery(selectQuery, new String[] {
				String.valueOf(uid), String.valueOf(type) });

		if (cursor.moveToFirst()) {

			do {
				final NotificationModel notification = new NotificationModel();
				// Columns are read by position, so indices 0 to 7 depend on the column order in
				// DATABASE_CREATE: _id, message, description, time, type, readstatus, outBoxId,
				// userId.
				notification.setRowId(cursor.getString(0));
				notification.setMessage(cursor.getString(1));
				notification.setDesc(cursor.getString(2));
				notification.setDate(cursor.getString(3));
				notification.setType(cursor.getString(4));
				notification.setIsRead(cursor.getString(5));
				notification.setNotoid(cursor.getString(6));
				notification.setDeviceLoginId(cursor.getString(7));
				notifications.add(notification);

			} while (cursor.moveToNext());

		} else {
			cursor.close();
			return null;
		}
		cursor.close();

		// return notification list
		return notifications;
	}

	/**
	 * Marks every row of this type for the current user as read; returns false when no row
	 * matched.
	 */
	public boolean updateMessageReadStatus(String type) {
		final ContentValues contentValue = new ContentValues();
		contentValue.put(KEY_READ_STATUS, "1");
		return database.update(DATABASE_TABLE, contentValue, KEY_TYPE
				+ "=? and " + KEY_USERID + "=?",
				new String[] { String.valueOf(type), String.valueOf(uid) }) > 0;
	}

	/**
	 * Performs the same update but returns true even when no row matched.
	 */
	public boolean updateReadStatusInDatabase(String type) {
		final ContentValues contentValue = new ContentValues();
		contentValue.put(KEY_READ_STATUS, "1");
		database.update(DATABASE_TABLE, contentValue, KEY_TYPE + "=? and "
				+ KEY_USERID + "=?",
				new String[] { String.valueOf(type), String.valueOf(uid) });
		return true;
	}

}
