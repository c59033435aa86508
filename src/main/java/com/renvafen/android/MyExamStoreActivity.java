/*
 * Lists the exam papers of one paper type and opens a chosen paper in ExamQuestionActivity.
 * onCreate sets the title from the TITLE_NAME extra, starts MyExamStoreTask with the
 * TITLE_EXAM_TYPEID extra and then shows the progress dialog. The task posts memberId and
 * examPaperTypeId and parses the reply with Gson. A non-empty data list gets an
 * ExamStoreListAdapter, while a null result or an empty list gets the network-error toast. Tapping
 * a row passes that row's tag, the paper object, to the next screen together with the title and a
 * free flag.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvafen.android.view.ExamStoreListAdapter;
import com.renvafen.dialog.PopMenuDialog;
import com.renvafen.model.ResponseMyExamStoreJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyExamStoreActivity extends Activity implements View.OnClickListener
{
	/**
	 * Intent extra key for the title bar text, which is also passed on to ExamQuestionActivity as
	 * title_text.
	 */
	public static final String TITLE_NAME = "titlename";
	/**
	 * Intent extra key for the paper type id, which is posted as examPaperTypeId.
	 */
	public static final String TITLE_EXAM_TYPEID = "typeid";

	private ImageView mCourseDetailImageViewBack;
	private TextView mTitleTextView;
	private ProgressDialog mLoginProgressDialog;

	private PopMenuDialog mPopMenuDialog;
	private PopMenuDialog mPopupDialogShare;

	private LinearLayout mCourseDetailBottomShareLayout;
	private LinearLayout mBottomCollectLayout;

	private ListView mExamListView;
	private ExamStoreListAdapter mExamAllListAdapter;
	private GridView mGridViewExamType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exam_store_layout);
		initView();
		// The task starts before the dialog exists. This works because onPostExecute runs on the
		// UI thread only after onCreate returns, and by then mLoginProgressDialog is set.
		initActivityData(getIntent().getStringExtra(TITLE_EXAM_TYPEID));
		mLoginProgressDialog = GlobalUtil.getProgressDialog(this);
		mLoginProgressDialog.show();
	}

	private void initView() {
		mCourseDetailImageViewBack = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mCourseDetailImageViewBack.setOnClickListener(this);

		mTitleTextView = (TextView) findViewById(R.id.textview_mycourse_titlebar_text_id);
		mTitleTextView.setText(getIntent().getStringExtra(TITLE_NAME));

		// Each row's view tag must be a ResponseMyExamJsonObject, because the click handler casts
		// it without a check.
		mExamListView = (ListView) findViewById(R.id.listview_myexam_allexamlist__id);
		mExamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyExamStoreActivity.this,
						ExamQuestionActivity.class);
				Bundle mBundle = new Bundle();
				// each list row carries its exam paper as the view tag
				mBundle.putSerializable(
						"object",
						(ResponseMyExamStoreJsonObject.ResponseMyExamJsonObject) view
								.getTag());
				// As MockExamActivity does: the title bar text, and free when the paper has no goods.
				intent.putExtra("title_text", getIntent().getStringExtra(TITLE_NAME));
				// Example: a paper whose getGoodsId returns null opens with is_free true, and any
				// non-null goods id gives false.
				intent.putExtra("is_free", ((ResponseMyExamStoreJsonObject.ResponseMyExamJsonObject) view.getTag()).getGoodsId() == null);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	private void initActivityData(String examTypeId) {
		// Runs the load in the background; the list stays empty until onPostExecute installs an
		// adapter.
		new MyExamStoreTask().execute(examTypeId);
	}

	private class MyExamStoreTask extends AsyncTask<String, Void, ResponseMyExamStoreJsonObject>
	{

		@Override
		protected ResponseMyExamStoreJsonObject doInBackground(String... params) {
			ResponseMyExamStoreJsonObject mResponseMyExamStoreJsonObject = null;
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("memberId", GlobalUtil
					.getLoginUserId(MyExamStoreActivity.this
							.getApplicationContext())));
			requestParms.add(new BasicNameValuePair("examPaperTypeId", params[0]));
			String mResultString = null;
			try {
				mResultString = HttpPostUtil
						.sendHttpPostRequest(
								YHttpUtil.URL_MY_EXAM_STORE,
								requestParms,
								MyExamStoreActivity.this);
				// A null body, a NetWorkException or a JsonParseException all leave the result
				// null, which onPostExecute reports as a network error.
				if (mResultString == null) {
					return mResponseMyExamStoreJsonObject;
				}
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return mResponseMyExamStoreJsonObject;
			}
			Gson mGson = new Gson();
			try {
				mResponseMyExamStoreJsonObject = mGson.fromJson(mResultString,
						ResponseMyExamStoreJsonObject.class);
			} catch (JsonParseException e) {
				// not JSON, such as a proxy's error page: shown as a network error
			}
			return mResponseMyExamStoreJsonObject;
		}

		@Override
		protected void onPostExecute(ResponseMyExamStoreJsonObject result) {
			if(mLoginProgressDialog.isShowing()){
				mLoginProgressDialog.dismiss();
			}
			// An empty list is handled like a failure: there is no adapter and the same
			// network-error toast, so the list stays blank.
			if(result != null && result.getData().size() > 0){
				mExamAllListAdapter = new ExamStoreListAdapter(result.getData(), MyExamStoreActivity.this);
				mExamListView.setAdapter(mExamAllListAdapter);
				
			}else{
				Toast.makeText(getApplicationContext(),R.string.global_networkerror_string,Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}
	
	@Override
	public void onClick(View v) {
		// Only the back arrow is handled, since initView registers this activity as the click
		// listener on that one view alone.
		switch (v.getId()) {

		case R.id.imageview_titlebar_backarrow_id:
			finish();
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
