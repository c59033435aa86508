/*
 * Holds the wrong-answer subject response: a list of subject ids and names. Both the envelope and
 * MyExamErrorDetail are Serializable so a detail can be put in a Bundle.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Wrong-answer subjects: {"code","message","data":[{"subjectId","subjectName"}]}.
 * MyExamErrorDetail travels in a Bundle.
 */
public class ResponseMyExamErrorJsonObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String message;
    private List<MyExamErrorDetail> data;

    public List<MyExamErrorDetail> getData() {
        return data;
    }

    public class MyExamErrorDetail implements Serializable {
        /**
         * A fixed id keeps the Bundle form readable across compatible changes.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Identifies the subject whose wrong questions are fetched later.
         */
        private String subjectId;
        private String subjectName;

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }
    }
}
