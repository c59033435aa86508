/*
 * Holds a parsed list of exam papers; each ResponseMyExamJsonObject carries the ids and type flags
 * a paper screen needs. Both classes have only getters, so the values come from parsing or
 * deserialization alone.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Exam paper list: {"code","message","data":[{"paperId","paperName","paperSource","submitType",
 * "goodsId","examCapacityId"}]}. Items travel in a Bundle, so both classes are Serializable.
 */
public class ResponseMyExamStoreJsonObject implements Serializable {
    /**
     * Set explicitly, so Java serialization does not derive a UID from the class shape, and adding
     * members does not by itself make older serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String code;
    private String message;
    private List<ResponseMyExamJsonObject> data;

    public List<ResponseMyExamJsonObject> getData() {
        return data;
    }

    /**
     * Non-static inner class: serializing an item also writes its enclosing
     * ResponseMyExamStoreJsonObject through the hidden outer reference.
     */
    public class ResponseMyExamJsonObject implements Serializable {
        private static final long serialVersionUID = 1L;
        private String paperId;
        private String paperName;
        private String paperSource;
        private String submitType;
        private String goodsId;
        private String examCapacityId;

        public String getPaperId() {
            return paperId;
        }

        public String getPaperName() {
            return paperName;
        }

        public String getPaperSource() {
            return paperSource;
        }

        public String getSubmitType() {
            return submitType;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getExamCapacityId() {
            return examCapacityId;
        }
    }
}
