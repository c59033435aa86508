/*
 * Lists one exam bank's papers and lets the user narrow them by course type. onCreate builds the
 * views and starts a GetAllListDataTask for the bank id from the intent. An unfiltered load also
 * fetches the course types that fill the popup grid, and tapping a grid cell runs the task again
 * with that type's id. Tapping a paper opens ExamQuestionActivity with the row's tag, the free
 * flag and the screen title.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvafen.android.view.ExamAllListAdapter;
import com.renvafen.android.view.ExamStoreListAdapter;
import com.renvafen.android.view.ExamTypeAdapter;
import com.renvafen.dialog.PopMenuDialog;
import com.renvafen.model.ExamListModel;
import com.renvafen.model.ExamModel;
import com.renvafen.model.ResponseMyExamStoreJsonObject;
import com.renvafen.model.TenOneJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the exam papers of one exam bank. The bank id comes from EXAMTYPE_ID and the course-type
 * filter from the menu grid. Each load shows mLoginProgressDialog, which GetAllListDataTask
 * dismisses when it finishes, or onDestroy when the screen goes first.
 */
public class MockExamActivity extends Activity implements View.OnClickListener{
	/**
	 * 主页面显示列表
	 */
	private ListView mExamListView;
	private ExamAllListAdapter mExamAllListAdapter;
	/**
	 * 返回按钮
	 */
	private ImageView mCourseDetailImageViewBack;
	
	/**
	 * 菜单按钮
	 */
	private ImageView mExamTypeImageView;
	
	/**
	 * popupwindow的展示
	 */
	private PopMenuDialog mPopupDialogShare;
	
	/**
	 * 科目类型选择菜单
	 */
	private PopMenuDialog mPopMenuDialog;
	
	/**
	 * 消息列表为空的状况
	 */
	private LinearLayout mNoMessageLayout;


	/**
	 * Intent extra that picks the endpoint: true, which is also the value when the extra is
	 * absent, loads URL_FREE_EXAM; false loads URL_ZHINENG_EXAM.
	 */
	public static final String IS_FREE = "isfree";
	/**
	 * 题库ID
	 */
	public static final String EXAMTYPE_ID = "examTypeId";
	
	/**
	 * 分享时内容展示的layout
	 */
	private LinearLayout mCourseDetailBottomShareLayout;
	private ProgressDialog mLoginProgressDialog;
	/**
	 * 买课程底部的layout
	 */
	private LinearLayout mBottomCollectLayout;
	private TextView mTitleTextView;


	/**
	 * popwindow显示科目类型
	 */
	private GridView mGridViewExamType;

	/**
	 * 显示科目标题的title
	 */
	private String titleString;

	/**
	 * Course types from the last unfiltered load. doInBackground writes it and onPostExecute reads
	 * it. Filtered loads skip the type request, so they keep this object and the grid is rebuilt
	 * from it.
	 */
	TenOneJsonObject mTenJsonObject;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mock_exam_layout);
		initView();
		mLoginProgressDialog = GlobalUtil.getProgressDialog(this);
		/**
		 * 显示加载对话框
		 */
		mLoginProgressDialog.show();
		// No course type is passed yet, so this first load also fetches the type list.
		initData(getIntent().getBooleanExtra(IS_FREE, true), null , getIntent().getStringExtra(EXAMTYPE_ID));
	}
	
	/**
	 * 设置title显示的内容
	 */
	private void setTitleText(){
		/**
		 * 如果不传内容，默认显示智能测评
		 */
		if (getIntent().getStringExtra(EXAMTYPE_ID) == null) { 	
			// A missing bank id gives the default title. An id that matches none of the three
			// below leaves the title view as laid out and titleString null, and that null is what
			// ExamQuestionActivity then receives.
			titleString = "智能测评";
			mTitleTextView.setText(titleString);
		}else if (getIntent().getStringExtra(EXAMTYPE_ID).equals("oTb3mvSDD2U.")) {//单科练习
			titleString = "单科练习";
			mTitleTextView.setText(titleString);
		}else if (getIntent().getStringExtra(EXAMTYPE_ID).equals("a037yUEImFs.")) {//往年
			titleString = "往年题库";
			mTitleTextView.setText(titleString);
		}else if (getIntent().getStringExtra(EXAMTYPE_ID).equals("To-5uED5bvc.")) {//模拟
			titleString = "模拟考试";
			mTitleTextView.setText(titleString);
		}
	}
	

	private void initView(){
		mTitleTextView = (TextView) findViewById(R.id.textview_mycourse_titlebar_text_id);
		// Must run after mTitleTextView is found, because setTitleText writes to it.
		setTitleText();
		mCourseDetailImageViewBack = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mCourseDetailImageViewBack.setOnClickListener(this);
		mExamTypeImageView = (ImageView)findViewById(R.id.imageview_select_examtype_id);
		mExamTypeImageView.setOnClickListener(this);
		mNoMessageLayout = (LinearLayout) findViewById(R.id.linearlayout_no_message_id);
		
		mExamListView = (ListView) findViewById(R.id.listview_allexamlist__id);
		mExamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/**
				 * 启动试题页面
				 */
				Intent intent = new Intent(MockExamActivity.this, ExamQuestionActivity.class);
				Bundle mBundle = new Bundle();
				// The row view's tag is cast to the paper object, so the list adapter has to tag
				// each row with that type or the cast throws.
				mBundle
		        .putSerializable(
		        	"object",
		        	(ResponseMyExamStoreJsonObject.ResponseMyExamJsonObject) view.getTag());
				// Unlike the loads, this passes an absent flag on as false.
				intent.putExtra("is_free", getIntent().getBooleanExtra(IS_FREE, false));
				intent.putExtra("title_text", titleString);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		List<ExamListModel> mModelList = new ArrayList<ExamListModel>();
		List<ExamModel> mExamModelList = new ArrayList<ExamModel>();
		for (int i = 0; i < 10; i++) {
			mExamModelList.add(new ExamModel("中医助理医师中医诊断练习题"+i,"122"+i));
		}
		for (int i = 0; i < 12; i++) {
			mModelList.add(new ExamListModel("临床执业"+i, mExamModelList));
		}
		mPopMenuDialog = new PopMenuDialog(this);
		mPopMenuDialog.setCanceledOnTouchOutside(true);
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_popmenu_examtype, null);
		mPopMenuDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT)); 
		
		mGridViewExamType = (GridView) dialogView.findViewById(R.id.gridview_examtype_id);
		
		mGridViewExamType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopMenuDialog.isShowing()) {
					mPopMenuDialog.dismiss();
				}
				// Shown again because onPostExecute dismissed it after the previous load.
				mLoginProgressDialog.show();
				// The cell's tag string becomes courseTypeId, so this load sends the filter and
				// does not fetch the types again.
				initData(getIntent().getBooleanExtra(IS_FREE, true), view.getTag().toString(), getIntent().getStringExtra(EXAMTYPE_ID));
			}
		});
	}
	
	/**
	 * 显示pupupwindow
	 */
	private void showPopUpDialog(View view){
		mPopMenuDialog.setDialogLoaction(view, 0, 0);
		mPopMenuDialog.show();
		mPopMenuDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Only the endpoint depends on isFree. The array order (course type, url, bank id) must match
	 * params[0], params[1] and params[2] in doInBackground. For example, (true, null, id) executes
	 * {null, URL_FREE_EXAM, id}.
	 */
	private void initData(boolean isFree, String courseTypeId, String examTypeId){
		if (isFree) {
			new GetAllListDataTask().execute(new String[]{courseTypeId, YHttpUtil.URL_FREE_EXAM, examTypeId});
		}else {
			new GetAllListDataTask().execute(new String[]{courseTypeId, YHttpUtil.URL_ZHINENG_EXAM, examTypeId});
		}
	}
	
	
	
	/**
	 * 获取科目类型和试卷列表
	 * 参数依次为：科目类型ID、请求地址、题库ID
	 */
	private class GetAllListDataTask extends AsyncTask<String, Void, ResponseMyExamStoreJsonObject>{

		@Override
		protected ResponseMyExamStoreJsonObject doInBackground(String... params) {
			String responseString = null;
			String AllresponseString = null;
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			// A null or empty course type means an unfiltered load, so the type list is fetched
			// first. A network failure here fails the whole load with null.
			if (params[0] == null || params[0].equals("")) {  //获取所有的科目类型
				try {
					AllresponseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_ALL_TEN_TYPE, requestParms, MockExamActivity.this);
				} catch (NetWorkException e) {
					Log.e("ydu", "network error!");
					return null;
				}
				Gson gson = new Gson();
				try {
					mTenJsonObject = gson.fromJson(AllresponseString, TenOneJsonObject.class);
				} catch (JsonParseException e) {
					// not JSON, such as a proxy's error page: the menu keeps its types
				}
			}
			List<NameValuePair> requestParms1 = new ArrayList<NameValuePair>();
			// The filter is sent only when it is given, but the bank id is always sent. A first
			// load with bank x posts only examPaperTypeId=x; a grid tap with tag T posts
			// courseTypeId=T and examPaperTypeId=x.
			if (params[0] != null && !params[0].equals("")) {
				requestParms1.add(new BasicNameValuePair("courseTypeId", params[0]));
			}
			requestParms1.add(new BasicNameValuePair("examPaperTypeId", params[2]));  //题库ID
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(params[1], requestParms1, MockExamActivity.this);
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return null;
			}
			Gson gson = new Gson();
			ResponseMyExamStoreJsonObject responseExamStoreJsonObject;
			try {
				// If responseString is null, Gson returns null, and onPostExecute reports that
				// like a network error.
				responseExamStoreJsonObject = gson.fromJson(responseString, ResponseMyExamStoreJsonObject.class);
			} catch (JsonParseException e) {
				// not JSON, such as a proxy's error page: shown as a network error
				return null;
			}
			return responseExamStoreJsonObject;
		}
		
		@Override
		protected void onPostExecute(ResponseMyExamStoreJsonObject result) {
			/**
			 * 取消对话框显示
			 */
			if (mLoginProgressDialog.isShowing()) {
				mLoginProgressDialog.dismiss();
			}
			// Sets the grid adapter on every successful type list, including after filtered loads
			// that reuse the stored types.
			if (mTenJsonObject != null && mTenJsonObject.getData() != null) {
				ExamTypeAdapter mExamTypeAdapter = new ExamTypeAdapter(mTenJsonObject.getData(), MockExamActivity.this);
				mGridViewExamType.setAdapter(mExamTypeAdapter);
			}
			/**
			 * 网络请求成功
			 */
			if (result != null) {
				// Non-empty data replaces the list's adapter. Empty or null data hides the list
				// and shows the empty-state layout.
				if (result.getData() != null && result.getData().size() > 0) {
					mNoMessageLayout.setVisibility(View.GONE);
					mExamListView.setVisibility(View.VISIBLE);
					
					ExamStoreListAdapter examStoreListAdapter = new ExamStoreListAdapter(result.getData(), MockExamActivity.this);
					mExamListView.setAdapter(examStoreListAdapter);
				} else {
					mNoMessageLayout.setVisibility(View.VISIBLE);
					mExamListView.setVisibility(View.GONE);
				}
			} else {
				// Null covers both network failures and unparseable responses. The list and the
				// empty-state layout keep their previous state.
				Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.imageview_select_examtype_id:
			// Falls through to default, which only breaks.
			showPopUpDialog(v);
		default:
			break;
		}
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
