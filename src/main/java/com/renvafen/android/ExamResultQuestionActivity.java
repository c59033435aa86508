/*
 * Shows the questions of a finished exam in a swipeable pager and lets the user save a question to
 * their collection. The intent supplies the exam result, its title, a stored exam object and the
 * page to open first. A background task turns the result's paper info into the model the card
 * adapter needs, and fills the static per-question maps and the global list with every question. A
 * second task posts the save request and reports the server's code in a toast.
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
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.renvafen.android.view.ExamCardAdapter;
import com.renvafen.model.AndroidExamDetail;
import com.renvafen.model.AndroidModelExam;
import com.renvafen.model.BaseJsonObject;
import com.renvafen.model.ResponseExamContentJsonObject;
import com.renvafen.model.ResponseMyExamStoreJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.ExamConvertUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExamResultQuestionActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
	
	//标题文本 
	public static final String TITLE_TEXT_STRING = "title_text";
	public static final String IS_FREE = "is_free";
	public static final String IS_LOOK_DESC = "is_look_desc";
	//查看全部题目
	public static final String LOOK_ALL = "look_all";
	//获取是否收藏  
	private boolean isCollect;
	//加载进度条
	private ProgressDialog mLoginProgressDialog;
	public ViewPager mExamDetailPagers;
	ExamCardAdapter mExamCardAdapter;
	//取得说有考试题目的bean
	ResponseMyExamStoreJsonObject.ResponseMyExamJsonObject mTenOneJsonBean;
	/**
	 * Intent key for the stored exam object read into mTenOneJsonBean.
	 */
	public static final String TENONE_OBJECT = "object";
	//问题View view  
	public static Map<Integer, Object> examViewPagerMap = new HashMap<Integer, Object>();
	//问题是否答错或答对
	public static Map<Integer, Boolean> examViewPagerMapErroOrCorrect = new HashMap<Integer, Boolean>();
	/**
	 * Only written out to the log when the answer-sheet bar is tapped.
	 */
	public HashMap<String, Object> examCardMap = new HashMap<String, Object>(); 
	//标题名称
	private String titleStrings;
	//考试返回成绩对象
	private ResponseExamContentJsonObject returnResult;
	
	/**
	 * Pager index to open once the adapter is set; zero when the intent has none.
	 */
	private int currentItem;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_question_layout);
		ExamQuestionActivity.examViewPagerMap.clear();
		initView();
		titleStrings = getIntent().getStringExtra(TITLE_TEXT_STRING);
		// The result must carry both the paper info and the user's answers, since the load task
		// reads both.
		returnResult = (ResponseExamContentJsonObject) getIntent().getSerializableExtra("info");
		currentItem = getIntent().getIntExtra("currentItem", 0);
		mTenOneJsonBean = (ResponseMyExamStoreJsonObject.ResponseMyExamJsonObject) getIntent().getSerializableExtra(TENONE_OBJECT);
		initExamData(returnResult);
		// The dialog can be made after the load starts, because onPostExecute runs on the UI
		// thread only after onCreate returns; the same holds for the error list set up below,
		// which the task fills.
		mLoginProgressDialog = GlobalUtil.getProgressDialog(this); 
		mLoginProgressDialog.show();
		GlobalUtil.mAndroidExamDetailsError = new ArrayList<AndroidExamDetail>();
	}

	
	private void initView() {
		mExamDetailPagers = (ViewPager) findViewById(R.id.exma_detail_pagers);
	    // Each page callback is empty, so page changes trigger no work here.
	    mExamDetailPagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id: //返回
			finish();
			break;
		case R.id.examquestion_linerayout_showcollect_id: //收藏试题
			// Visitors are sent to the login screen and no save request is made.
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				
				Intent intentL = new Intent(this, LoginActivity.class);
				startActivity(intentL);
				return;
			}
			// The clicked view must carry the question's detail as its tag, or the cast fails.
			AndroidExamDetail mExamDetail = (AndroidExamDetail)v.getTag();
			isCollect = !isCollect;
			new AddCollectionExamData().execute(mExamDetail.getQuestion_id());
			break;
		// Logs the answer-card map and closes this screen.
		case R.id.linearlayout_exam_bottom_datika_id:
			Log.v("tag", "exam card = " + new Gson().toJson(examCardMap));
			finish();
			break;
		default:
			break;
		}
	}

	

	/**
	 *  @param result  试卷信息
	 * 初始化试卷数据 
	 */
	private void initExamData(ResponseExamContentJsonObject result) {
		new InitMainData(result).execute();
	}
	
	private class InitMainData extends AsyncTask<String, Void, AndroidModelExam>{
		
		private ResponseExamContentJsonObject result = null;
		
		public InitMainData(ResponseExamContentJsonObject result) {
			this.result = result; 
		}

		@Override
		protected AndroidModelExam doInBackground(String... params) {
			// Runs off the UI thread; a null conversion leads to the toast and finish in
			// onPostExecute.
			return ExamConvertUtil.cnvertToAndroidExam(result.getData().getPaper_info());
		}
		@Override
		protected void onPostExecute(AndroidModelExam result) {
			if (mLoginProgressDialog.isShowing()) {
				mLoginProgressDialog.dismiss();
			}
			if (result != null) { //网络数据解析成考试界面所需格式    
				Log.v("tag",">>paper name>>"+result.getPaper_name());
				// For a paper of 10 questions this maps keys 0 to 9 to no view and to false.
				initData(result.getmAndroidExamDetails().size());
				for (AndroidExamDetail mAndroidExamDetail : result.getmAndroidExamDetails()) {
					GlobalUtil.mAndroidExamDetailsError.add(mAndroidExamDetail);
				}
				
				// The user's answers from the result are handed over so each card can show what
				// was chosen.
				mExamCardAdapter = new ExamCardAdapter(result,
						ExamResultQuestionActivity.this, titleStrings,returnResult.getData().getUser_answer().getList());
				mExamDetailPagers.setAdapter(mExamCardAdapter);
				// Set after the adapter so the pager has pages to jump to.
				mExamDetailPagers.setCurrentItem(currentItem);
				
			}else {
				Toast.makeText(getApplicationContext(), "没有获取到试卷信息", Toast.LENGTH_SHORT).show();
				finish();
			}
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 *  初始化每道题的视图缓存和对错状态
	 */
	private void initData(int allSize) {
		for (int i = 0; i < allSize; i++) {
			examViewPagerMap.put(i, null);
			examViewPagerMapErroOrCorrect.put(i, false);
		}
	}
	
	
	/**
	 * Left empty; answers are not changed while reviewing results.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}

	
	/**
	 * Left empty, like the radio group handler above.
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, boolean arg1) {
		
	}


	/**
	 * 收藏试题
	 */
	private class AddCollectionExamData extends AsyncTask<String, Void, BaseJsonObject> {
		@Override
		protected BaseJsonObject doInBackground(String... params) {
			BaseJsonObject object = null;
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			// The member id comes from the logged-in user and the question id from the first task
			// argument.
			requestParms.add(new BasicNameValuePair("memberId", GlobalUtil.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("questionId", params[0]));
			String responseString = null;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_ADD_MY_EXAM_COLLECTION, requestParms, ExamResultQuestionActivity.this);
				// A null reply, a network error or unparseable text all return null, which
				// onPostExecute shows as a network error.
				if (responseString == null) {
					return object;
				}
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return object;
			}
			Gson gson = new Gson();
			try {
				object = gson.fromJson(responseString, BaseJsonObject.class);
			} catch (JsonParseException e) {
				// not JSON, such as a proxy's error page: shown as a network error
			}
			return object;
		}

		@Override
		protected void onPostExecute(BaseJsonObject result) {
			// Code 40000 shows the saved toast and 40001 the already-saved toast; any other code
			// is treated as a network error.
			if (result != null && result.getCode().equals("40000")) {
				Toast.makeText(ExamResultQuestionActivity.this, "试题收藏成功", Toast.LENGTH_SHORT).show();
			} else if (result != null && result.getCode().equals("40001")) {
				Toast.makeText(ExamResultQuestionActivity.this, "您已收藏过该试题", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	
	@Override
	 protected void onPause() { 
	    super.onPause();
	    // Pairs with the analytics call in onResume so the time on this screen is counted.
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
		if (mLoginProgressDialog.isShowing()) {
			mLoginProgressDialog.dismiss();
		}
		super.onDestroy();
	}
}
