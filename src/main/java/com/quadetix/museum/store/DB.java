package com.quadetix.museum.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database, opened through one shared helper. No table is defined yet (no
 * modle declares one); the DAOs work on what they create.
 */
public class DB extends SQLiteOpenHelper {
	private static final String DB_NAME = "museum.db";
	private static final int DB_VERSION = 1;
	private static DB instence;

	public static synchronized DB getInstence(Context context) {
		if (instence == null) {
			instence = new DB(context.getApplicationContext());
		}
		return instence;
	}

	private DB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/** The writable database when writable is true, else a readable one. */
	public SQLiteDatabase getDB(boolean writable) {
		return writable ? getWritableDatabase() : getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
