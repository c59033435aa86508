/*
 * Holds a title and an image URL given to the constructor; setters can replace either later, and
 * neither value is checked, so nulls are kept as given.
 */
package com.renvafen.model;

public class HotImageModel {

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

	public HotImageModel(String hotTitle, String imageUrl) {
		this.hotTitle = hotTitle;
		this.imageUrl = imageUrl;
	}
}
