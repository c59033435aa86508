/*
 * Holds a response envelope of a code string, a message string and a list of category entries,
 * each carrying two knowledge-point codes and a category name. Every field is a plain string or
 * list passed through its getter and setter as is, with no validation or copying. The snake_case
 * field names are kept as they stand, so anything that maps data onto these fields by name must
 * use the same spelling.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

public class ResponseMyQuestionTypeJsonObject {

    private String code;
    private String message;
    /**
     * Stays null until setData is called, so callers must check it before iterating.
     */
    private List<ResponseMyQuestionTypeDetailJsonObject> data;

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

    public List<ResponseMyQuestionTypeDetailJsonObject> getData() {
        return data;
    }

    public void setData(List<ResponseMyQuestionTypeDetailJsonObject> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each entry belongs to an enclosing
     * ResponseMyQuestionTypeJsonObject and code outside it can only create one through an outer
     * instance (outer.new ...).
     */
    public class ResponseMyQuestionTypeDetailJsonObject implements Serializable {
        private String knowledgepoint_top_code;
        private String knowledgepoint_subject_code;
        private String cate_name;

        public String getKnowledgepoint_top_code() {
            return knowledgepoint_top_code;
        }

        public void setKnowledgepoint_top_code(String knowledgepoint_top_code) {
            this.knowledgepoint_top_code = knowledgepoint_top_code;
        }

        public String getKnowledgepoint_subject_code() {
            return knowledgepoint_subject_code;
        }

        public void setKnowledgepoint_subject_code(String knowledgepoint_subject_code) {
            this.knowledgepoint_subject_code = knowledgepoint_subject_code;
        }

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }
    }
}
