package com.syderio.pokerking.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Reads the older app version's database (tables UserInfo(email, password) and
 * Setting(name, value)) where that file exists; it is never created.
 */
public class PKLegacyDatabaseManager {
	private final File file;

	public PKLegacyDatabaseManager(Context context) {
		file = context.getDatabasePath("pokerking.db");
	}

	/** {email, password} of the stored user, or null. */
	public String[] SelectFromUserInfoTable() {
		return query("SELECT email, password FROM UserInfo", null);
	}

	/** The setting's value, or null. */
	public String SelectSettingTable(String name) {
		String[] row = query("SELECT value FROM Setting WHERE name = ?", new String[] { name });
		return row == null ? null : row[0];
	}

	private String[] query(String sql, String[] args) {
		if (!file.exists()) {
			return null;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor c = db.rawQuery(sql, args);
			try {
				if (!c.moveToFirst()) {
					return null;
				}
				String[] row = new String[c.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = c.getString(i);
				}
				return row;
			} finally {
				c.close();
			}
		} finally {
			db.close();
		}
	}
}
