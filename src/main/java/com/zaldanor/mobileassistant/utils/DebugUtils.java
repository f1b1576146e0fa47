/*
 * Debug helpers that write to the verbose log: one prints each column of a cursor's current row,
 * the other prints every task the activity manager reports.
 */
package com.zaldanor.mobileassistant.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.List;

public final class DebugUtils {
	private static final String TAG = "DebugUtils";

	/**
	 * The cursor must already sit on a row; the trailing blank line separates rows when this is
	 * called in a loop.
	 */
	public static void printCursor(Cursor cursor) {
		int columnCount = cursor.getColumnCount();
		for (int i = 0; i < columnCount; ++i) {
			Log.v(TAG, cursor.getColumnName(i) + ": " + cursor.getString(i));
		}
		Log.v(TAG, "");
	}

	public static void printAllTasks(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE places no cap on the number of tasks returned.
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
		for (ActivityManager.RunningTaskInfo task : runningTasks) {
			Log.v(TAG, task.toString());
			Log.v(TAG, "description: " + task.description);
			Log.v(TAG, "numActivities: " + task.numActivities);
			Log.v(TAG, "baseActivity: " + task.baseActivity.flattenToString());
			Log.v(TAG, "topActivity: " + task.topActivity.flattenToString());
		}
	}
}
