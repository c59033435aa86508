/*
 * Lists the videos of a bought course by resource name, reusing the bought-course row layout with
 * its person-name and end-time labels hidden. The list given to the constructor is kept by
 * reference and is never replaced.
 */
package com.renvafen.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvafen.android.MyBuyCourseSecondListActivity;
import com.renvafen.android.R;
import com.renvafen.model.ResponseVideoListJsonObject;

import java.util.List;

public class MyQuestionTypeListAdapter extends BaseAdapter {
	private List<ResponseVideoListJsonObject.VideoInfo> mVideoList;
	private MyBuyCourseSecondListActivity mActivity;

	public MyQuestionTypeListAdapter(MyBuyCourseSecondListActivity activity,
			List<ResponseVideoListJsonObject.VideoInfo> videoList) {
		mActivity = activity;
		mVideoList = videoList;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size is read with no check.
		return mVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.myschool_mycourse_buy_group_layout, null);
		}
		TextView tv = (TextView) convertView
				.findViewById(R.id.textview_titlebar_text_id);
		tv.setText(mVideoList.get(position).getRes_name());
		TextView mTextViewName = (TextView) convertView
				.findViewById(R.id.textview_people_name_text_id);
		// Hidden on every call so recycled rows never show these labels.
		mTextViewName.setVisibility(View.GONE);
		TextView mTextViewTime = (TextView) convertView
				.findViewById(R.id.textview_endtime_text_id);
		mTextViewTime.setVisibility(View.GONE);
		// The tag carries the row's VideoInfo so code holding the view can get it back.
		convertView.setTag(mVideoList.get(position));
		return convertView;
	}
}
