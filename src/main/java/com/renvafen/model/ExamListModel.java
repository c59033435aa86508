/*
 * Pairs an exam type name with a list of exam models fixed at construction; only the name can be
 * read or changed, and the list is kept by reference.
 */
package com.renvafen.model;

import java.util.List;

public class ExamListModel {
	private String examTypeName;

	public String getExamTypeName() {
		return examTypeName;
	}

	public void setExamTypeName(String examTypeName) {
		this.examTypeName = examTypeName;
	}

	private List<ExamModel> examModelList;

	public ExamListModel(String examTypeName, List<ExamModel> examModelList) {
		this.examTypeName = examTypeName;
		this.examModelList = examModelList;
	}

}
