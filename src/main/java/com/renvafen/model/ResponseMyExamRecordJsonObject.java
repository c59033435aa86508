/*
 * Holds a parsed exam-record answer: the outer object keeps the status and the list, and each
 * MyExamDetail is one attempt with its paper name, time and counts. With no setters or
 * constructors, the fields get values only by reflection, as a JSON parser or Java deserialization
 * sets them.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Exam records: {"code","message","data":[{"id","paperName","createdTime","total","rightNum"}]}.
 * createdTime is epoch ms as text; total may be absent. MyExamDetail travels in a Bundle.
 */
public class ResponseMyExamRecordJsonObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String message;
    private List<MyExamDetail> data;

    public List<MyExamDetail> getData() {
        return data;
    }

    /**
     * Non-static, so each item holds a reference to its enclosing object, and serializing it into
     * a Bundle writes that object too; the outer class must therefore stay Serializable.
     */
    public class MyExamDetail implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;// score record id (stu_score_code)
        private String paperName;
        private String createdTime;
        private String total;
        private String rightNum;

        public String getId() {
            return id;
        }

        public String getPaperName() {
            return paperName;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        /**
         * Null when the answer leaves total out, so check before parsing it.
         */
        public String getTotal() {
            return total;
        }

        public String getRightNum() {
            return rightNum;
        }
    }
}
