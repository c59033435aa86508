/*
 * Holds the learning-record response, a list of played courses with their codes. Every field is
 * text, so callers convert the time values themselves.
 */
package com.renvafen.model;

import java.util.List;

/**
 * Learning records: {"code","message","data":[{"recordCode","createdTime","courseName",
 * "playTime","goodsCode","courseCode","videoCode"}]}. createdTime is epoch ms and playTime whole
 * seconds, both as text.
 */
public class ResponseLearnRecordJsonObject {
    private String code;
    private String message;
    private List<LearnRecodeInfo> data;

    public List<LearnRecodeInfo> getData() {
        return data;
    }

    public class LearnRecodeInfo {
        private String recordCode;
        /**
         * Milliseconds since the epoch, as text, so it must be parsed to a long before formatting.
         */
        private String createdTime;
        private String courseName;
        /**
         * Whole seconds as text. For example, "90" is 1 minute 30 seconds.
         */
        private String playTime;
        private String goodsCode;
        private String courseCode;
        private String videoCode;

        public String getRecordCode() {
            return recordCode;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getPlayTime() {
            return playTime;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getCourseCode() {
            return courseCode;
        }

        public String getVideoCode() {
            return videoCode;
        }
    }
}
