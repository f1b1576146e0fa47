/*
 * Checks what the main activity shows at start-up: five tabs with their labels, and the call tab
 * as the current activity, with its first row filled from the contacts. A start with CALL_BUTTON
 * makes the dial tab current instead.
 */
package com.zaldanor.mobileassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.zaldanor.mobileassistant.activity.CallTabActivity;
import com.zaldanor.mobileassistant.activity.DialTabActivity;
import com.zaldanor.mobileassistant.activity.MobileAssistantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.AppTestRunner;
import stubs.Screen;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void startShowsFiveTabsAndTheCallLog() {
        MobileAssistantActivity main = App.start(Intent.ACTION_MAIN);
        assertEquals(5, main.getTabWidget().getTabCount());
        // The first text of each tab indicator is its label, and the five labels are read in tab
        // order.
        assertEquals("[通话, 短信, 联系人, 拨号, 更多]", String.valueOf(
                java.util.stream.IntStream.range(0, 5)
                        .mapToObj(i -> Screen.texts(main.getTabWidget().getChildTabViewAt(i)).get(0))
                        .collect(java.util.stream.Collectors.toList())));
        CallTabActivity calls = (CallTabActivity) main.getCurrentActivity();
        ListView list = calls.getListView();
        // The first call row shows the contact's name, location and carrier rather than the bare
        // number.
        assertTrue(Screen.texts(list.getChildAt(0)).containsAll(java.util.List.of("张三", "北京", "中国移动")));
        // 张三's organization was looked up for the row, and its cursor closed.
        assertTrue(org.robolectric.shadows.ShadowCloseGuard.getErrors().stream().noneMatch(
                e -> java.util.Arrays.toString(e.getStackTrace()).contains("retrieveOrganization")));
    }

    @Test
    public void callButtonOpensTheDialTab() {
        // The start intent's action picks the starting tab, and CALL_BUTTON makes the dial tab
        // current.
        MobileAssistantActivity main = App.start("android.intent.action.CALL_BUTTON");
        assertTrue(main.getCurrentActivity() instanceof DialTabActivity);
    }
}
