package com.renvafen.model;

public class ExamQuestionModel {
	private String examTitle;
	private String examDetailBody;
	private String[] examOptionList;
	private String examAnwser;

	public String getExamTitle() {
		return examTitle;
	}

	public void setExamTitle(String examTitle) {
		this.examTitle = examTitle;
	}

	public String getExamDetailBody() {
		return examDetailBody;
	}

	public void setExamDetailBody(String examDetailBody) {
		this.examDetailBody = examDetailBody;
	}

	public String[] getExamOptionList() {
		return examOptionList;
	}

	public void setExamOptionList(String[] examOptionList) {
		this.examOptionList = examOptionList;
	}

	public String getExamAnwser() {
		return examAnwser;
	}

	public void setExamAnwser(String examAnwser) {
		this.examAnwser = examAnwser;
	}

	/**
	 * The examOptionList array is kept by reference and the getter hands
	 * out the same array, so writes by any holder change this question.
	 */
	public ExamQuestionModel(String examTitle, String examDetailBody,
			String[] examOptionList, String examAnwser) {
		this.examTitle = examTitle;
		this.examDetailBody = examDetailBody;
		this.examOptionList = examOptionList;
		this.examAnwser = examAnwser;
	}
}
