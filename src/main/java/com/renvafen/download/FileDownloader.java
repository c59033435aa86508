/*
 * Downloads one URL into a file under a save directory on the calling thread. It copies the stream
 * in 4 KB chunks and reports the running byte total to an optional listener after each chunk. The
 * caller must run it off the UI thread and handle the exception it rethrows.
 */
package com.renvafen.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Older downloader: fetches path into savedir/filePath on the calling thread and reports the bytes
 * received so far. Downloads in one piece whatever threadNum says.
 */
public class FileDownloader {
    private String path;
    private File saveFile;

    /**
     * Creates savedir if needed. The target is savedir/filePath. The context and threadNum
     * arguments are not read.
     */
    public FileDownloader(Context context, String path, File savedir, int threadNum, String filePath) {
        this.path = path;
        if (!savedir.exists()) {
            savedir.mkdirs();
        }
        this.saveFile = new File(savedir, filePath);
    }

    /** Returns the number of bytes downloaded. */
    public int download(DownloadProgressListener listener, String memberId) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        // Only the connect timeout is set, so reading from the stream has no time limit here.
        conn.setConnectTimeout(20 * 1000);
        int size = 0;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = conn.getInputStream();
            // The file is opened without append, so any earlier content is truncated and each call
            // starts from zero.
            out = new FileOutputStream(saveFile);
            byte[] buffer = new byte[1024 * 4];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                // The total is cumulative: reads of 4096, 4096 and 1000 bytes report 4096, 8192
                // and 9192.
                size += length;
                if (listener != null) {
                    listener.onDownloadSize(size, null);
                }
            }
        } finally {
            // The streams are closed and the connection dropped even when a read or write throws.
            // The exception still propagates to the caller.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            conn.disconnect();
        }
        return size;
    }
}
