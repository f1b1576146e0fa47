/*
 * Keeps phone numbers that the user has marked locally as white, harasser or defrauder numbers,
 * stored in a database table and mirrored in an in-memory map from number to type. Every lookup
 * normalizes the number through NumberConverter and then reads the map, which is filled from the
 * whole table on first use. Adding a number checks that it has no local type yet, inserts a row,
 * notifies NumberInfoManager and then updates the map. Clearing deletes every row and drops the
 * map, so the next lookup reloads it from the table.
 */
package com.zaldanor.mobileassistant.access.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zaldanor.mobileassistant.hessian.so.NumberType;
import com.zaldanor.mobileassistant.phone.NumberConverter;
import com.zaldanor.mobileassistant.phone.NumberInfoManager;

import java.util.HashMap;
import java.util.Map;

public enum LocalNumberManager {
	INSTANCE;

	private static final String TAG = "LocalNumberManager";
	
	/**
	 * Null until the first getType call and again after clear; once loaded it holds one entry per
	 * normalized number in the table.
	 */
	private Map<String, NumberType> cache;
	
	private void initCache(Context context) {
		// Runs the table scan only once, and later calls return at once while the map exists.
		if(cache==null) {
			cache = new HashMap<String, NumberType>();
			SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
			Cursor cursor = db.query(
					DBNames.TB_LOCAL_NUMBER_INFO,
					null,
					null,
					null,
					null,
					null,
					null
					);
			while(cursor.moveToNext()) {
				int typeValue = cursor.getInt(cursor.getColumnIndex("type"));
				String number = cursor.getString(cursor.getColumnIndex(DBNames.COL_LOCAL_NUMBER_INFO_NUMBER));
				// Turns the stored integer back into the enum, the reverse of the getValue call in
				// generateContentValue.
				NumberType type = NumberType.valueOf(typeValue);
				// If the table held two rows for one number, the later row read would overwrite
				// the earlier one here.
				cache.put(number, type);
				Log.v(TAG, "Local type of " + number + " is " + type);
			}
			cursor.close();
			db.close();
		}
	}
	
	public void addWhiteNumber(Context context, String number) {
		addNumber(context, number, NumberType.WHITE_NUMBER);
	}
	
	public void addHarassNumber(Context context, String number) {
		addNumber(context, number, NumberType.LOCAL_HARASSER_NUMBER);
	}

	public void addDefraudNumber(Context context, String number) {
		addNumber(context, number, NumberType.LOCAL_DEFRAUDER_NUMBER);
	}

	public boolean isWhiteNumber(Context context, String number) {
		String n = NumberConverter.INSTANCE.normalizeNumber(number);
		return NumberType.WHITE_NUMBER==getType(context, n);
	}
	
	public boolean isHarassNumber(Context context, String number) {
		String n = NumberConverter.INSTANCE.normalizeNumber(number);
		return NumberType.LOCAL_HARASSER_NUMBER==getType(context, n);
	}

	public boolean isDefraudNumber(Context context, String number) {
		String n = NumberConverter.INSTANCE.normalizeNumber(number);
		return NumberType.LOCAL_DEFRAUDER_NUMBER==getType(context, n);
	}

	/**
	 * Accepts only the three local types and throws IllegalArgumentException for any other. A
	 * number that already has a local type cannot be changed here: adding it as white and then as
	 * harasser throws IllegalStateException on the second call, so clear must run first.
	 */
	public void addNumber(Context context, String number, NumberType expect) {
		if(expect!=NumberType.LOCAL_HARASSER_NUMBER
				&&expect!=NumberType.LOCAL_DEFRAUDER_NUMBER
				&&expect!=NumberType.WHITE_NUMBER) {
			throw new IllegalArgumentException("Can't add number " + number + " with type " + expect);
		}
		Log.v(TAG, "Add number to local db " + number + ": " + expect);
		String n = NumberConverter.INSTANCE.normalizeNumber(number);
		// Besides the duplicate check, this call loads the map, so the map exists when it is
		// updated at the end of the method.
		NumberType type = getType(context, n);
		if(type!=NumberType.UNKNOW_NUMBER) {
			Log.e(TAG, n + " already has type: " + type);
			throw new IllegalStateException("Can't add number " + n + " as " + expect);
		}
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		ContentValues cv = generateContentValue(n, expect);
		db.insert(DBNames.TB_LOCAL_NUMBER_INFO, null, cv);
		db.close();
		// Listeners are told about the new type before the local map records it.
		typeChanged(context, n, expect);
		cache.put(n, expect);
	}
	
	private void typeChanged(Context context, String number, NumberType expect) {
		NumberInfoManager.INSTANCE.typeChanged(context, number, expect);
	}
	
	/**
	 * Expects an already normalized number; the assert only checks this when assertions are
	 * enabled. A number with no entry comes back as UNKNOW_NUMBER, never null.
	 */
	private NumberType getType(Context context, String number) {
		assert(NumberConverter.INSTANCE.isNormalized(number));
		initCache(context);
		NumberType result = cache.get(number);
		if(result==null) {
			result = NumberType.UNKNOW_NUMBER;
			Log.v(TAG, "No local type info for " + number);
		}
		return result;
	}
	
	private ContentValues generateContentValue(String number, NumberType expect) {
		ContentValues cv = new ContentValues();
		cv.put(DBNames.COL_LOCAL_NUMBER_INFO_NUMBER, number);
		// Stores the enum's integer value, which initCache maps back through NumberType.valueOf.
		cv.put("type", expect.getValue());
		return cv;
	}
	
	/**
	 * Removes every row of the local number table, not only white numbers, and resets the map to
	 * null so the next lookup rereads the table.
	 */
	public void clear(Context context) {
		Log.v(TAG, "Clean all records in whitelist");
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		db.delete(DBNames.TB_LOCAL_NUMBER_INFO, null, null);
		db.close();
		if(cache!=null) {
			cache.clear();
			cache = null;
		}
	}
}
