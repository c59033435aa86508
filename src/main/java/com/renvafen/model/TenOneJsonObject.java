/*
 * Holds an envelope with a code string, a message string and a list of entries, each pairing a
 * category name with a course type id. Getters and setters pass values through unchanged.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

public class TenOneJsonObject {

	private String code;
	private String message;
	private List<TenOneJsonBean> data;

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

	public List<TenOneJsonBean> getData() {
		return data;
	}

	public void setData(List<TenOneJsonBean> data) {
		this.data = data;
	}

	/**
	 * A non-static inner class that implements Serializable, while the outer class does not.
	 */
	public class TenOneJsonBean implements Serializable {

		/**
		 * A fixed id keeps serialized entries readable after the class changes, as long as the
		 * fields still match.
		 */
		private static final long serialVersionUID = -8644242170617017195L;
		private String cateName;
		private String courseTypeId;

		public String getCourseTypeId() {
			return courseTypeId;
		}

		public void setCourseTypeId(String courseTypeId) {
			this.courseTypeId = courseTypeId;
		}

		public String getCateName() {
			return cateName;
		}

		public void setCateName(String cateName) {
			this.cateName = cateName;
		}

	}

}
