/*
 * Covers number info when the server has nothing or cannot be reached, and the time sent with
 * reports. Phone.setUp() runs before each test. reportAfterCall() looks the number up through
 * NumberInfoManager, builds EndCallActivity directly with the number in incoming_number, presses
 * the harassment report button and returns the latest toast. Server replies are read through
 * RemoteService, whose address comes from the mobileassistant.server system property.
 */
package org.jalnerex.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.access.db.LocalNumberManager;
import com.zaldanor.mobileassistant.activity.EndCallActivity;
import com.zaldanor.mobileassistant.activity.service.RemoteService;
import com.zaldanor.mobileassistant.hessian.so.HNumberInfo;
import com.zaldanor.mobileassistant.hessian.so.NumberType;
import com.zaldanor.mobileassistant.phone.INumberInfo;
import com.zaldanor.mobileassistant.phone.NumberInfoManager;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AppTestRunner;
import stubs.Phone;
import stubs.ReportServer;

@RunWith(AppTestRunner.class)
public class NullDateTests {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Phone.setUp();
    }

    private String reportAfterCall(String number) {
        NumberInfoManager.INSTANCE.getNumberInfo(app, number);
        EndCallActivity end = Robolectric.buildActivity(EndCallActivity.class,
                new Intent(app, EndCallActivity.class).putExtra("incoming_number", number)).setup().get();
        end.findViewById(R.id.report_as_harass).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void numberTheServerDoesNotKnow() {
        // For a number without reports the server still answers, with zero reports and no message,
        // and the app shows it as an unknown number.
        HNumberInfo h = RemoteService.INSTANCE.getNumberInformation("13700001234");
        assertEquals(0, h.getReportedTimes());
        assertNull(h.getMessage());
        INumberInfo info = NumberInfoManager.INSTANCE.getNumberInfo(app, "13700001234");
        assertEquals(NumberType.UNKNOW_NUMBER, info.getType());
        assertEquals("陌生号码", info.getWarningMessage());
    }

    @Test
    public void unreachableServerLeavesTheLocalInfoAndFailsReports() throws Exception {
        int port;
        // The port is freed before use, so connections to it find no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("mobileassistant.server", "http://127.0.0.1:" + port + "/mobileAssistant/service/");
        // Both the single lookup and the batch lookup give null when the server cannot be reached.
        assertNull(RemoteService.INSTANCE.getNumberInformation("13916000001"));
        assertNull(RemoteService.INSTANCE.getNumberInformations(new ArrayList<>(List.of("13916000001"))));
        // The local lookup still supplies the location, along with the unknown-number warning.
        INumberInfo info = NumberInfoManager.INSTANCE.getNumberInfo(app, "13916000001");
        assertEquals(NumberType.UNKNOW_NUMBER, info.getType());
        assertEquals("陌生号码", info.getWarningMessage());
        assertEquals("上海", info.getLocation());
        // The report fails, yet the number is marked locally, and the server's list keeps its
        // three earlier reports.
        assertEquals("举报失败", reportAfterCall("13916000001"));
        assertTrue(LocalNumberManager.INSTANCE.isHarassNumber(app, "13916000001"));
        assertEquals(3, ReportServer.reports("13916000001").size());
    }

    @Test
    public void reportCarriesTheTimeOfTheReport() {
        // The time is taken before and after the report, so the report's first field, a time in
        // milliseconds, must fall between them; the second field is -1 for a report from the
        // end-call screen.
        long before = new Date().getTime();
        assertEquals("举报成功", reportAfterCall("13700001234"));
        long after = new Date().getTime();
        String[] proof = ReportServer.reports("13700001234").get(0).message().split("\\|");
        long time = Long.parseLong(proof[0]);
        assertTrue(before <= time && time <= after);
        assertEquals("-1", proof[1]);
    }
}
