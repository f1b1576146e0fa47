/*
 * Lists the call log in a tab that can be filtered by call type, and supplies the call-log parts
 * of the RecordActivity and CursorAdapterBase flow. Each filter change runs updateAdapter, which
 * swaps in a new cursor and adapter and closes the old cursor. It then loads NumberInfoManager's
 * caches from two serialized files, falling back to initNumberInfo when the first cannot be read.
 * The inner adapter adds a direction icon to each row, passes outgoing calls as force-normal rows
 * and attaches the call duration. Deletion covers either the whole current filter or one row by
 * _id.
 */
package com.zaldanor.mobileassistant.activity;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.Contacts;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.zaldanor.mobileassistant.Constant;
import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.activity.service.IReportService;
import com.zaldanor.mobileassistant.hessian.so.HNumberInfo;
import com.zaldanor.mobileassistant.phone.INumberInfo;
import com.zaldanor.mobileassistant.phone.NumberInfoManager;
import com.zaldanor.mobileassistant.phone.PhoneUtils;
import com.zaldanor.mobileassistant.ui.ContactContentObserver;
import com.zaldanor.mobileassistant.utils.PerformanceTestUtil;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

public final class CallTabActivity extends RecordActivity {

	protected static final String TAG = "CallTabActivity";

	// call type filter and cache file types
	private static final int ALL_TYPE = 0;
	/**
	 * These two only choose which map readCacheInFile expects. Their values overlap CallLog type
	 * numbers but never reach a query.
	 */
	private static final int NI_CACHE_TYPE = 1;
	private static final int HNI_CACHE_TYPE = 2;
	/**
	 * Holds ALL_TYPE or one of the CallLog type constants. Both getCallLogCursor and
	 * doDeleteAllLog read it, so the query and the delete always use the same filter.
	 */
	private int currentCallType = ALL_TYPE;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private ContactContentObserver contactObserver;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Starts a timing run that newViewsComplete ends once the rows are built.
		PerformanceTestUtil.INSTANCE.getPerformanceModelByType(TAG)
				.startTimeTest();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_call);

		updateAdapter();

		contactObserver = new ContactContentObserver(new Handler());
		// The true flag also reports changes under descendant URIs of People.
		getContentResolver().registerContentObserver(Contacts.People.CONTENT_URI, true, contactObserver);
	}

	@Override
	protected void onResume() {
		PerformanceTestUtil.INSTANCE.getPerformanceModelByType(TAG)
				.startTimeTest();
		// Redraws the rows from the existing cursor without running a new query.
		getListAdapter().notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(contactObserver);
		super.onDestroy();
	}

	@Override
	protected IReportService.SOURCE getSourceType() {
		return IReportService.SOURCE.SOURCE_CALL;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		Log.v(TAG, "pop up option menu");
		// The filter ids and MENU_ID_CLEARALL are the ones handled in onOptionsItemSelected.
		menu.add(0, Constant.MENU_ID_CLEARALL, 0,
				getString(R.string.clean_record)).setIcon(
				android.R.drawable.ic_menu_delete);
		menu.add(0, Constant.MENU_ID_CALLLOG_ALL, 0,
				getString(R.string.all_record)).setIcon(R.drawable.all);
		menu.add(0, Constant.MENU_ID_CALLLOG_IN, 0, getString(R.string.in_call))
				.setIcon(R.drawable.in);
		menu.add(0, Constant.MENU_ID_CALLLOG_MISS, 0,
				getString(R.string.missed_call)).setIcon(R.drawable.miss);
		menu.add(0, Constant.MENU_ID_CALLLOG_OUT, 0, getString(R.string.out_call))
				.setIcon(R.drawable.out);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Log.v(TAG, item.getTitle().toString());
		// This item changes no filter and does not rebuild the adapter. Like every item, it is
		// still passed to the superclass below.
		if (item.getItemId() == Constant.MENU_ID_CLEARALL) {

		} else {
			switch (item.getItemId()) {
			case Constant.MENU_ID_CALLLOG_ALL:
				currentCallType = ALL_TYPE;
				break;
			case Constant.MENU_ID_CALLLOG_IN:
				currentCallType = CallLog.Calls.INCOMING_TYPE;
				break;
			case Constant.MENU_ID_CALLLOG_OUT:
				currentCallType = CallLog.Calls.OUTGOING_TYPE;
				break;
			case Constant.MENU_ID_CALLLOG_MISS:
				currentCallType = CallLog.Calls.MISSED_TYPE;
				break;
			default:
				// An unknown id only warns, and the adapter is still rebuilt with the unchanged
				// filter.
				PhoneUtils.warnNotImplemented(this);
				break;
			}
			updateAdapter();
		}
		return super.onOptionsItemSelected(item);
	}

	protected void updateAdapter() {
		// The old adapter is captured before it is replaced so its cursor can be released
		// afterwards.
		CursorAdapter oldAdapter = getListAdapter();
		Cursor callLogCursor = getCallLogCursor(currentCallType);
		CursorAdapter adapter = new CallLogCursorAdaptor(this, callLogCursor);
		setListAdapter(adapter);
		if (oldAdapter != null) {
			// The activity stops managing the cursor before closing it, so it will not try to
			// requery or close that cursor again later.
			stopManagingCursor(oldAdapter.getCursor());
			oldAdapter.getCursor().close();
		}
		
		// Runs on every rebuild, so the cache files are re-read on each filter change.
		readCacheInFiles(callLogCursor);
	}

	private void readCacheInFiles(Cursor callLogCursor) {
		// read the cache from the specified files
		if (!readCacheInFile(NumberInfoManager.INSTANCE.NI_CACHE_FILE_NAME, NI_CACHE_TYPE)) {
			initNumberInfo(callLogCursor);
		} else {
			// NI cache loaded, also load the HNI cache
			readCacheInFile(NumberInfoManager.INSTANCE.HNI_CACHE_FILE_NAME, HNI_CACHE_TYPE);
		}
	}

	/**
	 * Any exception gives false, for example a missing file or a map of the wrong class. A type
	 * other than the two cache types reads nothing yet returns true. putAll merges, so file
	 * entries replace in-memory entries with the same key.
	 */
	private boolean readCacheInFile(String fileName, int type) {
		// deserialize
		try (FileInputStream myFileStream = openFileInput(fileName)) {
			ObjectInputStream in = new ObjectInputStream(myFileStream);
			if (NI_CACHE_TYPE == type) {
				Map<String, INumberInfo> numberInfoTempMap = (HashMap<String, INumberInfo>) in
						.readObject();
				NumberInfoManager.INSTANCE.setFileNISize(numberInfoTempMap.size());
				NumberInfoManager.INSTANCE.getNICache().putAll(numberInfoTempMap);
				Log.v(TAG, "Cached file map length:" + numberInfoTempMap.size());
			} else if (HNI_CACHE_TYPE == type) {
				Map<String, HNumberInfo> hNumberInfoTempMap = (HashMap<String, HNumberInfo>) in
						.readObject();
				NumberInfoManager.INSTANCE.setFileHNISize(hNumberInfoTempMap.size());
				NumberInfoManager.INSTANCE.getHNICache().putAll(hNumberInfoTempMap);
			}
			// Closing the object stream also closes the file stream beneath it, and
			// try-with-resources closes the file stream again.
			in.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void switchToUnReportView(View view) {
		super.switchToUnReportView(view);

		ImageView typeImageUnreport = (ImageView) view.findViewById(R.id.type);
		// The direction icon is hidden for unreported rows and shown again for normal and reported
		// rows.
		typeImageUnreport.setVisibility(View.GONE);
	}

	@Override
	public void switchToNormalView(View normalView) {
		super.switchToNormalView(normalView);

		// call icon show
		ImageView typeIcon = (ImageView) normalView.findViewById(R.id.type);
		typeIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void switchToReportedView(View reportView) {
		super.switchToReportedView(reportView);

		// call icon show
		ImageView typeIcon = (ImageView) reportView.findViewById(R.id.type);
		typeIcon.setVisibility(View.VISIBLE);
	}

	private Cursor getCallLogCursor(int type) {
		String selection = null;
		String[] selectionArgs = null;
		switch (type) {
		case CallLog.Calls.INCOMING_TYPE:
		case CallLog.Calls.MISSED_TYPE:
		case CallLog.Calls.OUTGOING_TYPE:
			// The filter is passed as a bound argument, e.g. MISSED_TYPE (3) gives "type=?" with
			// {"3"}.
			selection = "type=?";
			selectionArgs = new String[] { Integer.toString(type) };
			break;
		case ALL_TYPE:
		// ALL_TYPE and any unknown value query every row.
		default:
			selection = null;
		selectionArgs = null;
		}
		Cursor c = getContentResolver().query(getUri(), null, selection,
				selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER);
		// Shows the row count each time a cursor is created.
		PhoneUtils.showLongToast(this, c.getCount() + " calllogs");

		// Managed so the activity handles the cursor across its lifecycle until updateAdapter
		// releases it.
		startManagingCursor(c);
		return c;
	}

	@Override
	protected int doDeleteAllLog() {
		String selection = null;
		String[] selectionArgs = null;
		switch (currentCallType) {
		case CallLog.Calls.INCOMING_TYPE:
		case CallLog.Calls.MISSED_TYPE:
		case CallLog.Calls.OUTGOING_TYPE:
			selection = "type=?";
			selectionArgs = new String[] { Integer.toString(currentCallType) };
			break;
		case ALL_TYPE:
		default:
			selection = null;
		selectionArgs = null;
		}

		return getContentResolver().delete(getUri(), selection,
				selectionArgs);
	}

	@Override
	protected Uri getUri() {
		return CallLog.Calls.CONTENT_URI;
	}

	@Override
	public String getPhoneNumber(Cursor cursor) {
		return cursor.getString(cursor
				.getColumnIndex(CallLog.Calls.NUMBER));
	}

	class CallLogCursorAdaptor extends CursorAdapterBase {

		public CallLogCursorAdaptor(Activity context, Cursor c) {
			super(context, c, CallTabActivity.this);
		}

		@Override
		public int getRowLayoutId() {
			return R.layout.tab_call_row;
		}

		@Override
		protected void updateRow(Cursor cursor, View rowView) {
			// Base row content is drawn first, then the direction icon is set on top.
			super.updateRow(cursor, rowView);
			updateTypeImage(rowView, cursor);
		}

		private void updateTypeImage(View rowView, Cursor c) {
			int callLogType = c
					.getInt(c.getColumnIndex(CallLog.Calls.TYPE));
			int src_id;

			switch (callLogType) {
			case CallLog.Calls.INCOMING_TYPE:
				src_id = R.drawable.in;
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				src_id = R.drawable.out;
				break;
			case CallLog.Calls.MISSED_TYPE:
				src_id = R.drawable.miss;
				break;
			default:
				assert false;
			src_id = -1;
			}

			ImageView typeImage = (ImageView) rowView.findViewById(R.id.type);
			typeImage.setImageResource(src_id);
		}

		@Override
		public String getPhoneNumber(Cursor cursor) {
			return CallTabActivity.this.getPhoneNumber(cursor);
		}

		@Override
		protected void populateReportMenu(ContextMenu menu, ItemInfo itemInfo) {
			// Stores the long-pressed row so the report and delete handlers act on it.
			currentItem = itemInfo;
			menu.add(0, Constant.MENU_ID_REPORT_HARASS, 0,
					getString(R.string.harass_call));
			menu.add(0, Constant.MENU_ID_REPORT_DEFRAUD, 0,
					getString(R.string.defraud_call));
		}

		protected boolean isForceNormal(Cursor cursor) {
			// True for outgoing calls, so the base adapter gets those rows as force-normal.
			return cursor.getInt(cursor
					.getColumnIndex(CallLog.Calls.TYPE)) == CallLog.Calls.OUTGOING_TYPE;
		}

		@Override
		protected ItemInfo createItemInfo(Cursor c) {
			ItemInfo itemInfo = super.createItemInfo(c);
			// CallLog stores the duration in seconds.
			itemInfo.setDuration(this.getDuration(c));
			return itemInfo;
		}

		private long getDuration(Cursor c) {
			return c.getLong(c
					.getColumnIndex(CallLog.Calls.DURATION));
		}

		@Override
		protected void newViewsComplete() {
			// # PERFORMANCE
			PerformanceTestUtil.INSTANCE.getPerformanceModelByType(TAG)
					.endTimeTest();
		}

	}

	@Override
	protected void deleteCurrentRecord() {
		// Deletes the row whose _id matches currentItem, set when the context menu was built. If
		// that row no longer exists, the count is 0, and the toast shows the count.
		int row = getContentResolver()
				.delete(getUri(), "_id=?", new String[] { Integer.toString(currentItem.getId()) });
		PhoneUtils.showLongToast(this, row + "行记录被删除");
	}
}
