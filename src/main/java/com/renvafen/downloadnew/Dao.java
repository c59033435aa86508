/*
 * Reads and writes per-thread download progress in download_info, keyed by url and member id, on
 * the shared helper from DBOpenHelper. A downloader first asks isHasInfors whether rows exist. It
 * then either saves fresh slices with saveInfos or loads them with getInfos, updates a slice's
 * completed size after each chunk, and deletes the rows to start over. Each call fetches the
 * database from the helper, so an instance keeps no state beyond the helper reference.
 */
package com.renvafen.downloadnew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvafen.db.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Dao {

	private DBOpenHelper dbHelper;

	/**
	 * 得到DB Helper
	 * 
	 * @param context
	 */
	public Dao(Context context) {
		dbHelper = DBOpenHelper.getInstance(context);
	}

	/**
	 * 判断数据库中是否还没有该url的下载记录
	 * 
	 * @param urlstr
	 * @param memberId
	 * @return boolean
	 */
	public boolean isHasInfors(String urlstr, String memberId) {
		// Returns true only when no row matches the url and member, so true means there is nothing
		// to resume. Any failure returns false, which reads the same as rows being present.
		try {

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "select count(*)  from download_info where url=? and memberid=?";
			Cursor cursor = db.rawQuery(
					sql,
					new String[] { urlstr, memberId });
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();

			// Logs every stored row for all urls and members; this does not affect the result.
			String sql2 = "select thread_id, start_pos, end_pos,compelete_size,url,createdtime,memberid from download_info";
			Cursor cursor1 = db.rawQuery(sql2, new String[] {});
			while (cursor1.moveToNext()) {
				Log.v("tag", "thread_id=" + cursor1.getInt(0)
						+ ", start_pos=" + cursor1.getInt(1)
						+ ", end_pos="+ cursor1.getInt(2)
						+ ",compelete_size="+ cursor1.getInt(3)
						+ ",url="+ cursor1.getString(4)
						+ ",createdtime="+ cursor1.getString(5)
						+ ",membeid="+ cursor1.getString(6));
			}
			cursor1.close();
			
			return count == 0;
		} catch (Exception ec) {
			Log.e("tag", "---------"+ ec.getMessage());
			return false;
		}
	}

	/**
	 * 保存下载的具体信息
	 * 
	 * @param infos
	 *            下载信息
	 */
	public void saveInfos(List<DownloadInfo> infos, String memberId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Each record becomes its own insert, with createdtime set to the current time in
		// milliseconds; earlier rows for the same url are not removed here.
		for (DownloadInfo info : infos) {
			String sql = "insert into download_info(thread_id,start_pos, end_pos,compelete_size,url,createdtime,memberid) values (?,?,?,?,?,?,?)";
			Object[] bindArgs = { info.getThreadId(), info.getStartPos(),
					info.getEndPos(), info.getCompeleteSize(), info.getUrl() ,System.currentTimeMillis(),memberId};
			db.execSQL(sql, bindArgs);
		}

	}

	/**
	 * 得到下载具体信息
	 * 
	 * @param urlstr
	 * @param memberId
	 * @return List<DownloadInfo>
	 */
	public List<DownloadInfo> getInfos(String urlstr, String memberId) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Rows come back in whatever order SQLite returns them, since there is no ORDER BY; an
		// empty list means nothing is saved.
		String sql = "select thread_id, start_pos, end_pos,compelete_size,url from download_info where url=? and memberid=?";
		Cursor cursor = db.rawQuery(sql, new String[] { urlstr, memberId });
		while (cursor.moveToNext()) {
			DownloadInfo info = new DownloadInfo(cursor.getInt(0),
					cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
					cursor.getString(4));
			list.add(info);
		}
		cursor.close();

		return list;
	}

	/**
	 * 更新数据库中的下载信息
	 * 
	 * @param threadId
	 *            线程ID
	 * @param compeleteSize
	 *            完成度
	 * @param urlstr
	 *            下载路径
	 */
	public void updataInfos(int threadId, int compeleteSize, String urlstr,
			String memberId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Matches on thread id, url and member, so each slice row is overwritten with the running
		// total rather than incremented.
		String sql = "update download_info set compelete_size=? where thread_id=? and url=? and memberid=?";
		Object[] bindArgs = { compeleteSize, threadId, urlstr, memberId };
		db.execSQL(sql, bindArgs);

	}

	/**
	 * 更新下载中保存的当前大小的值
	 * 
	 * @param currentlength
	 * @param videolocationpath
	 * @param memberid
	 */
	public void updateDownLoading(String currentlength,
			String videolocationpath, String memberid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Updates filedownloading, keyed by the local file path rather than the url.
		db.execSQL(
				"update filedownloading set currentlength=? where videolocationpath=? and memberid=?",
				new Object[] { currentlength, videolocationpath, memberid });
	}

	public void closeDb() {
		// Closes the shared helper, which affects every Dao and downloader that uses it.
		dbHelper.close();
	}

	/**
	 * 删除数据库中多线程信息
	 * 
	 * @param url
	 * @param memberId
	 */
	public void delete(String url, String memberId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The delete holds its own reference to the shared database, and close() gives back only
		// that one, so the download threads that share the helper keep it open.
		db.acquireReference();
		if (dbHelper != null) {
			db.delete("download_info", "url=? and memberid=?", new String[] {
					url, memberId });
			db.close();
		}

	}
}
