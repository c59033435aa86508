/*
 * Holds one sub-question of a grouped question: its title, option map, correct answer and
 * explanation. It is Serializable so it can travel inside AndroidExamDetail.list through a Bundle.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A sub-question of a grouped question (A3/A4/B1), built by ExamConvertUtil.
 */
public class AndroidPaperSecondChild implements Serializable {
    /**
     * A fixed id keeps serialized copies compatible across field additions.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String question_id;
    private String question_title;
    /**
     * Maps each option key to its option text for this sub-question.
     */
    private Map<String, String> question_answer;
    private String correct_answer;
    private String correct_desc;
    /**
     * Can be set, but has no getter, so nothing reads it through this class.
     */
    private String dele_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public Map<String, String> getQuestion_answer() {
        return question_answer;
    }

    public void setQuestion_answer(Map<String, String> question_answer) {
        this.question_answer = question_answer;
    }

    public String getCorrect_answer() {
        return correct_answer;
    }

    public void setCorrect_answer(String correct_answer) {
        this.correct_answer = correct_answer;
    }

    public String getCorrect_desc() {
        return correct_desc;
    }

    public void setCorrect_desc(String correct_desc) {
        this.correct_desc = correct_desc;
    }

    public void setDele_status(String dele_status) {
        this.dele_status = dele_status;
    }
}
