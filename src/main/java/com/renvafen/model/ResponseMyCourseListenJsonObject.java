/*
 * Holds a response with a code, a message and a list of ListenCourseInfo entries, each pairing a
 * few course fields with a free_listen list of video entries. Fields are set and read as they are,
 * with no checks, and stay null until their setters run. ListenCourseInfo is a non-static inner
 * class, so each instance needs an enclosing response to be created.
 */
package com.renvafen.model;

import java.util.List;

public class ResponseMyCourseListenJsonObject {

    private String code;

    private String message;

    private List<ListenCourseInfo> data;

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

    public List<ListenCourseInfo> getData() {
        return data;
    }

    public void setData(List<ListenCourseInfo> data) {
        this.data = data;
    }

    public class ListenCourseInfo {

        /**
         * real_price is a string, so a caller doing arithmetic on it must parse it first.
         */
        private String real_price;

        /**
         * This uses the same VideoInfo type as MainCourse.free_listen in
         * ResponseMainCourseJsonObject, so the same code can process both lists.
         */
        private List<ResponseVideoListJsonObject.VideoInfo> free_listen;

        private String goods_id;

        private String listen_id;

        private String teacher_name;

        private String goods_name;


        public String getReal_price() {
            return real_price;
        }

        public void setReal_price(String real_price) {
            this.real_price = real_price;
        }

        public List<ResponseVideoListJsonObject.VideoInfo> getFree_listen() {
            return free_listen;
        }

        public void setFree_listen(List<ResponseVideoListJsonObject.VideoInfo> free_listen) {
            this.free_listen = free_listen;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getListen_id() {
            return listen_id;
        }

        public void setListen_id(String listen_id) {
            this.listen_id = listen_id;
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
    }
}
