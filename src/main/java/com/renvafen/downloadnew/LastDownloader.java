package com.renvafen.downloadnew;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
                HttpURLConnection conn = null;
                InputStream in = null;
                FileOutputStream out = null;
                File temp = new File(localfile + ".tmp");
                boolean done = false;
                try {
                    conn = (HttpURLConnection) new URL(urlstr).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(20 * 1000);
                    in = conn.getInputStream();
                    out = new FileOutputStream(temp);
                    byte[] buffer = new byte[1024 * 4];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                    done = true;
                } catch (Exception e) {
                    Log.e("tag", "last part download error " + memberId + ": " + e.getMessage());
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        done = false;
                    }
                }
                if (done) {
                    File file = new File(localfile);
                    file.delete();
                    temp.renameTo(file);
                } else {
                    temp.delete();
                }
            }
        }).start();
    }
}
