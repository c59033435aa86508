/*
 * Owns the local SQLite database that holds download bookkeeping and a cart string, and hands it
 * out as one process-wide instance through getInstance. onCreate builds five tables. They hold
 * per-thread progress (download_info, which Dao reads and writes), in-progress and finished video
 * records, a per-thread download log, and cart entries. Any version change drops all five tables
 * and rebuilds them empty.
 */
package com.renvafen.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理类
 * 
 */
@SuppressLint("NewApi")
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "ydudownload.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which erases every stored row.
	 */
	private static final int VERSION = 11;

	private static DBOpenHelper helper;

	/**
	 * 程序首次访问时实例化DBOpenHelper，之后一直返回同一个实例
	 * 
	 * @param context
	 * @return DBOpenHelper
	 */
	public static synchronized DBOpenHelper getInstance(Context context) {
		// The method is synchronized, so concurrent first callers cannot build two helpers; the
		// context passed on later calls is ignored.
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
		return helper;
	}

	private DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, "
				+ "downpath varchar(100), threadid INTEGER, downlength INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownloadsuccess (id integer primary key autoincrement,"
				+ " videoname varchar(100), videolocationpath varchar(512),teachername varchar(100),endtime varchar(100),goodsid varchar(100),createdtime varchar(100),memberid varchar(100))");
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownloading (_id integer primary key autoincrement, "
				+ "videoname varchar(100), videolocationpath varchar(512),teachername varchar(100),endtime varchar(100),"
				+ "goodsid varchar(100),alllength varchar(100),currentlength varchar(100),videourl varchar(1024),lastvideourl varchar(1024),createdtime varchar(100),memberid varchar(100))");
		db.execSQL("CREATE TABLE IF NOT EXISTS buycars (id integer primary key autoincrement, buycarstring TEXT,createtime varchar(100))");

		db.execSQL("create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url char,createdtime varchar(100),memberid varchar(100))");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS filedownlog");
		db.execSQL("DROP TABLE IF EXISTS filedownloading");
		db.execSQL("DROP TABLE IF EXISTS filedownloadsuccess");
		db.execSQL("DROP TABLE IF EXISTS buycars");
		db.execSQL("DROP TABLE IF EXISTS download_info");
		// Recreating the tables after the drops keeps the schema the same as a fresh install; no
		// rows are migrated.
		onCreate(db);
	}

}
