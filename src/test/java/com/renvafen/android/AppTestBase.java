package com.renvafen.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvafen.util.GlobalUtil;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.Callable;

import server.RenvafenServer;

/** Starts the replacement server once, points the app at it, and helps tests wait for the app's tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final RenvafenServer server;
    protected static final String PASSWORD = "pw123456";
    protected static final Random RANDOM = new Random();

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

    /** Waits until the latest toast shows this text, then clears the toasts. */
    protected static void toastShown(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toast());
            }
        });
        ShadowToast.reset();
    }

    /** Waits for the network-error toast, then clears the toasts. */
    protected static void networkError(Activity a) {
        toastShown(a.getString(R.string.global_networkerror_string));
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

    /** Posts a form to the replacement server, as the app's requests do, and returns its JSON answer. */
    protected static JsonObject post(String path, String... kv) {
        try {
            return JsonParser.parseString(send(path, kv)).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String send(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Registers a fresh phone on the server with PASSWORD, as the sign-up screens do; returns the phone. */
    protected static String registerMember() {
        String phone = "13" + (100000000 + RANDOM.nextInt(899999999));
        post("/register/sendMessage", "mobileNo", phone);
        post("/register/regist", "mobileNo", phone, "verifiId", server.lastSmsCode(phone), "password", PASSWORD,
                "repassword", PASSWORD);
        return phone;
    }

    /** Logs in on LoginActivity's own screen; returns the intent of the screen it opens. */
    protected static Intent loginOnScreen(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edittext_login_phonenumber)).setText(phone);
        ((EditText) login.findViewById(R.id.edittext_login_password)).setText(password);
        login.findViewById(R.id.button_login_button).performClick();
        return nextStarted(login);
    }

    /** A fresh member logs in on LoginActivity; returns the MainActivity intent. */
    protected static Intent loginOnScreen() {
        return loginOnScreen(registerMember(), PASSWORD);
    }

    /** A fresh member logs in through the server and this stores what LoginActivity stores; returns the id. */
    protected static String login() {
        String phone = registerMember();
        JsonObject d = post("/checkUser/login", "username", phone, "password", PASSWORD).getAsJsonObject("data");
        String[] keys = { "userid", "id", "nickname", "nickname", "gender", "sex", "email", "email", "photourl",
                "pic_100", "knowledge_top_id", "knowledge_top_id", "LEVEL_NAME", "level_name", "credits", "credits" };
        SharedPreferences.Editor e = GlobalUtil.getSharePrefrece(RuntimeEnvironment.getApplication())
                .edit().putString("logined_username", phone).putBoolean("byvistor", false)
                .putString("location", d.get("province_name").getAsString() + d.get("city_name").getAsString());
        for (int i = 0; i < keys.length; i += 2) {
            e.putString(keys[i], d.get(keys[i + 1]).getAsString());
        }
        e.commit();
        return d.get("id").getAsString();
    }

    /** Marks this device as entered by a visitor, as LoginActivity's visitor entry does. */
    protected static void visitor() {
        GlobalUtil.getSharePrefrece(RuntimeEnvironment.getApplication()).edit().putBoolean("byvistor", true).commit();
    }
}
