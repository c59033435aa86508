package com.renvafen.android.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvafen.android.R;
import com.renvafen.model.ResponseMainCourseJsonObject;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Courses of one sub-category, in the home list's course row (cover, name, teacher). The row tag
 * is the MainCourse that DoctorMainTypeListSecondActivity opens in the course detail.
 */
public class DoctorMainTypeSecondListAdapter extends BaseAdapter {

	private List<ResponseMainCourseJsonObject.MainCourse> mModelList;
	private Activity mActivity;
	private Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private ExecutorService executorService = Executors.newFixedThreadPool(1);

	public DoctorMainTypeSecondListAdapter(List<ResponseMainCourseJsonObject.MainCourse> list, Activity activity) {
		mModelList = list;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_learncourse_layout, null);
		}
		ResponseMainCourseJsonObject.MainCourse course = mModelList.get(position);
		ImageView mImageViewCourse = (ImageView) convertView.findViewById(R.id.imageview_feed_courseimage_id);
		loadImage("http://" + course.getImg_domain() + course.getImg_uri(), mImageViewCourse);
		TextView mCourseNameTextView = (TextView) convertView.findViewById(R.id.textview_course_name_text_id);
		mCourseNameTextView.setText(course.getGoods_name());
		TextView mTeacherTextView = (TextView) convertView.findViewById(R.id.textview_course_size_text_id);
		mTeacherTextView.setText("讲师:" + course.getTeacher_name());
		convertView.setTag(course);
		return convertView;
	}

	// Cached drawable if still held, otherwise fetched on the worker thread and posted back.
	private void loadImage(final String url, final ImageView imageView) {
		SoftReference<Drawable> softReference = imageCache.get(url);
		if (softReference != null && softReference.get() != null) {
			imageView.setImageDrawable(softReference.get());
			return;
		}
		final Handler handler = new Handler();
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Drawable drawable = Drawable.createFromStream(new URL(url).openStream(),
							url.substring(url.lastIndexOf("/") + 1));
					imageCache.put(url, new SoftReference<Drawable>(drawable));
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageDrawable(drawable);
						}
					});
				} catch (Exception e) {
					// A failed download leaves the row's image as it was.
				}
			}
		});
	}
}
