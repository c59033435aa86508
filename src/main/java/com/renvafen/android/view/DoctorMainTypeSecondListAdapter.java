package com.renvafen.android.view;

import android.app.Activity;

import com.renvafen.model.ResponseMainCourseJsonObject;

import java.util.List;

/**
 * Courses of one sub-category, in the home list's course row; the row tag is the MainCourse that
 * DoctorMainTypeListSecondActivity opens in the course detail.
 */
public class DoctorMainTypeSecondListAdapter extends MainLearnCourseAdapter {

	public DoctorMainTypeSecondListAdapter(List<ResponseMainCourseJsonObject.MainCourse> list, Activity activity) {
		super(list, activity);
	}
}
