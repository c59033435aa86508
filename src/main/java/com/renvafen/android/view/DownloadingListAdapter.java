/*
 * Binds in-progress downloads to rows that show the video name, a progress bar with a percentage,
 * the current speed and a pause/resume icon, plus an edit-mode checkbox. Speed is read from
 * MainActivity.downloadSpeedMap, and downloader state from VideoPlayActivity.downloaders; both are
 * keyed by the video URL. These static maps are read on each bind, so rows change only when the
 * list is refreshed. Checkbox state and flage work by position as in the downloaded-videos
 * adapter.
 */
package com.renvafen.android.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvafen.android.MainActivity;
import com.renvafen.android.R;
import com.renvafen.android.VideoPlayActivity;
import com.renvafen.model.DownloadingModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadingListAdapter extends BaseAdapter
{

	private List<DownloadingModel> mModelList;
	private MainActivity mActivity;
	private boolean flage = false;
	private Map<Integer, Boolean> checkBoxCarList = new HashMap<Integer, Boolean>();

	public DownloadingListAdapter(MainActivity activity, List<DownloadingModel> mModelList)
	{
		mActivity = activity;
		this.mModelList = mModelList;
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
	
	public void refreshData(List<DownloadingModel> mModelList)
	{
		this.mModelList = mModelList;
		notifyDataSetChanged();
	}

	public void refreshAdapter(Map<Integer, Boolean> CbCarList) {
		this.checkBoxCarList = CbCarList;
		notifyDataSetChanged();
	}
	public void refreshAdapter(List<DownloadingModel> mModelList, Map<Integer, Boolean> CbCarList) {
		this.mModelList = mModelList;
		this.checkBoxCarList = CbCarList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_download_ing_layout, null);
		}
		
		TextView mTitleTextView = (TextView) convertView.findViewById(R.id.textview_titlebar_text_id);
		mTitleTextView.setText(mModelList.get(position).getVideoName());
		
		ProgressBar mProgressBar = (ProgressBar) convertView.findViewById(R.id.downloadbar_id);
		// The bar's max is the total length and its progress is the current length, both taken
		// from the model.
		mProgressBar.setMax(Integer.valueOf(mModelList.get(position).getProgressLength()));
		
		mProgressBar.setProgress(Integer.valueOf(mModelList.get(position).getCurrentProgressLength()));
		Log.v("tag", ">>>>>>>>>>>>>...current length="+mModelList.get(position).getCurrentProgressLength());

		TextView tp = (TextView) convertView.findViewById(R.id.textview_progress_text_id);
		
		// Truncated percentage: 350 of 1000 gives 0.35, which shows as 35%. With a max of 0, 0/0
		// is NaN, which the int cast turns into 0%.
		float num = (float)mProgressBar.getProgress()/mProgressBar.getMax();
		int result = (int)(num*100);
		tp.setText(result+"%");
		
		TextView textSpeed = (TextView)convertView.findViewById(R.id.textview_speed_text_id);
		// A missing speed entry leaves the default text "0kb/s".
		Long speed = MainActivity.downloadSpeedMap.get(mModelList.get(position).getBodyVideoUrl());
		String speedStr = "0kb/s";
		// When a downloader exists but is not downloading, the speed is forced to zero, so the row
		// shows "0b/s".
		if (VideoPlayActivity.downloaders!=null && VideoPlayActivity.downloaders.get(mModelList.get(position).getBodyVideoUrl()) != null && !VideoPlayActivity.downloaders.get(mModelList.get(position).getBodyVideoUrl()).isdownloading()){
			speed = 0L;
		}
		if (speed!=null){
			// Uses integer division for each unit: 5000 gives 4kb/s and 1536000 gives 1m/s.
			if (speed<1024)speedStr = speed+"b/s";
			else if (speed < 1048576) speedStr = speed/1024+"kb/s";
			else speedStr = speed/1048576+"m/s";
		}
		textSpeed.setText(speedStr);
		
		ImageView mPauseImageView = (ImageView) convertView.findViewById(R.id.imageview_downloading_pause_id);
		// Clicks go to the activity, which reads the row's model from the tag.
		mPauseImageView.setOnClickListener(mActivity);
		mPauseImageView.setTag(mModelList.get(position));
		
		// The downloading icon appears when the URL has a downloader that is downloading or whose
		// retry() returns true; every other case, including no downloader, shows the pause icon.
		if(VideoPlayActivity.downloaders != null && VideoPlayActivity.downloaders.get(mModelList.get(position).getBodyVideoUrl()) != null && 
				(VideoPlayActivity.downloaders.get(mModelList.get(position).getBodyVideoUrl()).isdownloading()||VideoPlayActivity.downloaders.get(mModelList.get(position).getBodyVideoUrl()).retry()))
		{
			mPauseImageView.setImageResource(R.drawable.download_ing);
		}
		else
		{
			mPauseImageView.setImageResource(R.drawable.download_pause);
		}
		
		CheckBox mDownloadCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_mydownloading_id);
		if(flage == true)
		{
			mDownloadCheckBox.setVisibility(View.VISIBLE);
		}
		else
		{
			mDownloadCheckBox.setVisibility(View.GONE);
		}
		
		mDownloadCheckBox.setTag(Integer.valueOf(position));

		// Same rule as the downloaded-videos adapter: a null or empty map, or a missing position,
		// leaves the box unchecked.
		if (checkBoxCarList==null || checkBoxCarList.size() <= 0) {
			mDownloadCheckBox.setChecked(false);
		} else {
			if (checkBoxCarList.get(position) == null) {
				mDownloadCheckBox.setChecked(false);
			} else {
				mDownloadCheckBox.setChecked(checkBoxCarList.get(position));
			}
		}

		mDownloadCheckBox.setOnCheckedChangeListener(mActivity);
		
		convertView.setTag(mModelList.get(position));

		return convertView;
	}
	
	public boolean isFlage()
	{
		return flage;
	}

	public void setFlage(boolean flage)
	{
		// Does not notify; visibility changes on the next refresh.
		this.flage = flage;
	}
	
}
