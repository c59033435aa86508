/*
 * Holds a message title, a time and a list of detail entries; with no constructor declared, every
 * field stays null until its setter is called.
 */
package com.renvafen.model;

import java.util.List;

public class MessageCenterModel {
	private String mMessageTitle;
	private String mMessageTime;
	private List<MessageDetailModel> messageDetailList;

	public String getmMessageTitle() {
		return mMessageTitle;
	}

	public void setmMessageTitle(String mMessageTitle) {
		this.mMessageTitle = mMessageTitle;
	}

	public String getmMessageTime() {
		return mMessageTime;
	}

	public void setmMessageTime(String mMessageTime) {
		this.mMessageTime = mMessageTime;
	}

	/**
	 * Hands out the stored list itself, so changes made by the caller show up here, and null comes
	 * back before a list is set.
	 */
	public List<MessageDetailModel> getMessageDetailList() {
		return messageDetailList;
	}

	public void setMessageDetailList(List<MessageDetailModel> messageDetailList) {
		this.messageDetailList = messageDetailList;
	}

}
