/*
 * Holds the result of submitting an exam: an envelope with a code string and a message string,
 * plus one SubmitExamResult with a score record id, the student's score and a submit type. All
 * values are stored as strings and pass through unchanged.
 */
package com.renvafen.model;

public class ResponseSubmitExamResultJsonObject {

    private String code;	
	private String message;
	private SubmitExamResult data;
	
	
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
    public SubmitExamResult getData() {
        return data;
    }
    public void setData(SubmitExamResult data) {
        this.data = data;
    }
    /**
     * A non-static inner class, so creating one outside needs an enclosing instance; it holds one
     * submission result rather than a list.
     */
    public class SubmitExamResult{
        private String stu_score_id;
        /**
         * The score is kept as text, so callers must parse it themselves before doing any
         * arithmetic.
         */
        private String student_score;
        private String submit_type;
        public String getStu_score_id() {
            return stu_score_id;
        }
        public void setStu_score_id(String stu_score_id) {
            this.stu_score_id = stu_score_id;
        }
        public String getStudent_score() {
            return student_score;
        }
        public void setStudent_score(String student_score) {
            this.student_score = student_score;
        }
        public String getSubmit_type() {
            return submit_type;
        }
        public void setSubmit_type(String submit_type) {
            this.submit_type = submit_type;
        }
    }
}
