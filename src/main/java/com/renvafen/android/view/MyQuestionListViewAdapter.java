/*
 * Shows the user's questions as single-line rows of question text, tagging each row with its
 * question object so code holding the view can read it back. refreshAdapter swaps in a new list
 * and asks the list to redraw.
 */
package com.renvafen.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvafen.android.R;
import com.renvafen.model.ResponseMyQuestionJsonObject;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionListViewAdapter extends BaseAdapter {
	/**
	 * Starts empty, so the one-argument constructor gives an empty list; the other constructor or
	 * refreshAdapter may store null, which getCount treats as zero rows.
	 */
	private List<ResponseMyQuestionJsonObject.MyQuestionData> mModelList = new ArrayList<ResponseMyQuestionJsonObject.MyQuestionData>();
	private Activity mActivity;

	public MyQuestionListViewAdapter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public MyQuestionListViewAdapter(Activity mActivity,
			List<ResponseMyQuestionJsonObject.MyQuestionData> questions) {
		mModelList = questions;
		this.mActivity = mActivity;
	}

	public void refreshAdapter(List<ResponseMyQuestionJsonObject.MyQuestionData>  questions) {
		mModelList = questions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModelList != null ? mModelList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount this has no null check, but it is only reached for positions below a
		// nonzero count.
		return mModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_myquestion_layout, null);
		}
		

		TextView mTextViewTitle = (TextView) convertView
				.findViewById(R.id.textview_titlebar_message_text_id);
		mTextViewTitle.setText(mModelList.get(position).getQuestion());
		// The row's tag is the question object itself.
		convertView.setTag(mModelList.get(position));
		return convertView;
	}

}
