package com.renvafen.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvafen.util.GlobalUtil;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.RenvafenServer;

/** Starts the replacement server once, points the app at it, and helps tests wait for the app's tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final RenvafenServer server;

    static {
        String given = System.getProperty("renvafen.server");
        server = given == null ? RenvafenServer.start(0) : null;
        if (given == null) {
            System.setProperty("renvafen.server", server.url());
        }
    }

    /** Runs the main looper until the condition holds (the app's AsyncTasks post back to it). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another screen and returns its intent. */
    protected static Intent nextStarted(final Activity activity) {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                found[0] = shadowOf(activity).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** All text the screen shows, in view order. */
    protected static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Marks this device as entered by a visitor, as LoginActivity's visitor entry does. */
    protected static void visitor() {
        GlobalUtil.getSharePrefrece(org.robolectric.RuntimeEnvironment.getApplication()).edit().putBoolean("byvistor", true).commit();
    }
}
