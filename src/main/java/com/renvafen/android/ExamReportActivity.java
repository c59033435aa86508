/*
 * Shows the report for one exam record passed in the launching intent. onCreate shows a progress
 * dialog, binds views and starts two background requests keyed by the record's id. The score
 * request fills the header, statistics and history chart, or hides the exam-only parts when the
 * response has no history list. The content request marks each question right or wrong in the two
 * static maps and feeds a grid whose taps open the per-question screen. Only the score request
 * dismisses the dialog, and a failed content request closes the screen.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvafen.android.view.ChartDrawing;
import com.renvafen.android.view.ExamDetailAdapter;
import com.renvafen.android.view.ExamResultAdapter;
import com.renvafen.model.AndroidModelExam;
import com.renvafen.model.AndroidPaperSecondChild;
import com.renvafen.model.ResponseExamAnwserJsonObject;
import com.renvafen.model.ResponseExamContentJsonObject;
import com.renvafen.model.ResponseMyExamRecordJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.ExamConvertUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 考试报告
 */
@SuppressWarnings("deprecation")
public class ExamReportActivity extends Activity implements View.OnClickListener {

	/**
	 * Question index to view slot: initData puts a null for every index of the paper, so the key
	 * set covers each question. Being static, it outlives the activity instance and is reset in
	 * onCreate.
	 */
	public static Map<Integer, Object> examViewPagerMap = new HashMap<Integer, Object>();
	/**
	 * Question index to whether the user's answer matched the correct one. The result grid reads
	 * it through its adapter.
	 */
	public static Map<Integer, Boolean> examViewPagerMapErroOrCorrect = new HashMap<Integer, Boolean>();
	public static final String EXAM_PAPER_OBJ = "PaperObj";
	public static final String TITLE_TEXT_STRING = "title_text";
	private ProgressDialog mProgressDialog;
	private ViewPager mExamDetailPagers;
	private ImageView mCourseDetailImageViewBack;
	private TextView mTitleTextView;
	private TextView msubjectSingleScoreTextView;
	private TextView msubjectAvgScoreTextView;
	private TextView mapTextView;
	private TextView msthanOtherPercentTextView;
	private TextView mTotalScoreTextView;
	private TextView mSubmitTimeTextView;
	private TextView mPaperNameTextView;

	private TextView mUserSc;

	private TextView mCorrectScoreTextView;

	private TextView mUserScoreTextView;
	private GraphicalView lChart;
	private LinearLayout lineChartContainer;
	private ChartDrawing lineChart;
	private GraphicalView bChart;
	private GridView mGridViewExamResult;
	ExamDetailAdapter mExamDetailAdapter;

	private ImageView mExamTypeImageView;
	private LinearLayout mLinearLayoutBottomDatika;
	private Button mButtonSubmitExam;

	private LinearLayout mLinearLayoutShijianzongfen;
	private LinearLayout mLinearLayoutKaoshixiangqing;
	private LinearLayout mLinearLayoutKaoshiqingkong;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_exam_page_report);
		// Both maps are static, so entries from a previously shown report would remain without
		// these clears.
		examViewPagerMap.clear();
		examViewPagerMapErroOrCorrect.clear();
		mProgressDialog = GlobalUtil.getProgressDialog(this);
		// Stays up until InitMyExamData finishes or the activity is destroyed.
		mProgressDialog.show();
		// Views must be bound before initResult, because both tasks write into these fields when
		// they finish.
		initView();
		initExamResultView();
		// Only the record's id is read from this extra; it keys both requests.
		initResult((ResponseMyExamRecordJsonObject.MyExamDetail) this.getIntent().getSerializableExtra(
				EXAM_PAPER_OBJ));

	}

	private void initView() {
		mCourseDetailImageViewBack = (ImageView) this
				.findViewById(R.id.imageview_titlebar_backarrow_id);
		mCourseDetailImageViewBack.setOnClickListener(this);
		mTitleTextView = (TextView) this
				.findViewById(R.id.textview_exam_result_titlebar_text_id);
	}

	private String titleStrings;

	/**
	 * Builds the right/wrong map from the paper and the user's answers, then binds the grid; runs
	 * on the main thread from InitMainData.onPostExecute.
	 */
	private void initData(final ResponseExamContentJsonObject result) {
		AndroidModelExam model = ExamConvertUtil
				.cnvertToAndroidExam(result.getData().getPaper_info());

		for (int i = 0; i < model.getmAndroidExamDetails().size(); i++) {
			examViewPagerMap.put(i, null);
			String questionId=model.getmAndroidExamDetails().get(i).getQuestion_id();
			// The user's answers are keyed by question id, not by index, so the model's question
			// id bridges the two.
			Object userAnswer = result.getData().getUser_answer().getList()
					.get(questionId);
			// A Map answer means a question with sub-questions: it counts as right only if every
			// sub-question's answer is present and equal to its correct answer. Example: correct
			// {a:"A", b:"C"}, user {a:"A", b:"B"} stops at b and stores false.
			if(userAnswer!=null&&userAnswer instanceof Map){
				List<AndroidPaperSecondChild>  list=model.getmAndroidExamDetails().get(i).getList();
				Map<String, String> subQuestionAnswerMap = new HashMap<String, String>();
				for(AndroidPaperSecondChild entity : list) {
					subQuestionAnswerMap.put(entity.getId(), entity.getCorrect_answer());
				}
				// Starts true, so a composite question with an empty sub-question list is stored
				// as right.
				boolean flag = true;
				for(Map.Entry<String, String> entry : subQuestionAnswerMap.entrySet()) {
					String userValue = ((Map<String, String>)userAnswer).get(entry.getKey());
					String questionValue = entry.getValue();
					// A sub-answer the user skipped, or a sub-question without a correct answer,
					// makes the whole question wrong.
					if (userValue == null || questionValue == null) {
						flag = false;
						break;
					}
					if (!userValue.equals(questionValue)) {
						flag = false;
						break;
					}
				}
				examViewPagerMapErroOrCorrect.put(i, flag);
			}else{
				// Plain question: String.equals against the answer object, so an answer the JSON
				// gave as a number or list is never equal.
				String correctAnswer = model.getmAndroidExamDetails().get(i)
						.getCorrect_answer();
				if (correctAnswer != null && userAnswer != null) {
					examViewPagerMapErroOrCorrect.put(i,
							correctAnswer.equals(userAnswer));
				} else {
					// An unanswered question, or one without a correct answer, is stored as wrong.
					examViewPagerMapErroOrCorrect.put(i, false);
				}
			}
		}
		ExamResultAdapter mResultAdapter = new ExamResultAdapter(
				examViewPagerMapErroOrCorrect, this);
		mGridViewExamResult.setAdapter(mResultAdapter);
		mGridViewExamResult
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Passes the tapped grid position and the whole content response, so the
						// next screen can start at that question without fetching again.
						Intent intent = new Intent(ExamReportActivity.this,
								ExamResultQuestionActivity.class);
						intent.putExtra("currentItem", position);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", result);
						intent.putExtras(bundle);
						startActivityForResult(intent, 2000);
					}
				});
	}

	private void initExamResultView() {

		msubjectSingleScoreTextView = (TextView) findViewById(R.id.textview_examresult_subjectSingleScore_id);

		mUserScoreTextView = (TextView) findViewById(R.id.textview_examresult_userScore_id);

		msubjectAvgScoreTextView = (TextView) findViewById(R.id.textview_examresult_subjectAvgScore_id);

		mapTextView = (TextView) findViewById(R.id.textview_map_id);

		msthanOtherPercentTextView = (TextView) findViewById(R.id.textview_examresult_thanOtherPercent_id);

		mTotalScoreTextView = (TextView) findViewById(R.id.textview_examresult_total_number_id);

		mSubmitTimeTextView = (TextView) findViewById(R.id.textview_examresult_submittime_id);

		mPaperNameTextView = (TextView) findViewById(R.id.textview_examresult_papername_id);

		mGridViewExamResult = (GridView) findViewById(R.id.gridview_exam_result_id);

		mUserSc = (TextView) findViewById(R.id.textview_examresult_usersc_id);

		mCorrectScoreTextView = (TextView) findViewById(R.id.textview_examresult_correctScore_id);

		mLinearLayoutShijianzongfen = (LinearLayout) this
				.findViewById(R.id.linearLayout_shijianzongfen_id);

		mLinearLayoutKaoshixiangqing = (LinearLayout) this
				.findViewById(R.id.linearLayout_kaoshixiangqing_id);

		mLinearLayoutKaoshiqingkong = (LinearLayout) this
				.findViewById(R.id.linearLayout_kaoshiqingkong_id);

		lineChartContainer = (LinearLayout) findViewById(R.id.layout_zhexian_id);
		
	}

	/**
	 * Both requests use the same record id; each fills its own part of the screen when it
	 * finishes.
	 */
	private void initResult(ResponseMyExamRecordJsonObject.MyExamDetail myExamDetail) {
		new InitMyExamData().execute(myExamDetail.getId());
		new InitMainData().execute(myExamDetail.getId());
	}

	/**
	 * Plots the history scores as a line chart, with the paper's total score handed to
	 * ChartDrawing as a string.
	 */
	private void chartView(List<Integer> number, String paperScore) {

		// A missing or empty history becomes an empty list, giving a chart with no points rather
		// than a failure.
		if (number == null || number.size() == 0) {
			number = new ArrayList<Integer>();
		}

		// Reverses the caller's list in place. Example: [90, 80, 70] becomes [70, 80, 90], plotted
		// at labels "1", "2", "3".
		Collections.reverse(number);
		int[] scores = new int[number.size()];
		String[] examN = new String[number.size()];

		for (int i = 0; i < number.size(); i++) {
			scores[i] = number.get(i);
			// Labels are 1-based positions as strings, not dates or exam names.
			examN[i] = i + 1 + "";
		}
		lineChart = new ChartDrawing("", "", "", examN, paperScore, this);
		lineChart.set_XYSeries(scores, "");
		lineChart.set_XYMultipleSeriesRenderer_Style(lineChart
				.set_XYSeriesRender_Style());
		lChart = ChartFactory.getLineChartView(getBaseContext(),
				lineChart.getDataset(), lineChart.getMultiRenderer());
		// Each call adds one more chart view to the container.
		lineChartContainer.addView(lChart);

		/**
		 * 柱状图
		 */
		bChart = ChartFactory.getBarChartView(getBaseContext(),
				lineChart.getDataset(), lineChart.getMultiRenderer(),
				BarChart.Type.DEFAULT);
		
	}

 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * @param mresultJsonObject
	 *            考试信息更新
	 */
	private void updateView(ResponseExamAnwserJsonObject mresultJsonObject) {
		// 更新试卷名称
		mPaperNameTextView.setText(mresultJsonObject.getData().getPaper_name());
		// No history list marks a practice report: the title changes and the time, total, chart
		// and exam-detail sections are hidden.
		if (mresultJsonObject.getData().getHistory_score_list() == null) {
			mTitleTextView.setText("练习报告");
			mLinearLayoutShijianzongfen.setVisibility(View.GONE);
			mLinearLayoutKaoshixiangqing.setVisibility(View.GONE);
			mapTextView.setVisibility(View.GONE);
			lineChartContainer.setVisibility(View.GONE);
			mLinearLayoutKaoshiqingkong.setVisibility(View.GONE);
			msubjectSingleScoreTextView.setVisibility(View.GONE);

			mSubmitTimeTextView.setVisibility(View.GONE);
			mTotalScoreTextView.setVisibility(View.GONE);
			
		} else {
			// History present: exam report with submit time, total score, ranking percentage,
			// answer counts and the chart.
			mTitleTextView.setText("考试报告");
			// 更新交卷时间
			mSubmitTimeTextView.setText("交卷时间：" + mresultJsonObject.getData().getCreated_time());
			// 更新总分
			mTotalScoreTextView.setText("总分：" + mresultJsonObject.getData().getPaper_score());
			// 更新击败考生
			msthanOtherPercentTextView.setText("击败考生："
					+ mresultJsonObject.getData().getPass_member_percent() + "%");

			// 全科目平均得分
			msubjectAvgScoreTextView.setText("全科目平均得分："
					+ mresultJsonObject.getData().getStudent_subject_percent());
			// 我的答题量;
			mUserScoreTextView.setText("答题量："
					+ mresultJsonObject.getData().getStudent_right_question_num()
					+ "/"
					+ mresultJsonObject.getData().getStudent_paper_question_num());
			// 我的正确率
			mCorrectScoreTextView.setText("正确率："
					+ mresultJsonObject.getData().getRight_question_percent() + "%");
		
		        // Student score is shown as given, without a label prefix.
		        mUserSc.setText(mresultJsonObject.getData().getStudent_score());
		
			chartView(mresultJsonObject.getData().getHistory_score_list(),
					mresultJsonObject.getData().getPaper_score());
		}
	}

	/**
	 * Posts the record id and logged-in user id to the exam-content URL; returns null on a network
	 * exception or a body Gson cannot parse.
	 */
	@SuppressWarnings("rawtypes")
	private class InitMainData extends
			AsyncTask<String, Void, ResponseExamContentJsonObject> {

		@Override
		protected ResponseExamContentJsonObject doInBackground(String... params) {

			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("stu_score_code", params[0]));
			requestParms.add(new BasicNameValuePair("member_code", GlobalUtil
					.getLoginUserId(getApplicationContext())));// 用户id
			String responseString;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_GET_EXAM_CONTENT, requestParms,
						ExamReportActivity.this);
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return null;
			}
			Gson gson = new Gson();
			ResponseExamContentJsonObject mresultJsonObject;
			try {
				mresultJsonObject = gson.fromJson(
						responseString, ResponseExamContentJsonObject.class);
			} catch (JsonParseException e) {
				// not JSON, such as a proxy's error page: no paper
				return null;
			}
			
			
			return mresultJsonObject;
		}

		@Override
		protected void onPostExecute(ResponseExamContentJsonObject result) {
			// A null result means no paper could be loaded: a toast is shown and the screen
			// closes, and onDestroy then removes the dialog.
			if (result != null) {
				Log.v("tag", ">>paper name>>"
						+ result.getData().getPaper_info().getPaper_name());
				initData(result);
			} else {
				Toast.makeText(getApplicationContext(), "没有获取到试卷信息",Toast.LENGTH_SHORT).show();
				finish();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Posts the record id, user id and exam_type "1" to the exam-result URL; returns null on a
	 * null body, network exception or unparseable JSON.
	 */
	private class InitMyExamData extends
			AsyncTask<String, Void, ResponseExamAnwserJsonObject> {

		@Override
		protected ResponseExamAnwserJsonObject doInBackground(String... params) {
			ResponseExamAnwserJsonObject mresultJsonObject = null;
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("stu_score_code", params[0]));
			requestParms.add(new BasicNameValuePair("member_code", GlobalUtil
					.getLoginUserId(getApplicationContext())));// 用户id
			requestParms.add(new BasicNameValuePair("exam_type", "1"));
			String responseString;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_GET_EXAM_RESULT, requestParms,
						ExamReportActivity.this);
				// A null body skips parsing and is reported as a network error.
				if (responseString == null) {
					return mresultJsonObject;
				}
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return mresultJsonObject;
			}
			Gson gson = new Gson();
			try {
				mresultJsonObject = gson.fromJson(responseString,
						ResponseExamAnwserJsonObject.class);
			} catch (JsonParseException e) {
				// not JSON, such as a proxy's error page: shown as a network error
			}
			return mresultJsonObject;
		}

		@Override
		protected void onPostExecute(ResponseExamAnwserJsonObject result) {
			// This task alone dismisses the dialog, so the screen stays covered until the score
			// summary returns, whatever the content request does.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (result != null) {
			
				updateView(result);
			} else {
				// On failure the screen stays open with its views unfilled; only a toast is shown.
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onDestroy() {
		// A load still running when the screen goes leaves its dialog showing: it goes too.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
}
