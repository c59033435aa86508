/*
 * Shows the answer card for an exam in progress, submits the answers and then turns the same
 * screen into a practice or exam report. The card grid and the result grid are both fed from
 * static maps that ExamQuestionActivity owns. Tapping a grid cell, pressing back or pressing
 * either explanation button ends the screen with RESULT_OK. The result intent carries the position
 * and flags together with isExamed and returnResult, which lets the question screen continue.
 * Submitting runs SubmitExamData in two steps: it first posts the answers, then uses the returned
 * score id to fetch the report. It sets isExamed and returnResult, and onPostExecute passes the
 * report to updateView. A caller that relaunches this screen with isExamed false and a stored
 * result gets the report straight away.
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
import com.umeng.analytics.MobclickAgent;
import com.renvafen.android.view.ChartDrawing;
import com.renvafen.android.view.ExamAnwserAdapter;
import com.renvafen.android.view.ExamResultAdapter;
import com.renvafen.model.AndroidModelExam;
import com.renvafen.model.ResponseExamAnwserJsonObject;
import com.renvafen.model.ResponseSubmitExamResultJsonObject;
import com.renvafen.model.UerExamAnwserModel;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExamAnwserActivity extends Activity implements View.OnClickListener {
	public static final String EXAM_PAPER_CODE = "papercode";
	public static final String EXAM_VIEWPAGER_MAP_OBJ = "mapcard";// 考试题目与用户返回答案数据
	/**
	 * The value stored under this key is read only when the answers are submitted, cast to a
	 * HashMap and sent as the model's answer list.
	 */
	public static final String EXAM_JSON_OBJ = "examJson";// 考试题目与用户返回答案数据
	private Button mButtonErrorExamAnwser;// 查看错误答案
	private Button mButtonAllExamAnwser;// 查看全部答案
	private Button mButtonSubmitExam;
	private ProgressDialog mProgressDialog;	
	private AndroidModelExam mAndroidModelExam;// 考试数据
	private LinearLayout mLinearLayoutBottomDatika;
	/**
	 * Key for the AndroidModelExam read in onCreate; the submit button copies its organisation,
	 * paper and token fields into the request, so it must be present before submitting.
	 */
	public static final String EXAM_ANDROID_OBJ = "androidobj";
	public static final String EXAM_PAPER_NAME = "papername";
	public static final String IS_FREE = "isfree";// 判断是否是免费考试，默认是收费的 true为免费，false 为收费
	private ImageView mCourseDetailImageViewBack;// 返回按钮
	private TextView mTitleTextView; // 标题"考试报告"，
	private TextView mPaperNameTextView;// 试卷名称，或者"考试结果"
	private LinearLayout mLinearLayoutCard;// 答题卡
	private LinearLayout mLinearLayoutExamResult;// 考试报告数据
	private TextView mDefenqushiTextView;// "得分曲线"文字显示
	private TextView mSubmitTimeTextView;// "交卷时间"
	private LinearLayout mLinearlayoutShowBingtu;
	private TextView mTotalScoreTextView;// "总分"
	private TextView mKaoshiqingkongTextView;// "考试情况"
	private TextView msubjectSingleScoreTextView;// "50"单科分数数字
	private TextView mUserScoreTextView;// 答题量
	private TextView mCorrectScoreTextView;// 正确率
	private TextView msubjectAvgScoreTextView;// 全科目平均分
	private TextView msthanOtherPercentTextView;// 击败考生百分比
	private TextView mUserSc;// 用户的分数
	private LinearLayout lineChartContainer;// 曲线图
	/**
	 * Starts from the "isExamed" extra, which defaults to true, and becomes false after a
	 * submission succeeds; every result intent echoes it back.
	 */
	private boolean isExamed;//判断是否已经考试
	/**
	 * The report returned by the server; it is passed back and forth through intents so the report
	 * can be rebuilt without submitting again.
	 */
	private ResponseExamAnwserJsonObject returnResult;
	private LinearLayout mLinearLayoutShijianzongfen;// 时间总分及里面的孩子
	private LinearLayout mLinearLayoutKaoshiqingkong;// 考试情况布局
	private GraphicalView lChart;
	private GridView mGridViewExamType;// 答题卡GridView
	private GridView mGridViewExamResult;// 交卷后的结果页
	private ChartDrawing lineChart;// 曲线图数据
	private GraphicalView bChart;
	private ViewPager mExamDetailPagers;
	private ImageView mExamTypeImageView;// 标识单选题和多选题的ImageView
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_exam_anwser_page);
		mProgressDialog=GlobalUtil.getProgressDialog(this);
		mAndroidModelExam = (AndroidModelExam) getIntent().getSerializableExtra(EXAM_ANDROID_OBJ);// 初始化考试数据实体
		initView();
		initExamResultView();
		// The report is shown at once only when the caller passed isExamed false along with a
		// stored result; in every other case the answer card stays visible.
		if(!isExamed&&returnResult!=null){
			updateView(returnResult);
		}
	}

	private void initView() {
		isExamed=getIntent().getBooleanExtra("isExamed", true);	
		returnResult=(ResponseExamAnwserJsonObject)getIntent().getSerializableExtra("returnResult");
		mLinearlayoutShowBingtu = (LinearLayout) findViewById(R.id.linearlayout_to_show_detail_bingtu_id);
		mDefenqushiTextView = (TextView) findViewById(R.id.textview_title_defenqushi_id);// 得分曲线
		mKaoshiqingkongTextView = (TextView) findViewById(R.id.textview_title_kaoshiqingkong_id);// 考试情况
		mLinearLayoutCard = (LinearLayout) findViewById(R.id.layout_datika_id);// 答题卡
		mLinearLayoutExamResult=(LinearLayout) findViewById(R.id.linearlayout_exam_result_id);//答题板块显示
		mLinearLayoutKaoshiqingkong = (LinearLayout) findViewById(R.id.linearLayout_kaoshiqingkong_id);// 考试情况布局
		mLinearLayoutShijianzongfen = (LinearLayout) findViewById(R.id.linearLayout_shijianzongfen_id);// 时间总分布局
		mButtonErrorExamAnwser = (Button) findViewById(R.id.button_look_error_desc_id);
		mButtonErrorExamAnwser.setOnClickListener(this);
		mButtonAllExamAnwser = (Button) findViewById(R.id.button_look_all_desc_id);
		mButtonAllExamAnwser.setOnClickListener(this);
		mButtonSubmitExam = (Button) findViewById(R.id.button_send_myexam_to_id);// 发送考试内容到服务器
		mButtonSubmitExam.setOnClickListener(this);
		mCourseDetailImageViewBack = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);// 退出当前界面
		mCourseDetailImageViewBack.setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.textview_exam_result_titlebar_text_id); // 标题"考试报告"
		mTitleTextView.setText("答题卡");
		mPaperNameTextView = (TextView) findViewById(R.id.textview_exam_anwser_name_id);// 试卷名称，或者"考试结果"
		mPaperNameTextView.setText(getIntent().getStringExtra(EXAM_PAPER_NAME));
		mGridViewExamType = (GridView) findViewById(R.id.gridview_examtype_id);
		// 绑定适配器,与获取数据
		ExamAnwserAdapter mAnwserAdapter = new ExamAnwserAdapter(ExamQuestionActivity.examViewPagerMap,ExamAnwserActivity.this);
		Log.v("tag", ">>>>>>>>>>>>>>>>>card json="+new Gson().toJson(ExamQuestionActivity.examViewPagerMap));
		mGridViewExamType.setAdapter(mAnwserAdapter);
		mGridViewExamType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent= new Intent(ExamAnwserActivity.this,ExamQuestionActivity.class);
				intent.putExtra("currentItem", position);
				// setResult delivers this intent to whichever activity started this one for a
				// result; the tapped cell's index travels as "currentItem".
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});

	}

	private void initExamResultView() {
		this.msubjectSingleScoreTextView = (TextView) findViewById(R.id.textview_examresult_subjectSingleScore_id);
		this.mUserScoreTextView = (TextView) findViewById(R.id.textview_examresult_userScore_id);
		this.msubjectAvgScoreTextView = (TextView) findViewById(R.id.textview_examresult_subjectAvgScore_id);
		this.msthanOtherPercentTextView = (TextView) findViewById(R.id.textview_examresult_thanOtherPercent_id);
		this.mTotalScoreTextView = (TextView) findViewById(R.id.textview_examresult_total_number_id);
		this.mSubmitTimeTextView = (TextView) findViewById(R.id.textview_examresult_submittime_id);
		// This reassigns the field from the card's name view to the report's. initView has already
		// written the paper name into the card view, and from here on updateView writes to the
		// report view.
		this.mPaperNameTextView= (TextView) findViewById(R.id.textview_examresult_papername_id);
		this.mGridViewExamResult= (GridView) findViewById(R.id.end_datika_gridview_exam_result_id);
		this.mUserSc= (TextView) findViewById(R.id.textview_examresult_usersc_id);
		
		this.mCorrectScoreTextView= (TextView) findViewById(R.id.textview_examresult_correctScore_id);
		ExamResultAdapter mResultAdapter = new ExamResultAdapter(ExamQuestionActivity.examViewPagerMapErroOrCorrect,ExamAnwserActivity.this);
		mGridViewExamResult.setAdapter(mResultAdapter);
		mGridViewExamResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent= new Intent();
				intent.putExtra("currentItem", position);
				// Sends the tapped question's index back with show_desc set, plus the submission
				// state, so the question screen can open that item's explanation.
				intent.putExtra("isExamed", isExamed);
				intent.putExtra("show_desc", true);
				Bundle mMBundle = new Bundle();
				mMBundle.putSerializable("returnResult",
						returnResult);
				intent.putExtras(mMBundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
		this.lineChartContainer = (LinearLayout) findViewById(R.id.layout_zhexian_id);// 获取线状图的容器

	}

	/**
	 * 得分曲线图设置
	 * 
	 * @param number
	 *            历次得分列表
	 * @param paperScore
	 *            试卷总分
	 */
	private void chartView(List<Integer> number, String paperScore) {
		// An absent or empty history becomes a single score of 0, so the chart always has at least
		// one point.
		if(number == null || number.size() == 0){
			number=new ArrayList<Integer>();
			number.add(0);
		}
		// Reverses the list in place, which also changes the list held by the response object. For
		// example, [80, 60, 70] becomes [70, 60, 80], plotted against x labels "1", "2", "3".
		Collections.reverse(number);
		int[] scores = new int[number.size()];
		String[] examN= new String[number.size()];
		for (int i = 0; i < number.size(); i++) {
			scores[i] = number.get(i);
			examN[i]=(i+1)+"";
		}
		lineChart = new ChartDrawing("", "", "", examN, paperScore, this);
		lineChart.set_XYSeries(scores, "");// 设置曲线值及标题,标题暂时为空
		lineChart.set_XYMultipleSeriesRenderer_Style(lineChart
				.set_XYSeriesRender_Style());// 设置曲线显示的数值等属性
		lChart = ChartFactory.getLineChartView(getBaseContext(),
				lineChart.getDataset(), lineChart.getMultiRenderer());
		// Each call adds another chart view to the container; nothing is removed first.
		lineChartContainer.addView(lChart);// 线状图
		bChart = ChartFactory.getBarChartView(getBaseContext(),
				lineChart.getDataset(), lineChart.getMultiRenderer(),
				BarChart.Type.DEFAULT);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			// Back passes the current state along with the result, so the caller knows whether a
			// submission has already happened.
			Intent intent= new Intent();
			intent.putExtra("isExamed", isExamed);
			Bundle mMBundle = new Bundle();
			mMBundle.putSerializable("returnResult",
					returnResult);
			intent.putExtras(mMBundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.button_send_myexam_to_id:
			// The dialog stays up until SubmitExamData's onPostExecute closes it.
			mProgressDialog.show();
			UerExamAnwserModel mUserAnwserModel = new UerExamAnwserModel();
			mUserAnwserModel.setOrg_id(mAndroidModelExam.getOrg_id());
			mUserAnwserModel.setPaper_code(mAndroidModelExam.getPaper_code());
			mUserAnwserModel.setPaper_name(mAndroidModelExam.getPaper_name());
			mUserAnwserModel.setPaper_score(mAndroidModelExam.getPaper_score());
			mUserAnwserModel.setPaper_time(mAndroidModelExam.getPaper_time());
			mUserAnwserModel.setToken(mAndroidModelExam.getToken());
			mUserAnwserModel.setUser_time("200");// 用户考试所花的时间，暂时写死
			mUserAnwserModel.setList((HashMap) (getIntent().getSerializableExtra(EXAM_JSON_OBJ)));
			// The whole model is serialised to one JSON string, which becomes params[0] and is
			// posted as "user_answer".
			new SubmitExamData().execute(new Gson().toJson(mUserAnwserModel));
			break;
		case R.id.button_look_error_desc_id:
			Intent erroIntent= new Intent();
			// The two explanation buttons produce the same intent except for "look_all": false
			// asks for wrong answers only, true asks for all of them.
			erroIntent.putExtra("is_look_desc", true);
			erroIntent.putExtra("look_all", false);
			erroIntent.putExtra("isExamed", isExamed);
			Bundle mErroBundle = new Bundle();
			mErroBundle.putSerializable("returnResult",
					returnResult);
			erroIntent.putExtras(mErroBundle);
			setResult(RESULT_OK, erroIntent);
			finish();
			break;
		case R.id.button_look_all_desc_id:
			Intent allIntent= new Intent();
			allIntent.putExtra("is_look_desc", true);
			allIntent.putExtra("look_all", true);//是否查看全部
			allIntent.putExtra("isExamed", isExamed);
			Bundle mAllBundle = new Bundle();
			mAllBundle.putSerializable("returnResult",
					returnResult);
			allIntent.putExtras(mAllBundle);
			setResult(RESULT_OK, allIntent);
			finish();
			break;
		default:
			break;
		}

	}
private void updateView(ResponseExamAnwserJsonObject mresultJsonObject){
	//答题或是考试
	if(mresultJsonObject.getData().getHistory_score_list()==null){
		//答题
		this.mTitleTextView.setText("练习报告");
		this.lineChartContainer.setVisibility(View.GONE);
		this.mLinearlayoutShowBingtu.setVisibility(View.GONE);
		this.mDefenqushiTextView.setVisibility(View.GONE);
		this.mSubmitTimeTextView.setVisibility(View.GONE);
		this.mTotalScoreTextView.setVisibility(View.GONE);
		this.mKaoshiqingkongTextView.setVisibility(View.GONE);
		this.msubjectSingleScoreTextView.setVisibility(View.GONE);
		this.mLinearLayoutKaoshiqingkong.setVisibility(View.GONE);
		this.mLinearLayoutShijianzongfen.setVisibility(View.GONE);
	}else{
		//考试
		this.lineChartContainer.setVisibility(View.VISIBLE);
		this.mLinearlayoutShowBingtu.setVisibility(View.VISIBLE);
		this.mTitleTextView.setText("考试报告");
		this.mDefenqushiTextView.setVisibility(View.VISIBLE);
		// All of the following values come from the report's data object and are shown with their
		// labels; the two percentages are given a "%" suffix.
		this.mSubmitTimeTextView.setText("交卷时间："+mresultJsonObject.getData().getCreated_time());
		this.mTotalScoreTextView.setText("总分："+mresultJsonObject.getData().getPaper_score());
		this.msthanOtherPercentTextView.setText("击败考生："+mresultJsonObject.getData().getPass_member_percent()+"%");
		this.msubjectAvgScoreTextView.setText("全科目平均得分："+mresultJsonObject.getData().getStudent_subject_percent());
		this.mUserScoreTextView.setText("答题量："+mresultJsonObject.getData().getStudent_right_question_num()+"/"+mresultJsonObject.getData().getStudent_paper_question_num());
		this.mCorrectScoreTextView.setText("正确率："+mresultJsonObject.getData().getRight_question_percent()+"%");
		this.mUserSc.setText(mresultJsonObject.getData().getStudent_score());
		chartView(mresultJsonObject.getData().getHistory_score_list(), mresultJsonObject.getData().getPaper_score());
	}
	// Hiding the card and showing the result block is what turns the screen from answering mode
	// into report mode, in both branches.
	this.mLinearLayoutCard.setVisibility(View.GONE);
	this.mLinearLayoutExamResult.setVisibility(View.VISIBLE);
	this.mPaperNameTextView.setText(mresultJsonObject.getData().getPaper_name());
}
	
	private class SubmitExamData extends
			AsyncTask<String, Void, ResponseExamAnwserJsonObject> {

		@Override
		protected ResponseExamAnwserJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			// First request: it submits the serialised answers together with the logged-in
			// member's code.
			requestParms.add(new BasicNameValuePair("submit_step", "1"));
			requestParms.add(new BasicNameValuePair("member_code",
					GlobalUtil.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("user_answer", params[0]));
			String responseString = "";
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_SUBMIT_EXAM, requestParms,
						ExamAnwserActivity.this);
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return null;
			}
			ResponseExamAnwserJsonObject mResultJsonObject = null;
			Gson gson = new Gson();
			ResponseSubmitExamResultJsonObject mSubmitJsonObject;
			try {
				mSubmitJsonObject = gson.fromJson(
						responseString, ResponseSubmitExamResultJsonObject.class);
			} catch (JsonParseException e) {
				// not JSON, such as a proxy's error page: shown as a network error
				return null;
			}
			// The report is requested only when the submission reply has a non-null code equal to
			// the OK value; any other reply returns null, which onPostExecute turns into the error
			// toast.
			if (mSubmitJsonObject != null
					&& mSubmitJsonObject.getCode() != null
					&& Integer.valueOf(mSubmitJsonObject.getCode()) == YHttpUtil.HTTP_RESPONSE_OK) {
				List<NameValuePair> requestParms1 = new ArrayList<NameValuePair>();
				// The score id returned by the submission keys the report request.
				requestParms1.add(new BasicNameValuePair("stu_score_code",mSubmitJsonObject.getData().getStu_score_id()));						
				requestParms1.add(new BasicNameValuePair("member_code",
						GlobalUtil.getLoginUserId(getApplicationContext())));
				// IS_FREE true sends exam_type "0"; false, or no extra at all, sends "1".
				requestParms1.add(new BasicNameValuePair("exam_type",getIntent().getBooleanExtra(IS_FREE, false)?"0":"1"));
				String responseResultString = "";
				try {
					responseResultString = HttpPostUtil.sendHttpPostRequest(
							YHttpUtil.URL_GET_EXAM_RESULT, requestParms1,
							ExamAnwserActivity.this);
				} catch (NetWorkException e) {
					Log.e("ydu", "network error!");
					return null;
				}
				
				try {
					mResultJsonObject = new Gson().fromJson(
							responseResultString,
							ResponseExamAnwserJsonObject.class);
				} catch (JsonParseException e) {
					// not JSON: no result, shown as a network error
				}
				// These are set once the submission has succeeded, even if the report reply failed
				// to parse; in that case returnResult becomes null.
				isExamed=false;
				returnResult=mResultJsonObject;
			}
			return mResultJsonObject;
		}

		@Override
		protected void onPostExecute(ResponseExamAnwserJsonObject result) {			
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			// The report is shown only if its own code is also the OK value; otherwise the same
			// toast as for a network failure appears.
			if (result != null && Integer.valueOf(result.getCode()) == YHttpUtil.HTTP_RESPONSE_OK) {
              updateView(result);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent's onPause and onResume are called in pairs from the matching lifecycle
		// callbacks so the analytics library can track time on this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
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
