/*
 * Mutable record for one video download: names, owner, progress values, URLs, local path and
 * times, all stored as strings. It has only getters and setters with no checks, and it is not
 * Serializable.
 */
package com.renvafen.model;

public class DownloadingModel {
	private String videoName;
	private String goodsId;
	/**
	 * Both progress values are strings, so computing a percentage or comparing them needs parsing
	 * first; a null or non-numeric value is accepted here without complaint.
	 */
	private String progressLength;
	private String currentProgressLength;
	private String fristVideourl;
	private String videoLocationPath;
	private String teacherName;
	private String endTime;
	private String downloadedTime;
	private String memberId;

	/**
	 * These accessors use bodyVideoUrl before its declaration below, which Java allows for fields
	 * used inside methods.
	 */
	public String getBodyVideoUrl() {
		return bodyVideoUrl;
	}

	public void setBodyVideoUrl(String bodyVideoUrl) {
		this.bodyVideoUrl = bodyVideoUrl;
	}

	private String bodyVideoUrl;
	public String getCurrentProgressLength() {
		return currentProgressLength;
	}
	public void setCurrentProgressLength(String currentProgressLength) {
		this.currentProgressLength = currentProgressLength;
	}
	
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	/**
	 * Accessor names follow the field's spelling exactly, so any code or mapping that looks the
	 * property up by name must use the same spelling.
	 */
	public String getFristVideourl() {
		return fristVideourl;
	}
	public void setFristVideourl(String fristVideourl) {
		this.fristVideourl = fristVideourl;
	}
	public String getVideoLocationPath() {
		return videoLocationPath;
	}
	public void setVideoLocationPath(String videoLocationPath) {
		this.videoLocationPath = videoLocationPath;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getProgressLength() {
		return progressLength;
	}
	public void setProgressLength(String progressLength) {
		this.progressLength = progressLength;
	}
	public String getDownloadedTime() {
		return downloadedTime;
	}
	public void setDownloadedTime(String downloadedTime) {
		this.downloadedTime = downloadedTime;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	
	
}
