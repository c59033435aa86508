/*
 * Records a member's video downloads in two SQLite tables: in-progress rows in filedownloading and
 * finished rows in filedownloadsuccess. Both tables share the columns built by videoValues. A
 * download starts with saveDownLoading, and handleDownloadSuccess moves it from the first table to
 * the second in one transaction. The lookups key on videolocationpath plus memberid, while the
 * deletes from filedownloading key on videourl plus memberid.
 */
package com.renvafen.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvafen.db.DBOpenHelper;
import com.renvafen.model.DownloadingModel;

/**
 * Rows of the videos being downloaded (filedownloading) and downloaded (filedownloadsuccess),
 * per member.
 */
public class FileService {

    /**
     * Holds the helper returned by DBOpenHelper.getInstance; every query goes through it.
     */
    public DBOpenHelper openHelper;

    public FileService(Context context) {
        openHelper = DBOpenHelper.getInstance(context);
    }

    /** Adds a downloading row; currentLength is the bytes done so far. */
    public void saveDownLoading(String currentLength, DownloadingModel model) {
        // The progress columns are added on top of the shared columns, and only the in-progress
        // table stores them.
        ContentValues values = videoValues(model);
        values.put("alllength", model.getProgressLength());
        values.put("currentlength", currentLength);
        values.put("videourl", model.getBodyVideoUrl());
        values.put("lastvideourl", model.getFristVideourl());
        openHelper.getWritableDatabase().insert("filedownloading", null, values);
    }

    /** The columns both tables share, created now. */
    private static ContentValues videoValues(DownloadingModel model) {
        ContentValues values = new ContentValues();
        values.put("videoname", model.getVideoName());
        values.put("videolocationpath", model.getVideoLocationPath());
        values.put("teachername", model.getTeacherName());
        values.put("endtime", model.getEndTime());
        values.put("goodsid", model.getGoodsId());
        // This is stamped at call time, so a finished row records when it was moved, not when the
        // download began.
        values.put("createdtime", String.valueOf(System.currentTimeMillis()));
        values.put("memberid", model.getMemberId());
        return values;
    }

    /** True if the video is being downloaded. */
    public boolean selectOne(String vid, String memberId) {
        return exists("filedownloading", vid, memberId);
    }

    /** True if the video is already downloaded. */
    public boolean selectDownloadedOne(String vid, String memberId) {
        return exists("filedownloadsuccess", vid, memberId);
    }

    /**
     * The table name is joined into the SQL text, and only the two constant table names above are
     * passed in. The other values are bound as arguments.
     */
    private boolean exists(String table, String vid, String memberId) {
        Cursor c = openHelper.getReadableDatabase().rawQuery(
                "select count(*) from " + table + " where videolocationpath=? and memberid=?",
                new String[] { vid, memberId });
        // count(*) always yields exactly one row, so this reads 0 when nothing matches rather than
        // finding an empty cursor.
        c.moveToFirst();
        boolean found = c.getInt(0) > 0;
        c.close();
        return found;
    }

    /** Moves the video from the downloading rows to the downloaded rows. */
    public void handleDownloadSuccess(DownloadingModel model) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // The delete and the insert commit together. If anything between them throws,
        // endTransaction runs without setTransactionSuccessful and the delete is undone.
        db.beginTransaction();
        try {
            db.delete("filedownloading", "videourl=? and memberid=?",
                    new String[] { model.getBodyVideoUrl(), model.getMemberId() });
            // Checking first keeps a second success row from being added when this member already
            // has the video recorded.
            if (!selectDownloadedOne(model.getVideoLocationPath(), model.getMemberId())) {
                db.insert("filedownloadsuccess", null, videoValues(model));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Matches on the local path and the member, so other members' rows for the same file stay.
     */
    public void deleteDownLoaded(String videoLocationPath, String memberId) {
        openHelper.getWritableDatabase().delete("filedownloadsuccess", "videolocationpath=? and memberid=?",
                new String[] { videoLocationPath, memberId });
    }

    /**
     * Matches on the remote URL and the member, the same key handleDownloadSuccess uses when it
     * deletes.
     */
    public void deleteDownLoading(String videoUrl, String memberId) {
        openHelper.getWritableDatabase().delete("filedownloading", "videourl=? and memberid=?",
                new String[] { videoUrl, memberId });
    }
}
