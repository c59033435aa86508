/*
 * Supplies the rows of a list of cart courses (MainCourse), binding each row's cover image, title,
 * teacher, time, price and a checkbox. Checkbox state comes from a map keyed by row position, and
 * the activity is attached as the check listener. Cover images download one at a time on a single
 * worker thread and are cached under their URL as soft references. Results are posted back to the
 * thread that called getView through a Handler. refreshAdapter swaps in a new checkbox map and a
 * fresh executor, then redraws the list.
 */
package com.renvafen.android.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvafen.android.MyBuyCarActivity;
import com.renvafen.android.R;
import com.renvafen.model.ResponseMainCourseJsonObject.MainCourse;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyBuyCarListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so later changes by the caller show up after
	 * notifyDataSetChanged.
	 */
	private List<MainCourse> mMBuyCourses;

	private MyBuyCarActivity mActivity;
	/**
	 * Keyed by row position; getView unboxes the value for every position it shows, so the map
	 * needs an entry for each index of the list.
	 */
	private Map<Integer, Boolean> checkBoxCarList = new HashMap<Integer, Boolean>();

	public MyBuyCarListAdapter(MyBuyCarActivity activity,
			List<MainCourse> mBuyCourses, Map<Integer, Boolean> checkBoxCarList) {
		mActivity = activity;
		mMBuyCourses = mBuyCourses;
		this.checkBoxCarList = checkBoxCarList;
	}

	/**
	 * shutdown stops the old pool from taking new downloads but lets tasks already submitted run
	 * to the end; later loads go to the new one-thread pool.
	 */
	public void refreshAdapter(Map<Integer, Boolean> checkBoxCarList) {
		executorService.shutdown();
		executorService = Executors.newFixedThreadPool(1);
		this.checkBoxCarList = checkBoxCarList;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return mMBuyCourses.size();
	}

	public Object getItem(int position) {
		return mMBuyCourses.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.mybuy_car_item_layout, null);
		}
		ImageView mCourseImageView = (ImageView) convertView
				.findViewById(R.id.imageview_courseimage_id);
		loadImage("http://" + mMBuyCourses.get(position).getImg_domain()
				+ mMBuyCourses.get(position).getImg_uri(), mCourseImageView);
		TextView tv = (TextView) convertView
				.findViewById(R.id.textview_titlebar_text_id);
		tv.setText(mMBuyCourses.get(position).getGoods_name());
		TextView mTextViewName = (TextView) convertView
				.findViewById(R.id.textview_people_name_text_id);
		mTextViewName.setText("讲师： "
				+ mMBuyCourses.get(position).getTeacher_name());
		TextView mTextViewTime = (TextView) convertView
				.findViewById(R.id.textview_endtime_text_id);
		mTextViewTime.setText("课时： "
				+ mMBuyCourses.get(position).getModify_time());
		TextView mTextViewPrice = (TextView) convertView
				.findViewById(R.id.textview_price_text_id);
		// Price is written only when it is non-null and non-empty; otherwise the text view keeps
		// whatever text it already had.
		if (mMBuyCourses.get(position).getReal_price() != null
				&& !mMBuyCourses.get(position).getReal_price().equals(""))
			mTextViewPrice.setText("￥"
					+ mMBuyCourses.get(position).getReal_price());
		// The row's tag holds the course object so click handlers can read it from the view.
		convertView.setTag(mMBuyCourses.get(position));
		CheckBox mCheckBox = (CheckBox) convertView
				.findViewById(R.id.checkbox_mybuycar_id);
		// The position in the tag lets the shared activity listener tell which entry of the map a
		// check change belongs to.
		mCheckBox.setTag(position);
		mCheckBox.setChecked(checkBoxCarList.get(position));
		mCheckBox.setOnCheckedChangeListener(mActivity);

		return convertView;
	}

	/**
	 * Maps the full URL to a soft reference, so the garbage collector may clear images under
	 * memory pressure and loadImage then downloads them again.
	 */
	private Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	/**
	 * A single thread runs downloads one by one, in the order getView submitted them.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(1);

	private void loadImage(final String url,
			final ImageView coverImage) {
		Log.v("tag", "loadImage url =" + url);
		// A reused row shows the image of the course it now holds: late downloads for its earlier
		// course are dropped, and the placeholder shows until this one arrives.
		coverImage.setTag(url);
		if (imageCache.containsKey(url)) {
			SoftReference<Drawable> softReference = imageCache.get(url);
			// A cleared reference falls through to a fresh download, just as a missing key does.
			if (softReference.get() != null) {
				coverImage.setImageDrawable(softReference.get());
				return;
			}
		}
		coverImage.setImageResource(R.drawable.empty_image);
		// Created on the calling thread, the UI thread when reached from getView, so the posted
		// runnable updates the view there.
		final Handler handler = new Handler();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// The part after the last slash is passed to createFromStream as the
					// drawable's source name.
					String imageName = url
							.substring(url.lastIndexOf("/") + 1);
					final Drawable drawable = Drawable
							.createFromStream(
									new URL(url).openStream(),
									imageName);
					// Written from the worker thread; the ConcurrentHashMap lets getView read it
					// at the same time.
					imageCache.put(url, new SoftReference<Drawable>(
							drawable));
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(coverImage.getTag()))
								coverImage.setImageDrawable(drawable);
						}
					});
				} catch (Exception e) {
					// The wrapped exception is held in the Future that submit returns, and the row
					// keeps the placeholder image.
					throw new RuntimeException(e);
				}
			}
		});
	}

}
