package org.jalnerex.tests;

import static com.zaldanor.mobileassistant.activity.service.IReportService.SOURCE.SOURCE_CALL;
import static com.zaldanor.mobileassistant.activity.service.IReportService.SOURCE.SOURCE_SMS;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zaldanor.mobileassistant.App;
import com.zaldanor.mobileassistant.activity.service.RemoteService;
import com.zaldanor.mobileassistant.hessian.so.HNumberInfo;
import com.zaldanor.mobileassistant.hessian.so.NumberType;
import com.zaldanor.mobileassistant.phone.NumberInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.AppTestRunner;
import stubs.Phone;
import stubs.ReportServer;

@RunWith(AppTestRunner.class)
public class ReferenceTypeTests {

    @Test
    public void batchAnswersInTheNumbersOrder() {
        Phone.setUp();
        // The server answers type 3 for a number with no reports, 1 when harass reports (types
        // 1..3) are at least as many as defraud ones, else 2; the list keeps the request order.
        List<HNumberInfo> infos = RemoteService.INSTANCE.getNumberInformations(
                new ArrayList<>(List.of("13802001111", "13700001234", "13916000001")));
        assertEquals("[2 广东广州, 3 , 1 上海]", String.valueOf(infos.stream()
                .map(i -> i.getType() + " " + i.getLocation()).collect(Collectors.toList())));
        // The cache assertions below depend on this start having filled both caches for the
        // numbers looked up above.
        App.start(Intent.ACTION_MAIN);
        assertEquals("20%诈骗号码", NumberInfoManager.INSTANCE.getNICache().get("13802001111").getWarningMessage());
        assertEquals("30%骚扰号码", NumberInfoManager.INSTANCE.getNICache().get("13916000001").getWarningMessage());
        assertEquals("广东广州", NumberInfoManager.INSTANCE.getHNICache().get("13802001111").getLocation());
    }

    @Test
    public void reportProofAsTheServerReadsIt() {
        Phone.setUp();
        // The report is kept under 13916000001, so the app drops the +86 prefix, spaces and dashes
        // before sending.
        RemoteService.INSTANCE.report("+86 139-1600-0001", 1765950000000L, "恭喜您中奖|点击", 0,
                NumberType.HARASSER_NUMBER, SOURCE_SMS);
        RemoteService.INSTANCE.report("13916000001", 1765960000000L, "不发送", 45,
                NumberType.DEFRAUDER_NUMBER, SOURCE_CALL);
        // The number already holds three seed reports, so the two new ones sit at indices 3 and 4;
        // the SMS proof's message joins time and text with |, while the call proof's carries 45
        // instead of its text.
        assertEquals(List.of(new ReportServer.Report(3, "1765950000000|恭喜您中奖|点击"),
                new ReportServer.Report(4, "1765960000000|45")),
                ReportServer.reports("13916000001").subList(3, 5));
    }
}
