/*
 * Lists exam papers by name, one row per element of the given list. The list is shared, not
 * copied, so changes to it show after the owner calls notifyDataSetChanged. Each bound row carries
 * its paper as the view tag.
 */
package com.renvafen.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvafen.android.R;
import com.renvafen.model.ResponseMyExamStoreJsonObject;

import java.util.List;

/**
 * Exam papers, one row per paper with its name. The row tag is the paper, which the list's click
 * handler passes on to ExamQuestionActivity.
 */
public class ExamStoreListAdapter extends BaseAdapter {

	private List<ResponseMyExamStoreJsonObject.ResponseMyExamJsonObject> mModelList;
	private Activity mActivity;

	public ExamStoreListAdapter(List<ResponseMyExamStoreJsonObject.ResponseMyExamJsonObject> list, Activity activity) {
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
		// Every row reports id 0, so rows are told apart by position or tag, not by id.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_examlist_layout, null);
		}
		TextView mTitleTextView = (TextView) convertView.findViewById(R.id.textview_titleview_text_id);
		mTitleTextView.setText(mModelList.get(position).getPaperName());
		// The tag is reset on each bind because a recycled row still holds the paper of its former
		// position.
		convertView.setTag(mModelList.get(position));
		return convertView;
	}
}
