/*
 * Supplies the rows of a list of exam records (MyExamDetail). Each row shows the paper name and a
 * detail line that joins the record's date with question counts when a total is present.
 */
package com.renvafen.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvafen.android.R;
import com.renvafen.model.ResponseMyExamRecordJsonObject.MyExamDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyExamExamRecordListViewAdapter extends BaseAdapter {

	private List<MyExamDetail> mModelList;

	/**
	 * Any Activity works here, since only its layout inflater is used.
	 */
	private Activity mActivity;

	public MyExamExamRecordListViewAdapter(List<MyExamDetail> list,
			Activity activity) {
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
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_examrecord_layout, null);
		}
		TextView mExamtitle = (TextView) convertView
				.findViewById(R.id.textview_myexamrecord_titlebar_text_id);
		mExamtitle.setText(mModelList.get(position).getPaperName());
		TextView mExamDetail = (TextView) convertView
				.findViewById(R.id.textview_myexamrecord_detail_text_id);
		// createdTime is parsed as milliseconds since the epoch and formatted as yyyy-MM-dd in the
		// default time zone; a value of "0" gives 1970-01-01 in UTC, and a non-numeric value
		// throws NumberFormatException.
		String detailString = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(mModelList.get(position).getCreatedTime())));
		// With a null total only the date is shown; with total 20 and 15 right, the line becomes
		// the date followed by " , 共20道 , 做对15道".
		if(mModelList.get(position).getTotal()!=null){
			detailString=detailString+" , 共"+mModelList.get(position).getTotal()+"道 , 做对"+mModelList.get(position).getRightNum()+"道";
		}
		mExamDetail.setText(detailString);
		convertView.setTag(mModelList.get(position));
		return convertView;
	}
}
