/*
 * Exercises the call and SMS record tabs against the shared phone providers and ReportServer.
 * rows() turns each list child into the list of its view texts and requires every adapter row to
 * be on screen. menu() drives options by item id, and pick() clicks dialog items by label. Rows
 * for unknown or reported numbers carry a warning plus report and ignore buttons, which go away
 * once the number is reported or ignored. Reports, deletes and cached number info are checked
 * through the list, toasts, LocalNumberManager, the provider database and two cache files.
 */
package com.zaldanor.mobileassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldanor.mobileassistant.access.db.LocalNumberManager;
import com.zaldanor.mobileassistant.activity.CallTabActivity;
import com.zaldanor.mobileassistant.activity.MobileAssistantActivity;
import com.zaldanor.mobileassistant.activity.SMSTabActivity;
import com.zaldanor.mobileassistant.phone.NumberInfoManager;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppTestRunner;
import stubs.PhoneProviders;
import stubs.ReportServer;
import stubs.ReportServer.Report;
import stubs.Screen;

/**
 * The h800dp qualifier gives a screen tall enough for every row of these lists to be laid out,
 * which rows() relies on.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h800dp")
public class RecordTabsTest {

    /**
     * Each row constant is the list of that row's view texts. A contact row shows name, time,
     * location and carrier; an unknown number's row shows the number, the unknown-number warning
     * and the report and ignore buttons.
     */
    private static final String ROW_ZHANG = "[张三, 12月17日 03:00, 北京, 中国移动]";
    private static final String ROW_UNKNOWN = "[18911000002, 陌生号码, 12月17日 01:00, 北京, 中国电信, 举报, 忽略]";

    private static CallTabActivity calls() {
        // On a plain MAIN start the call tab is the current activity.
        return (CallTabActivity) App.start(Intent.ACTION_MAIN).getCurrentActivity();
    }

    private static List<String> rows(ListActivity tab) {
        // Idling first lets adapter changes from the previous step reach the ListView.
        App.idle();
        ListView list = tab.getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Screen.texts(list.getChildAt(i)).toString());
        }
        // Child count equals adapter count only when every row is laid out, so a row off screen
        // fails here instead of being missed.
        assertEquals(list.getAdapter().getCount(), rows.size());
        return rows;
    }

    private static void menu(Activity tab, int id) {
        // A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, so ids are its
        // menu item ids. 8 shows every call, 9, 10 and 11 each narrow the list (11 to missed
        // calls), and 12 opens the clean confirmation.
        RoboMenu menu = new RoboMenu(tab);
        tab.onCreateOptionsMenu(menu);
        tab.onOptionsItemSelected(menu.findItem(id));
        App.idle();
    }

    private static List<String> items() {
        // Reads the items of the newest alert dialog, which holds either the row menu or the
        // report choices.
        ListAdapter adapter = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    private static void pick(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The label is turned into its position in the dialog's list; a label that is not there
        // gives -1.
        shadowOf(dialog.getListView()).performItemClick(items().indexOf(item));
        App.idle();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void clean(Activity tab, int button) {
        // Clean first asks for confirmation with a fixed message, and the chosen button decides
        // whether the shown rows are removed.
        menu(tab, 12);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要清除这些记录吗？", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        App.idle();
    }

    @Test
    public void callFiltersShowTheirTypes() {
        CallTabActivity calls = calls();
        // The call log shows five rows before any filter.
        assertEquals(5, rows(calls).size());
        menu(calls, 9);
        // Filter 9 keeps three rows: the contact's and two with warnings and buttons.
        assertEquals(List.of(ROW_ZHANG, ROW_UNKNOWN,
                "[13802001111, 20%诈骗号码, 12月16日 23:00, 广东广州, 中国移动, 举报, 忽略]"), rows(calls));
        menu(calls, 10);
        assertEquals(List.of("[02088886666, 12月17日 00:00, 广东广州]"), rows(calls));
        menu(calls, 11);
        assertEquals(List.of("[13916000001, 30%骚扰号码, 12月17日 02:00, 上海, 中国移动, 举报, 忽略]"), rows(calls));
        ImageView type = (ImageView) calls.getListView().getChildAt(0).findViewById(R.id.type);
        // Missed calls carry the miss drawable in their type icon.
        assertEquals(R.drawable.miss, shadowOf(type.getDrawable()).getCreatedFromResId());
        menu(calls, 8);
        assertEquals(5, rows(calls).size());
    }

    @Test
    public void cleanDeletesTheFilteredRowsOnlyOnceConfirmed() {
        CallTabActivity calls = calls();
        menu(calls, 11);
        // Cancelling leaves the one missed call. Confirming removes it from the list and from the
        // calls table, where missed calls have type 3, and the other four calls stay.
        clean(calls, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, rows(calls).size());
        clean(calls, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(calls).size());
        menu(calls, 8);
        assertEquals(4, rows(calls).size());
        assertEquals(0, PhoneProviders.database().rawQuery("select * from calls where type=3", null).getCount());
    }

    @Test
    public void rowMenuCallsTextsViewsAddsAndDeletes() {
        CallTabActivity calls = calls();
        ListView list = calls.getListView();
        // Long-pressing a contact's row offers to view the contact; an unknown number's row offers
        // to add one instead.
        list.getChildAt(0).performLongClick();
        assertEquals(List.of("呼叫", "发短信", "查看联系人", "删除记录"), items());
        pick("呼叫");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
        pick("发短信");
        Intent sms = started();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("13800138000", sms.getStringExtra("address"));
        pick("查看联系人");
        assertEquals("content://contacts/people/1", started().getDataString());

        list.getChildAt(2).performLongClick();
        assertEquals(List.of("呼叫", "发短信", "添加到联系人", "删除记录"), items());
        // Adding to contacts puts the number in the phone extra of an insert-or-edit intent.
        pick("添加到联系人");
        Intent add = started();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        assertEquals("18911000002", add.getStringExtra("phone"));
        // Deleting the row toasts how many rows were removed, one here, and the list drops to four
        // rows without the unknown number.
        pick("删除记录");
        assertTrue(ShadowToast.showedToast("1行记录被删除"));
        List<String> rows = rows(calls);
        assertEquals(4, rows.size());
        assertTrue(rows.contains(ROW_ZHANG) && !rows.contains(ROW_UNKNOWN));
    }

    @Test
    public void reportFromACallRowReachesTheServerAndShowsItReported() throws Exception {
        CallTabActivity calls = calls();
        // The report button on an unknown row offers a harassment choice and a fraud choice.
        calls.getListView().getChildAt(2).findViewById(R.id.report).performClick();
        assertEquals(List.of("骚扰电话", "诈骗电话"), items());
        pick("骚扰电话");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // A harassment report from a call row reaches the server as type 1 with the message
        // time|30. The row then loses its buttons and shows a plain harassment label.
        assertEquals(List.of(new Report(1, "1765933200000|30")), ReportServer.reports("18911000002"));
        assertEquals("[18911000002, 骚扰号码, 12月17日 01:00, 北京, 中国电信]", rows(calls).get(2));
        // The label survives a reset of the filter, and the number is kept locally as a harassment
        // number.
        menu(calls, 8);
        assertEquals("[18911000002, 骚扰号码, 12月17日 01:00, 北京, 中国电信]", rows(calls).get(2));
        assertTrue(LocalNumberManager.INSTANCE.isHarassNumber(calls, "18911000002"));

        // With the server address on a port nobody listens on, the fraud report fails, yet the row
        // still switches to the fraud label, so the local marking is kept even when sending fails.
        System.setProperty("mobileassistant.server", closedServer());
        calls.getListView().getChildAt(4).findViewById(R.id.report).performClick();
        pick("诈骗电话");
        assertEquals("举报失败", ShadowToast.getTextOfLatestToast());
        assertEquals("[13802001111, 诈骗号码, 12月16日 23:00, 广东广州, 中国移动]", rows(calls).get(4));
    }

    @Test
    public void ignoreMakesTheNumberAFriend() {
        CallTabActivity calls = calls();
        // Ignoring removes the warning and both buttons, keeps the call view visible (0 is
        // View.VISIBLE) and puts the number on the local white list.
        calls.getListView().getChildAt(1).findViewById(R.id.ignore).performClick();
        assertEquals("[13916000001, 12月17日 02:00, 上海, 中国移动]", rows(calls).get(1));
        assertEquals(0, calls.getListView().getChildAt(1).findViewById(R.id.call).getVisibility());
        assertTrue(LocalNumberManager.INSTANCE.isWhiteNumber(calls, "13916000001"));
    }

    @Test
    public void smsRowsShowConversationsAndOpenThem() {
        SMSTabActivity sms = App.tab(App.start(Intent.ACTION_MAIN), 1);
        // SMS rows group messages by number, with the count in brackets. The contact's row has no
        // warning; the others show the server's warning or the unknown-number warning, with
        // buttons.
        assertEquals(List.of("[张三 (2), 12月17日 03:10, 好的，七点见, 北京, 中国移动]",
                "[13916000001 (1), 12月17日 02:03, 恭喜您中奖，请点击链接领取, 上海, 中国移动, 30%骚扰号码, 举报, 忽略]",
                "[18911000002 (1), 12月17日 01:13, 您好，您的快递已到, 北京, 中国电信, 陌生号码, 举报, 忽略]"), rows(sms));
        ListView list = sms.getListView();
        int unread = sms.getResources().getColor(R.color.unread_sms);
        // Only unread conversations get the unread_sms color; the contact's row uses another one.
        assertTrue(unread != ((TextView) list.getChildAt(0).findViewById(R.id.sms_content)).getCurrentTextColor());
        assertEquals(unread, ((TextView) list.getChildAt(1).findViewById(R.id.sms_content)).getCurrentTextColor());
        // Opening the second row views its conversation, thread 2, through the mms-sms content
        // URI.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://mms-sms/conversations/2", open.getDataString());
    }

    @Test
    public void smsReportSendsTheTextAndCleaningDeletesMessages() {
        SMSTabActivity sms = App.tab(App.start(Intent.ACTION_MAIN), 1);
        sms.getListView().getChildAt(2).findViewById(R.id.report).performClick();
        assertEquals(List.of("骚扰短信", "诈骗短信"), items());
        pick("诈骗短信");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // For an SMS report the second field of the message is the text itself; type 6 is a fraud
        // report on an SMS.
        assertEquals(List.of(new Report(6, "1765934000000|您好，您的快递已到")), ReportServer.reports("18911000002"));
        assertEquals("[18911000002 (1), 12月17日 01:13, 您好，您的快递已到, 北京, 中国电信, 诈骗号码]", rows(sms).get(2));

        sms.getListView().getChildAt(0).performLongClick();
        // Deleting a conversation removes all of its messages, two for the contact, and the toast
        // counts them.
        pick("删除记录");
        assertEquals("2行记录被删除", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(sms).size());
        // Cleaning the rest leaves the sms table empty.
        clean(sms, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(sms).size());
        assertEquals(0, PhoneProviders.database().rawQuery("select * from sms", null).getCount());
    }

    @Test
    public void callLogCachesAreSavedAndReadBackOnTheNextStart() throws Exception {
        MobileAssistantActivity main = App.start(Intent.ACTION_MAIN);
        // A MAIN start writes both number-info caches to files, and both files are non-empty
        // afterwards.
        assertTrue(new File(main.getFilesDir(), "myNiCache.txt").length() > 0);
        assertTrue(new File(main.getFilesDir(), "myHniCache.txt").length() > 0);
        // With the server unreachable and both in-memory caches emptied, a new start can get the
        // server's warnings only from those files.
        System.setProperty("mobileassistant.server", closedServer());
        NumberInfoManager.INSTANCE.getNICache().clear();
        NumberInfoManager.INSTANCE.getHNICache().clear();
        main = Robolectric.buildActivity(MobileAssistantActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        List<String> rows = rows((CallTabActivity) main.getCurrentActivity());
        assertEquals("[13916000001, 30%骚扰号码, 12月17日 02:00, 上海, 中国移动, 举报, 忽略]", rows.get(1));
        assertEquals("[13802001111, 20%诈骗号码, 12月16日 23:00, 广东广州, 中国移动, 举报, 忽略]", rows.get(4));
        // The cached server info keeps the report count, three for this number, next to its 30%
        // label.
        assertEquals(3, NumberInfoManager.INSTANCE.getHNICache().get("13916000001").getReportedTimes());
    }

    private static String closedServer() throws Exception {
        // Port 0 lets the system choose a free port. The socket is closed on return, so nothing in
        // the test listens at the returned address.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/mobileAssistant/service/";
        }
    }
}
