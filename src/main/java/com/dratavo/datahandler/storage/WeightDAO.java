/*
 * Table weight with an integer id key, a real weight and an integer date, in the given database or
 * the app's own.
 */
package com.dratavo.datahandler.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The table of the user's weighings.
 */
public class WeightDAO extends BaseDAO {

	public WeightDAO(Context context, SQLiteDatabase database) {
		super(context, database, "weight", "id INTEGER PRIMARY KEY, weight REAL, date INTEGER");
	}
}
