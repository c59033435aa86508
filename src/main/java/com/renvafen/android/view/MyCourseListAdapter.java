/*
 * Supplies the rows of a list of purchased courses (MyBuyCourse), showing each course's goods
 * name, teacher and validity end date. Each row's view is tagged with its course so click handlers
 * can retrieve it.
 */
package com.renvafen.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvafen.android.MyCourseActivity;
import com.renvafen.android.R;
import com.renvafen.model.ResponseMyBuyCourseJsonObject.MyBuyCourse;

import java.util.List;

public class MyCourseListAdapter extends BaseAdapter {

	private List<MyBuyCourse> mMBuyCourses;

	private MyCourseActivity mActivity;

	/**
	 * Held by reference; the adapter does not copy the list.
	 */
	public MyCourseListAdapter(MyCourseActivity activity,
			List<MyBuyCourse> mBuyCourses) {
		mActivity = activity;
		mMBuyCourses = mBuyCourses;
	}

	public int getCount() {
		return mMBuyCourses.size();
	}

	public Object getItem(int position) {
		return mMBuyCourses.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.myschool_mycourse_buy_group_layout, null);
		}
		TextView tv = (TextView) convertView
				.findViewById(R.id.textview_titlebar_text_id);
		tv.setText(mMBuyCourses.get(position).getGoods_name());
		TextView mTextViewName = (TextView) convertView
				.findViewById(R.id.textview_people_name_text_id);
		mTextViewName.setText("讲师： "
				+ mMBuyCourses.get(position).getTeacher_name());
		TextView mTextViewTime = (TextView) convertView
				.findViewById(R.id.textview_endtime_text_id);
		// The end date is shown exactly as the model returns it, with no formatting.
		mTextViewTime.setText("有效期： "
				+ mMBuyCourses.get(position).getGoods_valid_date_end());
		convertView.setTag(mMBuyCourses.get(position));
		return convertView;
	}
}
