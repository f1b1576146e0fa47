package com.zaldanor.mobileassistant;

import android.app.Activity;
import android.content.Intent;

import com.zaldanor.mobileassistant.activity.MobileAssistantActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubs.Phone;

/**
 * Starts the app as the launcher does, on freshly set-up stand-ins, and drives its tabs.
 */
public final class App {

    private App() {
    }

    public static MobileAssistantActivity start(String action) {
        Phone.setUp();
        MobileAssistantActivity main = Robolectric.buildActivity(MobileAssistantActivity.class,
                new Intent(action)).setup().get();
        idle();
        return main;
    }

    /**
     * Clicks tab i (0 calls, 1 SMS, 2 contacts, 3 dial, 4 more) and returns its activity.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tab(MobileAssistantActivity main, int i) {
        main.getTabWidget().getChildTabViewAt(i).performClick();
        idle();
        return (T) main.getCurrentActivity();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
