/*
 * Binds a list of downloaded videos to rows that show the video name, the teacher and the download
 * time, plus a checkbox that is visible only while edit mode (flage) is on. The checked state of
 * each row comes from a map keyed by row position. Callers swap the list and the map through the
 * refresh methods, which notify the list. Each checkbox is tagged with its position and reports to
 * the activity, which can keep that map up to date.
 */
package com.renvafen.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvafen.android.MainActivity;
import com.renvafen.android.R;
import com.renvafen.model.DownloadingModel;
import com.renvafen.util.GlobalUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadListViewAdapter extends BaseAdapter
{
	private List<DownloadingModel> mModelList;
	private MainActivity mActivity;
	/**
	 * Controls checkbox visibility; setFlage does not notify, so a refresh is needed for the
	 * change to show.
	 */
	private boolean flage = false;
	/**
	 * Maps row position to checked state; a missing key means unchecked. Because it is keyed by
	 * position, it must match the current list order.
	 */
	private Map<Integer, Boolean> checkBoxCarList = new HashMap<Integer, Boolean>();

	public DownLoadListViewAdapter(List<DownloadingModel> mModelList, MainActivity activity)
	{
		this.mModelList = mModelList;
		mActivity = activity;
	}

	/**
	 * Keeps the current checkbox map, whose positions then apply to the new list.
	 */
	public void refreshData(List<DownloadingModel> mModel)
	{
		this.mModelList = mModel;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mModelList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mModelList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	public void refreshAdapter(Map<Integer, Boolean> CbCarList)
	{
		this.checkBoxCarList = CbCarList;
		notifyDataSetChanged();
	}

	public void refreshAdapter(List<DownloadingModel> mModelList, Map<Integer, Boolean> modeMap)
	{
		this.mModelList = mModelList;
		this.checkBoxCarList = modeMap;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row still carries the previous row's state, so every field is set again
		// below, including clearing the time and unchecking the box.
		if (convertView == null)
		{
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_download_layout, null);
		}

		TextView mTitleTextView = (TextView) convertView.findViewById(R.id.textview_titlebar_text_id);
		mTitleTextView.setText(mModelList.get(position).getVideoName());

		TextView mTeacherTextView = (TextView) convertView.findViewById(R.id.textview_teacher_text_id);
		// A null teacher name shows the label with nothing after it.
		mTeacherTextView.setText("讲师：" + (mModelList.get(position).getTeacherName() == null
				? "" : mModelList.get(position).getTeacherName()));
		TextView mDownloadTimeTextView = (TextView) convertView.findViewById(R.id.textview_downloadtime_text_id);
		if(mModelList.get(position).getDownloadedTime() != null)
		{
		mDownloadTimeTextView.setText(GlobalUtil.formatTime(
				mModelList.get(position).getDownloadedTime(), "yyyy-MM-dd HH:mm:ss"));
		}
		else
		{
			mDownloadTimeTextView.setText("");
		}

		CheckBox mDownloadCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_mydownload_id);
		if (flage == true)
		{
			mDownloadCheckBox.setVisibility(View.VISIBLE);
		}
		else
		{
			mDownloadCheckBox.setVisibility(View.GONE);
		}
		// The tag lets the activity's change listener know which row changed.
		mDownloadCheckBox.setTag(Integer.valueOf(position));

		// A null or empty map leaves every row unchecked.
		if (checkBoxCarList == null || checkBoxCarList.size() == 0)
		{
			mDownloadCheckBox.setChecked(false);
		}
		else
		{
			if (checkBoxCarList.get(position) == null)
			{
				mDownloadCheckBox.setChecked(false);
			}
			else
			{
				mDownloadCheckBox.setChecked(checkBoxCarList.get(position));
			}
		}
		mDownloadCheckBox.setOnCheckedChangeListener(mActivity);
		
		// The row's model is stored on the view for click handling elsewhere.
		convertView.setTag(mModelList.get(position));

		return convertView;
	}

	public boolean isFlage()
	{
		return flage;
	}

	public void setFlage(boolean flage)
	{
		this.flage = flage;
	}
}
