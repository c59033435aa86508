/*
 * A callback that receives a downloaded byte total together with a database cursor.
 */
package com.renvafen.download;

import android.database.Cursor;

public interface DownloadProgressListener
{
	/**
	 * 获取已下载的长度总数
	 * @param downloadedSize
	 */
	public void onDownloadSize(int downloadedSize,Cursor c);
}
