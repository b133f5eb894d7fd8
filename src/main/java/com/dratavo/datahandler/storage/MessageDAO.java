/*
 * Table messages with an integer id key, a message text and an integer date, in the given database
 * or the app's own.
 */
package com.dratavo.datahandler.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The table of the coach's messages.
 */
public class MessageDAO extends BaseDAO {

	public MessageDAO(Context context, SQLiteDatabase database) {
		super(context, database, "messages", "id INTEGER PRIMARY KEY, message TEXT, date INTEGER");
	}
}
