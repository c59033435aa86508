package com.renvafen.model;

/**
 * A paper entry of the demo exam list: name and id.
 */
public class ExamModel {
    private String examName;
    private String examId;

    public ExamModel(String examName, String examId) {
        this.examName = examName;
        this.examId = examId;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamId() {
        return examId;
    }
}
