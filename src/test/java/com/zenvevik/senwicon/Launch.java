package com.zenvevik.senwicon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Android's launcher starts MainActivity, and here Robolectric is that host. Prints what
 * the screen shows; with -Dscan=TEXT it taps the ZXing button and hands TEXT back as the scanner's
 * result. Run by name: mvn -q test -Dtest=Launch [-Dscan=TEXT]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(activity.getSupportActionBar().getTitle());
        for (int id : new int[] {R.id.btnCon, R.id.btnCon2, R.id.btnDiscon, R.id.btnDiscon2}) {
            Button button = activity.findViewById(id);
            System.out.println("[" + button.getText() + "] " + (button.isEnabled() ? "enabled" : "disabled"));
        }
        String scan = System.getProperty("scan");
        if (scan == null) {
            return;
        }
        ShadowActivity shadow = shadowOf(activity);
        shadow.clearNextStartedActivities();
        activity.findViewById(R.id.btnCon).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", scan));
        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        Intent started = shadow.peekNextStartedActivity();
        if (started != null) {
            System.out.println("starts: " + started.getAction());
        }
    }
}
