/*
 * Lists collected-question subjects, one row per detail, with the subject name and its question
 * count. The detail object is stored as the row tag, so click handling can reach its question list
 * without another lookup.
 */
package com.renvafen.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvafen.android.R;
import com.renvafen.model.ResponseMyCollectionJsonObject.MyExamCollectionDetail;

import java.util.List;

/**
 * Collected questions grouped by subject: the subject name and how many questions it holds. The
 * row tag is the MyExamCollectionDetail that MyExamActivity keeps for the question pager.
 */
public class MyExamCollectionListViewAdapter extends BaseAdapter {

	private List<MyExamCollectionDetail> mModelList;

	private Activity mActivity;

	public MyExamCollectionListViewAdapter(List<MyExamCollectionDetail> list, Activity activity) {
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
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is also used by MyExamExamErrorListViewAdapter, which fills only the
			// title.
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_examerror_layout, null);
		}
		MyExamCollectionDetail detail = mModelList.get(position);
		TextView mTitleTextView = (TextView) convertView
				.findViewById(R.id.textview_myexam_error_title_text_id);
		mTitleTextView.setText(detail.getSubjectName());
		TextView mNumberTextView = (TextView) convertView
				.findViewById(R.id.textview_myexam_error_number_id);
		// A null questionList counts as zero questions rather than failing. For a subject with
		// three questions the label reads "共3道".
		int number = detail.getQuestionList() == null ? 0 : detail.getQuestionList().size();
		mNumberTextView.setText("共" + number + "道");
		// The tag is reset on every bind, since recycled rows would otherwise carry another
		// subject.
		convertView.setTag(detail);
		return convertView;
	}
}
