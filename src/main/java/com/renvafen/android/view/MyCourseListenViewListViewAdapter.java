/*
 * Supplies the rows of a list of free-listen courses. Each row has a listen button and an
 * edit-mode checkbox, and both pass clicks to the activity with the course in their tag.
 * refreshList swaps the backing list and redraws it. setFlage stores the edit-mode flag, which
 * takes effect on the next redraw.
 */
package com.renvafen.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvafen.android.MyCourseActivity;
import com.renvafen.android.R;
import com.renvafen.model.ResponseMyCourseListenJsonObject.ListenCourseInfo;

import java.util.List;

public class MyCourseListenViewListViewAdapter extends BaseAdapter {

	private List<ListenCourseInfo> mModelList;

	private MyCourseActivity mActivity;

	public MyCourseListenViewListViewAdapter(List<ListenCourseInfo> list,
			MyCourseActivity activity) {
		mModelList = list;
		mActivity = activity;
	}

	
	/**
	 * Replaces the reference outright and redraws, so the old list is no longer read.
	 */
	public void refreshList(List<ListenCourseInfo> list){
		mModelList = list;
		notifyDataSetChanged();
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
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_mycourse_listen_layout, null);
		}
		Button mBuyButton = (Button) convertView
				.findViewById(R.id.button_mylisten_button);
		// The activity receives every button click and finds the course from the button's tag.
		mBuyButton.setOnClickListener(mActivity);
		mBuyButton.setTag(mModelList.get(position));
		TextView mTextViewName = (TextView) convertView
				.findViewById(R.id.textview_titlebar_name_text_id);
		// The free-listen list must be non-null; when it has entries the first video's name is the
		// title, otherwise the goods name is used.
		if(mModelList.get(position).getFree_listen().size()>0)
			mTextViewName.setText(mModelList.get(position).getFree_listen().get(0).getVideo_name());
		else
			mTextViewName.setText(mModelList.get(position).getGoods_name());
		TextView mTextViewTName = (TextView) convertView
				.findViewById(R.id.textview_titlebar_teachername_text_id);
		mTextViewTName.setText("讲师: " + mModelList.get(position).getTeacher_name());
		mMyCourseListenCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_mycourse_edit_listen_id);
		if (flage){
			mMyCourseListenCheckBox.setVisibility(View.VISIBLE);
			
		}
		else{
			mMyCourseListenCheckBox.setVisibility(View.GONE);
		}
		// A recycled box is first reset to this row's real selection (listener detached), then
		// listener and tag are set, so it shows and reports the row it now shows.
		mMyCourseListenCheckBox.setOnCheckedChangeListener(null);
		mMyCourseListenCheckBox.setChecked(mActivity.isSelected(mModelList.get(position)));
		mMyCourseListenCheckBox.setOnCheckedChangeListener(mActivity);
		mMyCourseListenCheckBox.setTag(mModelList.get(position));
		convertView.setTag(mModelList.get(position));
		return convertView;
	}
	
	/**
	 * Edit-mode flag; it governs checkbox visibility only when rows are bound.
	 */
	private boolean flage = false;

	public boolean isFlage() {
		return flage;
	}

	public void setFlage(boolean flage) {
		this.flage = flage;
	}
	/**
	 * Refers only to the checkbox bound last, overwritten on each getView call.
	 */
	private CheckBox mMyCourseListenCheckBox;
}
