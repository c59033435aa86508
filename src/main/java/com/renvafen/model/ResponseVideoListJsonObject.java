/*
 * Holds a parsed video list, where each VideoInfo names one video with its id, address, size and
 * names. Unlike the other answer items, VideoInfo has setters, so callers can fill one by hand and
 * pass it on; GlobalUtil.videoInfo keeps the one chosen for trial listening.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Video list: {"code","message","data":[{"vid","url","file_size","video_name","res_name"}]}.
 * The outer class is Serializable too, because callers build VideoInfo as
 * new ResponseVideoListJsonObject().new VideoInfo() and put it into a Bundle.
 */
public class ResponseVideoListJsonObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String message;
    private List<VideoInfo> data;

    public List<VideoInfo> getData() {
        return data;
    }

    /**
     * Non-static, so a VideoInfo needs an outer instance to exist, and serializing it writes that
     * instance too.
     */
    public class VideoInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String vid;
        private String url;
        /**
         * This is a size held as text; parse it before doing arithmetic.
         */
        private String file_size;
        private String video_name;
        private String res_name;

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFile_size() {
            return file_size;
        }

        public void setFile_size(String file_size) {
            this.file_size = file_size;
        }

        public String getVideo_name() {
            return video_name;
        }

        public void setVideo_name(String video_name) {
            this.video_name = video_name;
        }

        /**
         * res_name has no setter, so a VideoInfo built by hand keeps it null.
         */
        public String getRes_name() {
            return res_name;
        }
    }
}
