package com.renvafen.downloadnew;

import android.content.Context;
import android.util.Log;

import com.renvafen.download.FileDownloader;

import java.io.File;

/**
 * Fetches the tail part of a video (a small separate URL) into its own local file on a background
 * thread. Progress and result are not reported; the offline player checks the file exists.
 */
public class LastDownloader {
    private String urlstr;
    private String localfile;
    private String memberId;

    /** threadcount and context are not needed: the part is small and fetched in one piece. */
    public LastDownloader(String urlstr, String localfile, int threadcount, Context context, String memberId) {
        this.urlstr = urlstr;
        this.localfile = localfile;
        this.memberId = memberId;
    }

    /** Starts the download; the file is replaced only when the whole part has arrived. */
    public void download() {
        new Thread(new Runnable() {
            public void run() {
                File file = new File(localfile);
                File temp = new File(localfile + ".tmp");
                try {
                    new FileDownloader(null, urlstr, file.getParentFile(), 1, temp.getName()).download(null, memberId);
                    file.delete();
                    temp.renameTo(file);
                } catch (Exception e) {
                    Log.e("tag", "last part download error " + memberId + ": " + e.getMessage());
                    temp.delete();
                }
            }
        }).start();
    }
}
