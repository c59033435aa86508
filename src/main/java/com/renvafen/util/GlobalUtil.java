/*
 * Gathers static helpers and process-wide state shared by the screens: preference reads from one
 * private file, files under one cache folder on external storage, date and size formatting, a
 * connectivity check, hashing, a blocking photo upload and a course cart kept in SQLite. The
 * public static fields live as long as the process and are read and written by several activities,
 * so whoever sets one decides what the next screen sees. The cart methods store each course as
 * Gson JSON in table buycars and parse it back on every read.
 */
package com.renvafen.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;

import com.google.gson.Gson;
import com.renvafen.db.DBOpenHelper;
import com.renvafen.download.FileService;
import com.renvafen.model.AndroidExamDetail;
import com.renvafen.model.ResponseMainCourseJsonObject;
import com.renvafen.model.ResponseVideoListJsonObject;

import java.io.File;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * App-wide helpers and shared state: preferences, files, dates, network, cart.
 */
public class GlobalUtil {

    /**
     * Every preference getter here reads this one file, so the keys userid, byvistor and
     * knowledge_top_id all share it.
     */
    private static final String PREFS_NAME = "renvafen_prefs";
    /**
     * Root folder under external storage for the photo file and the per-member downloads.
     */
    private static final String CACHE_DIR = "ydudeu_cache";

    /** Set by MainActivity; used by the download screens. */
    public static FileService fileService;
    /** Every open MainActivity, finished on logout. */
    public static List<Activity> activityList = new ArrayList<Activity>();
    /** Wrong answers of the current paper. */
    public static List<AndroidExamDetail> mAndroidExamDetailsError = new ArrayList<AndroidExamDetail>();
    /** True once the startup version check ran. */
    public static boolean SHOW_NEW_VERSION = false;
    /** Keeps MainActivity's download refresh loop running. */
    public static boolean showDoadingProgress = false;
    /** Where a camera/album photo for the avatar is put. */
    public static String PHOTO_IMAGE_FILE = Environment.getExternalStorageDirectory().getPath()
            + File.separator + CACHE_DIR + File.separator + "photo.jpg";
    /** The video last chosen for trial listening. */
    public static ResponseVideoListJsonObject.VideoInfo videoInfo;
    public static Cursor cursor;

    /**
     * MODE_PRIVATE means only this app can read the file.
     */
    public static SharedPreferences getSharePrefrece(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** True in visitor mode, and when nobody has logged in yet. */
    public static boolean loginByVistor(Context context) {
        return getSharePrefrece(context).getBoolean("byvistor", true);
    }

    /**
     * Returns an empty string, not null, when nobody has logged in, so callers test isEmpty.
     */
    public static String getLoginUserId(Context context) {
        return getSharePrefrece(context).getString("userid", "");
    }

    public static String getKnowledgeTopId(Context context) {
        return getSharePrefrece(context).getString("knowledge_top_id", "");
    }

    /** The member's download folder, created if missing. */
    public static String getUserDownLoadPath(String memberId) {
        // Example: memberId "7" gives <external>/ydudeu_cache/download/7; the folder is created on
        // every call, even one that only reads the path.
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + CACHE_DIR
                + File.separator + "download" + File.separator + memberId;
        createFileDir(path);
        return path;
    }

    /**
     * mkdirs also makes missing parents. Its result is not checked, so the folder can still be
     * absent afterwards, for example when storage is not mounted.
     */
    public static void createFileDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Returns false when the path is absent or the delete fails; a non-empty folder is not
     * removed, because File.delete needs it empty.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** Size in bytes of a file, or of everything under a folder. */
    public static long getFileSize(File file) {
        // A null or missing file counts as 0 rather than failing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or denied access; that folder then adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Recurses into each child so nested folders add up; example: a folder holding
                // files of 100 and 24 bytes gives 124.
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Picks the largest unit the size reaches and shows two decimals; example: 1536 gives
     * 1536/1024.0 = 1.5, shown as "1.50K", while 1023 stays "1023B".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            // 1024 * 1024 * 1024 still fits in an int, so this bound does not overflow.
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    /** Free bytes on external storage. */
    public static long getSDAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Multiplying two longs avoids int overflow on large storage; these Long getters need API
        // 18 or later.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** Free space on external storage as display text. */
    public static String getSDAvailableSize(Context context) {
        return Formatter.formatFileSize(context, getSDAvailableSize());
    }

    /**
     * Reads millis as epoch milliseconds and formats it in the device's default locale and time
     * zone. A new SimpleDateFormat per call means no formatter is shared between threads. Text
     * that is not a number comes back unchanged, so "abc" returns "abc" and null returns null.
     */
    public static String formatTime(String millis, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(new Date(Long.valueOf(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    public static String formatTimeToString(String millis) {
        return formatTime(millis, "yyyy-MM-dd HH:mm");
    }

    public static String formatTimeToStringMMdd(String millis) {
        // Month and day with Chinese month and day signs, for example "03月05日".
        return formatTime(millis, "MM月dd日");
    }

    /** "今天", "昨天" or "更早" for an epoch-millis time. */
    public static String parseDate(long millis) {
        // today is moved back to 00:00:00.000 of the current day in the default time zone.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Any later time counts as today, including times in the future.
        if (millis >= today.getTimeInMillis()) {
            return "今天";
        }
        // Steps back one calendar day, so an input at 23:00 yesterday is at or after yesterday's
        // midnight and gives "昨天", while anything earlier gives "更早".
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (millis >= today.getTimeInMillis()) {
            return "昨天";
        }
        return "更早";
    }

    public static boolean isNetAvailable(Context context) {
        // Checks only for a connected network of any kind; it does not tell Wi-Fi from mobile
        // data.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidatePhoneNumber(String phone) {
        // matches needs the whole string to fit: "12345678901" passes, while "1234567" and any
        // text with spaces fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static String getMD5(String text) {
        try {
            // The UTF-8 bytes are hashed, so the same text always gives the same 32-character
            // lowercase hex string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so that %02x prints two digits; for
                // example, byte -1 prints "ff" and 5 prints "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, leaves as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /** Playable address: the media URL with the token key as query ("&start=" may follow). */
    public static String getVideoUrl(String url, String key) {
        // Trims only the ends of url; url must not be null.
        url = url.trim();
        return url + (url.contains("?") ? "&" : "?") + "key=" + (key == null ? "" : key.trim());
    }

    /** File path of a picked image, or null. */
    public static String getImagePathByIntent(Context context, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        // A file: URI already holds the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // For content URIs the DATA column gives the path; if there is no row, path stays null.
        Cursor c = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
                null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
            c.close();
        }
        return path;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The dialog is returned without being shown, so the caller calls show and dismiss. Touches
     * outside it do not cancel it.
     */
    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候...");
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * POSTs the photo bytes to /member/uploadPhoto?memberCode=userId. Returns the body on HTTP 200,
     * otherwise null.
     */
    public static String uploadUserImageToServer(File file, String userId) {
        // Runs the request on the calling thread and blocks until it ends, so it must not run on
        // the main thread.
        try {
            HttpPost post = new HttpPost(YHttpUtil.URL_HEADER_STRING + "/member/uploadPhoto?memberCode="
                    + URLEncoder.encode(userId, "UTF-8"));
            String type = URLConnection.guessContentTypeFromName(file.getName());
            // The raw file is the body, not a multipart form. The type comes from the file name:
            // photo.jpg gives image/jpeg, and image/jpeg is also used when the extension is
            // unknown.
            post.setEntity(new FileEntity(file, type == null ? "image/jpeg" : type));
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(post);
            // Any status other than 200, and any exception, ends in null, so callers cannot tell a
            // refusal from a network error.
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (Exception e) {
            Log.e("tag", "upload photo error=" + e);
        }
        return null;
    }

    /* ---- cart, kept in table buycars as Gson JSON of a MainCourse ---- */

    public static void saveBuyCar(Context context, String json) {
        // Inserts without checking for duplicates; isInBuyCar is the check callers have for that.
        ContentValues values = new ContentValues();
        values.put("buycarstring", json);
        values.put("createtime", String.valueOf(System.currentTimeMillis()));
        DBOpenHelper.getInstance(context).getWritableDatabase().insert("buycars", null, values);
    }

    public static List<ResponseMainCourseJsonObject.MainCourse> getBuyCarList(Context context) {
        List<ResponseMainCourseJsonObject.MainCourse> list = new ArrayList<ResponseMainCourseJsonObject.MainCourse>();
        SQLiteDatabase db = DBOpenHelper.getInstance(context).getReadableDatabase();
        // Ordered by id, so the list comes back in insertion order.
        Cursor c = db.rawQuery("select buycarstring from buycars order by id", null);
        Gson gson = new Gson();
        while (c.moveToNext()) {
            // Each row is parsed into a new MainCourse, so later changes to the list do not touch
            // the table.
            list.add(gson.fromJson(c.getString(0), ResponseMainCourseJsonObject.MainCourse.class));
        }
        c.close();
        return list;
    }

    public static void deleteBuyCarList(Context context) {
        // A null where clause deletes every row.
        DBOpenHelper.getInstance(context).getWritableDatabase().delete("buycars", null, null);
    }

    /** True when the course (same id, or same goods_id) is already in the cart. */
    public static boolean isInBuyCar(Context context, String json) {
        // The candidate is parsed from the same JSON form that saveBuyCar stores.
        ResponseMainCourseJsonObject.MainCourse course = new Gson().fromJson(json,
                ResponseMainCourseJsonObject.MainCourse.class);
        for (ResponseMainCourseJsonObject.MainCourse item : getBuyCarList(context)) {
            // Either key matching is enough; example: a cart item with id "5" and goods_id "g1"
            // matches a course with id "9" and goods_id "g1".
            if (same(course.getId(), item.getId()) || same(course.getGoods_id(), item.getGoods_id())) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(String a, String b) {
        // A null or empty a never matches, so two courses that both lack an id are not taken as
        // the same; a null b simply fails equals.
        return a != null && a.length() > 0 && a.equals(b);
    }
}
