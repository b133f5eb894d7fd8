/*
 * Wraps one named table of an SQLite database. Subclasses give the table name and column
 * definitions, and createTable and clearTable run them as plain SQL.
 */
package com.dratavo.datahandler.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One table of the app's SQLite database.
 */
public class BaseDAO {

	private final SQLiteDatabase database;
	private final String table;
	private final String columns;

	/** A null database opens the app's own. */
	BaseDAO(Context context, SQLiteDatabase database, String table, String columns) {
		this.database = database != null ? database
				: context.openOrCreateDatabase("anxacoaching.db", Context.MODE_PRIVATE, null);
		this.table = table;
		this.columns = columns;
	}

	/** Drops the table with all its rows. */
	public void clearTable() {
		// After a drop, createTable must run again before the table can hold rows.
		database.execSQL("DROP TABLE IF EXISTS " + table);
	}

	public void createTable() {
		database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
	}
}
