/*
 * Shows a grid of numbered result cells, one per entry of a page-index to Boolean map, green for a
 * true entry and red otherwise. getView reuses a recycled cell when one is given, so every call
 * rewrites both the number and the background.
 */
package com.renvafen.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvafen.android.R;

import java.util.Map;

/**
 * Result grid: one numbered cell per question page (map key = page index), green when answered
 * right and red otherwise.
 */
public class ExamResultAdapter extends BaseAdapter {

	/**
	 * Keys are expected to run 0 to size-1, because getCount is the map size and getView looks up
	 * the cell position as a key.
	 */
	private Map<Integer, Boolean> mResultMap;
	private Activity mActivity;

	public ExamResultAdapter(Map<Integer, Boolean> resultMap, Activity activity) {
		mResultMap = resultMap;
		mActivity = activity;
	}

	public int getCount() {
		return mResultMap.size();
	}

	public Object getItem(int position) {
		return mResultMap.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_exam_result_layout, null);
		}
		TextView mNumberTextView = (TextView) convertView.findViewById(R.id.textview_button_exam_number_id);
		// Positions start at 0 and labels at 1, so position 4 reads "5".
		mNumberTextView.setText(String.valueOf(position + 1));
		// The background goes on this inner layout, not on the root view.
		LinearLayout mBgLayout = (LinearLayout) convertView.findViewById(R.id.linearlayoout_anwser_bg_id);
		// A missing entry counts as wrong.
		mBgLayout.setBackgroundResource(Boolean.TRUE.equals(mResultMap.get(position)) ? R.drawable.green_icon
				: R.drawable.red_icon);
		return convertView;
	}
}
