/*
 * Checks the four screens reached from the list on the fifth tab: number lookup, help, contact us
 * and about. open() starts the app, switches to tab index 4, clicks the entry at the given
 * position and builds the activity named in the recorded intent, so entries 0 to 3 map to those
 * screens in order. Each screen is then driven through its views. The contact screen is checked
 * against a package manager that learns of a mailto handler only partway through the test.
 */
package com.zaldanor.mobileassistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.AppTestRunner;
import stubs.Screen;

@RunWith(AppTestRunner.class)
public class MoreTabTest {

    private static Activity open(int entry) throws Exception {
        // App.tab returns the tab's activity; here it is used as a ListActivity whose rows are the
        // screen entries.
        android.app.ListActivity more = App.tab(App.start(Intent.ACTION_MAIN), 4);
        shadowOf(more.getListView()).performItemClick(entry);
        // Robolectric records the started intent instead of launching it, so the target class is
        // loaded by the name in its component and built with the same intent.
        Intent intent = shadowOf(more).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        App.idle();
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void numberLookupShowsLocationCarrierAndAreaCode() throws Exception {
        Activity lookup = open(0);
        TextView input = lookup.findViewById(R.id.input);
        // The lookup reacts to each setText with no button press; with a +86 prefix, spaces and
        // dashes, this number still resolves to the same location and carrier as 13800138000.
        input.setText("+86 138-0013-8000");
        assertEquals("北京  中国移动", text(lookup, R.id.mobile_location));
        input.setText("07551234567");
        // A number that starts with an area code resolves to a city alone, with no carrier shown.
        assertEquals("广东深圳", text(lookup, R.id.mobile_location));
        input.setText("13312345678");
        // A 133 number shows its carrier with an unknown location; the two fields are joined by
        // two spaces.
        assertEquals("未知  中国电信", text(lookup, R.id.mobile_location));
        // Clear empties both the input and the result.
        lookup.findViewById(R.id.btn_clear).performClick();
        assertEquals("", input.getText().toString());
        assertEquals("", text(lookup, R.id.mobile_location));

        Spinner provinces = lookup.findViewById(R.id.spinner_province);
        Spinner cities = lookup.findViewById(R.id.spinner_city);
        // The province is picked by its label rather than a fixed position, and the city spinner
        // is read only after the looper is idled, so the selection callback has run.
        provinces.setSelection(items(provinces).indexOf("广东"));
        App.idle();
        assertEquals(List.of("广州", "深圳"), items(cities));
        // Position 1 is the second city, 深圳, whose area code is 0755.
        cities.setSelection(1);
        App.idle();
        assertEquals("0755", text(lookup, R.id.area_code));
    }

    private static List<Object> items(Spinner s) {
        // Items are read position by position from the spinner's adapter and kept as objects, so
        // the list compares with strings through equals.
        List<Object> result = new java.util.ArrayList<Object>();
        for (int i = 0; i < s.getCount(); i++) {
            result.add(s.getItemAtPosition(i));
        }
        return result;
    }

    @Test
    public void helpAnswersOpenWhenTheQuestionIsChosen() throws Exception {
        ExpandableListActivity help = (ExpandableListActivity) open(1);
        android.widget.ExpandableListView list = help.getExpandableListView();
        // Before any click only the group row, the question, is shown.
        assertEquals(List.of(help.getString(R.string.report_explanation)), Screen.texts(list));
        // Clicking the first group expands it, so its three answer rows follow the question.
        list.performItemClick(list.getChildAt(0), 0, 0);
        App.idle();
        assertEquals(List.of(help.getString(R.string.report_explanation),
                help.getString(R.string.report_explanation_detail1),
                help.getString(R.string.report_explanation_detail2),
                help.getString(R.string.report_explanation_detail3)),
                Screen.texts(list));
    }

    @Test
    public void contactUsHandsTheMessageToAMailApp() throws Exception {
        Activity contact = open(2);
        String failed = "留言失败，请先输入内容或安装邮件应用";
        // With no app able to take a mailto SENDTO, even a non-blank message fails with this
        // toast.
        assertEquals(failed, submit(contact, "号码查不到"));
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a compose activity with a filter for SENDTO on mailto in the default category,
        // so from here on the contact intent resolves to a handler.
        android.content.ComponentName app = new android.content.ComponentName("org.mail", "org.mail.Compose");
        shadowOf(contact.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(contact.getPackageManager()).addIntentFilterForActivity(app, mail);
        // A message of spaces still fails and starts nothing, so the content is checked before any
        // intent goes out.
        assertEquals(failed, submit(contact, "  "));
        assertEquals(null, shadowOf(contact).getNextStartedActivity());

        // The surrounding spaces are trimmed before the text goes into EXTRA_TEXT.
        assertEquals("留言已交给邮件应用发送", submit(contact, "  号码查不到 "));
        Intent sent = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:support@service.example", sent.getDataString());
        assertEquals("号码查不到", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static String submit(Activity contact, String message) {
        ((TextView) contact.findViewById(R.id.text_content)).setText(message);
        // Each submit clicks the button and returns the latest toast text, so every assert depends
        // on the click showing a new toast.
        contact.findViewById(R.id.btn_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aboutShowsNameVersionAndCopyright() throws Exception {
        Activity about = open(3);
        assertEquals(List.of("手机助手", "版本 1.0", "版权所有 © 2011 Zaldanor"),
                Screen.texts(about.getWindow().getDecorView().findViewById(android.R.id.content)));
    }
}
