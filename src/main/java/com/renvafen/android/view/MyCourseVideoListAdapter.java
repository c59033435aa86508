/*
 * Supplies the rows of a list of videos (VideoInfo) for a purchased course, reusing the
 * purchased-course row layout. Each row shows a fixed video icon and the resource name, hides the
 * teacher and time fields, and is tagged with its video.
 */
package com.renvafen.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvafen.android.MyBuyCourseSecondListActivity;
import com.renvafen.android.R;
import com.renvafen.model.ResponseVideoListJsonObject.VideoInfo;

import java.util.List;

public class MyCourseVideoListAdapter extends BaseAdapter {

	private List<VideoInfo> mVideoList;

	private MyBuyCourseSecondListActivity mActivity;

	public MyCourseVideoListAdapter(MyBuyCourseSecondListActivity activity,
			List<VideoInfo> videoList) {
		mActivity = activity;
		// Held by reference; the list is not copied.
		mVideoList = videoList;
	}

	public int getCount() {
		return mVideoList.size();
	}

	public Object getItem(int position) {
		return mVideoList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.myschool_mycourse_buy_group_layout, null);
		}
		ImageView mCourseImageView = (ImageView) convertView
				.findViewById(R.id.imageview_courseimage_id);
		// Every row gets the same icon; no per-video image is loaded.
		mCourseImageView.setImageResource(R.drawable.download_icon_video);
		TextView tv = (TextView) convertView
				.findViewById(R.id.textview_titlebar_text_id);
		tv.setText(mVideoList.get(position).getRes_name());
		TextView mTextViewName = (TextView) convertView
				.findViewById(R.id.textview_people_name_text_id);
		// INVISIBLE, not GONE, so the shared layout keeps its spacing and the title stays where
		// the course rows have it.
		mTextViewName.setVisibility(View.INVISIBLE);
		TextView mTextViewTime = (TextView) convertView
				.findViewById(R.id.textview_endtime_text_id);
		mTextViewTime.setVisibility(View.INVISIBLE);
		// The row's tag carries the video for click handlers.
		convertView.setTag(mVideoList.get(position));
		return convertView;
	}
}
