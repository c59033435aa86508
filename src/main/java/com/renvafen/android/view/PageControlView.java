/*
 * Draws a row of page indicator images: snapCurrentIndex clears the layout and adds one ImageView
 * per page, using the focus image at the current index and the normal image elsewhere. Both image
 * ids must be set through initImageSourceId before snapping, or snapCurrentIndex throws. The gap,
 * from a styled attribute, the three-argument constructor or setGap, becomes equal left and right
 * margins on every image. When the count exceeds 30, only the block of up to 30 images holding the
 * current index is drawn, with that index taken modulo 30.
 */
package com.renvafen.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvafen.android.R;

public class PageControlView extends LinearLayout {

	private Context mContext;

	/**
	 * 
	 * @return 返回的是分页组件中包含 items的总数
	 */
	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}

	/**
	 * 
	 * @param normal
	 *            普通模式下，分页组件图片
	 * @param focus
	 *            焦点模式下，分页组件图片
	 */
	public void initImageSourceId(int normal, int focus) {
		mNormlImage = normal;
		mFocusImage = focus;
	}

	/**
	 * 
	 * @param count
	 *            分页组件一共需要分页多少item
	 * @param maxCount
	 *            当分页组件一次性最多显示多少个item
	 */
	public void setCount(int count, int maxCount) {
		// maxCount is ignored; only the count is stored.
		mCount = count;
	}

	public void setGap(int mGap) {
		this.mGap = mGap;
	}

	/**
	 * 
	 * @param currentIndex
	 *            当前处于焦点索引
	 */
	public void snapCurrentIndex(int currentIndex) {
		if (this.mNormlImage == -1 || this.mFocusImage == -1) {
			// Thrown as a NullPointerException subtype after its constructor logs the message.
			throw new FetionExpressionPageControlException(
					"plase init  image source id ..");
		}
		generatePageControl(currentIndex);
	}

	private int mGap = 0;

	/**
	 * Most images drawn at once; larger counts are split into blocks of this size.
	 */
	private final int DEAULT_MAX_PAGESIZE = 30;
	private int mNormlImage = -1;
	private int mFocusImage = -1;
	private int mCount;

	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PageControlView);

		// Index 0 of the styleable is read as a dimension in pixels, truncated to int, defaulting
		// to 0.
		mGap = (int) typedArray.getDimension(0, 0f);

		typedArray.recycle();

		init(context);
	}

	public PageControlView(Context context, AttributeSet attrs, int gap) {
		super(context, attrs);
		init(context);

		// Set after init, replacing the default gap of 0.
		mGap = gap;
	}
	

	private void init(Context context) {
		mContext = context;
	}

	// Rebuilds the indicator images, showing at most DEAULT_MAX_PAGESIZE at a time
	private void generatePageControl(int currentIndex) {
		removeAllViews();

		if (mCount > DEAULT_MAX_PAGESIZE) {

			// Items from the start of currentIndex's page to the end. Fewer than a full page left
			// means the last, partial page is drawn: mCount 45, currentIndex 40 gives 15 images
			// with image 10 focused.
			int lastcount = mCount - currentIndex / DEAULT_MAX_PAGESIZE * DEAULT_MAX_PAGESIZE;

			if (lastcount < DEAULT_MAX_PAGESIZE) {
				// The image count uses mCount % 30 rather than lastcount; the two agree whenever
				// currentIndex is below mCount, e.g. 45 gives 15 either way.
				for (int i = 0; i < mCount % DEAULT_MAX_PAGESIZE; i++) {

					ImageView imageView = new ImageView(mContext);
					LayoutParams layoutParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1.0f);
					if (mGap != 0) {
						layoutParams.setMargins(mGap, 0, mGap, 0);
					}
					imageView.setLayoutParams(layoutParams);

					// Reduces the index to its place within its block on the first pass, so 40
					// becomes 10.
					if (currentIndex >= DEAULT_MAX_PAGESIZE) {
						currentIndex %= DEAULT_MAX_PAGESIZE;
					}

					if (currentIndex == i) {
						imageView.setImageResource(mFocusImage);
					} else {
						imageView.setImageResource(mNormlImage);
					}

					addView(imageView);
				}
				return;

			} else {

				// A full block of 30 is drawn when at least 30 items remain from the current block
				// on; mCount 45 with currentIndex 10 gives 30 images with image 10 focused.
				for (int i = 0; i < DEAULT_MAX_PAGESIZE; i++) {

					ImageView imageView = new ImageView(mContext);
					LayoutParams layoutParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1.0f);
					if (mGap != 0) {
						layoutParams.setMargins(mGap, 0, mGap, 0);
					}
					imageView.setLayoutParams(layoutParams);

					if (currentIndex >= DEAULT_MAX_PAGESIZE) {
						currentIndex %= DEAULT_MAX_PAGESIZE;
					}

					if (currentIndex == i) {
						imageView.setImageResource(mFocusImage);
					} else {
						imageView.setImageResource(mNormlImage);
					}

					addView(imageView);
				}

			}

		} else {
			// One image per item; an index outside 0 to mCount-1 leaves every image in the normal
			// state.
			for (int i = 0; i < mCount; i++) {

				ImageView imageView = new ImageView(mContext);
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						1.0f);
				if (mGap != 0) {
					layoutParams.setMargins(mGap, 0, mGap, 0);
				}
				imageView.setLayoutParams(layoutParams);
				if (currentIndex == i) {
					imageView.setImageResource(mFocusImage);
				} else {
					imageView.setImageResource(mNormlImage);
				}

				addView(imageView);
			}
		}

	}

	private class FetionExpressionPageControlException extends
			NullPointerException {

		private static final long serialVersionUID = 1L;

		public FetionExpressionPageControlException(String mExceptionMessage) {
			// super() gets no message, so getMessage() returns null and the text reaches only the
			// log.
			super();
			Log.e("exception", "class name:" + this.getClass().getName()
					+ "  method is  snapCurrentIndex()...\n"
					+ " exception message is :" + mExceptionMessage);
		}
	}

}
