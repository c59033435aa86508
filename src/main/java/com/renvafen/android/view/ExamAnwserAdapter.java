package com.renvafen.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvafen.android.R;

import java.util.Collection;
import java.util.Map;

/**
 * Answer card: one numbered cell per question page (map key = page index). A page counts as
 * answered when its value is a non-empty answer: a letter, a list of letters or a map of child
 * answers.
 */
public class ExamAnwserAdapter extends BaseAdapter {

	private Map<Integer, Object> mAnwserMap;
	private Activity mActivity;

	public ExamAnwserAdapter(Map<Integer, Object> anwserMap, Activity activity) {
		mAnwserMap = anwserMap;
		mActivity = activity;
	}

	public int getCount() {
		return mAnwserMap.size();
	}

	public Object getItem(int position) {
		return mAnwserMap.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_exam_anwser_layout, null);
		}
		TextView mNumberTextView = (TextView) convertView.findViewById(R.id.textview_button_exam_number_id);
		mNumberTextView.setText(String.valueOf(position + 1));
		LinearLayout mBgLayout = (LinearLayout) convertView.findViewById(R.id.linearlayoout_anwser_bg_id);
		mBgLayout.setBackgroundResource(isAnwsered(mAnwserMap.get(position)) ? R.drawable.datika_hover
				: R.drawable.datika_normal);
		return convertView;
	}

	private boolean isAnwsered(Object anwser) {
		if (anwser instanceof Collection) {
			return !((Collection<?>) anwser).isEmpty();
		}
		if (anwser instanceof Map) {
			return !((Map<?, ?>) anwser).isEmpty();
		}
		return anwser != null && anwser.toString().length() > 0;
	}
}
