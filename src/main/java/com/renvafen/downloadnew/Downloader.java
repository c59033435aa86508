/*
 * Downloads one url into a local file with several threads. Each thread fetches its own byte slice
 * over an HTTP Range request and resumes from the progress stored through Dao. A caller either
 * gives the file size, which splits the file into fresh slices, saves them and pre-sizes the file,
 * or loads the saved slices; download then starts one MyThread per slice. All threads share the
 * volatile state field, and pause or an error in any thread makes the others stop after their next
 * chunk. Progress reaches the UI as messages on the given Handler.
 */
package com.renvafen.downloadnew;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downloader {
	private List<DownloadInfo> infos;
	/**
	 * Shared by all slice threads and read after each chunk; a failing thread sets RETRY and
	 * pause() sets PAUSE.
	 */
	private volatile int state = INIT;//下载器状态
	private final static int INIT = 1;// 下载的状态：初始化、正在下载、暂停、重试
	private final static int DOWNLOADING = 2;
	private final static int PAUSE = 3;
	private final static int RETRY = 4;// 重试
	private int fileSize;
	private Dao dao;
	private int downloadSize = 0;
	private String urlstr;
	private String localfile;
	private int threadcount;
	private Handler mHandler;
	private String memberId;

	/**
	 * 判断是否正在下载
	 * 
	 * @return
	 */

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * 判断是否需要重试
	 * 
	 * @return
	 */
	public boolean retry() {
		return state == RETRY;
	}

	public Downloader(String urlstr, String localfile, int threadcount,
			Context context, Handler mHandler, String memberId) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
		this.memberId = memberId;
		dao = new Dao(context);
	}

	/**
	 * 根据文件大小生成下载信息并保存到数据库，然后初始化本地文件
	 * 
	 * @param mFileSize
	 *            下载文件的大小
	 */
	public void getDownloaderInfors(int mFileSize) {
		// isFirst is true when no rows exist, so this clears any saved slices before the new ones
		// are written.
		if (!isFirst(urlstr)) {
			dao.delete(urlstr, memberId);
		}
		this.fileSize = mFileSize;
		// threadcount must be at least 1, or this throws ArithmeticException. Integer division
		// leaves the remainder in the last slice, which always ends at fileSize - 1. Example:
		// fileSize 1000 and threadcount 3 give range 333 and records covering bytes 0-332, 333-665
		// and 666-999.
		int range = fileSize / threadcount;

		{
			infos = new ArrayList<DownloadInfo>();
			for (int i = 0; i < threadcount - 1; i++) {
				infos.add(new DownloadInfo(i, i * range, (i + 1) * range - 1, 0, urlstr));
			}
			DownloadInfo info = new DownloadInfo(threadcount - 1,
					(threadcount - 1) * range, fileSize - 1, 0, urlstr);
			infos.add(info);
			dao.saveInfos(infos,memberId);
		}

		// 调用初始化方法
		init(mFileSize);
	}

	/**
	 * 得到数据库中已有url的下载数据，没有记录时通知handler
	 * 
	 * @param handler
	 */
	public void getDownloaderInfors(Handler handler) {
		// With no saved rows the handler gets message 1 and infos is left unchanged, so download
		// will not start from here.
		if (isFirst(urlstr)) {
			handler.sendEmptyMessage(1);
		} else {
			infos = dao.getInfos(urlstr.trim(), memberId);
			Log.v("TAG", "not isFirst size=" + infos.size());
		}
	}

	/**
	 * 初始化
	 * 
	 * @param mFileSize
	 *            下载文件的大小
	 * 
	 */

	private void init(int mFileSize) {

		try {

			this.fileSize = mFileSize;
			// 调用RandomAccessFile来创建一个临时文件，把下载下来的数据直接写入到 磁盘上
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// The file is created and sized only when it fits in the free space of external
			// storage; otherwise nothing is created and no exception is raised.
			if (fileSize < blockSize * availableBlocks) {
				// 在开始下载前判断sd是否足够 ，再判断文件是否存在，
				// 如果不存在就新建一个文件

				File file = new File(localfile);

				// An existing file is deleted and recreated, so its earlier bytes are discarded.
				if (!file.exists()) {
					file.createNewFile();
				} else {
					file.delete();
					file.createNewFile();
				}
				// RandomAccessFile是java提供的对文件内容的访问，既可读也可写
				RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
				accessFile.setLength(fileSize);
				accessFile.close();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	// 查看数据库中是否有数据
	private boolean isFirst(String urlstr) {
		return dao.isHasInfors(urlstr, memberId);
	}

	// 利用线程开始下载数据
	public void download() {
		if (infos != null) {
			// A second call while running is ignored. PAUSE, RETRY or INIT each allow a restart
			// that resumes every slice from its saved completed size.
			if (state == DOWNLOADING) {
				return;
			}
			state = DOWNLOADING;
			for (DownloadInfo info : infos) {
				new MyThread(info.getThreadId(), info.getStartPos(),
						info.getEndPos(), info.getCompeleteSize(),
						info.getUrl()).start();
			}
		}

	}

	/**
	 * 删除数据库中urlstr对应的下载记录
	 * 
	 * @param urlstr
	 */
	public void delete(String urlstr) {
		dao.delete(urlstr, memberId);
	}

	/**
	 * 重置下载状态
	 */
	public void reset() {
		state = INIT;
	}

	/**
	 * 暂停
	 */
	public void pause() {
		state = PAUSE;
	}

	/**
	 * 自定义线程，实现多线程下载
	 * 
	 */
	public class MyThread extends Thread {
		private int threadId;
		private int startPos;
		private int endPos;
		private int compeleteSize;
		private String urlstr;

		/**
		 * 
		 * @param threadId
		 *            线程的标记
		 * @param startPos
		 *            开始位子
		 * @param endPos
		 *            结束位子
		 * 
		 */
		public MyThread(int threadId, int startPos, int endPos,
				int compeleteSize, String urlstr) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;

		}

		@SuppressWarnings("resource")
		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile randOut = null;
			InputStream inStream = null;
			try {
				URL url = new URL(urlstr);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(20 * 1000);

				// Resumes where the slice left off: startPos 333, compeleteSize 100 and endPos 665
				// request bytes=433-665, and the seek below writes from offset 433.
				conn.setRequestProperty("Range", "bytes="
						+ (compeleteSize + startPos) + "-" + endPos);

				Log.v("tag", "downloading-" + compeleteSize + "-" + startPos
						+ "-" + endPos + "->" + localfile);

				randOut = new RandomAccessFile(localfile, "rwd");

				File file = new File(localfile + ".tea");
				if (file.exists()) {
					file.delete();
				}

				randOut.seek(compeleteSize + startPos);

				inStream = conn.getInputStream();
				byte[] buffer = new byte[1024 * 4];
				long speedSecond = 0;
				long start = System.currentTimeMillis();
				while (true) {
					int length = inStream.read(buffer);
					// At end of stream the thread returns without changing state.
					if (length == -1) {
						return;
					}

					randOut.write(buffer, 0, length);
					compeleteSize += length;
					// Updating the database after every buffer keeps the stored total in step with
					// the bytes written.
					dao.updataInfos(threadId, compeleteSize, urlstr, memberId);
					// Each chunk sends what=1 with the url in obj and the chunk length in arg1.
					// Speed data is attached only once a second or more has passed; otherwise
					// getData stays empty.
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = urlstr;
					msg.arg1 = length;

					speedSecond += length;

					Bundle b = new Bundle();
					b.putBoolean("updateSpeed", false);
					b.putLong("speedSecond", speedSecond);

					// 每隔一秒才把速度数据附到消息上
					if ((System.currentTimeMillis() - start) >= 1000) {
						b.putBoolean("updateSpeed", true);
						b.putLong("speedSecond", speedSecond);
						msg.setData(b);
						speedSecond = 0;
						start = System.currentTimeMillis();
					}

					mHandler.sendMessage(msg);
					// This check comes after the message is sent, so a pause stops this thread
					// only after it has written and reported one more chunk.
					if (state == PAUSE || state == RETRY) {
						return;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("tag", "下载错误，暂停" + e.getMessage());
				// Marks the whole downloader for retry, which also makes the other slice threads
				// stop at their next check.
				state = RETRY;
			} finally {
				try {
					if (inStream != null) {
						inStream.close();
					}
					if (randOut != null) {
						randOut.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		}
	}

}
