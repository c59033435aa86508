/*
 * Drives the account and settings screens end to end under Robolectric against the shared server
 * field: login, visitor mode, phone sign-up, Weibo and QQ sign-in, version checks and update
 * install, the settings pages, logout and the Wi-Fi-only download switch. Each test opens
 * activities with real intents and clicks views. It then checks toasts, dialogs, the next started
 * intent and what GlobalUtil reads back from preferences. Work the app does in AsyncTasks is
 * awaited with waitFor or settle rather than assumed finished. GlobalUtil's static flags and the
 * server's latest version persist between tests, so setUp and tearDown put them back.
 */
package com.renvafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvafen.util.GlobalUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Account and settings jobs: login, visitor, sign-up, Weibo/QQ, version check, settings, Wi-Fi-only. */
public class AccountJobsTest extends AppTestBase {
    /**
     * SHOW_NEW_VERSION true makes the screens skip their startup version check, so no update
     * prompt interferes unless a test sets it to false. Version 1 draws no prompt.
     */
    @Before
    public void setUp() {
        GlobalUtil.SHOW_NEW_VERSION = true;
        server.setLatestVersion(1);
    }

    @After
    public void tearDown() {
        // Clears the Weibo and QQ grants so a later test's clicks get no token; the version is
        // reset in case a test raised it.
        SsoHandler.grantForTest(null);
        Tencent.grantForTest(null);
        server.setLatestVersion(1);
    }

    // ---- helpers ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String freshPhone() {
        // Always 11 digits starting with 1, so it passes GlobalUtil.isValidatePhoneNumber;
        // example: nextInt 42 gives "15000000042".
        return "15" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for the toast (the app's tasks toast when they finish). */
    private static void clickUntilToast(Activity a, int id, final String expected) {
        // Reset first, so a toast left by an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // Tasks started by the click show their toast later, so the check is polled rather than
        // made once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(toast());
            }
        });
    }

    private static String started(Activity a) {
        // Returns the class name of the next intent the activity started.
        return nextStarted(a).getComponent().getClassName();
    }

    /** The latest dialog that is not a progress dialog, or null. */
    private static AlertDialog prompt() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so a shown spinner would otherwise count as the
        // latest prompt.
        return d instanceof ProgressDialog ? null : d;
    }

    private static AlertDialog latestDialog() {
        // Waits until a non-progress dialog is the latest. An older prompt still counted as latest
        // ends the wait at once, which is why tests reset ShadowAlertDialog before expecting a new
        // one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return prompt() != null;
            }
        });
        return prompt();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Waits until the AsyncTasks started so far have run and posted their results. */
    private static void settle() {
        // A one-slot array, because the anonymous Runnable can only capture effectively final
        // variables and must still change the flag.
        final boolean[] done = new boolean[1];
        // SERIAL_EXECUTOR runs its tasks one at a time in submission order, so this marker runs
        // only after every task queued on it earlier.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** Logs a new member in and opens settings from the My school tab. */
    private MainActivity main;

    private SettingMainActivity settings() throws Exception {
        // Registers a new member, passes the login screen's resulting intent to MainActivity, then
        // taps the My school tab and its settings icon. main is kept for later clicks and for the
        // finishing checks.
        main = open(MainActivity.class, loginOnScreen(registerMember(), PASSWORD));
        main.findViewById(R.id.main_linerayout_showmyschool_id).performClick();
        main.findViewById(R.id.imageview_setting_id).performClick();
        return open(SettingMainActivity.class, nextStarted(main));
    }

    // ---- login, visitor, sign-up ----

    @Test
    public void loginStoresTheUserAndOpensHome() throws Exception {
        String phone = registerMember();
        // Auto-login is unticked before the first login, so the next login screen shows the form.
        autoLogin(open(LoginActivity.class, new Intent()), false);
        assertEquals(MainActivity.class.getName(), loginOnScreen(phone, PASSWORD).getComponent().getClassName());
        assertFalse(GlobalUtil.loginByVistor(app()));
        assertFalse(GlobalUtil.getLoginUserId(app()).isEmpty());
        // The default nickname is 学员 plus the phone's last four digits; example: substring(7) of
        // 15000000042 gives 学员0042.
        assertEquals("学员" + phone.substring(7), GlobalUtil.getSharePrefrece(app()).getString("nickname", ""));
        // 自动登录 unticked: the next login screen shows the form with the remembered account
        LoginActivity next = open(LoginActivity.class, new Intent());
        assertEquals(phone, text(next, R.id.edittext_login_phonenumber));
        // ticked: after a good login the next start goes on to home
        autoLogin(next, true);
        type(next, R.id.edittext_login_password, PASSWORD);
        next.findViewById(R.id.button_login_button).performClick();
        assertEquals(MainActivity.class.getName(), started(next));
        // With auto-login ticked and a good login stored, a fresh login screen starts home at once
        // and finishes itself.
        LoginActivity auto = open(LoginActivity.class, new Intent());
        assertEquals(MainActivity.class.getName(), started(auto));
        assertTrue(auto.isFinishing());
    }

    private static void autoLogin(LoginActivity login, boolean on) {
        ((CheckBox) login.findViewById(R.id.checkbox_autologin)).setChecked(on);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        String phone = registerMember();
        LoginActivity login = open(LoginActivity.class, new Intent());
        // A lone space counts as no phone number, so the phone prompt comes first.
        type(login, R.id.edittext_login_phonenumber, " ");
        clickUntilToast(login, R.id.button_login_button, "请输入手机号码");
        type(login, R.id.edittext_login_phonenumber, phone);
        clickUntilToast(login, R.id.button_login_button, "请输入密码");
        type(login, R.id.edittext_login_password, "wrong");
        clickUntilToast(login, R.id.button_login_button, "用户名或密码错误");
        // After the wrong password, no screen starts and no user id is stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(GlobalUtil.getLoginUserId(app()).isEmpty());
    }

    @Test
    public void visitorEntersHomeAndKeptScreensAskToLogin() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // The visitor link skips login and opens home.
        login.findViewById(R.id.textview_login_by_visitor).performClick();
        MainActivity home = open(MainActivity.class, nextStarted(login));
        assertTrue(GlobalUtil.loginByVistor(app()));
        home.findViewById(R.id.main_linerayout_showmyschool_id).performClick();
        // Opening My school as a visitor shows the login prompt and the tab's login button.
        assertEquals("您还没有登录，请先登录", message(latestDialog()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.textview_myschool_login_button_id).getVisibility());
        int[] kept = { R.id.imageview_setting_id, R.id.relativeLayout_user_setting_center_id,
                R.id.relativelayout_mycourse_id, R.id.relativelayout_myexam_id, R.id.relativelayout_mymessage_center_id };
        // Each guarded entry shows the same prompt, and OK on it starts the login screen. The
        // dialog is read at once because the click shows it synchronously.
        for (int id : kept) {
            home.findViewById(id).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("您还没有登录，请先登录", message(ask));
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(LoginActivity.class.getName(), started(home));
        }
    }

    @Test
    public void signUpSendsCodeChecksItRegistersAndLogsIn() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.button_register_button).performClick();
        SignUpPhoneActivity phoneScreen = open(SignUpPhoneActivity.class, nextStarted(login));
        // The phone screen opened from login carries the plain sign-up title.
        assertEquals("手机号注册", text(phoneScreen, R.id.textview_sign_phone_titlebar_text_id));
        String phone = freshPhone();
        type(phoneScreen, R.id.edittext_signup_phonenumber, phone);
        phoneScreen.findViewById(R.id.button_signup_frist_button).performClick();

        SignUpCodeActivity codeScreen = open(SignUpCodeActivity.class, nextStarted(phoneScreen));
        assertTrue(text(codeScreen, R.id.textview_code_title_id).contains(phone));
        // The code the server sent by SMS to this phone.
        type(codeScreen, R.id.edittext_signup_code, server.lastSmsCode(phone));
        codeScreen.findViewById(R.id.button_signup_topassword_button).performClick();

        SignUpPasswordActivity pwScreen = open(SignUpPasswordActivity.class, nextStarted(codeScreen));
        final Spinner types = (Spinner) pwScreen.findViewById(R.id.type_item_spinner_content);
        // The password screen loads account types from the server; waiting until the spinner holds
        // 4 entries shows that the loaded list has replaced the built-in one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return types.getAdapter().getCount() == 4; // the server's list replaces the 11 built in
            }
        });
        assertEquals("临床助理医师", types.getAdapter().getItem(1));
        // Chooses the entry checked just above before registering.
        types.setSelection(1);
        type(pwScreen, R.id.edittext_signup_password_frist, PASSWORD);
        type(pwScreen, R.id.edittext_signup_password_repet, PASSWORD);
        pwScreen.findViewById(R.id.button_signup_toregister).performClick();
        // Registering logs the member in at once: home starts, visitor mode is off and the default
        // nickname is stored.
        assertEquals(MainActivity.class.getName(), started(pwScreen));
        assertFalse(GlobalUtil.loginByVistor(app()));
        assertEquals("u3BhPO1lx0E.", GlobalUtil.getKnowledgeTopId(app()));
        assertEquals("学员" + phone.substring(7), GlobalUtil.getSharePrefrece(app()).getString("nickname", ""));
    }

    @Test
    public void signUpRefusesBadOrTakenPhoneWrongCodeAndUnequalPasswords() throws Exception {
        SignUpPhoneActivity phoneScreen = open(SignUpPhoneActivity.class, new Intent());
        // The checks run in order: empty phone, wrong format, then already registered.
        clickUntilToast(phoneScreen, R.id.button_signup_frist_button, "手机号码不能为空");
        type(phoneScreen, R.id.edittext_signup_phonenumber, "1234567");
        clickUntilToast(phoneScreen, R.id.button_signup_frist_button, "请输入正确的手机号码");
        type(phoneScreen, R.id.edittext_signup_phonenumber, registerMember());
        clickUntilToast(phoneScreen, R.id.button_signup_frist_button, "该手机号已注册");

        String phone = freshPhone();
        type(phoneScreen, R.id.edittext_signup_phonenumber, phone);
        phoneScreen.findViewById(R.id.button_signup_frist_button).performClick();
        SignUpCodeActivity codeScreen = open(SignUpCodeActivity.class, nextStarted(phoneScreen));
        // Prefixing x makes the code wrong while keeping the real one inside it.
        type(codeScreen, R.id.edittext_signup_code, "x" + server.lastSmsCode(phone));
        clickUntilToast(codeScreen, R.id.button_signup_topassword_button, "验证码错误");
        assertNull(shadowOf(codeScreen).getNextStartedActivity());

        // Opens the password screen directly with the number and code extras, skipping the earlier
        // steps.
        Intent pw = new Intent().putExtra("number", phone).putExtra("code", server.lastSmsCode(phone));
        SignUpPasswordActivity pwScreen = open(SignUpPasswordActivity.class, pw);
        type(pwScreen, R.id.edittext_signup_password_frist, PASSWORD);
        // One extra character is enough for the pair to be refused.
        type(pwScreen, R.id.edittext_signup_password_repet, PASSWORD + "x");
        clickUntilToast(pwScreen, R.id.button_signup_toregister, "两次密码不一致");
    }

    @Test
    public void weiboAndQqLoginStayWithoutTheServiceAndReachSignUpWhenGranted() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // With no grant set, neither click starts anything.
        login.findViewById(R.id.imageview_login_byweibo).performClick();
        login.findViewById(R.id.imageview_login_byqq).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());

        // The grant bundle carries the uid, token and expiry as text, so a Weibo click then
        // succeeds.
        Bundle token = new Bundle();
        token.putString("uid", "42");
        token.putString("access_token", "t0k");
        token.putString("expires_in", "3600");
        SsoHandler.grantForTest(token);
        login.findViewById(R.id.imageview_login_byweibo).performClick();
        SignUpPhoneActivity weibo = open(SignUpPhoneActivity.class, nextStarted(login));
        // Weibo sign-in lands on the phone screen titled for completing account details, not on
        // the plain sign-up screen.
        assertEquals("完善账号信息", text(weibo, R.id.textview_sign_phone_titlebar_text_id));

        Tencent.grantForTest(new JSONObject().put("openid", "q1").put("access_token", "t1"));
        login.findViewById(R.id.imageview_login_byqq).performClick();
        Intent qq = nextStarted(login);
        assertEquals(SignUpPhoneActivity.class.getName(), qq.getComponent().getClassName());
        // QQ reaches the same screen, flagged through IS_SIGN_BY.
        assertTrue(qq.getBooleanExtra(SignUpPhoneActivity.IS_SIGN_BY, false));
    }

    /** A proxy's HTML page in place of the server's answer: each screen says the network failed (and stays up). */
    @Test
    public void htmlPageInPlaceOfTheAnswerShowsTheNetworkError() throws Exception {
        // Every listed path answers with an HTML error page for the whole test.
        String[] paths = { "/checkUser/login", "/version/checkVersion", "/register/sendMessage", "/register/checkCode",
                "/myQuestionBank/listCourseType", "/register/regist", "/suggest/create" };
        String failed = app().getString(R.string.global_networkerror_string);
        try {
            for (String path : paths) {
                server.setPage(path, "<html><body><h1>502 Bad Gateway</h1></body></html>");
            }
            // Lets the login screen run its version check on open; that check also gets HTML and
            // toasts the failure.
            GlobalUtil.SHOW_NEW_VERSION = false;
            ShadowToast.reset();
            LoginActivity login = open(LoginActivity.class, new Intent());
            toastShown(failed);
            type(login, R.id.edittext_login_phonenumber, freshPhone());
            type(login, R.id.edittext_login_password, PASSWORD);
            clickUntilToast(login, R.id.button_login_button, failed);

            SignUpPhoneActivity phoneScreen = open(SignUpPhoneActivity.class, new Intent());
            type(phoneScreen, R.id.edittext_signup_phonenumber, freshPhone());
            clickUntilToast(phoneScreen, R.id.button_signup_frist_button, failed);
            SignUpCodeActivity codeScreen = open(SignUpCodeActivity.class, new Intent().putExtra("number", freshPhone()));
            type(codeScreen, R.id.edittext_signup_code, "123456");
            clickUntilToast(codeScreen, R.id.button_signup_topassword_button, failed);
            // Reset so the toast checked next is the one from opening the password screen, which
            // loads account types at start.
            ShadowToast.reset();
            SignUpPasswordActivity pwScreen = open(SignUpPasswordActivity.class,
                    new Intent().putExtra("number", freshPhone()).putExtra("code", "123456"));
            toastShown(failed);
            type(pwScreen, R.id.edittext_signup_password_frist, PASSWORD);
            type(pwScreen, R.id.edittext_signup_password_repet, PASSWORD);
            clickUntilToast(pwScreen, R.id.button_signup_toregister, failed);

            // The manual update check in settings and sending feedback also toast the failure.
            clickUntilToast(open(SettingMainActivity.class, new Intent()), R.id.layout_update_newversion_view_id, failed);
            SettingFeedBackActivity feedback = open(SettingFeedBackActivity.class, new Intent());
            type(feedback, R.id.textview_feedcontent_id, "视频能否加倍速播放？");
            type(feedback, R.id.textview_qqnumber_id, "10001");
            clickUntilToast(feedback, R.id.bottom_send_feedback_button_id, failed);
        } finally {
            // Restores the normal answers even when an assertion fails, since the server is shared
            // with later tests.
            for (String path : paths) {
                server.setPage(path, null);
            }
        }
    }

    // ---- version check ----

    @Test
    public void versionCheckPromptsOnlyWhenTheServerIsNewer() throws Exception {
        // false lets the next login screen run its startup check.
        GlobalUtil.SHOW_NEW_VERSION = false;
        open(LoginActivity.class, new Intent());
        // settle lets the check finish, so a missing prompt is not just a slow answer.
        settle();
        assertNull(prompt());
        server.setLatestVersion(2);
        // Set to false again because the earlier check set it to true.
        GlobalUtil.SHOW_NEW_VERSION = false;
        open(LoginActivity.class, new Intent());
        assertEquals("发现新版本，是否更新?", message(latestDialog()));
        assertOkDownloadsTheApk(2);

        // The settings check runs whatever the flag is, and toasts when nothing newer exists.
        server.setLatestVersion(1);
        SettingMainActivity settings = open(SettingMainActivity.class, new Intent());
        clickUntilToast(settings, R.id.layout_update_newversion_view_id, "已经是最新版本");
        assertNull(prompt());
        server.setLatestVersion(3);
        settings.findViewById(R.id.layout_update_newversion_view_id).performClick();
        assertEquals("发现新版本，是否更新?", message(latestDialog()));
        assertOkDownloadsTheApk(3);
        // MainActivity's own check at its first start
        server.setLatestVersion(4);
        GlobalUtil.SHOW_NEW_VERSION = false;
        // After visitor(), the shown dialogs are reset so the prompt found is MainActivity's own
        // and not the earlier one.
        visitor();
        ShadowAlertDialog.reset();
        open(MainActivity.class, new Intent());
        assertEquals("发现新版本，是否更新?", message(latestDialog()));
        assertOkDownloadsTheApk(4);
    }

    /** The finished update goes to the installer only when it is this app signed with the app's own key. */
    @Test
    public void updateInstallsOnlyAPackageSignedLikeTheApp() throws Exception {
        PackageManager pm = app().getPackageManager();
        // Gives the installed app a known signature to compare the download against.
        shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName()).signatures = signedBy("0a0b");
        server.setLatestVersion(5);
        GlobalUtil.SHOW_NEW_VERSION = false;
        visitor();
        ShadowAlertDialog.reset();
        MainActivity home = open(MainActivity.class, new Intent());
        assertEquals("发现新版本，是否更新?", message(latestDialog()));
        assertOkDownloadsTheApk(5);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        // Takes the last request's index as the download id that the completion broadcast carries.
        long id = downloads.getRequestCount() - 1;
        // where a device's DownloadManager puts Download/ydudeu_cache/5renvafen.apk
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/ydudeu_cache/5renvafen.apk");
        apk.getParentFile().mkdirs();
        // One byte is enough: the file only has to exist, since its package info is set below.
        Files.write(apk.toPath(), new byte[] { 1 });
        PackageInfo archive = new PackageInfo();
        archive.packageName = app().getPackageName();
        archive.signatures = signedBy("0c0d");
        // The archive claims the same package but has a different signature.
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app().sendBroadcast(complete);
        // Runs the receiver; no install intent may follow a signature mismatch.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());

        // Same signature as the app, so the second broadcast leads to the installer.
        archive.signatures = signedBy("0a0b");
        app().sendBroadcast(complete);
        Intent install = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a file: URI pointing to the downloaded apk.
        assertEquals("file://" + apk.getPath(), install.getDataString());
    }

    private static Signature[] signedBy(String certificate) {
        // Signature(String) reads the text as hex-encoded bytes.
        return new Signature[] { new Signature(certificate) };
    }

    /** OK on the update prompt hands the server's apk address to the DownloadManager. */
    private static void assertOkDownloadsTheApk(int version) {
        // Pressing OK queues the download; idling the main looper runs what the click posted.
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        // The address is the server base plus /apk/<version>/renvafen.apk; example: version 2
        // gives <base>/apk/2/renvafen.apk.
        assertEquals(System.getProperty("renvafen.server") + "/apk/" + version + "/renvafen.apk",
                shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri().toString());
    }

    // ---- settings ----

    @Test
    public void settingsShowUserCentreAboutDownloadChoiceAndSendFeedback() throws Exception {
        SettingMainActivity settings = settings();
        String nickname = GlobalUtil.getSharePrefrece(app()).getString("nickname", "");
        // Settings shows the stored nickname, and so does the user centre reached from home.
        assertEquals(nickname, text(settings, R.id.textview_login_user_nickname_id));
        main.findViewById(R.id.relativeLayout_user_setting_center_id).performClick();
        SettingUserCenterActivity centre = open(SettingUserCenterActivity.class, nextStarted(main));
        assertEquals(nickname, text(centre, R.id.textview_user_nickname_id));

        settings.findViewById(R.id.layout_setting_about_view_id).performClick();
        // Only checks that the about screen shows some text.
        assertTrue(screenText(open(SettingAboutActivity.class, nextStarted(settings)).getWindow().getDecorView()).length() > 0);
        settings.findViewById(R.id.layout_setting_towifi_view_id).performClick();
        assertEquals(SettingWifiLoadActivity.class.getName(), started(settings));

        settings.findViewById(R.id.layout_setting_report_id).performClick();
        SettingFeedBackActivity feedback = open(SettingFeedBackActivity.class, nextStarted(settings));
        // Feedback checks the content first, then the QQ number, then sends and confirms in a
        // dialog.
        clickUntilToast(feedback, R.id.bottom_send_feedback_button_id, "请输入内容");
        type(feedback, R.id.textview_feedcontent_id, "视频能否加倍速播放？");
        clickUntilToast(feedback, R.id.bottom_send_feedback_button_id, "请输入QQ号码");
        type(feedback, R.id.textview_qqnumber_id, "10001");
        feedback.findViewById(R.id.bottom_send_feedback_button_id).performClick();
        assertEquals("反馈已提交，感谢您的意见！", message(latestDialog()));
    }

    @Test
    public void bindShareOpensFromSettingsAndBindsThroughTheStandIns() throws Exception {
        SettingMainActivity settings = settings();
        settings.findViewById(R.id.layout_setring_tobind_share_view_id).performClick();
        Intent bindIntent = nextStarted(settings);
        SettingBindShareActivity bind = open(SettingBindShareActivity.class, bindIntent);
        ShadowToast.reset();
        // Without grants, neither click toasts and both buttons keep the bind label.
        bind.findViewById(R.id.button_bind_qq_button).performClick();
        bind.findViewById(R.id.button_bind_sina_button).performClick();
        assertNull(toast());
        assertEquals("绑定", text(bind, R.id.button_bind_qq_button));
        assertEquals("绑定", text(bind, R.id.button_bind_sina_button));

        // With grants, each click binds and toasts success; a freshly opened screen shows unbind,
        // so the binding outlives the screen.
        Tencent.grantForTest(new JSONObject().put("openid", "q2"));
        clickUntilToast(bind, R.id.button_bind_qq_button, "绑定成功");
        Bundle token = new Bundle();
        token.putString("access_token", "t2");
        token.putString("expires_in", "3600");
        SsoHandler.grantForTest(token);
        clickUntilToast(bind, R.id.button_bind_sina_button, "绑定成功");
        SettingBindShareActivity again = open(SettingBindShareActivity.class, bindIntent);
        assertEquals("取消绑定", text(again, R.id.button_bind_qq_button));
        assertEquals("取消绑定", text(again, R.id.button_bind_sina_button));
    }

    @Test
    public void logoutReturnsToLoginWithTheStoredUserCleared() throws Exception {
        SettingMainActivity settings = settings();
        settings.findViewById(R.id.linearlayoout_logout_id).performClick();
        AlertDialog confirm = latestDialog();
        assertEquals("确定退出当前账号吗？", message(confirm));
        // OK on the confirm dialog starts login and finishes both settings and home.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), started(settings));
        assertTrue(settings.isFinishing() && main.isFinishing());
        // The stored user and nickname are cleared, and visitor mode is back on.
        assertEquals("", GlobalUtil.getLoginUserId(app()));
        assertEquals("", GlobalUtil.getSharePrefrece(app()).getString("nickname", ""));
        assertTrue(GlobalUtil.loginByVistor(app()));
    }

    /** Each of the three switches governs whether the player may download on mobile data. */
    @Test
    public void eachWifiOnlySwitchGovernsDownloads() throws Exception {
        // Storage counts as mounted, so the player can offer downloads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingMainActivity settings = settings();
        main.findViewById(R.id.main_linerayout_showcourse_id).performClick();
        final ListView courses = (ListView) main.findViewById(R.id.listview_learingcourse_id);
        // The course list fills from the server; item 1 is then opened.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return courses.getAdapter() != null && courses.getAdapter().getCount() > 1;
            }
        });
        courses.performItemClick(courses.getAdapter().getView(1, null, courses), 1, 0);
        CourseDetailActivity detail = open(CourseDetailActivity.class, nextStarted(main));
        detail.findViewById(R.id.button_listen_try_button).performClick();
        VideoPlayActivity player = open(VideoPlayActivity.class, nextStarted(detail));

        // default: Wi-Fi only, and the test device is on mobile data
        clickUntilToast(player, R.id.shu_main_linearlayout_showdownload_id, "仅wifi下可以下载");
        // The switch on the settings screen allows downloads at once and shows the download bar.
        settings.findViewById(R.id.imageview_wifi_or_all_id).performClick();
        assertDownloadAllowed(player);
        assertEquals(View.VISIBLE, player.findViewById(R.id.linearlayout_bottom_download_to_id).getVisibility());

        SettingWifiLoadActivity choice = open(SettingWifiLoadActivity.class, new Intent());
        // The choice screen reflects the switch, and picking Wi-Fi only blocks downloads again.
        assertTrue(((RadioButton) choice.findViewById(R.id.radiobutton_allnet_id)).isChecked());
        choice.findViewById(R.id.radiobutton_wifi_id).performClick();
        clickUntilToast(player, R.id.shu_main_linearlayout_showdownload_id, "仅wifi下可以下载");

        // Home's own switch allows downloads again, after which settings shows the off icon for
        // the Wi-Fi-only switch.
        main.findViewById(R.id.imageview_wifisetting_id).performClick();
        assertDownloadAllowed(player);
        ImageView icon = (ImageView) open(SettingMainActivity.class, new Intent()).findViewById(R.id.imageview_wifi_or_all_id);
        assertEquals(R.drawable.icon_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static void assertDownloadAllowed(Activity player) {
        // Reset first; the click's toast is checked right away, without waiting.
        ShadowToast.reset();
        player.findViewById(R.id.shu_main_linearlayout_showdownload_id).performClick();
        assertFalse("仅wifi下可以下载".equals(toast()));
    }
}
