/*
 * Supplies the rows of a list of collected courses (CourseInfo), showing each video name and
 * teacher with the buy button hidden. A checkbox in each row is shown or removed according to an
 * edit-mode flag. setFlage only stores the flag, so rows change once the list redraws them.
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
import com.renvafen.model.ResponseMyCourseCollectionJsonObject.CourseInfo;

import java.util.List;

public class MyCourseCollectionViewListViewAdapter extends BaseAdapter {

	private List<CourseInfo> mModelList;

	private MyCourseActivity mActivity;
	
	/**
	 * Holds the checkbox of the row bound most recently, since each getView call overwrites it.
	 */
	private CheckBox mMyCourseListenCheckBox;

	public MyCourseCollectionViewListViewAdapter(List<CourseInfo> list,
			MyCourseActivity activity) {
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
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_mycourse_collection_layout, null);
		}
		Button mBuyButton = (Button) convertView
				.findViewById(R.id.button_buy_button);
		// INVISIBLE keeps the button's space in the layout, so row text does not shift.
		mBuyButton.setVisibility(View.INVISIBLE);
		TextView mTextViewName = (TextView) convertView
				.findViewById(R.id.textview_titlebar_name_text_id);
		mTextViewName.setText(mModelList.get(position).getVideo_name());
		TextView mTextViewTName = (TextView) convertView
				.findViewById(R.id.textview_titlebar_teachername_text_id);
		String teacherName=mModelList.get(position).getTeacher_name();
		// A null name, an empty name and the literal string "null" all give the label without a
		// name.
		if(teacherName==null||"".equals(teacherName)||"null".equals(teacherName))
			mTextViewTName.setText("讲师: ");
		else
			mTextViewTName.setText("讲师: " + mModelList.get(position).getTeacher_name());
		mMyCourseListenCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_mycourse_edit_listen_id);
		// GONE, unlike INVISIBLE, also removes the checkbox's space from the row.
		if (flage){
			mMyCourseListenCheckBox.setVisibility(View.VISIBLE);
			
		}
		else{
			mMyCourseListenCheckBox.setVisibility(View.GONE);
		}
		// The row's tag carries the course for click handlers.
		convertView.setTag(mModelList.get(position));
		return convertView;
	}
	
	private boolean flage = false;

	public boolean isFlage() {
		return flage;
	}

	public void setFlage(boolean flage) {
		this.flage = flage;
	}
}
