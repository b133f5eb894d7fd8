/*
 * Table steps with an integer id key, an integer step count and an integer date, in the given
 * database or the app's own.
 */
package com.dratavo.datahandler.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The table of the user's daily steps.
 */
public class StepsDAO extends BaseDAO {

	public StepsDAO(Context context, SQLiteDatabase database) {
		super(context, database, "steps", "id INTEGER PRIMARY KEY, steps INTEGER, date INTEGER");
	}
}
