/*
 * Builds one ViewPager page per record in a list of error-question records, for display inside a
 * question-review activity. instantiateItem inflates a page layout and fills it in one of three
 * ways, chosen by the record's template string. A reading-comprehension record shows its passage
 * plus one child row per child question, each with its own options. A line-item record shows one
 * child row per child question, all sharing the parent's options. Any other record fills the
 * page's own single-question widgets. Every page also gets an explanation toggle, a back arrow
 * that finishes the activity, a position counter and a bottom bar tagged with the question id,
 * while destroyItem and isViewFromObject treat the inflated view itself as the page key.
 */
package com.renvafen.android.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvafen.android.MyExamErrorQuestionActivity;
import com.renvafen.android.R;
import com.renvafen.model.ResponseMyExamErrorPagesJsonObject;

import java.util.List;

public class ExamCollectionPageDetailAdapter extends PagerAdapter{
	
	
	/**
	 * The list is kept by reference, not copied. getCount reads its size on every call, so after
	 * changing the list the pager must be told through notifyDataSetChanged.
	 */
	private List<ResponseMyExamErrorPagesJsonObject> mModelList;
	/**
	 * The activity supplies the layout inflater and is finished by the back arrow. It must
	 * implement OnClickListener, because it is registered as the bottom bar's click listener.
	 */
	private MyExamErrorQuestionActivity mActivity;
	/**
	 * The paper title is shown unchanged in the error-title view of every page.
	 */
	private String paperTitle;
	
	@SuppressWarnings("unchecked")
	public ExamCollectionPageDetailAdapter(List<ResponseMyExamErrorPagesJsonObject> mModelList,MyExamErrorQuestionActivity activity,String titlePaper){
		this.mModelList = mModelList;
		this.mActivity = activity;
		this.paperTitle = titlePaper;
	}

	@Override
	public int getCount() {
		// The page count equals the record count, so an empty list gives a pager with no pages.
		return mModelList.size();
	}
	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(View collection, final int position) {
		
		// The view is inflated without a parent, and is attached to the pager only near the end of
		// this method.
		View view = mActivity.getLayoutInflater().inflate(R.layout.item_exam_collection_page, null);
		
		LinearLayout titleContainer = (LinearLayout) view.findViewById(R.id.title_container_id);
		LinearLayout descContainer = (LinearLayout) view.findViewById(R.id.desc_container_id);
		View line = (View) view.findViewById(R.id.line_id);
		View readTitle = (View) view.findViewById(R.id.read_title_id);
		
		RadioButton mRadioButtonOne = (RadioButton) view.findViewById(R.id.radiogroup_list_id_one);
		RadioButton mRadioButtonTwo = (RadioButton) view.findViewById(R.id.radiogroup_list_id_two);
		RadioButton mRadioButtonThree = (RadioButton) view.findViewById(R.id.radiogroup_list_id_three);
		RadioButton mRadioButtonFour = (RadioButton) view.findViewById(R.id.radiogroup_list_id_four);
		RadioButton mRadioButtonFive = (RadioButton) view.findViewById(R.id.radiogroup_list_id_five);
		
		TextView mMainReadingTextView = (TextView) view.findViewById(R.id.textview_main_title_reading_id);
		TextView mTitleTextView = (TextView) view.findViewById(R.id.textview_exam_title_id);
		TextView mAnswerItemTextView = (TextView) view.findViewById(R.id.textview_answer_item_text_id);
		TextView mAnswerDesTextView = (TextView) view.findViewById(R.id.textview_answer_des_text_id);
		
		TextView mTitleBarTextView = (TextView) view.findViewById(R.id.textview_titlebar_text_id);
		
		// getTemplate() is compared with equals, so a record with a null template throws here. The
		// chained checks pick exactly one of the three layouts for each page.
		if(mModelList.get(position).getTemplate().equals("question_reading_comprehension")){
			//此情况是：文章理解与内容分析的题目，主要特点是把多个question_line_item放在这个里面
			mRadioButtonOne.setVisibility(View.GONE);
			mRadioButtonTwo.setVisibility(View.GONE);
			mRadioButtonThree.setVisibility(View.GONE);
			mRadioButtonFour.setVisibility(View.GONE);
			mRadioButtonFive.setVisibility(View.GONE);
			mTitleTextView.setVisibility(View.GONE);
			mAnswerItemTextView.setVisibility(View.GONE);
			mAnswerDesTextView.setVisibility(View.GONE);
			titleContainer.setVisibility(View.GONE);
			descContainer.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			readTitle.setVisibility(View.GONE);
			
			mTitleBarTextView.setVisibility(View.GONE);
			
			// In this case the record's title is the passage text. It goes in the large reading
			// view, and the single-question widgets above stay hidden.
			mMainReadingTextView.setText(mModelList.get(position).getTitle());
			mMainReadingTextView.setVisibility(View.VISIBLE);
			// The child count is read again on every pass. An empty child list adds no rows and
			// leaves only the passage.
			for(int index_reading=0;index_reading<mModelList.get(position).getChildQuestion().size();index_reading++){
				
				// A fresh row is inflated for each child, so rows never share widgets.
				View viewChild = mActivity.getLayoutInflater().inflate(R.layout.item_exam_error_page_line, null); 
				RadioButton mRadioButtonOneChild = (RadioButton) viewChild.findViewById(R.id.radiogroup_list_id_one);
				RadioButton mRadioButtonTwoChild = (RadioButton) viewChild.findViewById(R.id.radiogroup_list_id_two);
				RadioButton mRadioButtonThreeChild = (RadioButton) viewChild.findViewById(R.id.radiogroup_list_id_three);
				RadioButton mRadioButtonFourChild = (RadioButton) viewChild.findViewById(R.id.radiogroup_list_id_four);
				RadioButton mRadioButtonFiveChild = (RadioButton) viewChild.findViewById(R.id.radiogroup_list_id_five);
				
				TextView mTitleTextViewChild = (TextView) viewChild.findViewById(R.id.textview_exam_title_id);
				TextView mAnswerItemTextViewChild = (TextView) viewChild.findViewById(R.id.textview_answer_item_text_id);
				TextView mAnswerDesTextViewChild = (TextView) viewChild.findViewById(R.id.textview_answer_des_text_id);
				
				// Each child reads options from its own map; the E button is hidden when the map
				// has no E.
				mRadioButtonOneChild.setText("A: "+mModelList.get(position).getChildQuestion().get(index_reading).getOptions().get("A"));
				mRadioButtonTwoChild.setText("B: "+mModelList.get(position).getChildQuestion().get(index_reading).getOptions().get("B"));
				mRadioButtonThreeChild.setText("C: "+mModelList.get(position).getChildQuestion().get(index_reading).getOptions().get("C"));
				mRadioButtonFourChild.setText("D: "+mModelList.get(position).getChildQuestion().get(index_reading).getOptions().get("D"));
				mRadioButtonFiveChild.setText("E: "+mModelList.get(position).getChildQuestion().get(index_reading).getOptions().get("E"));
				mRadioButtonFiveChild.setVisibility(mModelList.get(position).getChildQuestion().get(index_reading).getOptions().get("E") == null ? View.GONE : View.VISIBLE);
				
				mTitleTextViewChild.setText(mModelList.get(position).getChildQuestion().get(index_reading).getChildTitle());
				mAnswerItemTextViewChild.setText(mModelList.get(position).getChildQuestion().get(index_reading).getCorrectAnswer());
				mAnswerDesTextViewChild.setText(mModelList.get(position).getChildQuestion().get(index_reading).getCorrectDesc());
				
				// The container comes from the page view, not from the row, so every child row is
				// appended to the same page container.
				final LinearLayout questionContainer = (LinearLayout) view.findViewById(R.id.question_container_id);
				final LinearLayout mDesLayoutChild = (LinearLayout) viewChild.findViewById(R.id.linearlayoout_exam_des_id);
				final ImageView mShowOrHide = (ImageView) viewChild.findViewById(R.id.imageview_showorhide_desview_id);
				// The listener captures this row's final locals, so each row's button opens and
				// closes only its own explanation.
				mShowOrHide.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mDesLayoutChild.getVisibility()==View.VISIBLE){
							mDesLayoutChild.setVisibility(View.GONE);
							mShowOrHide.setImageResource(R.drawable.icon_show);
						}else{
							mDesLayoutChild.setVisibility(View.VISIBLE);
							mShowOrHide.setImageResource(R.drawable.icon_hide);
						}
						
					}
				});
				// Rows are appended in list order, so child 0 appears at the top.
				questionContainer.addView(viewChild);
			}
		
					
		}else if(mModelList.get(position).getTemplate().equals("question_line_item")){
			//此情况是：多个子题目共用同一组选项
			
			mRadioButtonOne.setVisibility(View.GONE);
			mRadioButtonTwo.setVisibility(View.GONE);
			mRadioButtonThree.setVisibility(View.GONE);
			mRadioButtonFour.setVisibility(View.GONE);
			mRadioButtonFive.setVisibility(View.GONE);
			mMainReadingTextView.setVisibility(View.GONE);
			mTitleTextView.setVisibility(View.GONE);
			mAnswerItemTextView.setVisibility(View.GONE);
			mAnswerDesTextView.setVisibility(View.GONE);
			titleContainer.setVisibility(View.GONE);
			descContainer.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			readTitle.setVisibility(View.GONE);
			
			mTitleBarTextView.setVisibility(View.GONE);
			
			// This works like the reading loop, but no passage is shown, because the main reading
			// view was hidden above.
			for(int index_reading=0;index_reading<mModelList.get(position).getChildQuestion().size();index_reading++){
				
				View viewChild = mActivity.getLayoutInflater().inflate(R.layout.item_exam_error_page_line, null); 
				RadioButton mRadioButtonOneChild = (RadioButton) viewChild.findViewById(R.id.radiogroup_list_id_one);
				RadioButton mRadioButtonTwoChild = (RadioButton) viewChild.findViewById(R.id.radiogroup_list_id_two);
				RadioButton mRadioButtonThreeChild = (RadioButton) viewChild.findViewById(R.id.radiogroup_list_id_three);
				RadioButton mRadioButtonFourChild = (RadioButton) viewChild.findViewById(R.id.radiogroup_list_id_four);
				RadioButton mRadioButtonFiveChild = (RadioButton) viewChild.findViewById(R.id.radiogroup_list_id_five);
				
				TextView mTitleTextViewChild = (TextView) viewChild.findViewById(R.id.textview_exam_title_id);
				TextView mAnswerItemTextViewChild = (TextView) viewChild.findViewById(R.id.textview_answer_item_text_id);
				TextView mAnswerDesTextViewChild = (TextView) viewChild.findViewById(R.id.textview_answer_des_text_id);
				
				// The options are read from the parent record, not from the child. Every row on
				// the page therefore shows the same A to E labels and differs only in title and
				// answer.
				mRadioButtonOneChild.setText("A: "+mModelList.get(position).getOptions().get("A"));
				mRadioButtonTwoChild.setText("B: "+mModelList.get(position).getOptions().get("B"));
				mRadioButtonThreeChild.setText("C: "+mModelList.get(position).getOptions().get("C"));
				mRadioButtonFourChild.setText("D: "+mModelList.get(position).getOptions().get("D"));
				mRadioButtonFiveChild.setText("E: "+mModelList.get(position).getOptions().get("E"));
				// E is hidden when the shared map has no E or maps it to null. The row still gets
				// its text first.
				mRadioButtonFiveChild.setVisibility(mModelList.get(position).getOptions().get("E") == null ? View.GONE : View.VISIBLE);
				
				
				mTitleTextViewChild.setText(mModelList.get(position).getChildQuestion().get(index_reading).getChildTitle());
				mAnswerItemTextViewChild.setText(mModelList.get(position).getChildQuestion().get(index_reading).getCorrectAnswer());
				mAnswerDesTextViewChild.setText(mModelList.get(position).getChildQuestion().get(index_reading).getCorrectDesc());
				
				final LinearLayout questionContainer = (LinearLayout) view.findViewById(R.id.question_container_id);
				final LinearLayout mDesLayoutChild = (LinearLayout) viewChild.findViewById(R.id.linearlayoout_exam_des_id);
				final ImageView mShowOrHide = (ImageView) viewChild.findViewById(R.id.imageview_showorhide_desview_id);
				mShowOrHide.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mDesLayoutChild.getVisibility()==View.VISIBLE){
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
		}else{

			// This branch takes every template besides the two handled above.
			// "question_more_choice" gets one fixed title-bar label, and any other value gets the
			// other.
			if(mModelList.get(position).getTemplate().equals("question_more_choice")){
				mTitleBarTextView.setText("多选");
			}else{
				mTitleBarTextView.setText("单选");
			}
			mRadioButtonOne.setText("A: "+mModelList.get(position).getOptions().get("A"));
			mRadioButtonTwo.setText("B: "+mModelList.get(position).getOptions().get("B"));
			mRadioButtonThree.setText("C: "+mModelList.get(position).getOptions().get("C"));
			mRadioButtonFour.setText("D: "+mModelList.get(position).getOptions().get("D"));
			mRadioButtonFive.setText("E: "+mModelList.get(position).getOptions().get("E"));
			// Same rule as in the child rows: a null or absent E hides the fifth button, so
			// four-option questions show only A to D.
			mRadioButtonFive.setVisibility(mModelList.get(position).getOptions().get("E") == null ? View.GONE : View.VISIBLE);
			mMainReadingTextView.setVisibility(View.GONE);
			
			// Here the title, answer and explanation all come from the record itself, not from any
			// child.
			mTitleTextView.setText(mModelList.get(position).getTitle());
			
			mAnswerItemTextView.setText(mModelList.get(position).getCorrectAnswer());
			mAnswerDesTextView.setText(mModelList.get(position).getCorrectDesc());
			
			
		}
		
		// This page-level toggle is wired whatever the template. Any visibility other than
		// VISIBLE, including INVISIBLE, counts as hidden, so a click makes the explanation VISIBLE
		// and sets the hide icon.
		final LinearLayout mDesLayout = (LinearLayout) view.findViewById(R.id.linearlayoout_exam_des_id);
		final ImageView mShowOrHide = (ImageView) view.findViewById(R.id.imageview_showorhide_desview_id);
		mShowOrHide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mDesLayout.getVisibility()==View.VISIBLE){
					mDesLayout.setVisibility(View.GONE);
					mShowOrHide.setImageResource(R.drawable.icon_show);
				}else{
					mDesLayout.setVisibility(View.VISIBLE);
					mShowOrHide.setImageResource(R.drawable.icon_hide);
				}
				
			}
		});
		
		ImageView mBackImageView = (ImageView) view.findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow closes the hosting activity from any page, not just the current
				// question.
				ExamCollectionPageDetailAdapter.this.mActivity.finish();
			}
		});
		TextView mErrorPaperTextView = (TextView) view.findViewById(R.id.textview_error_title_id);
		mErrorPaperTextView.setText(paperTitle);
		TextView mnumberTextview = (TextView) view.findViewById(R.id.textview_numbers_id);
		// The position is zero-based, so the third of five pages (position 2) shows "3/5".
		mnumberTextview.setText(String.valueOf(position+1)+"/"+mModelList.size());
		LinearLayout mLinearLayoutBottomDatika = (LinearLayout) view.findViewById(R.id.linearlayout_exam_bottom_nocollection_id);
		// Every page registers the same activity as the bar's listener. The question id in the tag
		// is the only per-page value on the bar.
		mLinearLayoutBottomDatika.setTag(mModelList.get(position).getQuestionId());
		mLinearLayoutBottomDatika.setOnClickListener(mActivity);
		
		((ViewPager) collection).addView(view, 0);
		
		return view;
	}
	
    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check matches because each page's key is its own view.
        return view == object;
    }
    /**
     * No batch work is needed after pages are added or removed.
     */
    @Override
    public void finishUpdate(View container) {
    }

    /**
     * State is ignored. Pages are rebuilt from mModelList when they are instantiated again.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null means the adapter saves no state of its own across recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
    
    /**
     * Nothing is prepared before the pager starts adding or removing pages.
     */
    @Override
    public void startUpdate(View container) {
    }

}
