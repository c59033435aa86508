/*
 * Lists wrong-answer subjects, one row per MyExamErrorDetail, showing only the subject name. It
 * inflates the same row layout as the collection list but leaves that layout's number field unset.
 * Each row's tag is its detail.
 */
package com.renvafen.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvafen.android.R;
import com.renvafen.model.ResponseMyExamErrorJsonObject.MyExamErrorDetail;

import java.util.List;

/**
 * Wrong-answer subjects, one row per subject name. The row tag is the MyExamErrorDetail that
 * MyExamActivity hands to MyExamErrorQuestionActivity.
 */
public class MyExamExamErrorListViewAdapter extends BaseAdapter {

	private List<MyExamErrorDetail> mModelList;

	private Activity mActivity;

	public MyExamExamErrorListViewAdapter(List<MyExamErrorDetail> list, Activity activity) {
		mModelList = list;
		mActivity = activity;
	}

	public int getCount() {
		return mModelList.size();
	}

	public Object getItem(int position) {
		return mModelList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so rows are found by position or tag.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_examerror_layout, null);
		}
		TextView mTitleTextView = (TextView) convertView
				.findViewById(R.id.textview_myexam_error_title_text_id);
		mTitleTextView.setText(mModelList.get(position).getSubjectName());
		// The tag is set on every bind so that a recycled row points at its current subject.
		convertView.setTag(mModelList.get(position));
		return convertView;
	}
}
