/*
 * Keeps a title and an image URL passed to the constructor, with setters that can overwrite either
 * and no checks on the values.
 */
package com.renvafen.model;

public class MyExamExamRecordModel {
	private String hotTitle;
	private String imageUrl;

	public String getHotTitle() {
		return hotTitle;
	}

	public void setHotTitle(String hotTitle) {
		this.hotTitle = hotTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public MyExamExamRecordModel(String hotTitle, String imageUrl) {
		this.hotTitle = hotTitle;
		this.imageUrl = imageUrl;
	}
}
