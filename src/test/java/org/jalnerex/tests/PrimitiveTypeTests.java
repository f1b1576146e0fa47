/*
 * Checks RemoteService.report and how reported types come back as warnings. Each report passes a
 * number, a time, an optional text, an integer field, a number type and a source. The server
 * stores a type code, which the first test reads back through ReportServer. The second test reads
 * warnings through NumberInfoManager, both for numbers that already have reports and for one given
 * eleven reports in a loop.
 */
package org.jalnerex.tests;

import static com.zaldanor.mobileassistant.activity.service.IReportService.SOURCE.SOURCE_CALL;
import static com.zaldanor.mobileassistant.activity.service.IReportService.SOURCE.SOURCE_SMS;
import static com.zaldanor.mobileassistant.activity.service.IReportService.State.FAIL;
import static com.zaldanor.mobileassistant.activity.service.IReportService.State.SUCCESS;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zaldanor.mobileassistant.activity.service.RemoteService;
import com.zaldanor.mobileassistant.hessian.so.HNumberInfo;
import com.zaldanor.mobileassistant.hessian.so.NumberType;
import com.zaldanor.mobileassistant.phone.INumberInfo;
import com.zaldanor.mobileassistant.phone.NumberInfoManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.AppTestRunner;
import stubs.Phone;
import stubs.ReportServer;

@RunWith(AppTestRunner.class)
public class PrimitiveTypeTests {

    private final RemoteService server = RemoteService.INSTANCE;

    @Before
    public void setUp() {
        Phone.setUp();
    }

    @Test
    public void proofTypesAndResultCodes() {
        String n = "13700001234";
        // The six accepted calls map in order to codes 1 to 6: for each number type, a call with a
        // non-zero field (30 or -1), then a call with 0, then an SMS.
        assertEquals(SUCCESS, server.report(n, 1L, null, 30, NumberType.HARASSER_NUMBER, SOURCE_CALL));
        assertEquals(SUCCESS, server.report(n, 2L, null, 0, NumberType.HARASSER_NUMBER, SOURCE_CALL));
        assertEquals(SUCCESS, server.report(n, 3L, "x", 0, NumberType.HARASSER_NUMBER, SOURCE_SMS));
        assertEquals(SUCCESS, server.report(n, 4L, null, -1, NumberType.DEFRAUDER_NUMBER, SOURCE_CALL));
        assertEquals(SUCCESS, server.report(n, 5L, null, 0, NumberType.DEFRAUDER_NUMBER, SOURCE_CALL));
        assertEquals(SUCCESS, server.report(n, 6L, "x", 9, NumberType.DEFRAUDER_NUMBER, SOURCE_SMS));
        // An UNKNOW_NUMBER report returns FAIL and adds nothing, so the list holds only six codes.
        assertEquals(FAIL, server.report(n, 7L, null, 30, NumberType.UNKNOW_NUMBER, SOURCE_CALL));
        assertEquals(List.of(1, 2, 3, 4, 5, 6), ReportServer.reports(n).stream()
                .map(ReportServer.Report::type).collect(Collectors.toList()));
        // All six reports count toward the reported times. With three of each kind, the type reads
        // as harasser, and getType() returns a name that NumberType.valueOf accepts.
        HNumberInfo info = server.getNumberInformation(n);
        assertEquals(6, info.getReportedTimes());
        assertEquals(NumberType.HARASSER_NUMBER, NumberType.valueOf(info.getType()));
    }

    @Test
    public void warningIsTheReportedShareOfTheType() {
        Context c = RuntimeEnvironment.getApplication();
        INumberInfo harasser = NumberInfoManager.INSTANCE.getNumberInfo(c, "13916000001");
        INumberInfo defrauder = NumberInfoManager.INSTANCE.getNumberInfo(c, "13802001111");
        assertEquals(NumberType.HARASSER_NUMBER, harasser.getType());
        // The warning joins a percentage with the type's label: 30% for the harassment number and
        // 20% for the fraud number.
        assertEquals("30%骚扰号码", harasser.getWarningMessage());
        assertEquals(NumberType.DEFRAUDER_NUMBER, defrauder.getType());
        assertEquals("20%诈骗号码", defrauder.getWarningMessage());
        // After eleven harassment reports on 13700005678, its warning must read 100% harassment.
        for (int i = 0; i < 11; i++) {
            server.report("13700005678", i, null, 0, NumberType.HARASSER_NUMBER, SOURCE_CALL);
        }
        assertEquals("100%骚扰号码", NumberInfoManager.INSTANCE.getNumberInfo(c, "13700005678").getWarningMessage());
    }
}
