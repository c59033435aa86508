/*
 * Holds a response with a code, a message and a list of MyBuyCourse entries, each a small set of
 * course fields stored as strings. Values go in through setters and come back from getters
 * unchanged, with no parsing or validation, so every field is null until set. MyBuyCourse is a
 * non-static inner class, so each instance must be created from an enclosing response, as
 * response.new MyBuyCourse().
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

public class ResponseMyBuyCourseJsonObject {

    private String code;
    private String message;
    private List<MyBuyCourse> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this
     * response.
     */
    public List<MyBuyCourse> getData() {
        return data;
    }

    public void setData(List<MyBuyCourse> data) {
        this.data = data;
    }

    public class MyBuyCourse implements Serializable {

        private String course_type_id;

        /**
         * goods_valid_date_start and goods_valid_date_end are plain strings, and no code here
         * parses them or checks that the end comes after the start.
         */
        private String goods_valid_date_end;

        private String goods_id;

        private String goods_valid_date_start;

        private String teacher_name;

        private String goods_name;

        private String teacher_desc;

        public String getCourse_type_id() {
            return course_type_id;
        }

        public void setCourse_type_id(String course_type_id) {
            this.course_type_id = course_type_id;
        }

        public String getGoods_valid_date_end() {
            return goods_valid_date_end;
        }

        public void setGoods_valid_date_end(String goods_valid_date_end) {
            this.goods_valid_date_end = goods_valid_date_end;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_valid_date_start() {
            return goods_valid_date_start;
        }

        public void setGoods_valid_date_start(String goods_valid_date_start) {
            this.goods_valid_date_start = goods_valid_date_start;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getTeacher_desc() {
            return teacher_desc;
        }

        public void setTeacher_desc(String teacher_desc) {
            this.teacher_desc = teacher_desc;
        }
    }
}
