/*
 * Holds a parsed study plan, with one MyPlanDetail per entry giving its content and planTime.
 * Unlike the other answer holders it is not Serializable, so it cannot be put into a Bundle as a
 * Serializable.
 */
package com.renvafen.model;

import java.util.List;

/**
 * Study plan: {"code","message","data":[{"content","planTime"}]}; a MyPlanDetail is drawn in a calendar cell.
 */
public class ResponseMyPlanJsonObject {
    private String code;
    private String message;
    private List<MyPlanDetail> data;

    public List<MyPlanDetail> getData() {
        return data;
    }

    public class MyPlanDetail {
        private String content;
        private String planTime;

        public String getContent() {
            return content;
        }

        public String getPlanTime() {
            return planTime;
        }
    }
}
