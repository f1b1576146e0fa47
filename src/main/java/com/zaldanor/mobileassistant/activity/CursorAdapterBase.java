/*
 * Base cursor adapter that inflates a row layout chosen by a subclass and fills each row with the
 * number's carrier, location, time and display name, looked up through NumberInfoManager. For
 * every bound row, updateRow builds an ItemInfo from the cursor and stores it as the row's tag. It
 * then asks the ISwitchViewListener given at construction to put the row in normal, reported or
 * unreported mode according to the number's NumberType. Subclasses supply the phone number, the
 * row layout and the newViewsComplete hook, and may override isForceNormal and populateReportMenu.
 * The ignore button reclassifies a number and calls notifyDataSetChanged so that every row
 * rebinds.
 */
package com.zaldanor.mobileassistant.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageButton;

import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.hessian.so.NumberType;
import com.zaldanor.mobileassistant.phone.INumberInfo;
import com.zaldanor.mobileassistant.phone.NumberInfoManager;
import com.zaldanor.mobileassistant.phone.PhoneUtils;
import com.zaldanor.mobileassistant.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class CursorAdapterBase extends CursorAdapter {

    private static final String TAG = "CursorAdapterBase";
    public static final int NOT_FOUND = -1;
    public static final int SECONDS_PER_MIN = 60;

    /**
     * The two-argument CursorAdapter constructor is deprecated on Android, hence the suppression.
     * The activity serves as the context and is kept for inflating rows, registering context menus
     * and reading strings.
     */
    @SuppressWarnings("deprecation")
    public CursorAdapterBase(
            final Activity activity, 
            Cursor cursor, 
            ISwitchViewListener switchViewInterface) {
        super(activity, cursor);

        // Cache reference to the current activity and switchViewListener
        this.activity = activity;
        switchListener = switchViewInterface;
    }

    /**
     * Update the view with the cursor
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Update the contents of the row
        updateRow(cursor, view);
    }

    /**
     * Inflate the view from layout
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater li = activity.getLayoutInflater();
        // attachToRoot is false because the ListView attaches the returned row itself, and
        // AdapterView rejects views added to it directly.
        final View row = li.inflate(getRowLayoutId(), parent, false);
        // Registering every new row lets a long press on it open the activity's context menu.
        activity.registerForContextMenu(row);

        // BaseAdapter returns true here unless a subclass overrides it, so by default
        // newViewsComplete runs after every inflation, not once.
        if (areAllItemsEnabled()) {
            newViewsComplete();
        }

        return row;
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * Builds month, the month suffix string, day, the day suffix string, a space and HH:mm; for
     * example 5 March at 14:07 gives "3" + month suffix + "5" + date suffix + " 14:07", in the
     * device's default time zone.
     */
    protected String getTime(Cursor cursor) {
        long timeMilli = getTimeInMilliseconds(cursor);
        Date date = new Date(timeMilli);
        // Java evaluates this left to right, so getMonth() + 1 is added as numbers before any
        // concatenation; zero-based month 2 prints as "3", not "21".
        return date.getMonth() + 1 + getActivity().getString(R.string.month) +
                date.getDate() + getActivity().getString(R.string.date) +
                " " +
                sdf.format(date);
    }

    protected long getTimeInMilliseconds(Cursor cursor) {
        // Requires a "date" column holding epoch milliseconds; the same value feeds both the time
        // label and ItemInfo.
        return cursor.getLong(cursor.getColumnIndex("date"));
    }

    protected void updateRow(Cursor cursor, View row) {
        ItemInfo item = createItemInfo(cursor);
        // The row's tag holds the ItemInfo built from the current cursor position, replacing
        // whatever a recycled row carried before.
        row.setTag(item);

        INumberInfo numberInfo = 
                NumberInfoManager.INSTANCE.getNumberInfo(activity, item.getNumber());
        Log.v(TAG, "Update view for number " + numberInfo.getNumber());

        // Update local carrier and location
        UIUtils.setTextViewContent(row, R.id.carrier, numberInfo.getCarrier());
        UIUtils.setTextViewContent(row, R.id.location, numberInfo.getLocation());
        UIUtils.setTextViewContent(row, R.id.time, getTime(cursor));

        // Update display name to sub view
        UIUtils.setTextViewContent(row, R.id.display_name, item.getDisplayName());
        UIUtils.setTextViewContent(row, R.id.display_name_small, item.getDisplayName());
        // Row views are recycled, so the call listener is rebound on every bind; otherwise a
        // button could dial the number of an earlier row.
        updateCallAction(row, item.getNumber());

        Log.v(TAG, "Category of " + item.getNumber() + ": " + numberInfo.getType());
        // If the view is force normal, change to normal view first
        if (isForceNormal(cursor)) {
            switchListener.switchToNormalView(row);
        } else {
            // Switch view according to number category
            final NumberType category = numberInfo.getType();
            switch (category) {
                // Defrauder/Harasser/Unknown in server 
                // -> display warning message/report button/ignore button
                case HARASSER_NUMBER:
                case DEFRAUDER_NUMBER:
                case UNKNOW_NUMBER:
                    updateWarningMessage(row, numberInfo);
                    switchListener.switchToUnReportView(row);

                    // The ignore button reclassifies by the raw number, while the report menu
                    // header gets the display name, which falls back to the number when no name is
                    // known.
                    populateIgnoreButton(row, item.getNumber(), item.getDisplayName());
                    populateReportButton(row, item.getDisplayName(), item);
                    break;

                    // Contact/friends -> display call button only
                case WHITE_NUMBER:
                case CONTACT_NUMBER:
                    switchListener.switchToNormalView(row);
                    break;

                    // Reported numbers in local db -> display warning message
                case LOCAL_HARASSER_NUMBER:
                case LOCAL_DEFRAUDER_NUMBER:
                    updateWarningMessage(row, numberInfo);
                    switchListener.switchToReportedView(row);
                    break;
                default: 
                    assert false;
            }
        }
    }

    /**
     * getDisplayName performs its own NumberInfoManager lookup, so each bind queries the manager
     * for the same number more than once.
     */
    protected ItemInfo createItemInfo(Cursor cursor) {
        return new ItemInfo(
                getId(cursor), 
                getPhoneNumber(cursor), 
                getTimeInMilliseconds(cursor), 
                getDisplayName(cursor));
    }

    /**
     * Update warning message view with message from server, or default
     */
    private void updateWarningMessage(View row, INumberInfo numberInfo) {
        String message = numberInfo.getWarningMessage();
        // When the server supplied no message, the type's display string is stored back on
        // numberInfo, so later binds of the same info find a message already set.
        if (TextUtils.isEmpty(message)) {
            message = numberInfo.getType().toDisplayString(activity);
            numberInfo.setWarningMessage(message);
            Log.w(TAG, "No warning message for number " + numberInfo.getNumber());
        }
        // The text is read back from numberInfo, which at this point holds either the server
        // message or the fallback written above.
        UIUtils.setTextViewContent(row, R.id.warning, numberInfo.getWarningMessage());
    }

    /**
     * Is the caller row force to be normal
     */
    protected boolean isForceNormal(Cursor cursor) {
        // Not force by default
        return false;
    }

    /**
     * CursorAdapter itself requires an "_id" column, so this lookup relies on the same column.
     */
    protected int getId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("_id"));
    }

    /**
     * Make clicking call button call the current row number
     */
    private void updateCallAction(View row, final String number) {
        // Layouts without a call button are left untouched.
        if (row.findViewById(R.id.call) != null) {
            ImageButton callBtn = (ImageButton)row.findViewById(R.id.call);
            callBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PhoneUtils.call(activity, number);
                }
            });
        }
    }

    /**
     * Pop up a menu for report number
     */
    protected void populateReportButton(View row, final String phonenumber, 
            ItemInfo info) {
        // The menu listener is created on each click, attached to the button and then shown at
        // once, so the header and items reflect the row bound at that time.
        final Button reportButton = (Button)row.findViewById(R.id.report);
        if (reportButton != null) {
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pop up report menu
                    Log.d(TAG, "Click report for " + phonenumber);
                    View.OnCreateContextMenuListener menuListener = new View.OnCreateContextMenuListener () {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v,
                                ContextMenu.ContextMenuInfo menuInfo) {
                            menu.setHeaderTitle(getActivity().
                                    getString(R.string.report) + phonenumber);
                            populateReportMenu(menu, info);
                        }
                    };

                    reportButton.setOnCreateContextMenuListener(menuListener);
                    reportButton.showContextMenu();
                }
            });
        }
    }

    /**
     * Subclasses add report choices here; by default the popup shows only its header.
     */
    protected void populateReportMenu(final ContextMenu menu, ItemInfo info) {
        // nothing to do by default
    }

    /**
     * Add the phone number into friends list
     */
    protected void populateIgnoreButton(View row, final String phonenumber, 
            String displayName) {
        if (row.findViewById(R.id.ignore) != null) {
            Button friendButton = (Button)row.findViewById(R.id.ignore);
            friendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(TAG, "Click ignore for " + phonenumber);
                    // Marks the number as a white number with a fixed label; the next bind then
                    // takes the WHITE_NUMBER branch and shows the normal view.
                    NumberInfoManager.INSTANCE.updateNumberAs(
                            getActivity(), 
                            phonenumber, 
                            NumberType.WHITE_NUMBER, 
                            "朋友");
                    // Rebinding all rows makes updateRow look up the number's type again and
                    // switch the affected rows.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Get display name of the current call item
     */
    protected String getDisplayName(Cursor cursor) {
        String phonenumber = getPhoneNumber(cursor);
        INumberInfo info = NumberInfoManager.INSTANCE.
                getNumberInfo(getActivity(), phonenumber);
        // Falls back to the raw number when the manager has no info or an empty name, so the
        // result is never empty unless the number is.
        if (info != null && !TextUtils.isEmpty(info.getDisplayName())) {
            return info.getDisplayName();
        } else {
            return phonenumber;
        }
    }

    protected abstract String getPhoneNumber(Cursor cursor);

    protected abstract int getRowLayoutId();

    /**
     * Called from newView after a row is inflated, subject to the areAllItemsEnabled check.
     */
    protected abstract void newViewsComplete();

    // Class members
    private Activity activity;
    private ISwitchViewListener switchListener;
    private String DATE_FORMAT = "HH:mm";
    /**
     * Formats the 24-hour time part of getTime using the default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
}
