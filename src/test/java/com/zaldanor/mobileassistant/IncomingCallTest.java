/*
 * Drives incoming calls end to end. phone() sets the shadow telephony state and broadcasts
 * PHONE_STATE, and the tests then read three things: the toast the app keeps in PlaceHolder under
 * TOAST, the drawable behind its category view, and the EndCallActivity started once the line goes
 * idle. ring() passes through IDLE before RINGING. hangUp() builds the end-call screen from the
 * recorded intent, because Robolectric records started activities without launching them. Reports
 * made from that screen are checked against the per-number list kept by ReportServer.
 */
package com.zaldanor.mobileassistant;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.zaldanor.mobileassistant.access.db.LocalNumberManager;
import com.zaldanor.mobileassistant.activity.EndCallActivity;
import com.zaldanor.mobileassistant.activity.LongShowToast;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AppTestRunner;
import stubs.Phone;
import stubs.ReportServer;
import stubs.Screen;

@RunWith(AppTestRunner.class)
public class IncomingCallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void phone(int state, String number) {
        // The state is set on the shadow before the broadcast goes out, so anything reading
        // TelephonyManager while handling it sees the new state; the number travels in the
        // incoming_number extra, null for idle and off-hook.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", number));
        // Callers assert as soon as phone() returns, and they rely on App.idle() here to run what
        // the broadcast set off.
        App.idle();
    }

    private LongShowToast ring(String number) {
        // Going to IDLE first makes each ring a fresh transition to RINGING, whatever state an
        // earlier step left behind.
        phone(CALL_STATE_IDLE, null);
        phone(CALL_STATE_RINGING, number);
        // No call hands the toast back; the app keeps it in PlaceHolder under TOAST, which is also
        // how later steps check that it was hidden.
        return (LongShowToast) PlaceHolder.INSTANCE.get(PlaceHolder.Type.TOAST);
    }

    private static int background(View toast) {
        // getCreatedFromResId names the drawable resource the background was made from, which is
        // how the tests tell the green, yellow and red category backgrounds apart.
        return shadowOf(toast.findViewById(R.id.category).getBackground()).getCreatedFromResId();
    }

    private EndCallActivity hangUp(String number) {
        phone(CALL_STATE_IDLE, null);
        // Going idle after a ring is expected to start EndCallActivity; that intent is only
        // recorded, so it is taken from the shadow application and must carry the same number.
        Intent end = shadowOf(app).getNextStartedActivity();
        assertEquals(number, end.getStringExtra("incoming_number"));
        // setup() runs the activity through its start-up lifecycle with that intent, giving a
        // screen whose buttons can be clicked.
        return Robolectric.buildActivity(EndCallActivity.class, end).setup().get();
    }

    @Test
    public void contactRingsGreenAnswerHidesToastAndNoScreenAfter() {
        Phone.setUp();
        LongShowToast toast = ring("13800138000");
        View v = toast.getToast().getView();
        assertTrue(toast.isShowing());
        // For a number in the contacts the toast lists name, organization, location, carrier and a
        // friend label, on a green background.
        assertEquals(List.of("张三", "中关村科技", "北京", "中国移动", "朋友"), Screen.texts(v));
        assertEquals(R.drawable.bg_msg_green, background(v));
        // Answering (OFFHOOK) must hide the toast and also cancel the underlying Toast.
        phone(CALL_STATE_OFFHOOK, null);
        assertFalse(toast.isShowing());
        assertTrue(shadowOf(toast.getToast()).isCancelled());
        phone(CALL_STATE_IDLE, null);
        // Ending this answered call from a contact starts no end-call screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownRingsWithLocalInfoThenTheServersAndIgnoreCloses() throws InterruptedException {
        Phone.setUp();
        View v;
        // The stand-in answers under this lock: the local info is seen before the server's.
        synchronized (ReportServer.class) {
            v = ring("13916000001").getToast().getView();
            assertEquals(List.of("13916000001", "上海", "中国移动", "陌生号码"), Screen.texts(v));
            assertEquals(R.drawable.bg_msg_yellow, background(v));
        }
        // Polls up to 100 times, 50 ms apart (about five seconds), and calls App.idle() each round
        // so the server's answer can reach the toast; the loop stops as soon as the unknown-number
        // warning is gone.
        for (int i = 0; i < 100 && Screen.texts(v).contains("陌生号码"); i++) {
            Thread.sleep(50);
            App.idle();
        }
        // The server's answer replaces the warning with a 30% harassment label and turns the
        // background red.
        assertEquals(List.of("13916000001", "上海", "中国移动", "30%骚扰号码"), Screen.texts(v));
        assertEquals(R.drawable.bg_msg_red, background(v));
        EndCallActivity end = hangUp("13916000001");
        // Hanging up hides the toast kept in PlaceHolder.
        assertFalse(((LongShowToast) PlaceHolder.INSTANCE.get(PlaceHolder.Type.TOAST)).isShowing());
        // Ignore finishes the screen; afterwards the server holds three reports for the number.
        end.findViewById(R.id.ignore).performClick();
        assertTrue(end.isFinishing());
        assertEquals(3, ReportServer.reports("13916000001").size());
    }

    @Test
    public void afterCallReportReachesTheServer() {
        App.start(Intent.ACTION_MAIN);
        View v = ring("13802001111").getToast().getView();
        // This number already has server reports, so the first toast shows a 20% fraud label on
        // red.
        assertEquals(List.of("13802001111", "广东广州", "中国移动", "20%诈骗号码"), Screen.texts(v));
        assertEquals(R.drawable.bg_msg_red, background(v));
        EndCallActivity end = hangUp("13802001111");
        // Reporting as fraud shows a success toast and finishes the screen. It also marks the
        // number locally and adds a report of type 4 whose message ends in |-1, the third entry in
        // the number's list.
        end.findViewById(R.id.report_as_defraud).performClick();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(end.isFinishing());
        assertTrue(LocalNumberManager.INSTANCE.isDefraudNumber(app, "13802001111"));
        List<ReportServer.Report> kept = ReportServer.reports("13802001111");
        assertEquals(3, kept.size());
        assertEquals(4, kept.get(2).type());
        assertTrue(kept.get(2).message().endsWith("|-1"));
    }
}
