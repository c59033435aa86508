/*
 * Starts the app as a device launcher would: it takes the activity named by the package's launch
 * intent, builds it, prints its screen text, then taps the visitor login view and checks that the
 * next started intent targets MainActivity. That intent builds MainActivity, and the test waits
 * for the course list to have rows before it prints and checks the home screen text.
 */
package com.renvafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The app's start: the launcher from the manifest opens, prints its screen, and a visitor reaches the home screen. */
public class LauncherTest extends AppTestBase {

    @Test
    public void launcherOpensAndVisitorReachesHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher class comes from the launch intent, not from a name written here, so
        // replacing the launcher activity needs no change to this test.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity launcher = Robolectric.buildActivity(launcherClass, launch).setup().get();
        System.out.println("== " + launcherClass.getSimpleName() + " ==\n" + screenText(launcher.getWindow().getDecorView()));

        launcher.findViewById(R.id.textview_login_by_visitor).performClick();
        Intent next = nextStarted(launcher);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final ListView courses = (ListView) main.findViewById(R.id.listview_learingcourse_id);
        // The adapter can be missing or empty right after setup, so the screen is read only once
        // the list has at least one row.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return courses.getAdapter() != null && courses.getAdapter().getCount() > 0;
            }
        });
        String home = screenText(main.getWindow().getDecorView());
        System.out.println("== MainActivity ==\n" + home);
        assertTrue(home, home.length() > 0);
    }
}
