/*
 * Builds one ViewPager page per exam question detail for the result-review activity. Each page
 * holds a ListView whose rows show the question, its options, the correct answer with its
 * explanation, and the answer the user recorded. The pager adapter reads its question list from
 * the model exam at construction. refreshExamPagers replaces the explanation flag, and optionally
 * the list, and then rebuilds every page. The inner row adapter fills a radio group for
 * single-choice types or check boxes for type X, and looks up recorded answers through
 * getUserOption and getUserOptions in the shared userAnswersMap. Images embedded in question
 * titles are downloaded on one worker thread and cached by URL.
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

import com.alipay.client.util.StringUtil;
import com.renvafen.android.ExamResultQuestionActivity;
import com.renvafen.android.R;
import com.renvafen.model.AndroidExamDetail;
import com.renvafen.model.AndroidModelExam;
import com.renvafen.model.AndroidPaperSecondChild;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every page is inflated fresh in instantiateItem and removed in destroyItem, so no page view is
 * reused across positions. Clicks and checked changes go to the activity, which reads the model
 * objects set as view tags.
 */
public class ExamCardAdapter extends PagerAdapter {

    private AndroidModelExam mModelExam;
    private ExamResultQuestionActivity mActivity;
    private String titleString;
    /**
     * Whether rows start with the correct answer and explanation shown. Each row adapter copies
     * this value when its page is built.
     */
    private boolean show_desc = true;
    /**
     * Keyed by question id. The value is either the answer letters as a String, such as "AC", or a
     * Map from sub-question id to answer letters for grouped questions. The two lookup methods
     * cast the value according to whether a sub-question id is given.
     */
    private Map<String, Object> userAnswersMap;

    /**
     * Drawables are cached by URL behind soft references, so the runtime may reclaim them and
     * loadImage will then download them again. The map is concurrent because the worker thread
     * writes entries while the UI thread reads them.
     */
    private Map<String, SoftReference<Drawable>> imageCache;
    /**
     * A single worker thread, so image downloads run one at a time in submission order.
     */
    private ExecutorService executorService;
    /**
     * The questions shown, one per page. The list starts as the exam's own and can be replaced by
     * the two-argument refreshExamPagers.
     */
    private List<AndroidExamDetail> mAndroidExamDetailList;

    /**
     * The question list is read from modelExam here, so modelExam must be non-null. Each adapter
     * gets its own single-thread pool for image downloads.
     */
    public ExamCardAdapter(AndroidModelExam modelExam,
                           ExamResultQuestionActivity mActivity, String titleString, Map<String, Object> userAnswersMap) {

        this.imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
        this.mModelExam = modelExam;
        this.mAndroidExamDetailList = mModelExam.getmAndroidExamDetails();
        this.mActivity = mActivity;
        this.titleString = titleString;
        this.userAnswersMap = userAnswersMap;
        this.executorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Changes only the explanation flag. Because getItemPosition returns POSITION_NONE, every
     * shown page is rebuilt, and each new row adapter receives the new flag.
     */
    public void refreshExamPagers(boolean showDesc) {
        this.show_desc = showDesc;
        this.notifyDataSetChanged();
    }

    /**
     * Same as the one-argument form, but it also swaps the question list, so getCount and page
     * positions follow the new list.
     */
    public void refreshExamPagers(boolean showDesc, List<AndroidExamDetail> mAndroidExamDetailList) {
        this.show_desc = showDesc;
        this.mAndroidExamDetailList = mAndroidExamDetailList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAndroidExamDetailList.size();
    }

    /**
     * No page is kept after notifyDataSetChanged, so refreshExamPagers reaches the pages shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    /**
     * Shows the image at url in imageView. It uses the cache when the soft reference still holds a
     * drawable; otherwise it downloads on the worker thread and posts the result back to the
     * thread that called it.
     */
    private void loadImage(final String url, final ImageView imageView) {
        Log.v("tag", "loadImage url =" + url);
        // The tag marks which url this view currently wants. A download finishing late is applied
        // only while the tag still matches, so a recycled row bound to another question, or
        // cleared by getView, is not overwritten.
        imageView.setTag(url);
        // An entry whose reference has been cleared falls through to a fresh download, which
        // replaces that entry.
        if (imageCache.containsKey(url)) {
            SoftReference<Drawable> softReference = imageCache.get(url);
            if (softReference.get() != null) {
                imageView.setImageDrawable(softReference.get());
                return;
            }
        }
        // The Handler binds to the calling thread, which is the UI thread when called from
        // getView, so the posted runnable runs there.
        final Handler handler = new Handler();
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    // The stream name is the last path segment, so a url ending in "/img/pic.png"
                    // gives "pic.png".
                    final String imageName = url.substring(url.lastIndexOf("/") + 1);
                    final Drawable drawable = Drawable.createFromStream(new URL(url).openStream(), imageName);
                    // The drawable is cached before posting, so later calls for the same url can
                    // reuse it even if this view has been rebound.
                    imageCache.put(url, new SoftReference<Drawable>(drawable));
                    handler.post(new Runnable() {
                        public void run() {
                            if (url.equals(imageView.getTag()))
                                imageView.setImageDrawable(drawable);
                        }
                    });
                } catch (Exception e) {
                    // The exception is rethrown inside the submitted task. Because submit captures
                    // it in the returned Future, which is not kept, the view simply keeps no
                    // image.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Builds the page for position. It inflates the page layout, fills the title bar, paper name
     * and counter, shows the reading passage for A3 and A4, attaches a row adapter for the
     * question, and wires the back arrow, collect and answer-sheet buttons. The view is added to
     * the pager and returned as the page key.
     */
    @Override
    public Object instantiateItem(View collection, final int position) {
        // Inflated without a parent; the pager becomes its parent when addView runs at the end of
        // this method.
        View dView = mActivity.getLayoutInflater().inflate(R.layout.item_exam_question_page, null);
        TextView mTitleTextView = (TextView) dView
                .findViewById(R.id.textview_mycourse_titlebar_text_id);
        mTitleTextView.setText(titleString);

        LinearLayout mCollectionLinearLayout = (LinearLayout) dView
                .findViewById(R.id.examquestion_linerayout_showcollect_id);
        mCollectionLinearLayout.setOnClickListener(mActivity);
        // The activity's click handler reads this tag to know which question detail to collect.
        mCollectionLinearLayout.setTag(mAndroidExamDetailList.get(position));

        final LinearLayout mMainReadingLinearLayout = (LinearLayout) dView.findViewById(R.id.linearlayoout_main_reading_bg_id);
        TextView mMainReadingTextView = (TextView) dView.findViewById(R.id.textview_main_title_reading_id);

        TextView mPaperTitleView = (TextView) dView.findViewById(R.id.textview_examdetail_papertitle_id);
        mPaperTitleView.setText(mModelExam.getPaper_name());

        TextView mPaperSize = (TextView) dView.findViewById(R.id.textview_question_number);
        // The counter is one-based, so position 0 of 20 questions shows "1/20".
        mPaperSize.setText((position + 1) + "/" + mAndroidExamDetailList.size());
        // A3 and A4 questions share a reading passage held in getDetail and shown through
        // toString. B and B1 rows read the same field as a map of option letters instead.
        if (mAndroidExamDetailList.get(position).getQuestion_type_name().equals("A4") || mAndroidExamDetailList.get(position).getQuestion_type_name().equals("A3")) {
            // A null detail leaves the passage text empty while its area is still visible.
            if (mAndroidExamDetailList.get(position).getDetail() != null) {
                mMainReadingTextView.setText(mAndroidExamDetailList.get(position).getDetail().toString());
            }
            mMainReadingLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mMainReadingLinearLayout.setVisibility(View.GONE);
        }
        ListView mListViewA1oA2 = (ListView) dView.findViewById(R.id.listview_myexama1ora2_id);
        // examViewPagerMap is read by page position. show_desc is captured when the page is built;
        // getItemPosition makes refreshExamPagers build the pages already shown again.
        ExamOneChildQuestion eAdapter = new ExamOneChildQuestion(mActivity,
                mAndroidExamDetailList.get(position), ExamResultQuestionActivity.examViewPagerMap.get(position), position, show_desc);
        mListViewA1oA2.setAdapter(eAdapter);

        ImageView mBackImageView = (ImageView) dView
                .findViewById(R.id.imageview_titlebar_backarrow_id);
        mBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        LinearLayout mLinearLayoutBottomDatika = (LinearLayout) dView.findViewById(R.id.linearlayout_exam_bottom_datika_id);
        mLinearLayoutBottomDatika.setOnClickListener(mActivity);
        // The answer-sheet click hands the whole exam model to the activity.
        mLinearLayoutBottomDatika.setTag(mModelExam);

        ((ViewPager) collection).addView(dView, 0);

        return dView;
    }

    /**
     * Removes the page view that instantiateItem added. This runs for every page when
     * getItemPosition forces a rebuild.
     */
    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * Nothing is saved, so after a restore the pager rebuilds its pages from the current list.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    /**
     * Row adapter for one question detail. It shows a single row for A1, A2, A and X, or one row
     * per sub-question for A3, A4, B and B1. As an inner class it calls the outer loadImage,
     * getUserOption and getUserOptions.
     */
    public class ExamOneChildQuestion extends BaseAdapter {
        private ExamResultQuestionActivity mActivity;
        /**
         * The question detail this page shows. For grouped types, getList holds the sub-questions
         * indexed by row position.
         */
        private AndroidExamDetail mPaperList;
        /**
         * Holds the examViewPagerMap entry for this page, as passed in by instantiateItem.
         */
        private Object object;
        //      checklist选项中题目所在viewpager的位置
        private int pos = -1;
        /**
         * Assigned several times in getView. The last assignment, from mPaperList.getQuestion_id,
         * is the id the answer lookup uses.
         */
        private String questionId;

        /**
         * A copy of the outer flag taken at construction, so a later refresh reaches rows only
         * through a rebuilt page.
         */
        private boolean show_desc = false;

        public ExamOneChildQuestion(ExamResultQuestionActivity mActivity, AndroidExamDetail mPaperList, Object object, int pos, boolean show_desc) {
            this.mActivity = mActivity;
            this.mPaperList = mPaperList;
            this.object = object;
            this.pos = pos;
            this.show_desc = show_desc;
        }

        public ExamResultQuestionActivity getmActivity() {
            return mActivity;
        }

        public void setmActivity(ExamResultQuestionActivity mActivity) {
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
            // Grouped types return their sub-question count, so an A3 case with three
            // sub-questions gives three rows; every other type, including X, gives one row.
            // Grouped details therefore need a non-null list.
            return (mPaperList.getQuestion_type_name().equals("A4") || mPaperList.getQuestion_type_name().equals("A3")
                    || mPaperList.getQuestion_type_name().equals("B1") || mPaperList.getQuestion_type_name().equals("B")) ? mPaperList.getList().size() : 1;
        }

        /**
         * Rows are bound by position in getView, so no item object or stable id is provided.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds row postion in order: it finds the views, fills the correct answer and
         * explanation, sets the type label, title, options and tags for either the radio group or
         * the check boxes, and then restores the recorded answer. Title and options are filled
         * only for the type names tested below.
         */
        @Override
        public View getView(final int postion, View convertView,
                            ViewGroup parent) {
            // A layout is inflated only when no recycled row is passed in. A recycled row's radio
            // check and check boxes are cleared below before the user's answer is restored.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(
                        R.layout.item_exam_question_one_page, null);
            }
            final LinearLayout mShoworHideCorrectLayout = (LinearLayout) convertView
                    .findViewById(R.id.linearlayout_show_correct_layout_id);
            TextView mQuestionTypeTextView = (TextView) convertView.findViewById(R.id.textview_question_type_text_id);
            TextView mQuestionTitleView = (TextView) convertView.findViewById(R.id.textview_examdetail_question_title_id);
            ImageView mQuestionTitleImageView=(ImageView)convertView.findViewById(R.id.imageview_examdetail_question_title_id);
            // Clearing both the image and its tag keeps a recycled row from showing the previous
            // question's picture, and makes any pending download for it skip this view.
            mQuestionTitleImageView.setImageDrawable(null);
            mQuestionTitleImageView.setTag(null);

            RadioGroup mRadioGroup = (RadioGroup) convertView
                    .findViewById(R.id.radiogroup_list_id);
            // The activity receives each selection change and reads the group's tags to find which
            // question was answered.
            mRadioGroup.setOnCheckedChangeListener(mActivity);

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

            final LinearLayout mLinearLayoutCorrectDesc = (LinearLayout) convertView.findViewById(R.id.linearlayoout_exam_des_id);
            TextView mRightAnwserTextView = (TextView) convertView.findViewById(R.id.textview_answer_item_text_id);
            TextView mRightAnwserDescTextView = (TextView) convertView.findViewById(R.id.textview_answer_des_text_id);
            // Grouped types take the correct answer and explanation from this row's sub-question;
            // other types take them from the detail itself.
            if (mPaperList.getQuestion_type_name().equals("A3") || mPaperList.getQuestion_type_name().equals("B1")
             || mPaperList.getQuestion_type_name().equals("B")|| mPaperList.getQuestion_type_name().equals("A4")) {
                mRightAnwserTextView.setText(mPaperList.getList().get(postion).getCorrect_answer());
                mRightAnwserDescTextView.setText(mPaperList.getList().get(postion).getCorrect_desc());
            } else {
                mRightAnwserTextView.setText(mPaperList.getCorrect_answer());
                mRightAnwserDescTextView.setText(mPaperList.getCorrect_desc());
            }
            // When hidden, the toggle area is INVISIBLE rather than GONE, so it keeps its space in
            // the row.
            if (show_desc) {
                mLinearLayoutCorrectDesc.setVisibility(View.VISIBLE);
                mShoworHideCorrectLayout.setVisibility(View.VISIBLE);
            } else {
                mLinearLayoutCorrectDesc.setVisibility(View.GONE);
                mShoworHideCorrectLayout.setVisibility(View.INVISIBLE);
            }
            final ImageView mShowOrHide = (ImageView) convertView.findViewById(R.id.imageview_showorhide_desview_id);
            // The toggle flips only this row's explanation and swaps the icon. That state is not
            // stored, so rebinding the row resets it to show_desc.
            mShowOrHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLinearLayoutCorrectDesc.getVisibility() == View.VISIBLE) {
                        mLinearLayoutCorrectDesc.setVisibility(View.GONE);
                        mShowOrHide.setImageResource(R.drawable.icon_show);
                    } else {
                        mLinearLayoutCorrectDesc.setVisibility(View.VISIBLE);
                        mShowOrHide.setImageResource(R.drawable.icon_hide);
                    }
                }
            });

            // All single-choice types share the radio group. The branches below differ only in
            // where the title and option texts come from.
            if (mPaperList.getQuestion_type_name().equals("A1")
                    || mPaperList.getQuestion_type_name().equals("A")
                    || mPaperList.getQuestion_type_name().equals("A2")
                    || mPaperList.getQuestion_type_name().equals("A3")
                    || mPaperList.getQuestion_type_name().equals("B1")
                    || mPaperList.getQuestion_type_name().equals("B")
                    || mPaperList.getQuestion_type_name().equals("A4")) {
                mQuestionTypeTextView
                        .setText(R.string.exam_question_type_single_string);

                mMoreChooseLayout.setVisibility(View.GONE);
                mRadioGroup.setVisibility(View.VISIBLE);
                // A3 and A4 take the title and options from this row's sub-question, using its own
                // getQuestion_answer map.
                if (mPaperList.getQuestion_type_name().equals("A3")||mPaperList.getQuestion_type_name().equals("A4")) {
                    if (mPaperList.getList().get(postion).getQuestion_title() != null) {
                        String title=mPaperList.getList().get(postion).getQuestion_title();
                        Log.i("exam_detail_adapter_title",title);
                        // A title with an embedded image is split. src runs from the first "http"
                        // to the last double quote, and only the text before "<img" stays as the
                        // title. For Look<img src="…/p.png"/>, the title becomes "Look" and src is
                        // the quoted address.
                        if(title.contains("<img") && title.contains("http")){
                            String src=title.substring(title.indexOf("http"), title.lastIndexOf("\""));
                            loadImage(src,mQuestionTitleImageView);
                            title=title.substring(0,title.indexOf("<img"));
                            Log.i("exam_detail_adapter_src",src);
                        }
                        mQuestionTitleView.setText(title);
                    }
                    // The plain tag carries the sub-question, tag_postion carries the page
                    // position, and tag_obj carries the parent detail. The activity reads all
                    // three on a checked change.
                    mRadioGroup.setTag(mPaperList.getList().get(postion));
                    mRadioGroup.setTag(R.id.tag_postion, pos);
                    mRadioGroup.setTag(R.id.tag_obj, mPaperList);

                    questionId = mPaperList.getList().get(postion).getQuestion_id();
                    mRadioButtonOne.setText("A: "
                            + mPaperList.getList().get(postion)
                            .getQuestion_answer().get("A"));
                    mRadioButtonTwo.setText("B: "
                            + mPaperList.getList().get(postion)
                            .getQuestion_answer().get("B"));
                    mRadioButtonThree.setText("C: "
                            + mPaperList.getList().get(postion)
                            .getQuestion_answer().get("C"));
                    mRadioButtonFour.setText("D: "
                            + mPaperList.getList().get(postion)
                            .getQuestion_answer().get("D"));

                    // The fifth option is made visible for a five-entry map and hidden for a
                    // four-entry map.
                    if (mPaperList.getList().get(postion).getQuestion_answer()
                            .size() == 5) {
                        mRadioButtonFive.setVisibility(View.VISIBLE);
                        mRadioButtonFive.setText("E: "
                                + mPaperList.getList().get(postion)
                                .getQuestion_answer().get("E"));
                    }
                    if (mPaperList.getList().get(postion).getQuestion_answer().size() == 4) {
                        mRadioButtonFive.setVisibility(View.GONE);
                    }
                } else if (mPaperList.getQuestion_type_name().equals("B1") || mPaperList.getQuestion_type_name().equals("B")) {

                    // B and B1 take the title from the sub-question, but every sub-question shares
                    // the option texts held as a map in the parent's getDetail.
                    if (mPaperList.getList().get(postion).getQuestion_title() != null) {
                        String title=mPaperList.getList().get(postion).getQuestion_title();
                        Log.i("exam_detail_adapter_title",title);
                        if(title.contains("<img") && title.contains("http")){
                            String src=title.substring(title.indexOf("http"), title.lastIndexOf("\""));
                            loadImage(src,mQuestionTitleImageView);
                            title=title.substring(0,title.indexOf("<img"));
                            Log.i("exam_detail_adapter_src",src);
                        }
                        mQuestionTitleView.setText(title);
                    }

                    mRadioGroup.setTag(mPaperList.getList().get(postion));
                    mRadioGroup.setTag(R.id.tag_postion, pos);
                    mRadioGroup.setTag(R.id.tag_obj, mPaperList);

                    // For these types, getDetail must hold a map from option letter to option
                    // text.
                    Map<String, String> detailMap = (Map<String, String>) mPaperList.getDetail();
                    questionId = mPaperList.getList().get(postion).getQuestion_id();
                    mRadioButtonOne.setText("A: "
                            + detailMap.get("A"));
                    mRadioButtonTwo.setText("B: "
                            + detailMap.get("B"));
                    mRadioButtonThree.setText("C: "
                            + detailMap.get("C"));
                    mRadioButtonFour.setText("D: "
                            + detailMap.get("D"));

                    if (detailMap.size() == 5) {
                        mRadioButtonFive.setVisibility(View.VISIBLE);
                        mRadioButtonFive.setText("E: "
                                + detailMap.get("E"));
                    }
                    if (detailMap.size() == 4) {
                        mRadioButtonFive.setVisibility(View.GONE);
                    }
                } else {

                    // Plain single-choice types such as A1, A2 and A take the title and options
                    // from the detail itself, and the group is tagged with that detail.
                    String title=mPaperList.getTitle();
                    Log.i("exam_detail_adapter_title",title);
                    if(title.contains("<img") && title.contains("http")){
                        String src=title.substring(title.indexOf("http"), title.lastIndexOf("\""));
                        loadImage(src,mQuestionTitleImageView);
                        title=title.substring(0,title.indexOf("<img"));
                        Log.i("exam_detail_adapter_src",src);
                    }
                    mQuestionTitleView.setText(title);
                    mRadioGroup.setTag(mPaperList);
                    mRadioGroup.setTag(R.id.tag_postion, pos);
                    mRadioGroup.setTag(R.id.tag_obj, mPaperList);
                    mRadioButtonOne.setText("A: "
                            + mPaperList.getAnswers().get("A"));
                    mRadioButtonTwo.setText("B: "
                            + mPaperList.getAnswers().get("B"));
                    mRadioButtonThree.setText("C: "
                            + mPaperList.getAnswers().get("C"));
                    mRadioButtonFour.setText("D: "
                            + mPaperList.getAnswers().get("D"));

                    if (mPaperList.getAnswers().size() == 5) {
                        mRadioButtonFive.setVisibility(View.VISIBLE);
                        mRadioButtonFive.setText("E: "
                                + mPaperList.getAnswers().get("E"));
                    }
                    if (mPaperList.getAnswers().size() == 4) {
                        mRadioButtonFive.setVisibility(View.GONE);
                    }
                }
            }
            // Type X is multiple choice. The check boxes replace the radio group, and each box
            // carries the same three tags so the activity can tell which question it belongs to.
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

                String title=mPaperList.getTitle();
                Log.i("exam_detail_adapter_title",title);
                if(title.contains("<img") && title.contains("http")){
                    String src=title.substring(title.indexOf("http"), title.lastIndexOf("\""));
                    loadImage(src,mQuestionTitleImageView);
                    title=title.substring(0,title.indexOf("<img"));
                    Log.i("exam_detail_adapter_src",src);
                }
                mQuestionTitleView.setText(title);
                mCheckBoxOne.setText("A: " + mPaperList.getAnswers().get("A"));
                mCheckBoxTwo.setText("B: " + mPaperList.getAnswers().get("B"));
                mCheckBoxThree.setText("C: "
                        + mPaperList.getAnswers().get("C"));
                mCheckBoxFour.setText("D: "
                        + mPaperList.getAnswers().get("D"));

                if (mPaperList.getAnswers().size() == 5) {
                    mCheckBoxFive.setVisibility(View.VISIBLE);
                    mCheckBoxFive.setText("E: "
                            + mPaperList.getAnswers().get("E"));
                }
                if (mPaperList.getAnswers().size() == 4) {
                    mCheckBoxFive.setVisibility(View.GONE);
                }
            }
            // Answers are looked up by the detail's own id, plus this row's sub-question id when
            // the detail has sub-questions. Without sub-questions, the stored value is read as a
            // plain String.
            questionId = mPaperList.getQuestion_id();
            String subQuestionId = null;
            // The sub-question id is taken only from a non-empty list, so plain questions pass
            // null.
            if (mPaperList.getList() != null && !mPaperList.getList().isEmpty()) {
                subQuestionId = mPaperList.getList().get(postion).getId();
            }
            // Both forms are computed for every row: radio rows use the single string and
            // check-box rows use its letters.
            String userOption = getUserOption(questionId, subQuestionId);
            List<String> userOptions = getUserOptions(questionId, subQuestionId);

            // The group's listener was set above, so clearing and then checking a recorded answer
            // also reach the activity's handler.
            mRadioGroup.clearCheck();
            mCheckBoxOne.setChecked(false);
            mCheckBoxTwo.setChecked(false);
            mCheckBoxThree.setChecked(false);
            mCheckBoxFour.setChecked(false);
            mCheckBoxFive.setChecked(false);
            // A recorded "C" checks the third button. A multi-letter string matches none of these
            // tests and leaves the group empty.
            if ("A".equals(userOption)) {
                mRadioButtonOne.setChecked(true);
            }
            if ("B".equals(userOption)) {
                mRadioButtonTwo.setChecked(true);
            }
            if ("C".equals(userOption)) {
                mRadioButtonThree.setChecked(true);
            }
            if ("D".equals(userOption)) {
                mRadioButtonFour.setChecked(true);
            }
            if ("E".equals(userOption)) {
                mRadioButtonFive.setChecked(true);
            }


            // Each letter of the recorded answer checks its box, so "ACE" checks the first, third
            // and fifth.
            if (!userOptions.isEmpty()) {
                if (userOptions.contains("A")) {
                    mCheckBoxOne.setChecked(true);
                }
                if (userOptions.contains("B")) {
                    mCheckBoxTwo.setChecked(true);
                }
                if (userOptions.contains("C")) {
                    mCheckBoxThree.setChecked(true);
                }
                if (userOptions.contains("D")) {
                    mCheckBoxFour.setChecked(true);
                }
                if (userOptions.contains("E")) {
                    mCheckBoxFive.setChecked(true);
                }
            }

            return convertView;
        }

    }

    /**
     * Returns the recorded answer string for a question, or for one sub-question when
     * subQuestionId is non-null. In that case the map entry must be a Map from sub-question id to
     * answer. Returns null when nothing is recorded.
     */
    public String getUserOption(String questionId, String subQuestionId) {
        if (subQuestionId == null) {
            return (String) userAnswersMap.get(questionId);
        } else {
            Map<String, String> subMap = (Map<String, String>) userAnswersMap.get(questionId);
            // no answers recorded yet for this question's sub-questions
            if (subMap == null) {
                return null;
            }
            return subMap.get(subQuestionId);
        }
    }

    /**
     * Splits the recorded answer into one-letter strings, so "BD" gives [B, D]. The list is empty
     * when the question is absent, its sub-map is missing, or the answer is blank by
     * StringUtil.isNotBlank.
     */
    public List<String> getUserOptions(String questionId, String subQuestionId) {
        // An initial capacity of 5 matches the five option letters; the list still grows for
        // longer answers.
        List<String> result = new ArrayList<String>(5);
        if (userAnswersMap.containsKey(questionId)) {
            String answer = null;
            if (subQuestionId == null) {
                answer = (String) userAnswersMap.get(questionId);
                if (StringUtil.isNotBlank(answer)) {
                    char[] ans = answer.toCharArray();
                    for (char c : ans) {
                        result.add(c + "");
                    }
                    return result;
                }
            } else {
                Map<String, String> subMap = (Map<String, String>) userAnswersMap.get(questionId);
                if (subMap != null) {
                    answer = subMap.get(subQuestionId);
                    if (StringUtil.isNotBlank(answer)) {
                        char[] ans = answer.toCharArray();
                        for (char c : ans) {
                            result.add(c + "");
                        }
                    }

                }
            }
        }
        return result;
    }
}
