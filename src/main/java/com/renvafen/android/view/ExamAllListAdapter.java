package com.renvafen.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvafen.android.R;
import com.renvafen.model.ExamModel;

import java.util.List;

/**
 * Demo exam list of local ExamModel entries, in the same row layout as the paper list. The row tag
 * is the ExamModel.
 */
public class ExamAllListAdapter extends BaseAdapter {

	private List<ExamModel> mModelList;
	private Activity mActivity;

	public ExamAllListAdapter(List<ExamModel> list, Activity activity) {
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
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_examlist_layout, null);
		}
		TextView mTitleTextView = (TextView) convertView.findViewById(R.id.textview_titleview_text_id);
		mTitleTextView.setText(mModelList.get(position).getExamName());
		convertView.setTag(mModelList.get(position));
		return convertView;
	}
}
