/*
 * Holds one wrong or collected question. A single question uses title, options and correctAnswer.
 * A grouped one carries childQuestion entries with their own options and answers. The nested
 * ResErrorJsonObject wraps a list of these for the wrong-question request.
 */
package com.renvafen.model;

import java.util.List;
import java.util.Map;

/**
 * One wrong or collected question: {"id","questionId","template","title","options":{"A":..},
 * "correctAnswer","correctDesc","childQuestion":[{"childTitle","options","correctAnswer",
 * "correctDesc"}]}. id is the wrong-answer record id, questionId the question's own id.
 */
public class ResponseMyExamErrorPagesJsonObject {
    /**
     * The record's own id, which differs from questionId even when both point at the same
     * question.
     */
    private String id;
    private String questionId;
    /**
     * Tells whether the single-answer fields or childQuestion are the ones to read.
     */
    private String template;
    private String title;
    /**
     * Maps each option key to its text, as in {"A":...}.
     */
    private Map<String, String> options;
    private String correctAnswer;
    private String correctDesc;
    /**
     * Null or empty for single questions.
     */
    private List<ChildQuestion> childQuestion;

    public String getId() {
        return id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getCorrectDesc() {
        return correctDesc;
    }

    public List<ChildQuestion> getChildQuestion() {
        return childQuestion;
    }

    /**
     * Holds one sub-question of a grouped question, with its own options and answer.
     */
    public class ChildQuestion {
        private String childTitle;
        private Map<String, String> options;
        private String correctAnswer;
        private String correctDesc;

        public String getChildTitle() {
            return childTitle;
        }

        public Map<String, String> getOptions() {
            return options;
        }

        public String getCorrectAnswer() {
            return correctAnswer;
        }

        public String getCorrectDesc() {
            return correctDesc;
        }
    }

    /**
     * Envelope of the wrong-question list: {"code","message","data":[question]}.
     */
    public static class ResErrorJsonObject {
        /**
         * Only data has a getter; code and message are parsed but not read here.
         */
        private String code;
        private String message;
        private List<ResponseMyExamErrorPagesJsonObject> data;

        public List<ResponseMyExamErrorPagesJsonObject> getData() {
            return data;
        }
    }
}
