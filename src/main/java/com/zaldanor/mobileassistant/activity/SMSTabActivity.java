/*
 * Lists SMS conversations, newest first, by querying the conversations URI and binding the results
 * through SmsCursorAdapter; it also adds SMS behaviour to the menus inherited from RecordActivity.
 * A row's ItemInfo id is its thread id. That id is used to open the thread on click, to delete all
 * of its messages from the row menu and to look up the message count shown beside the name. The
 * clean-record option deletes every message at the SMS URI.
 */
package com.zaldanor.mobileassistant.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldanor.mobileassistant.Constant;
import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.activity.service.IReportService;
import com.zaldanor.mobileassistant.phone.PhoneUtils;
import com.zaldanor.mobileassistant.ui.ThreadCount;
import com.zaldanor.mobileassistant.utils.UIUtils;

/**
 * SMS tab: one row per conversation, with its latest message. A click opens the conversation.
 */
public final class SMSTabActivity extends RecordActivity {

	protected static final String TAG = "SMSTabActivity";

	public static final Uri SMS_URI = Uri.parse("content://sms");
	/**
	 * One row per thread; with a thread id appended, that thread's messages.
	 */
	public static final Uri CONVERSATION_URI = Uri.parse("content://sms/conversations");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_call);
		updateAdapter();
	}

	@Override
	protected void onResume() {
		// Rebinds the rows each time the tab comes back into view.
		getListAdapter().notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void updateAdapter() {
		ThreadCount.clearCache();
		Cursor cursor = getContentResolver().query(CONVERSATION_URI, null, null, null, "date DESC");
		// A managed cursor follows the activity's lifecycle, so the activity closes it rather than
		// this method.
		startManagingCursor(cursor);
		setListAdapter(new SmsCursorAdapter(this, cursor));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, Constant.MENU_ID_CLEARALL, 0, R.string.clean_record)
				.setIcon(android.R.drawable.ic_menu_delete);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		PhoneUtils.viewSms(this, ((ItemInfo) v.getTag()).getId());
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected IReportService.SOURCE getSourceType() {
		return IReportService.SOURCE.SOURCE_SMS;
	}

	@Override
	protected Uri getUri() {
		return SMS_URI;
	}

	@Override
	public String getPhoneNumber(Cursor cursor) {
		// Read by column name, so any query fed through here must return an address column.
		return cursor.getString(cursor.getColumnIndex("address"));
	}

	@Override
	protected int doDeleteAllLog() {
		return getContentResolver().delete(getUri(), null, null);
	}

	/**
	 * Deletes the messages of the current conversation.
	 */
	@Override
	protected void deleteCurrentRecord() {
		// The current item's id is the thread id (see getId), so the whole conversation goes; the
		// row count feeds the toast.
		int row = getContentResolver().delete(getUri(), "thread_id=?",
				new String[] { Integer.toString(currentItem.getId()) });
		PhoneUtils.showLongToast(this, row + "行记录被删除");
	}

	class SmsCursorAdapter extends CursorAdapterBase {

		/**
		 * The content view's default colours, captured from the first row bound, so a recycled row
		 * that showed the unread colour can be reset.
		 */
		private ColorStateList readColors;

		public SmsCursorAdapter(Activity context, Cursor c) {
			super(context, c, SMSTabActivity.this);
		}

		@Override
		public int getRowLayoutId() {
			return R.layout.tab_sms_row;
		}

		@Override
		public String getPhoneNumber(Cursor cursor) {
			return SMSTabActivity.this.getPhoneNumber(cursor);
		}

		/**
		 * A row stands for its thread.
		 */
		@Override
		protected int getId(Cursor cursor) {
			return cursor.getInt(cursor.getColumnIndex("thread_id"));
		}

		@Override
		protected ItemInfo createItemInfo(Cursor cursor) {
			ItemInfo item = super.createItemInfo(cursor);
			item.setContent(cursor.getString(cursor.getColumnIndex("body")));
			return item;
		}

		/**
		 * Adds the thread's message count to the name and shows the latest text, in the unread
		 * colour when it is unread.
		 */
		@Override
		protected void updateRow(Cursor cursor, View row) {
			super.updateRow(cursor, row);
			ItemInfo item = (ItemInfo) row.getTag();
			// E.g. name "张三" with a count of 4 gives "张三 (4)"; both name views get it because
			// which one is visible depends on the row's report state.
			String name = item.getDisplayName() + " (" + ThreadCount.getCount(getActivity(), item.getId()) + ")";
			UIUtils.setTextViewContent(row, R.id.display_name, name);
			UIUtils.setTextViewContent(row, R.id.display_name_small, name);
			TextView content = (TextView) row.findViewById(R.id.sms_content);
			content.setText(item.getContent());
			if (readColors == null) {
				readColors = content.getTextColors();
			}
			// A read value of 0 marks the message unread; any other value counts as read.
			boolean unread = cursor.getInt(cursor.getColumnIndex("read")) == 0;
			content.setTextColor(unread
					? ColorStateList.valueOf(getResources().getColor(R.color.unread_sms))
					: readColors);
		}

		@Override
		protected void populateReportMenu(ContextMenu menu, ItemInfo info) {
			// Sets the report target here, since onContextItemSelected reports whatever
			// currentItem holds.
			currentItem = info;
			menu.add(0, Constant.MENU_ID_REPORT_HARASS, 0, getString(R.string.harass_sms));
			menu.add(0, Constant.MENU_ID_REPORT_DEFRAUD, 0, getString(R.string.defraud_sms));
		}

		@Override
		protected void newViewsComplete() {
			// no timing on this tab
		}
	}
}
