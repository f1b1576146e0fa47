/*
 * Counts the messages in an SMS thread by querying the rows under the conversation URI plus the
 * thread id. It memoizes each count per id in a static map shared by all callers. A count stays as
 * first read until clearCache empties the map.
 */
package com.zaldanor.mobileassistant.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.zaldanor.mobileassistant.activity.SMSTabActivity;

import java.util.HashMap;
import java.util.Map;

public class ThreadCount {
	private static final String TAG = "ThreadCount";
	private static Map<Integer, Integer> cache = new HashMap<Integer, Integer>();
	public static int getCount(Context context, int id) {
		Integer count = cache.get(id);

		if (count == null) { 
			Uri uri = Uri.withAppendedPath(
					SMSTabActivity.CONVERSATION_URI, Integer.toString(id));

			// Only _id is projected because just the row count is needed.
			Cursor cursor = context.getContentResolver().query(
					uri, new String[] { "_id" }, null, null, null);
			// read the count before the cursor is closed
			int total = cursor.getCount();
			Log.v(TAG, "Get " + total + " conversations in thread " + id);

			cursor.close();

			// Caches the count even when it is 0, so an empty thread is not queried again.
			cache.put(id, total);
			return total;
		}
		return count;
	}

	public static void clearCache() {
		cache.clear();
	}
}
