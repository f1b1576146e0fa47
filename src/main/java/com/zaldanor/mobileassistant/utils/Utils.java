/*
 * Reads a string column by name from a cursor's current row.
 */
package com.zaldanor.mobileassistant.utils;

import android.database.Cursor;

public class Utils {
	public static String getStringFromCursor(Cursor cursor, String columnName) {
		int columnIndex = cursor.getColumnIndex(columnName);
		
		// getColumnIndex returns -1 for unknown names, which gives null.
		if (columnIndex != -1) {
			return cursor.getString(columnIndex);
		}else {
			return null;
		}
	}
}
