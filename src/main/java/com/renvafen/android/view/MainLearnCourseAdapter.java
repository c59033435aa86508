/*
 * Fills a ListView with course rows, each showing an image, the course name and the teacher.
 * getView binds the text directly and passes the image URL to loadImage. loadImage serves the
 * image from a soft-reference cache keyed by URL, or else downloads it on a single background
 * thread. The result is posted back to the main thread through a Handler created on the calling
 * thread. The URL is also stored as the ImageView's tag so a late download is applied only if the
 * row still shows that course.
 */
package com.renvafen.android.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvafen.android.R;
import com.renvafen.model.ResponseMainCourseJsonObject;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainLearnCourseAdapter extends BaseAdapter {

	private List<ResponseMainCourseJsonObject.MainCourse> mModelList;
	private Activity mActivity;
	
	/**
	 * Synchronized because the worker thread writes entries while getView reads them on the UI
	 * thread. Soft references let the system reclaim drawables under memory pressure, after which
	 * the image is downloaded again.
	 */
	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	/**
	 * A single worker runs downloads one at a time, in the order they were submitted.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(1);
	
	public MainLearnCourseAdapter(List<ResponseMainCourseJsonObject.MainCourse> courses,Activity activity) {
		mModelList = courses;
		this.mActivity = activity;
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
		if(convertView == null){
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_learncourse_layout, null);
		}
		
		ImageView mImageViewCourses = (ImageView)convertView.findViewById(R.id.imageview_feed_courseimage_id);
		loadImage("http://"+mModelList.get(position).getImg_domain()+mModelList.get(position).getImg_uri(), mImageViewCourses);
		TextView mCourseNameTextView = (TextView)convertView.findViewById(R.id.textview_course_name_text_id);
		TextView mCourseSizeTextView = (TextView)convertView.findViewById(R.id.textview_course_size_text_id);
		mCourseNameTextView.setText(mModelList.get(position).getGoods_name());
		mCourseSizeTextView.setText("讲师:"+mModelList.get(position).getTeacher_name());
	    	
		// The row's tag holds the whole course object.
		convertView.setTag(mModelList.get(position));
		return convertView;
	}
	
	// Shows the cached drawable if still held, otherwise downloads it on the worker thread
	private void loadImage(final String url, final ImageView imageView) {
		Log.v("tag", "loadImage url ="+url);
		// The tag is set before any early return, so a pending download for the view's previous
		// URL sees a mismatch and does not overwrite this image.
		imageView.setTag(url);
	    if (imageCache.containsKey(url)) {
	      SoftReference<Drawable> softReference = imageCache.get(url);
	      final Drawable drawable = softReference.get();
	      // If the soft reference has been cleared, control falls through to a fresh download.
	      if (drawable != null) {
	        imageView.setImageDrawable(softReference.get());
	        return;
	      }
	    }
	    // Created on the calling thread, which is the UI thread when called from getView, so the
	    // posted update runs where views may be changed.
	    final Handler handler = new Handler();
	    executorService.submit(new Runnable() {
	      public void run() {
	        try {
	          // The text after the last slash becomes the drawable's source name.
	          String imageName = url.substring(url.lastIndexOf("/")+1);
	          final Drawable drawable = Drawable.createFromStream(new URL(url).openStream(), imageName);
	          imageCache.put(url, new SoftReference<Drawable>(drawable));
	          handler.post(new Runnable() {
	            public void run() {
	              // A row recycled for another course meanwhile keeps that course's image.
	              if (url.equals(imageView.getTag())) {
	                imageView.setImageDrawable(drawable);
	              }
	            }
	          });
	        } catch (Exception e) {
	          throw new RuntimeException(e);
	        }
	      }
	    });
	  }
}
