/*
 * Renders suggestion entries as rows with a title, a planned start-to-end range formatted as month
 * and day, and the body content. The list passed to the constructor is shown as given; the adapter
 * has no method to replace it.
 */
package com.renvafen.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvafen.android.R;
import com.renvafen.model.ResponseSuggestListJsonObject;
import com.renvafen.util.GlobalUtil;

import java.util.List;

public class SuggestListAdapter extends BaseAdapter {
	private List<ResponseSuggestListJsonObject.SuggestInfo> mModelList;
	private Activity mActivity;

	public SuggestListAdapter(List<ResponseSuggestListJsonObject.SuggestInfo> models,Activity activity) {
		this.mModelList = models;
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size is read with no check.
		return mModelList.size();
	}

	@Override
	public Object getItem(int position) {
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
					R.layout.item_suggest_layout, null);
		}
		TextView mTitleTextView = (TextView) convertView
				.findViewById(R.id.textview_suggest_title_id);
		mTitleTextView.setText(mModelList.get(position).getTitle());
		TextView mTimeTextView = (TextView) convertView
				.findViewById(R.id.textview_suggest_time_id);
		// Start and end times are each formatted by GlobalUtil.formatTimeToStringMMdd and joined
		// with a hyphen into one label.
		mTimeTextView.setText(GlobalUtil.formatTimeToStringMMdd(mModelList.get(position).getPlanStartTime())+"-"+ GlobalUtil.formatTimeToStringMMdd(mModelList.get(position).getPlanEndTime()));
		TextView mContentTextView = (TextView) convertView.findViewById(R.id.textview_suggest_content_id);
		mContentTextView.setText(mModelList.get(position).getContent());
		// No tag is set on this row, so code holding the view cannot read the SuggestInfo back
		// from it.
		return convertView;
	}

}
