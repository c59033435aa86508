/*
 * Fills the exam-type grid with one cell per course-type bean, showing its name. The cell tag is
 * the bean's courseTypeId rather than the bean itself, so a click handler gets only that id.
 */
package com.renvafen.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvafen.android.R;
import com.renvafen.model.TenOneJsonObject;

import java.util.List;

/**
 * Course types in the exam-type popup grid. Each cell shows cateName; its tag is the courseTypeId,
 * which MockExamActivity reads back with view.getTag().toString().
 */
public class ExamTypeAdapter extends BaseAdapter {

	private List<TenOneJsonObject.TenOneJsonBean> mModelList;
	private Activity mActivity;

	public ExamTypeAdapter(List<TenOneJsonObject.TenOneJsonBean> list, Activity activity) {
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
		// Every cell reports id 0; cells are identified by their tag.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_examtype_layout, null);
		}
		TextView mTypeTextView = (TextView) convertView.findViewById(R.id.textview_titleview_text_id);
		mTypeTextView.setText(mModelList.get(position).getCateName());
		// This is set on every bind because a recycled cell would otherwise keep the id of another
		// course type.
		convertView.setTag(mModelList.get(position).getCourseTypeId());
		return convertView;
	}
}
