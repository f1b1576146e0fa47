package com.zaldanor.mobileassistant.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CursorAdapter;

import com.zaldanor.mobileassistant.Constant;
import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.access.db.ContactsManager;
import com.zaldanor.mobileassistant.access.db.LocationManager;
import com.zaldanor.mobileassistant.activity.service.IReportService;
import com.zaldanor.mobileassistant.hessian.so.NumberType;
import com.zaldanor.mobileassistant.phone.NumberConverter;
import com.zaldanor.mobileassistant.phone.NumberInfoManager;
import com.zaldanor.mobileassistant.phone.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of call or message records. Each row shows its number's category through the
 * ISwitchViewListener switches; a long-press opens the row menu, the report button the report
 * menu, and the options menu's "clean record" deletes what the list shows.
 */
public abstract class RecordActivity extends ListActivity implements ISwitchViewListener {

	private static final int REQUEST_CONTACT = 1;

	/**
	 * The record whose menu is open.
	 */
	protected ItemInfo currentItem;

	protected abstract IReportService.SOURCE getSourceType();

	protected abstract Uri getUri();

	public abstract String getPhoneNumber(Cursor cursor);

	/**
	 * Deletes the records the list shows and returns how many went.
	 */
	protected abstract int doDeleteAllLog();

	protected abstract void deleteCurrentRecord();

	/**
	 * Queries the records again and sets a new adapter.
	 */
	protected abstract void updateAdapter();

	@Override
	public CursorAdapter getListAdapter() {
		return (CursorAdapter) super.getListAdapter();
	}

	@Override
	public void switchToNormalView(View row) {
		showViews(row, true, false, false);
	}

	@Override
	public void switchToReportedView(View row) {
		showViews(row, false, true, false);
	}

	@Override
	public void switchToUnReportView(View row) {
		showViews(row, false, true, true);
	}

	/**
	 * The normal view shows the name and the call button; the others show the warning above a
	 * small name, and the unreported one also the report and ignore buttons.
	 */
	private void showViews(View row, boolean normal, boolean warning, boolean report) {
		show(row, R.id.display_name, normal);
		show(row, R.id.call, normal);
		show(row, R.id.display_name_small, warning);
		show(row, R.id.warning, warning);
		show(row, R.id.report, report);
		show(row, R.id.ignore, report);
	}

	private void show(View row, int id, boolean visible) {
		View view = row.findViewById(id);
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Constant.MENU_ID_CLEARALL) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.clean_all_calllog_promotion)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							doDeleteAllLog();
							updateAdapter();
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The row menu. A report button's menu passes through here too, as the row is its parent: it
	 * already holds the report items and is left as it is.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		currentItem = (ItemInfo) v.getTag();
		if (menu.size() > 0) {
			return;
		}
		menu.setHeaderTitle(currentItem.getDisplayName());
		menu.add(0, Constant.MENU_ID_CALL, 0, R.string.call);
		menu.add(0, Constant.MENU_ID_SEND_SMS, 0, R.string.send_sms);
		if (ContactsManager.INSTANCE.getContactId(this, currentItem.getNumber()) != Constant.NOT_FOUND) {
			menu.add(0, Constant.MENU_ID_VIEW_CONTACT, 0, R.string.view_contact);
		} else {
			menu.add(0, Constant.MENU_ID_ADD_TO_CONTACT, 0, R.string.add_to_contact);
		}
		menu.add(0, Constant.MENU_ID_DELETE_RECORD, 0, R.string.delete_call_record);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String number = currentItem.getNumber();
		switch (item.getItemId()) {
		case Constant.MENU_ID_CALL:
			PhoneUtils.call(this, number);
			break;
		case Constant.MENU_ID_SEND_SMS:
			PhoneUtils.sendSms(this, number);
			break;
		case Constant.MENU_ID_VIEW_CONTACT:
			PhoneUtils.viewContactById(this,
					ContactsManager.INSTANCE.getContactId(this, number), REQUEST_CONTACT);
			break;
		case Constant.MENU_ID_ADD_TO_CONTACT:
			PhoneUtils.addToContact(this, number, REQUEST_CONTACT);
			break;
		case Constant.MENU_ID_DELETE_RECORD:
			deleteCurrentRecord();
			updateAdapter();
			break;
		case Constant.MENU_ID_REPORT_HARASS:
			report(NumberType.HARASSER_NUMBER);
			break;
		case Constant.MENU_ID_REPORT_DEFRAUD:
			report(NumberType.DEFRAUDER_NUMBER);
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Marks the current number locally and sends the report; the row then shows it reported.
	 */
	private void report(NumberType type) {
		IReportService.State result =
				NumberInfoManager.INSTANCE.report(this, type, currentItem, getSourceType());
		PhoneUtils.showLongToast(this, result == IReportService.State.FAIL ? "举报失败" : "举报成功");
		getListAdapter().notifyDataSetChanged();
	}

	/**
	 * Warms the location and number information caches with the listed numbers at once; the
	 * cursor is left at its position.
	 */
	protected void initNumberInfo(Cursor cursor) {
		int position = cursor.getPosition();
		List<String> numbers = new ArrayList<String>();
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			numbers.add(NumberConverter.INSTANCE.normalizeNumber(getPhoneNumber(cursor)));
		}
		cursor.moveToPosition(position);
		LocationManager.INSTANCE.initCache(this, numbers);
		NumberInfoManager.INSTANCE.initCache(this, numbers);
	}
}
