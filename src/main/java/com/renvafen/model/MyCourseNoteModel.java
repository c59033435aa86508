/*
 * Note record with title, message, time and source type, all strings set together by the single
 * four-argument constructor and changeable later through setters.
 */
package com.renvafen.model;

public class MyCourseNoteModel {

	private String noteTitle;
	private String noteMessage;
	private String noteTime;
	/**
	 * Source type is free text; nothing here restricts it to particular values.
	 */
	private String fromType;

	public String getNoteTitle() {
		return noteTitle;
	}

	public void setNoteTitle(String noteTitle) {
		this.noteTitle = noteTitle;
	}

	public String getNoteMessage() {
		return noteMessage;
	}

	public void setNoteMessage(String noteMessage) {
		this.noteMessage = noteMessage;
	}

	public String getNoteTime() {
		return noteTime;
	}

	public void setNoteTime(String noteTime) {
		this.noteTime = noteTime;
	}

	

	public String getFromType() {
		return fromType;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	/**
	 * No no-argument constructor exists, so every instance must be built with all four values,
	 * though any of them may be null.
	 */
	public MyCourseNoteModel(String noteTitle, String noteMessage, String noteTime,String fromType) {
		this.noteTitle = noteTitle;
		this.noteMessage = noteMessage;
		this.noteTime = noteTime;
		this.fromType=fromType;
	}
}
