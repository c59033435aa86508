/*
 * Builds the pages of an exam ViewPager, one per question in the current list, each with a title
 * bar, the paper name, a counter and a ListView of answer rows. The outer adapter inflates each
 * page and hands the inner list adapter three things: the page's question, its saved answer from
 * ExamQuestionActivity.examViewPagerMap and the show_desc flag. The inner adapter fills one row
 * per sub-question for the grouped types A3, A4, B1 and B, or a single row otherwise, with radio
 * buttons for single choice and checkboxes for type X. The activity is attached as click and check
 * listener, and view tags carry the question, the exam and the paper index on the views it
 * receives. Images named in a title's img markup are fetched one at a time on a background thread
 * and kept in a shared soft-reference cache.
 */
package com.renvafen.android.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvafen.android.ExamQuestionActivity;
import com.renvafen.android.R;
import com.renvafen.model.AndroidExamDetail;
import com.renvafen.model.AndroidModelExam;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExamDetailAdapter extends PagerAdapter {

	private ExamQuestionActivity mActivity;
	/**
	 * The list the pages are built from; at first the whole paper, later any list passed to
	 * refreshExamPagers.
	 */
	private List<AndroidExamDetail> mAndroidExamDetailList;
	/**
	 * Source of the paper name, of the exam tag on the answer-sheet bar, and of the full question
	 * order used to find saved answers.
	 */
	private AndroidModelExam mModelExam;
	private String titleString;
	/**
	 * A single worker thread, so image downloads run one after another in the order loadImage
	 * submits them.
	 */
	private ExecutorService executorService;
	/**
	 * Copied into each new row adapter; true shows the answer and explanation block on every row.
	 */
	private boolean show_desc=false;

	/**
	 * getItemPosition keeps no page, so the pages already shown are built again with the new
	 * show_desc.
	 */
	public void refreshExamPagers(boolean show_desc){
		this.show_desc=show_desc;
		this.notifyDataSetChanged();
	}
	/**
	 * Replaces the list that getCount and instantiateItem read. mModelExam is left as it was; pages
	 * still find their saved answers by the question's index in mModelExam.
	 */
	public void refreshExamPagers(boolean show_desc,List<AndroidExamDetail> list){
		this.show_desc=show_desc;
		this.mAndroidExamDetailList=list;
		this.notifyDataSetChanged();
	}
	/**
	 * modelExam must be non-null: its detail list is read at once and becomes the initial page
	 * list.
	 */
	public ExamDetailAdapter(AndroidModelExam modelExam,
                             ExamQuestionActivity mActivity, String title) {
		mModelExam = modelExam;
		mAndroidExamDetailList = mModelExam.getmAndroidExamDetails();
		this.mActivity = mActivity;
		this.titleString = title;
		executorService = Executors.newFixedThreadPool(1);
	}

	@Override
	public int getCount() {

		// One page per entry; an empty list gives no pages.
		return mAndroidExamDetailList.size();
	}

	/**
	 * No page is kept after notifyDataSetChanged, so refreshExamPagers reaches the pages shown.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * The view's tag is set to the URL first, and a finished download is applied only if the tag
	 * still holds that URL. A row rebound to another image, or cleared to null in getView, is
	 * therefore not overwritten by a late download. A cached drawable is used at once unless the
	 * collector has cleared its soft reference, in which case it is fetched again.
	 */
	private void loadImage(final String url, final ImageView imageView) {
		Log.v("tag", "loadImage url ="+url);
		imageView.setTag(url);
		if (imageCache.containsKey(url)) {
			SoftReference<Drawable> softReference = imageCache.get(url);
			if (softReference.get() != null) {
				imageView.setImageDrawable(softReference.get());
				return; // 已经成功缓存了该图片
			}
		}
		// Created on the calling thread, which must have a Looper; getView runs on the main
		// thread, so the result is posted back to the thread where views may be changed.
		final Handler handler = new Handler();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// The part after the last slash is passed as the drawable's source name; a URL
					// without a slash gives lastIndexOf -1, so the whole string is used.
					final String fileName=url.substring(url.lastIndexOf("/")+1);
					final Drawable bitmap = Drawable.createFromStream(new URL(
							url).openStream(),fileName);
					// Stored before the post, so a later bind of the same URL finds it even if
					// this view has been reused; the map is concurrent because it is written here
					// and read on the main thread.
					imageCache.put(url, new SoftReference<Drawable>(bitmap));
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (url.equals(imageView.getTag()))
								imageView.setImageDrawable(bitmap);
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		// Inflated with no parent, so the page is attached only by the addView below.
		View view = mActivity.getLayoutInflater().inflate(
				R.layout.item_exam_question_page, null);
		TextView mTitleTextView = (TextView) view
				.findViewById(R.id.textview_mycourse_titlebar_text_id);
		mTitleTextView.setText(titleString);

		LinearLayout mCollectionLinearLayout = (LinearLayout) view.findViewById(R.id.examquestion_linerayout_showcollect_id);
		mCollectionLinearLayout.setOnClickListener(mActivity);
		// The activity handles clicks on this bar and gets the page's question from its tag.
		mCollectionLinearLayout.setTag(mAndroidExamDetailList.get(position));


		LinearLayout mMainReadingLinearLayout = (LinearLayout) view
				.findViewById(R.id.linearlayoout_main_reading_bg_id);
		TextView mMainReadingTextView = (TextView) view
				.findViewById(R.id.textview_main_title_reading_id);
		// 试题的标题
		TextView mPaperTitleView = (TextView) view
				.findViewById(R.id.textview_examdetail_papertitle_id);
		mPaperTitleView.setText(mModelExam.getPaper_name());
		// 设置试题的个数
		TextView mPaperSize = (TextView) view
				.findViewById(R.id.textview_question_number);
		// The counter is one-based against the current list: position 2 of a 10-item list shows
		// 3/10.
		mPaperSize.setText(((position + 1) + "/" + mAndroidExamDetailList
				.size()));

		// Only A3 and A4 show the shared reading block, whose text is the question's detail; a
		// null detail leaves the block visible with the layout's own text.
		if (mAndroidExamDetailList.get(position).getQuestion_type_name()
				.equals("A4")
				|| mAndroidExamDetailList.get(position)
						.getQuestion_type_name().equals("A3")) {

			if (mAndroidExamDetailList.get(position).getDetail() != null)
				mMainReadingTextView.setText(mAndroidExamDetailList
						.get(position).getDetail().toString());

			mMainReadingLinearLayout.setVisibility(View.VISIBLE);

		} else {
			mMainReadingLinearLayout.setVisibility(View.GONE);
		}

		ListView mListViewA1oA2 = (ListView) view
				.findViewById(R.id.listview_myexama1ora2_id);
		// The saved answer comes from examViewPagerMap by the question's index in the whole paper,
		// which differs from position when only the wrong questions are shown. It is a String
		// for a single choice, a List for multiple choice, or a Map keyed by sub-question id for
		// grouped types. It can be null when the page is unanswered.
		int key = mModelExam.getmAndroidExamDetails().indexOf(mAndroidExamDetailList.get(position));
		mListViewA1oA2.setAdapter(new ExamOneChildQuestion(mActivity,
				mAndroidExamDetailList.get(position),
				ExamQuestionActivity.examViewPagerMap.get(key),
				key,show_desc));

		ImageView mBackImageView = (ImageView) view
				.findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		LinearLayout mLinearLayoutBottomDatika = (LinearLayout) view
				.findViewById(R.id.linearlayout_exam_bottom_datika_id);
		mLinearLayoutBottomDatika.setOnClickListener(mActivity);
		// The answer-sheet bar carries the whole exam model as its tag for the activity's click
		// handler.
		mLinearLayoutBottomDatika.setTag(mModelExam);


		((ViewPager) collection).addView(view, 0);

		// The view itself is the page key, which is why isViewFromObject compares by identity.
		return view;
	}

	/**
	 * Removes exactly the view that instantiateItem returned as the key for this position.
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	/**
	 * No adapter state is saved, and restoreState ignores whatever it is given.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	public AndroidModelExam getmModelExam() {
		return mModelExam;
	}

	/**
	 * Changes the exam read by pages built after this call but not mAndroidExamDetailList; saved
	 * answers are then looked up by index in the new exam's list.
	 */
	public void setmModelExam(AndroidModelExam mModelExam) {
		this.mModelExam = mModelExam;
	}

	/**
	 * Row adapter for one question: the row count follows the question type, and each row reads
	 * its saved answer afresh from examViewPagerMap at index pos.
	 */
	public class ExamOneChildQuestion extends BaseAdapter {

		private ExamQuestionActivity mActivity;
		private AndroidExamDetail mPaperList;
		/**
		 * Answer passed at construction; getView replaces it with the current map entry each time,
		 * so a choice made after the page was built still shows up.
		 */
		private Object object;
		/**
		 * Index of the question in the whole paper; -1 until the constructor sets it.
		 */
		private int pos=-1;
		private boolean show_desc=false;

		public ExamOneChildQuestion(ExamQuestionActivity mActivity,
				AndroidExamDetail mPaperList, Object obj,int pos,boolean show_desc) {
			this.mActivity = mActivity;
			this.mPaperList = mPaperList;
			this.object=obj;
			this.pos=pos;
			this.show_desc=show_desc;
		}

		public ExamQuestionActivity getmActivity() {
			return mActivity;
		}

		public void setmActivity(ExamQuestionActivity mActivity) {
			this.mActivity = mActivity;
		}

		public AndroidExamDetail getmPaperList() {
			return mPaperList;
		}

		public void setmPaperList(AndroidExamDetail mPaperList) {
			this.mPaperList = mPaperList;
		}

		@Override
		public int getCount() {

			// Grouped types get one row per entry in getList; every other type, including X, gets
			// a single row, and for those getView does not index getList by position.
			if (mPaperList.getQuestion_type_name().equals("A4")
					|| mPaperList.getQuestion_type_name().equals("A3")||
					mPaperList.getQuestion_type_name().equals("B1")||
					mPaperList.getQuestion_type_name().equals("B"))

				return mPaperList.getList().size();
			else
				return 1;

		}

		@Override
		public Object getItem(int position) {

			// Rows are never looked up by item or id; getView reads everything from mPaperList and
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A recycled row keeps its earlier visibilities unless the code below sets them again.
			// Its checks are cleared before the saved answer, read again here, is restored, and the
			// listeners are attached only after that, so restoring records nothing again.
			object=ExamQuestionActivity.examViewPagerMap.get(pos);
			if (convertView == null)
				convertView = this.mActivity.getLayoutInflater().inflate(
						R.layout.item_exam_question_one_page, null);

			LinearLayout mShoworHideCorrectLayout=(LinearLayout) convertView
					.findViewById(R.id.linearlayout_show_correct_layout_id);

			TextView mQuestionTypeTextView = (TextView) convertView
					.findViewById(R.id.textview_question_type_text_id);
			TextView mQuestionTitleView = (TextView) convertView
					.findViewById(R.id.textview_examdetail_question_title_id);
			ImageView mQuestionTitleImageView=(ImageView) convertView
					.findViewById(R.id.imageview_examdetail_question_title_id);
			// Cleared so a recycled row shows no image from its last question, and so a pending
			// download for the old URL no longer matches the tag.
			mQuestionTitleImageView.setImageDrawable(null);
			mQuestionTitleImageView.setTag(null);
			RadioGroup mRadioGroup = (RadioGroup) convertView
					.findViewById(R.id.radiogroup_list_id);
			// Detached before any check state changes: a recycled row still has the activity as
			// listener from its last bind, and clearCheck or setChecked below would otherwise
			// report those changes to it.
			mRadioGroup.setOnCheckedChangeListener(null);

			RadioButton mRadioButtonOne = (RadioButton) convertView
					.findViewById(R.id.radiogroup_list_id_one);

			RadioButton mRadioButtonTwo = (RadioButton) convertView
					.findViewById(R.id.radiogroup_list_id_two);

			RadioButton mRadioButtonThree = (RadioButton) convertView
					.findViewById(R.id.radiogroup_list_id_three);

			RadioButton mRadioButtonFour = (RadioButton) convertView
					.findViewById(R.id.radiogroup_list_id_four);

			RadioButton mRadioButtonFive = (RadioButton) convertView
					.findViewById(R.id.radiogroup_list_id_five);

			LinearLayout mMoreChooseLayout = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_more_choose);

			CheckBox mCheckBoxOne = (CheckBox) convertView
					.findViewById(R.id.checkbox_list_id_one);
			CheckBox mCheckBoxTwo = (CheckBox) convertView
					.findViewById(R.id.checkbox_list_id_two);
			CheckBox mCheckBoxThree = (CheckBox) convertView
					.findViewById(R.id.checkbox_list_id_three);
			CheckBox mCheckBoxFour = (CheckBox) convertView
					.findViewById(R.id.checkbox_list_id_four);
			CheckBox mCheckBoxFive = (CheckBox) convertView
					.findViewById(R.id.checkbox_list_id_five);
			mCheckBoxOne.setOnCheckedChangeListener(null);
			mCheckBoxTwo.setOnCheckedChangeListener(null);
			mCheckBoxThree.setOnCheckedChangeListener(null);
			mCheckBoxFour.setOnCheckedChangeListener(null);
			mCheckBoxFive.setOnCheckedChangeListener(null);

			//隐藏或者显示答案解析
			final LinearLayout mLinearLayoutCorrectDesc=(LinearLayout) convertView
					.findViewById(R.id.linearlayoout_exam_des_id);

			TextView mRightAnwserTextView=(TextView) convertView
					.findViewById(R.id.textview_answer_item_text_id);
			TextView mRightAnwserDescTextView=(TextView) convertView
					.findViewById(R.id.textview_answer_des_text_id);


			// Grouped types take the correct answer and explanation from the sub-question at this
			// row; others take them from the question itself.
			if (mPaperList.getQuestion_type_name().equals("A3")
					|| mPaperList.getQuestion_type_name().equals("B1")
					|| mPaperList.getQuestion_type_name().equals("B")
					|| mPaperList.getQuestion_type_name().equals("A4")){

				mRightAnwserTextView.setText(mPaperList.getList().get(position).getCorrect_answer());
				mRightAnwserDescTextView.setText(mPaperList.getList().get(position).getCorrect_desc());

			}
			else{
				mRightAnwserTextView.setText(mPaperList.getCorrect_answer());
				mRightAnwserDescTextView.setText(mPaperList.getCorrect_desc());
			}


			// True shows both the explanation and the toggle row; false hides the explanation and
			// makes the toggle row INVISIBLE, so it keeps its space but cannot be tapped.
			if(show_desc){
				mLinearLayoutCorrectDesc.setVisibility(View.VISIBLE);
				mShoworHideCorrectLayout.setVisibility(View.VISIBLE);
			}else{
				mLinearLayoutCorrectDesc.setVisibility(View.GONE);
				mShoworHideCorrectLayout.setVisibility(View.INVISIBLE);
			}

			final ImageView mShowOrHide=(ImageView) convertView
					.findViewById(R.id.imageview_showorhide_desview_id);
			// Toggles only this row's explanation and leaves show_desc as it is; the next bind of
			// the row resets the explanation from show_desc.
			mShowOrHide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mLinearLayoutCorrectDesc.getVisibility()==View.VISIBLE){
						// 隐藏
						mLinearLayoutCorrectDesc.setVisibility(View.GONE);
						mShowOrHide.setImageResource(R.drawable.icon_show);
					}else{
						//显示
						mLinearLayoutCorrectDesc.setVisibility(View.VISIBLE);
						mShowOrHide.setImageResource(R.drawable.icon_hide);
					}

				}
			});

			// 单选题
			if (mPaperList.getQuestion_type_name().equals("A1")
					|| mPaperList.getQuestion_type_name().equals("A")
					|| mPaperList.getQuestion_type_name().equals("A2")
					|| mPaperList.getQuestion_type_name().equals("A3")
					|| mPaperList.getQuestion_type_name().equals("B1")
					|| mPaperList.getQuestion_type_name().equals("B")
					|| mPaperList.getQuestion_type_name().equals("A4")) {
				// All these types, grouped or not, are answered with the radio group, and the
				// checkbox block is hidden.
				mQuestionTypeTextView
						.setText(R.string.exam_question_type_single_string);
				mMoreChooseLayout.setVisibility(View.GONE);
				mRadioGroup.setVisibility(View.VISIBLE);
				
				// A3 and A4 take title and options from the sub-question; a null title leaves the
				// title text as it was.
				if(mPaperList.getQuestion_type_name().equals("A3")||
						mPaperList.getQuestion_type_name().equals("A4")){
					// 假如是A3 或者A4
					if(mPaperList.getList().get(position).getQuestion_title()!=null){
						final String title = mPaperList.getList().get(position).getQuestion_title();
						Log.i("exam_detail_adapter_title", title);
						if(title.contains("<img") && title.contains("http")){
							// The image URL runs from the first http to the last double quote, and
							// the text shown is what comes before <img. For a title Q<img
							// src="http...png"/>, the URL is http...png and the text is Q.
							String src = title.substring(title.indexOf("http"), title.lastIndexOf("\""));
							loadImage(src, mQuestionTitleImageView);

							// 获得图片以外的文字
							mQuestionTitleView.setText(title.substring(0, title.indexOf("<img")));
							Log.i("exam_detail_adapter_src", src);
						}else {
							mQuestionTitleView.setText(title);
						}
					}
					// The group gets three tags: the default tag holds the sub-question,
					// tag_postion holds the paper index and tag_obj holds the whole question. All
					// three reach the activity on the view it receives as listener.
					mRadioGroup.setTag(mPaperList.getList().get(position));
					mRadioGroup.setTag(R.id.tag_postion, pos);
					mRadioGroup.setTag(R.id.tag_obj, mPaperList);

					mRadioButtonOne.setText("A: "
							+ mPaperList.getList().get(position).getQuestion_answer().get("A"));
					mRadioButtonTwo.setText("B: "
							+ mPaperList.getList().get(position).getQuestion_answer().get("B"));
					mRadioButtonThree.setText("C: "
							+ mPaperList.getList().get(position).getQuestion_answer().get("C"));
					mRadioButtonFour.setText("D: "
							+ mPaperList.getList().get(position).getQuestion_answer().get("D"));
					// Option E is shown for exactly five options and hidden for exactly four; any
					// other count keeps the visibility from the row's last bind.
					if (mPaperList.getList().get(position).getQuestion_answer().size() == 5) {
						mRadioButtonFive.setVisibility(View.VISIBLE);
						mRadioButtonFive.setText("E: "
								+ mPaperList.getList().get(position).getQuestion_answer().get("E"));
					}
					if (mPaperList.getList().get(position).getQuestion_answer().size() == 4) {
						mRadioButtonFive.setVisibility(View.GONE);
					}
				}else if(mPaperList.getQuestion_type_name().equals("B1")||mPaperList.getQuestion_type_name().equals("B")){
					// B1，B
					if(mPaperList.getList().get(position).getQuestion_title()!=null) {
						final String title = mPaperList.getList().get(position).getQuestion_title();
						Log.i("exam_detail_adapter_title", title);
						if(title.contains("<img") && title.contains("http")){
							String src = title.substring(title.indexOf("http"), title.lastIndexOf("\""));
							loadImage(src, mQuestionTitleImageView);

							// 获得图片以外的文字
							mQuestionTitleView.setText(title.substring(0, title.indexOf("<img")));
							Log.i("exam_detail_adapter_src", src);
						}else{
							mQuestionTitleView.setText(title);
						}

					}
					mRadioGroup.setTag(mPaperList.getList().get(position));
					mRadioGroup.setTag(R.id.tag_postion, pos);
					mRadioGroup.setTag(R.id.tag_obj, mPaperList);
					// For B1 and B the options are shared by all sub-questions and come from the
					// question's detail, read as a map from letter to text; the title still comes
					// from the sub-question.
					Map<String,String> map=(Map<String, String>) mPaperList.getDetail();
					mRadioButtonOne.setText("A: " + map.get("A"));
					mRadioButtonTwo.setText("B: " + map.get("B"));
					mRadioButtonThree.setText("C: " + map.get("C"));
					mRadioButtonFour.setText("D: " + map.get("D"));
					if (map.size() == 5) {
						mRadioButtonFive.setVisibility(View.VISIBLE);
						mRadioButtonFive.setText("E: " + map.get("E"));
					}
					if (map.size() == 4) {
						mRadioButtonFive.setVisibility(View.GONE);
					}
				}else {
					// A1，A2
					mRadioGroup.setTag(mPaperList);
					mRadioGroup.setTag(R.id.tag_postion, pos);
					mRadioGroup.setTag(R.id.tag_obj, mPaperList);
					final String title = mPaperList.getTitle();
					Log.i("exam_detail_adapter_title", title);
					if(title.contains("<img") && title.contains("http")){
						String src = title.substring(title.indexOf("http"), title.lastIndexOf("\""));
						loadImage(src, mQuestionTitleImageView);

						// 获得图片以外的文字
						mQuestionTitleView.setText(title.substring(0, title.indexOf("<img")));
						Log.i("exam_detail_adapter_src", src);
					}else {
						mQuestionTitleView.setText(title);
					}
					mRadioButtonOne.setText("A: " + mPaperList.getAnswers().get("A"));
					mRadioButtonTwo.setText("B: " + mPaperList.getAnswers().get("B"));
					mRadioButtonThree.setText("C: " + mPaperList.getAnswers().get("C"));
					mRadioButtonFour.setText("D: " + mPaperList.getAnswers().get("D"));
					if (mPaperList.getAnswers().size() == 5) {
						mRadioButtonFive.setVisibility(View.VISIBLE);
						mRadioButtonFive.setText("E: " + mPaperList.getAnswers().get("E"));
					}
					if (mPaperList.getAnswers().size() == 4) {
						mRadioButtonFive.setVisibility(View.GONE);
					}
				}

				// Cleared while the listener is detached, so a recycled row drops its old check
				// without reporting it.
				mRadioGroup.clearCheck();
				// A String answer is the chosen letter, and the matching button is checked and
				// tagged with the paper index; a letter outside A to E leaves all buttons
				// unchecked.
				if (object != null && object instanceof String) {

					if (object.equals("A")) {
						mRadioButtonOne.setChecked(true);
						mRadioButtonOne.setTag(pos);
					}
					if (object.equals("B")) {
						mRadioButtonTwo.setChecked(true);
						mRadioButtonTwo.setTag(pos);
					}
					if (object.equals("C")) {
						mRadioButtonThree.setChecked(true);
						mRadioButtonThree.setTag(pos);
					}
					if (object.equals("D")) {
						mRadioButtonFour.setChecked(true);
						mRadioButtonFour.setTag(pos);
					}
					if (object.equals("E")) {
						mRadioButtonFive.setChecked(true);
						mRadioButtonFive.setTag(pos);
					}

				}
				if(object!=null&&object instanceof Map){
					// A Map answer is looked up by this row's sub-question id, so each row of a
					// grouped page restores its own choice; no entry means no check.
					if (((Map) object).get(mPaperList.getList().get(position).getId()) != null) {
						if(((Map) object).get(mPaperList.getList().get(position).getId()).equals("A")){
							mRadioButtonOne.setChecked(true);
							mRadioButtonOne.setTag(pos);
						}
						if(((Map) object).get(mPaperList.getList().get(position).getId()).equals("B")){
							mRadioButtonTwo.setChecked(true);
							mRadioButtonTwo.setTag(pos);
						}
						if(((Map) object).get(mPaperList.getList().get(position).getId()).equals("C")){
							mRadioButtonThree.setChecked(true);
							mRadioButtonThree.setTag(pos);
						}
						if(((Map) object).get(mPaperList.getList().get(position).getId()).equals("D")){
							mRadioButtonFour.setChecked(true);
							mRadioButtonFour.setTag(pos);
						}
						if(((Map) object).get(mPaperList.getList().get(position).getId()).equals("E")){
							mRadioButtonFive.setChecked(true);
							mRadioButtonFive.setTag(pos);
						}

					}
				}

			}

			// Type X uses the checkboxes, each tagged like the radio group with the question as
			// its default tag. A type in neither list sets no title or options, leaving those of
			// the inflated or recycled row.
			if (mPaperList.getQuestion_type_name().equals("X")) {

				mQuestionTypeTextView
						.setText(R.string.exam_question_type_more_string);
				mMoreChooseLayout.setVisibility(View.VISIBLE);
				mRadioGroup.setVisibility(View.GONE);

				mCheckBoxOne.setTag(mPaperList);
				mCheckBoxOne.setTag(R.id.tag_postion, pos);
				mCheckBoxOne.setTag(R.id.tag_obj, mPaperList);
				mCheckBoxTwo.setTag(mPaperList);
				mCheckBoxTwo.setTag(R.id.tag_postion, pos);
				mCheckBoxTwo.setTag(R.id.tag_obj, mPaperList);
				mCheckBoxThree.setTag(mPaperList);
				mCheckBoxThree.setTag(R.id.tag_postion, pos);
				mCheckBoxThree.setTag(R.id.tag_obj, mPaperList);
				mCheckBoxFour.setTag(mPaperList);
				mCheckBoxFour.setTag(R.id.tag_postion, pos);
				mCheckBoxFour.setTag(R.id.tag_obj, mPaperList);
				mCheckBoxFive.setTag(mPaperList);
				mCheckBoxFive.setTag(R.id.tag_postion, pos);
				mCheckBoxFive.setTag(R.id.tag_obj, mPaperList);

				final String title = mPaperList.getTitle();
				Log.i("exam_detail_adapter_title", title);
				if(title.contains("<img") && title.contains("http")){
					String src = title.substring(title.indexOf("http"), title.lastIndexOf("\""));
					loadImage(src, mQuestionTitleImageView);

					// 获得图片以外的文字
					mQuestionTitleView.setText(title.substring(0, title.indexOf("<img")));
					Log.i("exam_detail_adapter_src", src);
				}else{
					mQuestionTitleView.setText(title);
				}

				mCheckBoxOne.setText("A: " + mPaperList.getAnswers().get("A"));
				mCheckBoxTwo.setText("B: " + mPaperList.getAnswers().get("B"));
				mCheckBoxThree.setText("C: " + mPaperList.getAnswers().get("C"));
				mCheckBoxFour.setText("D: " + mPaperList.getAnswers().get("D"));
				if (mPaperList.getAnswers().size() == 5) {
					mCheckBoxFive.setVisibility(View.VISIBLE);
					mCheckBoxFive.setText("E: " + mPaperList.getAnswers().get("E"));
				}
				if (mPaperList.getAnswers().size() == 4) {
					mCheckBoxFive.setVisibility(View.GONE);
				}
			}

			// Every checkbox is cleared for every type, since a recycled row may still hold checks
			// from a multiple-choice question.
			mCheckBoxOne.setChecked(false);
			mCheckBoxTwo.setChecked(false);
			mCheckBoxThree.setChecked(false);
			mCheckBoxFour.setChecked(false);
			mCheckBoxFive.setChecked(false);
			// A List answer holds the chosen letters; each letter checks its box, and repeated or
			// unknown letters change nothing more.
			if (object != null && object instanceof List) {

				for (String o : (CopyOnWriteArrayList<String>) object) {

					if (o.equals("A")) {
						mCheckBoxOne.setChecked(true);

					}
					if (o.equals("B")) {
						mCheckBoxTwo.setChecked(true);

					}
					if (o.equals("C")) {
						mCheckBoxThree.setChecked(true);

					}
					if (o.equals("D")) {
						mCheckBoxFour.setChecked(true);

					}
					if (o.equals("E")) {
						mCheckBoxFive.setChecked(true);
					}
				}

			}
			// The Map case is applied again here, outside the single-choice branch; for grouped
			// types this checks the same radio button a second time, which leaves it unchanged.
			if(object!=null&&object instanceof Map){

				if (((Map<String, String>) object).get(mPaperList.getList().get(position).getId()) != null) {
                    if(((Map<String, String>) object).get(mPaperList.getList().get(position).getId()).equals("A")){
                        mRadioButtonOne.setChecked(true);
                        mRadioButtonOne.setTag(pos);
                    }
                    if(((Map<String, String>) object).get(mPaperList.getList().get(position).getId()).equals("B")){
                        mRadioButtonTwo.setChecked(true);
                        mRadioButtonTwo.setTag(pos);
                    }
                    if(((Map<String, String>) object).get(mPaperList.getList().get(position).getId()).equals("C")){
                        mRadioButtonThree.setChecked(true);
                        mRadioButtonThree.setTag(pos);
                    }
                    if(((Map<String, String>) object).get(mPaperList.getList().get(position).getId()).equals("D")){
                        mRadioButtonFour.setChecked(true);
                        mRadioButtonFour.setTag(pos);
                    }
                    if(((Map<String, String>) object).get(mPaperList.getList().get(position).getId()).equals("E")){
                        mRadioButtonFive.setChecked(true);
                        mRadioButtonFive.setTag(pos);
                    }

                }
			}

			mRadioGroup.setOnCheckedChangeListener(mActivity);
			mCheckBoxOne.setOnCheckedChangeListener(mActivity);
			mCheckBoxTwo.setOnCheckedChangeListener(mActivity);
			mCheckBoxThree.setOnCheckedChangeListener(mActivity);
			mCheckBoxFour.setOnCheckedChangeListener(mActivity);
			mCheckBoxFive.setOnCheckedChangeListener(mActivity);
			return convertView;
		}

	}
	/**
	 * Shared by all rows and pages of this adapter; soft references let the collector drop
	 * drawables under memory pressure, after which loadImage downloads them again.
	 */
	private Map<String,SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
}
