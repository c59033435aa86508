/*
 * Carries one course's title, image URL and size, all set by the only constructor and replaceable
 * by setters without any validation.
 */
package com.renvafen.model;

public class LearnCourseModel {
	private String courseTitle;
	private String imageUrl;
	/**
	 * Size is a string, so any numeric formatting or comparison is left to the caller.
	 */
	private String courseSize;

	public LearnCourseModel(String courseTitle, String imageUrl, String courseSize) {
		this.courseTitle = courseTitle;
		this.imageUrl = imageUrl;
		this.courseSize = courseSize;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public String getCourseSize() {
		return courseSize;
	}

	public void setCourseSize(String courseSize) {
		this.courseSize = courseSize;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
