/*
 * Holds the collected-videos response, one CourseInfo per video with its ids, names and size.
 * Every value stays as received text.
 */
package com.renvafen.model;

import java.util.List;

/**
 * Collected videos: {"code","message","data":[{"video_id","file_size","video_name","goods_id",
 * "teacher_name","goods_name"}]}.
 */
public class ResponseMyCourseCollectionJsonObject {
    private String code;
    private String message;
    private List<CourseInfo> data;

    public List<CourseInfo> getData() {
        return data;
    }

    public class CourseInfo {
        private String video_id;
        /**
         * Kept as text, so any size arithmetic needs parsing first.
         */
        private String file_size;
        private String video_name;
        private String goods_id;
        private String teacher_name;
        private String goods_name;

        public String getVideo_id() {
            return video_id;
        }

        public String getFile_size() {
            return file_size;
        }

        public String getVideo_name() {
            return video_name;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getGoods_name() {
            return goods_name;
        }
    }
}
