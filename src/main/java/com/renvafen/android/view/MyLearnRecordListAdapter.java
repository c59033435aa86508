/*
 * Supplies an expandable list of learning records whose groups and children are read live from the
 * owning activity's group and child arrays on every call, so the adapter keeps no data of its own.
 * Group rows show a title and the created time of the group's first record. Child rows show the
 * course name, how far playback got, and a checkbox that is visible only while the edit flag is
 * set. Checkbox state lives in the activity's map keyed by record code, and the activity listens
 * to every box, so ticks survive row recycling.
 */
package com.renvafen.android.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvafen.android.MyLearnRecordActivity;
import com.renvafen.android.R;
import com.renvafen.model.ResponseLearnRecordJsonObject;
import com.renvafen.util.GlobalUtil;

import java.util.List;

public class MyLearnRecordListAdapter extends BaseExpandableListAdapter {
	private MyLearnRecordActivity mActivity;

	/**
	 * Edit-mode switch read by getChildView; setting it does not redraw anything, so rows already
	 * on screen keep their old checkbox visibility until the list is refreshed.
	 */
	private boolean flage = false;

	public boolean isFlage() {
		return flage;
	}

	public void setFlage(boolean flage) {
		this.flage = flage;
	}

	public MyLearnRecordListAdapter(MyLearnRecordActivity myLearnRecordActivity) {
		mActivity = myLearnRecordActivity;
	}

	@Override
	public int getGroupCount() {
		return mActivity.getGroupArray().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes the child array has one entry per group index, in step with getGroupCount.
		return mActivity.getChildArray().get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mActivity.getGroupArray().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mActivity.getChildArray().get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are bare positions and hasStableIds is false, so rows cannot be tracked by id across
		// data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// A fresh group view is inflated on every call; convertView is not reused.
		View view = mActivity.getLayoutInflater().inflate(R.layout.myschool_learn_recodr_group_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.expview_group_title_id);
		tv.setText(mActivity.getGroupArray().get(groupPosition));
		// A group with no records would make get(0) below throw, so every group must hold at least
		// one record.
		TextView mTextViewTime = (TextView) view.findViewById(R.id.expview_group_title_time_id);
		// The time label shows the time of the group's first record (the server lists newest first).
		mTextViewTime.setText(GlobalUtil.formatTimeToString(mActivity.getChildArray().get(groupPosition).get(0).getCreatedTime()));
		view.setClickable(true);
		return view;

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ResponseLearnRecordJsonObject.LearnRecodeInfo record = mActivity
				.getChildArray().get(groupPosition).get(childPosition);
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.myschool_learn_recodr_group_item_layout, null);
		}
		// The checkbox travels with a recycled row, so its visibility, tag, listener and checked
		// state are all reset here for the current record.
		CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_edit_learn_record_id);
		if (flage) {
			mCheckBox.setVisibility(View.VISIBLE);
		} else {
			mCheckBox.setVisibility(View.GONE);
		}
		// The tag lets the activity's listener tell which record a toggled box belongs to.
		mCheckBox.setTag(record);
		mCheckBox.setOnCheckedChangeListener(mActivity);
		// Because the listener is attached first, restoring the state here calls the activity's
		// callback whenever a recycled box changes state, with the tag already pointing at this
		// record; records missing from the map show unticked.
		Boolean checked = mActivity.mCheckBoxMap.get(record.getRecordCode());
		if (checked != null) {
			mCheckBox.setChecked(checked);
		} else {
			mCheckBox.setChecked(false);
		}
		
		TextView tv = (TextView) convertView
				.findViewById(R.id.textview_titlebar_text_id);
		tv.setText(record.getCourseName());
		TextView mTimeTextView = (TextView) convertView
				.findViewById(R.id.textview_learn_time_id);
		// playTime holds seconds and must parse as an integer: 125 gives 2 minutes 5 seconds,
		// while 45 falls to the seconds-only text.
		if (Integer.valueOf(record.getPlayTime())/60>=1) {
			mTimeTextView.setText("看到"+Integer.valueOf(record.getPlayTime())/60+"分"+Integer.valueOf(record.getPlayTime())%60+"秒");
		}else {
			mTimeTextView.setText("看到"+record.getPlayTime()+"秒");
		}
		
		convertView.setTag(record);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Builds a standalone full-width text row 64 px tall; it reads none of the activity's arrays.
	 */
	public TextView getGenericView(String string) {
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 64);
		TextView text = new TextView(mActivity);
		text.setLayoutParams(layoutParams);
		// Center the text vertically
		text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Set the text starting position
		text.setPadding(36, 0, 0, 0);
		text.setText(string);

		return text;
	}
}
