/*
 * Builds one ViewPager page per wrong-answer exam question by inflating item_exam_error_page and
 * filling it according to the question's template string. Reading-comprehension questions show the
 * passage plus the first child question. Line-item questions hide the page's own question widgets
 * and append one item_exam_error_page_line row per child question. Any other template is treated
 * as a single- or multiple-choice question. Every page then gets the same footer wiring: the
 * collect and remove buttons carry ids as tags and send clicks to the owning activity, the back
 * arrow finishes that activity, and a counter shows the position over the total.
 */
package com.renvafen.android.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvafen.android.MyExamErrorQuestionActivity;
import com.renvafen.android.R;
import com.renvafen.model.ResponseMyExamErrorPagesJsonObject;

import java.util.List;

public class ExamErrorPageDetailAdapter extends PagerAdapter {

	/**
	 * Positions handed in by the ViewPager index this list directly, and its size drives both
	 * getCount and the page counter.
	 */
	private List<ResponseMyExamErrorPagesJsonObject> mModelList;
	/**
	 * Supplies the layout inflater and is finished by the back arrow. It is also passed to
	 * setOnClickListener, so it must implement View.OnClickListener to handle the collect and
	 * remove buttons.
	 */
	private MyExamErrorQuestionActivity mActivity;
	/**
	 * The same paper title is shown on every page.
	 */
	private String paperTitle;
	
	public ExamErrorPageDetailAdapter(List<ResponseMyExamErrorPagesJsonObject> modelList,MyExamErrorQuestionActivity activity,String titlePaper) {
		this.mModelList = modelList;
		this.mActivity = activity;
		this.paperTitle = titlePaper;
	}
	
	@Override
	public int getCount() {
		return mModelList.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity because instantiateItem returns the inflated root view
		// itself as the page key.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(View collection, int position) {
		// Inflated with no parent; the view is attached to the pager near the end of this method.
		View view = mActivity.getLayoutInflater().inflate(R.layout.item_exam_error_page, null);
		LinearLayout mTitleContainer = (LinearLayout)view.findViewById(R.id.title_container_id);
		LinearLayout mDescContainer = (LinearLayout)view.findViewById(R.id.desc_container_id);
		View mLine = view.findViewById(R.id.line_id);
		View mReadTitle = view.findViewById(R.id.read_title_id);
		RadioButton mRadioButtonOne = (RadioButton)view.findViewById(R.id.radiogroup_list_id_one);
		RadioButton mRadioButtonTwo = (RadioButton)view.findViewById(R.id.radiogroup_list_id_two);
		RadioButton mRadioButtonThree = (RadioButton)view.findViewById(R.id.radiogroup_list_id_three);
		RadioButton mRadioButtonFour = (RadioButton)view.findViewById(R.id.radiogroup_list_id_four);
		RadioButton mRadioButtonFive= (RadioButton)view.findViewById(R.id.radiogroup_list_id_five);
		TextView mMainReadingTextView = (TextView)view.findViewById(R.id.textview_main_title_reading_id);
		TextView mTitleTextView = (TextView)view.findViewById(R.id.textview_exam_title_id);
		TextView mAnswerItemTextView = (TextView)view.findViewById(R.id.textview_answer_item_text_id);
		TextView mAnswerDesTextView= (TextView)view.findViewById(R.id.textview_answer_des_text_id);
		TextView mTitleBarTextView = (TextView)view.findViewById(R.id.textview_titlebar_text_id);
		
		// The template string selects the layout, so getTemplate() must be non-null here.
		if(mModelList.get(position).getTemplate().equals("question_reading_comprehension")){
			// Only the first child question (index 0) is shown, so the child list must hold at
			// least one entry. Options are looked up by letter key.
			mRadioButtonOne.setText("A: " + mModelList.get(position).getChildQuestion().get(0).getOptions().get("A"));
			mRadioButtonTwo.setText("B: " + mModelList.get(position).getChildQuestion().get(0).getOptions().get("B"));
			mRadioButtonThree.setText("C: " + mModelList.get(position).getChildQuestion().get(0).getOptions().get("C"));
			mRadioButtonFour.setText("D: " + mModelList.get(position).getChildQuestion().get(0).getOptions().get("D"));
			mRadioButtonFive.setText("E: " + mModelList.get(position).getChildQuestion().get(0).getOptions().get("E"));
			// Option E is optional: a four-option question has no "E" value, so only rows A–D stay
			// visible.
			mRadioButtonFive.setVisibility(mModelList.get(position).getChildQuestion().get(0).getOptions().get("E") == null ? View.GONE : View.VISIBLE);
			
			mTitleTextView.setText(mModelList.get(position).getChildQuestion().get(0).getChildTitle());
			mAnswerItemTextView.setText(mModelList.get(position).getChildQuestion().get(0).getCorrectAnswer());
			mAnswerDesTextView.setText(mModelList.get(position).getChildQuestion().get(0).getCorrectDesc());
			
			// The parent's title holds the reading passage, while the child question's own title
			// goes into mTitleTextView above.
			mMainReadingTextView.setText(mModelList.get(position).getTitle());
			mMainReadingTextView.setVisibility(View.VISIBLE);
		}
		else if(mModelList.get(position).getTemplate().equals("question_line_item")){
			
			// Every widget of the page's own question area is hidden; for line items, all content
			// comes from the per-child rows added below.
			mRadioButtonOne.setVisibility(View.GONE);
			mRadioButtonTwo.setVisibility(View.GONE);
			mRadioButtonThree.setVisibility(View.GONE);
			mRadioButtonFour.setVisibility(View.GONE);
			mRadioButtonFive.setVisibility(View.GONE);
			
			mMainReadingTextView.setVisibility(View.GONE);
			mTitleTextView.setVisibility(View.GONE);
			mAnswerItemTextView.setVisibility(View.GONE);
			mAnswerDesTextView.setVisibility(View.GONE);
			
			mTitleContainer.setVisibility(View.GONE);
			mDescContainer.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
			mReadTitle.setVisibility(View.GONE);
			mTitleBarTextView.setVisibility(View.GONE);
			
			// Adds one row per child question in list order; for example, three children produce
			// three stacked rows.
			for(int i=0;i<mModelList.get(position).getChildQuestion().size();i++){
				View viewChild = mActivity.getLayoutInflater().inflate(R.layout.item_exam_error_page_line, null);
				RadioButton mRadioButtonOneChild = (RadioButton)viewChild.findViewById(R.id.radiogroup_list_id_one);
				RadioButton mRadioButtonTwoChild = (RadioButton)viewChild.findViewById(R.id.radiogroup_list_id_two);
				RadioButton mRadioButtonThreeChild = (RadioButton)viewChild.findViewById(R.id.radiogroup_list_id_three);
				RadioButton mRadioButtonFourChild = (RadioButton)viewChild.findViewById(R.id.radiogroup_list_id_four);
				RadioButton mRadioButtonFiveChild= (RadioButton)viewChild.findViewById(R.id.radiogroup_list_id_five);
				TextView mTitleTextViewChild = (TextView)viewChild.findViewById(R.id.textview_exam_title_id);
				TextView mAnswerItemTextViewChild = (TextView)viewChild.findViewById(R.id.textview_answer_item_text_id);
				TextView mAnswerDesTextViewChild = (TextView)viewChild.findViewById(R.id.textview_answer_des_text_id);

				// These options come from the parent question, so every row shows the same A–E
				// choices. Only the title, answer and explanation differ per child.
				mRadioButtonOneChild.setText("A: " + mModelList.get(position).getOptions().get("A"));
				mRadioButtonTwoChild.setText("B: " + mModelList.get(position).getOptions().get("B"));
				mRadioButtonThreeChild.setText("C: " + mModelList.get(position).getOptions().get("C"));
				mRadioButtonFourChild.setText("D: " + mModelList.get(position).getOptions().get("D"));
				mRadioButtonFiveChild.setText("E: " + mModelList.get(position).getOptions().get("E"));
				mRadioButtonFiveChild.setVisibility(mModelList.get(position).getOptions().get("E") == null ? View.GONE : View.VISIBLE);

				mTitleTextViewChild.setText(mModelList.get(position).getChildQuestion().get(i).getChildTitle());
				mAnswerItemTextViewChild.setText(mModelList.get(position).getChildQuestion().get(i).getCorrectAnswer());
				mAnswerDesTextViewChild.setText(mModelList.get(position).getChildQuestion().get(i).getCorrectDesc());
				
				// This lookup is on the page, not the row, so every iteration adds to the same
				// container and rows stack in loop order.
				LinearLayout questionContainer = (LinearLayout)view.findViewById(R.id.question_container_id);
				// Each row has its own explanation panel and toggle. They are captured as finals,
				// so one row's listener only affects that row.
				final LinearLayout mDesLayoutChild = (LinearLayout)viewChild.findViewById(R.id.linearlayoout_exam_des_id);
				final ImageView mShowOrHide = (ImageView)viewChild.findViewById(R.id.imageview_showorhide_desview_id);

				mShowOrHide.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any state other than VISIBLE, including INVISIBLE, switches to visible.
						// The icon always reflects the action the next tap will take.
						if(mDesLayoutChild.getVisibility() == View.VISIBLE){
							mDesLayoutChild.setVisibility(View.GONE);
							mShowOrHide.setImageResource(R.drawable.icon_show);
						}else{
							mDesLayoutChild.setVisibility(View.VISIBLE);
							mShowOrHide.setImageResource(R.drawable.icon_hide);
						}
					}
				});
				questionContainer.addView(viewChild);
			}
		}
		else{
			// Catches every template not matched above; question_more_choice gets one title-bar
			// label and every other template gets the other.
			if(mModelList.get(position).getTemplate().equals("question_more_choice"))
				mTitleBarTextView.setText("多选");
			else
				mTitleBarTextView.setText("单选");
			mRadioButtonOne.setText("A: " + mModelList.get(position).getOptions().get("A"));
			mRadioButtonTwo.setText("B: " + mModelList.get(position).getOptions().get("B"));
			mRadioButtonThree.setText("C: " + mModelList.get(position).getOptions().get("C"));
			mRadioButtonFour.setText("D: " + mModelList.get(position).getOptions().get("D"));
			mRadioButtonFive.setText("E: " + mModelList.get(position).getOptions().get("E"));
			mRadioButtonFive.setVisibility(mModelList.get(position).getOptions().get("E") == null ? View.GONE : View.VISIBLE);

			mMainReadingTextView.setVisibility(View.GONE);
			mTitleTextView.setText(mModelList.get(position).getTitle());
			mAnswerItemTextView.setText(mModelList.get(position).getCorrectAnswer());
			mAnswerDesTextView.setText(mModelList.get(position).getCorrectDesc());
		}
		
		// The tag carries the question id so the activity's click handler can tell which question
		// the tap refers to.
		LinearLayout mAddCollectionView = (LinearLayout)view.findViewById(R.id.mycourse_linerayout_addcollect_id);
		mAddCollectionView.setTag(mModelList.get(position).getQuestionId());
		mAddCollectionView.setOnClickListener(mActivity);
		TextView mErrorPaperTextView = (TextView)view.findViewById(R.id.textview_error_title_id);
		mErrorPaperTextView.setText(paperTitle);
		TextView mnumberTextview = (TextView)view.findViewById(R.id.textview_numbers_id);
		// The counter is 1-based; for example, position 0 in a list of 12 shows "1/12".
		mnumberTextview.setText((position+1)+"/"+mModelList.size());
		
		// Page-level explanation toggle, with the same show/hide behaviour as the per-row toggles
		// above.
		final LinearLayout mDesLayout = (LinearLayout)view.findViewById(R.id.linearlayoout_exam_des_id);
		final ImageView mShowOrHide = (ImageView)view.findViewById(R.id.imageview_showorhide_desview_id);
		mShowOrHide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mDesLayout.getVisibility() == View.VISIBLE){
					mDesLayout.setVisibility(View.GONE);
					mShowOrHide.setImageResource(R.drawable.icon_show);
				}
				else{
					mDesLayout.setVisibility(View.VISIBLE);
					mShowOrHide.setImageResource(R.drawable.icon_hide);
				}
			}
		});
		
		ImageView mBackImageView = (ImageView)view.findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		
		// Tagged with getId(), not with the question id that the collect button carries, so the
		// activity receives a different key for each button.
		LinearLayout mLinearLayoutBottomDatika = (LinearLayout)view.findViewById(R.id.linearlayout_exam_bottom_remove_id);
		mLinearLayoutBottomDatika.setTag(mModelList.get(position).getId());
		mLinearLayoutBottomDatika.setOnClickListener(mActivity);
		
		((ViewPager) collection).addView(view, 0);
		// The returned view is the key later checked by isViewFromObject and passed back to
		// destroyItem.
		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager)collection).removeView((View)view);
	}

	@Override
	public void finishUpdate(View arg0) {
		
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
	}

	/**
	 * Nothing is saved, so restoreState has nothing to read; pages are always rebuilt from
	 * mModelList.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
		
	}
	
}
