/*
 * Drives the contacts and dial tabs end to end on the fixture data, checking the rows shown, the
 * intents the buttons start and how both tabs react to a contacts change. Helpers turn views into
 * comparable strings. rows joins every text of each adapter row, shown encodes button visibility,
 * started renders the next started intent as "action data", and press renders the dial screen as
 * number|location|rows. Each test starts the app afresh through App.start, so every test sees the
 * same contacts.
 */
package com.zaldanor.mobileassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.Contacts;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldanor.mobileassistant.access.db.ContactsManager;
import com.zaldanor.mobileassistant.activity.ContactTabActivity;
import com.zaldanor.mobileassistant.activity.DialTabActivity;
import com.zaldanor.mobileassistant.activity.MobileAssistantActivity;
import com.zaldanor.mobileassistant.ui.search.ContactSearchHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.AppTestRunner;
import stubs.Screen;

@RunWith(AppTestRunner.class)
public class ContactsAndDialTest {

    /**
     * Resource ids of a contact row's three action buttons, in the order that shown() encodes
     * them.
     */
    private static final int EMAIL = R.id.image_button_email, SMS = R.id.image_button_sms, CALL = R.id.image_button_call;

    @Test
    public void contactButtonsActAtOnceOrOpenTheChooser() {
        ContactTabActivity c = App.tab(App.start(Intent.ACTION_MAIN), 2);
        assertEquals(List.of("张三", "李四", "王五", "赵六", "欧阳娜娜"), rows(c.getListView()));
        // Characters run email, SMS, call: "+++" means all three buttons are visible, "--+" means
        // only call.
        assertEquals("+++", shown(row(c, "张三")));
        assertEquals("--+", shown(row(c, "王五")));
        assertEquals("---", shown(row(c, "赵六")));
        assertEquals("-++", shown(row(c, "欧阳娜娜")));

        // A contact with one number and one address gets the intent at once, with no chooser.
        assertEquals("android.intent.action.CALL tel:13910001234", click(c, "李四", CALL));
        assertEquals("android.intent.action.SENDTO smsto:13910001234", click(c, "李四", SMS));
        assertEquals("android.intent.action.SENDTO mailto:lisi@example.com", click(c, "李四", EMAIL));
        assertEquals("android.intent.action.SENDTO smsto:13800138000", click(c, "张三", SMS));

        // With two numbers nothing starts yet; a chooser dialog opens instead.
        assertNull(click(c, "张三", CALL));
        // Each chooser entry renders as label, number and location-plus-carrier; the landline
        // shows its location, the two-space separator and no carrier.
        assertEquals(List.of("手机", "13800138000", "北京  中国移动", "家庭", "01062345678", "北京  "), chooser());
        assertEquals("android.intent.action.CALL tel:01062345678", choose(c, 1));
        assertNull(click(c, "张三", EMAIL));
        assertEquals(List.of("zhangsan@example.com", "私人", "zs@work.example", "工作"), chooser());
        assertEquals("android.intent.action.SENDTO mailto:zs@work.example", choose(c, 1));
        assertNull(click(c, "欧阳娜娜", SMS));
        assertEquals(List.of("手机", "18601001234", "北京  中国联通", "手机", "13916001234", "上海  中国移动"), chooser());
        assertEquals("android.intent.action.SENDTO smsto:13916001234", choose(c, 1));
    }

    @Test
    public void searchByNamePinyinInitialsNumberAndAddress() {
        ContactTabActivity c = App.tab(App.start(Intent.ACTION_MAIN), 2);
        AutoCompleteTextView box = c.findViewById(R.id.edit_text_search);
        assertEquals(14, box.getAdapter().getCount());
        assertEquals(List.of("欧阳娜娜"), search(c, "娜娜"));
        assertEquals(List.of("王五"), search(c, "wangwu"));
        // Upper-case initials match as well as full pinyin; "oynn" below shows that lower-case
        // initials also match.
        assertEquals(List.of("赵六"), search(c, "ZL"));
        assertEquals(List.of("欧阳娜娜"), search(c, "oynn"));
        // A digit query matches any contact with a matching number; 欧阳娜娜 matches through her
        // second number, 13916001234.
        assertEquals(List.of("张三", "李四", "欧阳娜娜"), search(c, "13"));
        assertEquals(List.of("李四", "欧阳娜娜"), search(c, "139"));
        assertEquals(List.of("欧阳娜娜"), search(c, "13916"));
        // An area-code prefix finds the landline contact 王五 (02155556666).
        assertEquals(List.of("王五"), search(c, "02155"));
        assertEquals(List.of("张三", "李四"), search(c, "example"));
        assertEquals(List.of("张三"), search(c, "@work"));
        // An empty query lists all five contacts.
        assertEquals(5, search(c, "").size());
    }

    @Test
    public void dialKeysListContactsByPrefixAndCall() {
        DialTabActivity d = App.tab(App.start(Intent.ACTION_MAIN), 3);
        // Key 0 alone lists the contacts whose number starts with 0, the two landlines; no
        // location line is shown yet.
        assertEquals("0|[张三, 01062345678, 北京  , 王五, 02155556666, 上海  ]", press(d, R.id.dial_0));
        assertEquals("021|上海|[王五, 02155556666, 上海  ]", press(d, R.id.dial_2, R.id.dial_1));
        // * and # extend the typed number so no contact matches, while the location stays 上海.
        assertEquals("021*#|上海|[]", press(d, R.id.dial_star, R.id.dial_sharp));
        assertEquals("021*|上海|[]", press(d, R.id.dial_back));
        // A long press on back empties the number, as the next result shows.
        d.findViewById(R.id.dial_back).performLongClick();
        assertEquals("|[]", press(d, R.id.dial));
        // Dialing with an empty number starts no activity.
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals("138|[张三, 13800138000, 北京  中国移动]", press(d, R.id.dial_1, R.id.dial_3, R.id.dial_8));
        // After the only row is chosen, the number field holds its full number and dialing calls
        // it.
        shadowOf(d.getListView()).performItemClick(0);
        assertEquals("13800138000|北京|[张三, 13800138000, 北京  中国移动]", press(d, R.id.dial));
        assertEquals("android.intent.action.CALL tel:13800138000", started(d));
    }

    @Test
    public void contactsChangeReloadsBothTabs() {
        MobileAssistantActivity main = App.start(Intent.ACTION_MAIN);
        ContactTabActivity c = App.tab(main, 2);
        // 孙七 is not among the fixture contacts, so the search is empty before the insert.
        assertEquals(List.of(), search(c, "sunqi"));
        DialTabActivity d = App.tab(main, 3);
        press(d, R.id.dial_0, R.id.dial_2);
        ContentValues v = new ContentValues();
        v.put("name", "孙七");
        // Adds 孙七 through the Contacts provider: first the person, then a phone row of type 2
        // (mobile) linked by the new person id.
        Uri person = d.getContentResolver().insert(Contacts.People.CONTENT_URI, v);
        v = new ContentValues();
        v.put("person", ContentUris.parseId(person));
        v.put("type", 2);
        v.put("number", "020-8888-6666");
        d.getContentResolver().insert(Contacts.Phones.CONTENT_URI, v);
        // Lets the change notification run before the tabs are switched.
        App.idle();
        App.tab(main, 2);
        // The contact tab still holds the query "sunqi", so after reloading it lists just 孙七.
        assertEquals(List.of("孙七"), rows(c.getListView()));
        // The dial tab still holds "02" and now also lists 孙七, with the dashes stripped from
        // 020-8888-6666 and 广东广州 as the location.
        assertEquals("02|[王五, 02155556666, 上海  , 孙七, 02088886666, 广东广州  ]", press(App.tab(main, 3)));

        // A separate helper is checked directly: after a rename, its search finds the new name
        // once both ContactsManager and the helper have reloaded.
        ContactSearchHelper helper = new ContactSearchHelper(c);
        helper.reloadContacts();
        assertEquals(1, helper.getContactSearchResult("wangwu").getCount());
        v = new ContentValues();
        v.put("name", "钱八");
        c.getContentResolver().update(Contacts.People.CONTENT_URI, v, "name=?", new String[] {"王五"});
        ContactsManager.INSTANCE.reloadContacts(c);
        helper.reloadContacts();
        assertEquals(1, helper.getContactSearchResult("钱八").getCount());
    }

    private static View row(ContactTabActivity c, String name) {
        ListView list = c.getListView();
        // The loop scans only the list's on-screen child views, so the named contact must be among
        // them.
        for (int i = 0; ; i++) {
            if (Screen.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
    }

    private static String shown(View row) {
        String s = "";
        for (int id : new int[] {EMAIL, SMS, CALL}) {
            s += row.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
        }
        return s;
    }

    private static String click(ContactTabActivity c, String name, int button) {
        row(c, name).findViewById(button).performClick();
        App.idle();
        return started(c);
    }

    private static List<String> chooser() {
        App.idle();
        // Reads the latest alert dialog, which is the chooser opened by the last click.
        return rows(ShadowAlertDialog.getLatestAlertDialog().getListView());
    }

    private static String choose(Activity a, int i) {
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Position i also serves as the item id; the click goes through the dialog's own list
        // listener.
        list.performItemClick(list.getChildAt(i), i, i);
        App.idle();
        return started(a);
    }

    private static String started(Activity a) {
        Intent it = shadowOf(a).getNextStartedActivity();
        // E.g. a CALL intent with data tel:13800138000 gives "android.intent.action.CALL
        // tel:13800138000"; null means nothing was started.
        return it == null ? null : it.getAction() + " " + it.getData();
    }

    private static List<String> search(ContactTabActivity c, String query) {
        ((TextView) c.findViewById(R.id.edit_text_search)).setText(query);
        App.idle();
        return rows(c.getListView());
    }

    /** Presses the keys, then gives "number|location|[rows]", the location only when shown. */
    private static String press(DialTabActivity d, int... keys) {
        for (int key : keys) {
            d.findViewById(key).performClick();
        }
        App.idle();
        TextView location = d.findViewById(R.id.location);
        // E.g. "021|上海|[...]" when the location view is visible and "0|[...]" when it is hidden.
        return ((TextView) d.findViewById(R.id.number)).getText() + "|"
                + (location.getVisibility() == View.VISIBLE ? location.getText() + "|" : "")
                + rows(d.getListView());
    }

    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for every position, so rows
            // off screen count too, unlike in row().
            texts.addAll(Screen.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }
}
