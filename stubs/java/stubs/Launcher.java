package stubs;

import android.app.Activity;
import android.content.Intent;

import com.zaldanor.mobileassistant.activity.MobileAssistantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host here: sets up the stand-ins, starts
 * MobileAssistantActivity as the phone's launcher does and prints what the screen shows.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h800dp")
public class Launcher {

    @Test
    public void start() {
        Phone.setUp();
        Activity activity = Robolectric.buildActivity(MobileAssistantActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.print(Screen.text(activity.getWindow().getDecorView()));
    }
}
