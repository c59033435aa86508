/*
 * Response envelope with a code, a message and a data part holding one exam result: scores,
 * question counts, percentages, creation time and a list of past scores. All values except the
 * history list are strings. Three percentage getters substitute "0" for null, while the other
 * getters return unset fields as null. The detail type is an inner class tied to an outer
 * instance, and both are Serializable, so the whole envelope is written as one object graph.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or on the inner class, so any change to their fields alters
 * the computed one and breaks loading earlier serialized data.
 */
@SuppressWarnings("serial")
//序列化
public class ResponseExamAnwserJsonObject implements Serializable {

	private String code;
	private String message;
	/**
	 * Null until setData is called; getData does not create a default.
	 */
	private ExamAnwserDetail data;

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

	public ExamAnwserDetail getData() {
		return data;
	}

	public void setData(ExamAnwserDetail data) {
		this.data = data;
	}

	/**
	 * Being a non-static inner class, each instance holds a hidden reference to an outer
	 * ResponseExamAnwserJsonObject. It can only be created through an outer instance, as outer.new
	 * ExamAnwserDetail(), and serializing it also writes that outer object.
	 */
	@SuppressWarnings("serial")
	public class ExamAnwserDetail implements Serializable {
		private String stu_score_code;
		private String student_score;
		private String paper_name;
		private String paper_score;
		private String paper_pass_score;
		private String student_paper_question_num;
		private String student_right_question_num;
		private String student_error_question_num;
		private String right_question_percent;
		private String pass_member_percent;
		private String created_time;
		private String student_subject_percent;
		/**
		 * Past scores as Integer values; the list and its elements are serialized with this
		 * object, so the list implementation must be Serializable.
		 */
		private List<Integer> history_score_list;

		public String getStu_score_code() {
			return stu_score_code;
		}

		public void setStu_score_code(String stu_score_code) {
			this.stu_score_code = stu_score_code;
		}

		public String getStudent_score() {
			return student_score;
		}

		public void setStudent_score(String student_score) {
			this.student_score = student_score;
		}

		/**
		 * Unlike the percentage getters, this returns null when the pass score was never set.
		 */
		public String getPaper_pass_score() {
			return paper_pass_score;
		}

		public void setPaper_pass_score(String paper_pass_score) {
			this.paper_pass_score = paper_pass_score;
		}

		public String getStudent_paper_question_num() {
			return student_paper_question_num;
		}

		public void setStudent_paper_question_num(
				String student_paper_question_num) {
			this.student_paper_question_num = student_paper_question_num;
		}

		public String getStudent_right_question_num() {
			return student_right_question_num;
		}

		public void setStudent_right_question_num(
				String student_right_question_num) {
			this.student_right_question_num = student_right_question_num;
		}

		public String getPaper_name() {
			return paper_name;
		}

		public void setPaper_name(String paper_name) {
			this.paper_name = paper_name;
		}

		public String getStudent_error_question_num() {
			return student_error_question_num;
		}

		public void setStudent_error_question_num(
				String student_error_question_num) {
			this.student_error_question_num = student_error_question_num;
		}

		/**
		 * Null is mapped to "0", so an unset value displays as "0" instead of failing; any other
		 * stored text, including a non-number, is returned as is.
		 */
		public String getRight_question_percent() {
			return right_question_percent == null ? "0"
					: right_question_percent;
		}

		public void setRight_question_percent(String right_question_percent) {
			this.right_question_percent = right_question_percent;
		}

		public String getCreated_time() {
			return created_time;
		}

		public void setCreated_time(String created_time) {
			this.created_time = created_time;
		}

		/**
		 * Follows the same null-to-"0" rule as the right-question percentage.
		 */
		public String getPass_member_percent() {
			return pass_member_percent == null ? "0" : pass_member_percent;
		}

		public void setPass_member_percent(String pass_member_percent) {
			this.pass_member_percent = pass_member_percent;
		}

		/**
		 * Also maps null to "0"; the remaining getters in this class have no such default.
		 */
		public String getStudent_subject_percent() {
			return student_subject_percent == null ? "0"
					: student_subject_percent;
		}

		public void setStudent_subject_percent(String student_subject_percent) {
			this.student_subject_percent = student_subject_percent;
		}

		/**
		 * Returns the stored list itself, or null if it was never set; callers must check before
		 * iterating.
		 */
		public List<Integer> getHistory_score_list() {
			return history_score_list;
		}

		public void setHistory_score_list(List<Integer> history_score_list) {
			this.history_score_list = history_score_list;
		}

		public String getPaper_score() {
			return paper_score;
		}

		public void setPaper_score(String paper_score) {
			this.paper_score = paper_score;
		}

	}
}
