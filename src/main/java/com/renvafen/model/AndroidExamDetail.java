/*
 * Holds one exam question as a Serializable bean with getters and setters. Single-answer types use
 * title, answers and the correct_* fields. Grouped types put their shared part in detail and their
 * sub-questions in list. There are setters without getters for question_type,
 * question_type_template, k_subject_id and part_score, so those values are stored but not read
 * back through this class.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One question of a paper as the exam screens use it, built by ExamConvertUtil. Single-question
 * types (A1/A2/X) fill title, answers and correct_*; grouped types (A3/A4/B1) fill detail and list.
 * Serializable because AndroidModelExam goes through a Bundle.
 */
public class AndroidExamDetail implements Serializable {
    /**
     * A fixed id keeps objects already written to a Bundle readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    private String question_id;
    private String question_type;
    private String question_type_name;
    private String question_type_template;
    private String k_subject_id;
    private String title;
    /**
     * Maps each option key to its text, for single-answer questions.
     */
    private Map<String, String> answers;
    private String correct_answer;
    private String correct_desc;
    private String part_score;
    /**
     * Typed as Object, so callers must check what it holds before casting.
     */
    private Object detail;
    /**
     * Holds the sub-questions of a grouped question. The single-answer fields above are not needed
     * then.
     */
    private List<AndroidPaperSecondChild> list;

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public String getQuestion_type_name() {
        return question_type_name;
    }

    public void setQuestion_type_name(String question_type_name) {
        this.question_type_name = question_type_name;
    }

    public void setQuestion_type_template(String question_type_template) {
        this.question_type_template = question_type_template;
    }

    public void setK_subject_id(String k_subject_id) {
        this.k_subject_id = k_subject_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, String> getAnswers() {
        return answers;
    }

    public void setAnswers(Map<String, String> answers) {
        this.answers = answers;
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

    public void setPart_score(String part_score) {
        this.part_score = part_score;
    }

    public Object getDetail() {
        return detail;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }

    public List<AndroidPaperSecondChild> getList() {
        return list;
    }

    public void setList(List<AndroidPaperSecondChild> list) {
        this.list = list;
    }
}
