/*
 * Serializable holder for one exam paper's descriptive fields, all kept as strings, plus a list of
 * detail entries. Every member is a plain getter and setter pair with no checks, so null or any
 * text is stored and handed back unchanged.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field changes it and makes older serialized copies fail to load.
 */
@SuppressWarnings("serial")//序列化
public class AndroidModelExam implements Serializable {
	private String token;
	private String paper_code;
	private String goods_code;
	private String paper_name;
	private String paper_type;
	private String paper_pattern;
	private String paper_question_search;
	private String org_id;
	private String org_name;
	private String paper_desc;
	private String paper_pic;
	/**
	 * Time and the score fields below are strings, so callers must parse them before any
	 * arithmetic or comparison.
	 */
	private String paper_time;
	private String paper_pass_score;
	private String paper_score;
	/**
	 * Serializing this object also serializes this list and each element, so the list
	 * implementation and every element must be Serializable or writeObject throws
	 * NotSerializableException.
	 */
	private List<AndroidExamDetail> mAndroidExamDetails;
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes entries changes this exam's
	 * details.
	 */
	public List<AndroidExamDetail> getmAndroidExamDetails() {
		return mAndroidExamDetails;
	}

	public void setmAndroidExamDetails(List<AndroidExamDetail> mAndroidExamDetails) {
		this.mAndroidExamDetails = mAndroidExamDetails;
	}

	public String getPaper_code() {
		return paper_code;
	}
	public void setPaper_code(String paper_code) {
		this.paper_code = paper_code;
	}
	public String getGoods_code() {
		return goods_code;
	}
	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}
	public String getPaper_name() {
		return paper_name;
	}
	public void setPaper_name(String paper_name) {
		this.paper_name = paper_name;
	}
	public String getPaper_type() {
		return paper_type;
	}
	public void setPaper_type(String paper_type) {
		this.paper_type = paper_type;
	}
	public String getPaper_pattern() {
		return paper_pattern;
	}
	public void setPaper_pattern(String paper_pattern) {
		this.paper_pattern = paper_pattern;
	}
	public String getPaper_question_search() {
		return paper_question_search;
	}
	public void setPaper_question_search(String paper_question_search) {
		this.paper_question_search = paper_question_search;
	}
	public String getOrg_id() {
		return org_id;
	}
	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}
	public String getOrg_name() {
		return org_name;
	}
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	public String getPaper_desc() {
		return paper_desc;
	}
	public void setPaper_desc(String paper_desc) {
		this.paper_desc = paper_desc;
	}
	public String getPaper_pic() {
		return paper_pic;
	}
	public void setPaper_pic(String paper_pic) {
		this.paper_pic = paper_pic;
	}
	public String getPaper_time() {
		return paper_time;
	}
	public void setPaper_time(String paper_time) {
		this.paper_time = paper_time;
	}
	public String getPaper_pass_score() {
		return paper_pass_score;
	}
	public void setPaper_pass_score(String paper_pass_score) {
		this.paper_pass_score = paper_pass_score;
	}
	public String getPaper_score() {
		return paper_score;
	}
	public void setPaper_score(String paper_score) {
		this.paper_score = paper_score;
	}
}
