/*
 * Holds collected questions grouped by subject. Each group gives a subject name and a list of full
 * question objects, which the collection adapter counts and passes on.
 */
package com.renvafen.model;

import java.util.List;

/**
 * Collected questions grouped by subject:
 * {"code","message","data":[{"subjectName","questionList":[question]}]}.
 */
public class ResponseMyCollectionJsonObject {
    private String code;
    private String message;
    private List<MyExamCollectionDetail> data;

    public List<MyExamCollectionDetail> getData() {
        return data;
    }

    public class MyExamCollectionDetail {
        private String subjectName;
        /**
         * Can be absent. The list adapter treats null as zero questions.
         */
        private List<ResponseMyExamErrorPagesJsonObject> questionList;

        public String getSubjectName() {
            return subjectName;
        }

        public List<ResponseMyExamErrorPagesJsonObject> getQuestionList() {
            return questionList;
        }
    }
}
