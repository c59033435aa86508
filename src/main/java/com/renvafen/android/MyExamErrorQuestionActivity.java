/*
 * Displays a subject's question pages in a ViewPager and sends per-question actions back to the
 * server. onCreate reads the ISERROR extra. When it is true, onCreate shows the progress dialog
 * and starts InitMyExamErrorPagesData with the subject id of the Serializable ERROR_SUBJECT extra,
 * and that task's onPostExecute installs an ExamErrorPageDetailAdapter. When it is false, an
 * ExamCollectionPageDetailAdapter is built at once from MyExamActivity's static collection detail.
 * onClick maps view ids to three AsyncTasks that add a collection, cancel a collection or remove
 * an error question, each posting memberId plus one id, parsing the reply with Gson and treating
 * null as failure.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvafen.android.view.ExamCollectionPageDetailAdapter;
import com.renvafen.android.view.ExamErrorPageDetailAdapter;
import com.renvafen.model.BaseJsonObject;
import com.renvafen.model.ResponseMyCollectionJsonObject;
import com.renvafen.model.ResponseMyExamErrorJsonObject;
import com.renvafen.model.ResponseMyExamErrorPagesJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows one subject's questions in a ViewPager. With ISERROR true they are the error questions,
 * fetched from the server. Otherwise they are the collected questions, read from the static field
 * MyExamActivity.mExamCollectionDetail.
 */
public class MyExamErrorQuestionActivity extends Activity implements View.OnClickListener
{
	/**
	 * Intent extra key for the MyExamErrorDetail object; it is read only when ISERROR is true.
	 */
	public static final String ERROR_SUBJECT = "subjectstring";
	/**
	 * Intent boolean extra key that chooses error-question mode; when the extra is absent it reads
	 * as false, which is collection mode.
	 */
	public static final String ISERROR = "iserror";
	private ViewPager mExamDetailPagers;
	/**
	 * Holds only the collection-mode adapter; the error-mode adapter is a local inside
	 * onPostExecute and is never stored here.
	 */
	private ExamCollectionPageDetailAdapter mExamDetailAdapter;

	private ImageView mExamTypeImageView;
	private ImageView mCourseDetailImageViewBack;
	private ProgressDialog mProgressDialog;
	private LinearLayout mLinearLayoutBottomDatika;
	/**
	 * Set only in collection mode, from MyExamActivity.mExamCollectionDetail.
	 */
	private ResponseMyCollectionJsonObject.MyExamCollectionDetail mCollectionExam;

	/**
	 * Set only in error mode; its subject id drives the fetch, and its subject name titles the
	 * pages once the server data arrives.
	 */
	private ResponseMyExamErrorJsonObject.MyExamErrorDetail myExamErrorDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_question_layout);
		initView();
		// The dialog is created before either branch, so the tasks' onPostExecute and onDestroy
		// can call isShowing on it in both modes.
		mProgressDialog = GlobalUtil.getProgressDialog(this);
		boolean iserror = this.getIntent().getBooleanExtra(ISERROR, false);
		if(iserror){
			// error questions are loaded from the server by subject id
			mProgressDialog.show();
			myExamErrorDetail = (ResponseMyExamErrorJsonObject.MyExamErrorDetail) this.getIntent().getSerializableExtra(ERROR_SUBJECT);
			// The String overload only starts the network load, so the pager has no adapter until
			// onPostExecute runs.
			initPageData(myExamErrorDetail.getSubjectId());
		}else{
			// collected questions are handed over by MyExamActivity
			mCollectionExam = MyExamActivity.mExamCollectionDetail;
			// The object overload fills the pager synchronously, so this branch never shows the
			// dialog.
			initPageData(mCollectionExam);
		}
	}

	/**
	 * Builds the adapter straight from data already in memory; collectionExam must be non-null,
	 * because its getters are called immediately.
	 */
	private void initPageData(ResponseMyCollectionJsonObject.MyExamCollectionDetail collectionExam) {

		mExamDetailAdapter = new ExamCollectionPageDetailAdapter(
				collectionExam.getQuestionList(), MyExamErrorQuestionActivity.this, collectionExam.getSubjectName());
		mExamDetailPagers.setAdapter(mExamDetailAdapter);
	}

	private void initView() {
		mExamDetailPagers = (ViewPager) findViewById(R.id.exma_detail_pagers);

		// All three callbacks are empty, so page changes drive no state in this activity.
		mExamDetailPagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * subId becomes params[0] in doInBackground and is posted there as subjectId.
	 */
	private void initPageData(String subId) {
		new InitMyExamErrorPagesData().execute(subId);
	}

	/**
	 * Loads the error questions for one subject id. A null result means a null response, a
	 * NetWorkException or an answer that is not JSON, and onPostExecute reports it with the
	 * network-error toast.
	 */
	private class InitMyExamErrorPagesData extends AsyncTask<String, Void, ResponseMyExamErrorPagesJsonObject.ResErrorJsonObject>
	{
		@Override
		protected ResponseMyExamErrorPagesJsonObject.ResErrorJsonObject doInBackground(String... params) {
			// Stays null on every failure path, so null is the only failure signal that
			// onPostExecute sees.
			ResponseMyExamErrorPagesJsonObject.ResErrorJsonObject mResMyExamErrorPagesJsonObject = null;
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			// The logged-in user's id from GlobalUtil is posted as memberId next to the subject
			// id.
			requestParms.add(new BasicNameValuePair("memberId", GlobalUtil
					.getLoginUserId(MyExamErrorQuestionActivity.this
							.getApplicationContext())));
			requestParms.add(new BasicNameValuePair("subjectId", params[0]));
			String mResultString = null;
			try {
				mResultString = HttpPostUtil
						.sendHttpPostRequest(
								YHttpUtil.URL_MY_EXAM_ERROR_PAGES,
								requestParms,
								MyExamErrorQuestionActivity.this);
				if (mResultString == null) {
					return mResMyExamErrorPagesJsonObject;
				}
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return mResMyExamErrorPagesJsonObject;
			}
			Gson mGson = new Gson();
			try {
				// Gson maps the body onto ResErrorJsonObject, and its getData list becomes the
				// pages in onPostExecute.
				mResMyExamErrorPagesJsonObject = mGson.fromJson(mResultString, ResponseMyExamErrorPagesJsonObject.ResErrorJsonObject.class);
			} catch (JsonParseException e) {
				// not JSON, such as a proxy's error page: shown as a network error
			}
			return mResMyExamErrorPagesJsonObject;
		}
		
		@Override
		protected void onPostExecute(ResponseMyExamErrorPagesJsonObject.ResErrorJsonObject result) {
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			if(result != null){
				// The mode is read again from the intent; the result is turned into pages only in
				// error mode, titled with the subject name from myExamErrorDetail.
				boolean iserror = MyExamErrorQuestionActivity.this.getIntent().getBooleanExtra(ISERROR, false);
				if(iserror){
					ExamErrorPageDetailAdapter mExamDetailAdapter = new ExamErrorPageDetailAdapter(
						result.getData(), MyExamErrorQuestionActivity.this, myExamErrorDetail.getSubjectName());
					mExamDetailPagers.setAdapter(mExamDetailAdapter);
				}
			}else{
				Toast.makeText(getApplicationContext(),R.string.global_networkerror_string,Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Each case calls toString on the clicked view's tag, so every view wired to these ids
		// must carry a non-null tag holding the id to post.
		switch (v.getId()) {
		case R.id.linearlayout_exam_bottom_nocollection_id:
			String qid = v.getTag().toString();
			new RemoveCollectionExamData().execute(qid);
			break;
		case R.id.mycourse_linerayout_addcollect_id:
			String tag = v.getTag().toString();
			new AddCollectionExamData().execute(tag);
			break;
		case R.id.linearlayout_exam_bottom_remove_id:
			String quid = v.getTag().toString();
			new RemoveErrorExamData().execute(quid);
			break;
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		}
	}

	/**
	 * Posts memberId and questionId to the add-collection URL; a reply counts as success only when
	 * its code equals the string 40000.
	 */
	private class AddCollectionExamData extends AsyncTask<String, Void, BaseJsonObject>
	{

		@Override
		protected BaseJsonObject doInBackground(String... params) {
			BaseJsonObject mBaseJsonObject = null;
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("memberId", GlobalUtil
					.getLoginUserId(MyExamErrorQuestionActivity.this
							.getApplicationContext())));
			requestParms.add(new BasicNameValuePair("questionId", params[0]));
			String mResultString = null;
			try {
				mResultString = HttpPostUtil
						.sendHttpPostRequest(
								YHttpUtil.URL_ADD_MY_EXAM_COLLECTION,
								requestParms,
								MyExamErrorQuestionActivity.this);
				if (mResultString == null) {
					return mBaseJsonObject;
				}
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return mBaseJsonObject;
			}
			Gson mGson = new Gson();
			try {
				mBaseJsonObject = mGson.fromJson(mResultString,
						BaseJsonObject.class);
			} catch (JsonParseException e) {
				// not JSON, such as a proxy's error page: shown as a network error
			}
			return mBaseJsonObject;
		}

		@Override
		protected void onPostExecute(BaseJsonObject result) {
			// None of the tasks started by onClick shows the dialog, so this dismiss only ends a
			// dialog still up from the error-page load.
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			// A null result and any code other than 40000 both fall through to the same
			// network-error toast.
			if(result != null && result.getCode().equals("40000")){
				Toast.makeText(MyExamErrorQuestionActivity.this, "试题收藏成功",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(),R.string.global_networkerror_string,Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Same request shape as AddCollectionExamData, posted to the cancel-collection URL; success
	 * also depends on code 40000.
	 */
	private class RemoveCollectionExamData extends AsyncTask<String, Void, BaseJsonObject>
	{

		@Override
		protected BaseJsonObject doInBackground(String... params) {
			BaseJsonObject mBaseJsonObject = null;
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("memberId", GlobalUtil
					.getLoginUserId(MyExamErrorQuestionActivity.this
							.getApplicationContext())));
			requestParms.add(new BasicNameValuePair("questionId", params[0]));
			String mResultString = null;
			try {
				mResultString = HttpPostUtil
						.sendHttpPostRequest(
								YHttpUtil.URL_CANCEL_MY_EXAM_COLLECTION,
								requestParms,
								MyExamErrorQuestionActivity.this);
				if (mResultString == null) {
					return mBaseJsonObject;
				}
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return mBaseJsonObject;
			}
			Gson mGson = new Gson();
			try {
				mBaseJsonObject = mGson.fromJson(mResultString,
						BaseJsonObject.class);
			} catch (JsonParseException e) {
				// not JSON, such as a proxy's error page: shown as a network error
			}
			return mBaseJsonObject;
		}

		@Override
		protected void onPostExecute(BaseJsonObject result) {
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			if(result != null && result.getCode().equals("40000")){
				Toast.makeText(MyExamErrorQuestionActivity.this, "取消收藏试题成功",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(),R.string.global_networkerror_string,Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}
	/**
	 * Posts memberId and the tag value under the key id, not questionId, to the error-removal URL.
	 */
	private class RemoveErrorExamData extends AsyncTask<String, Void, BaseJsonObject>
	{

		@Override
		protected BaseJsonObject doInBackground(String... params) {
			BaseJsonObject mBaseJsonObject = null;
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("memberId", GlobalUtil
					.getLoginUserId(MyExamErrorQuestionActivity.this
							.getApplicationContext())));
			requestParms.add(new BasicNameValuePair("id", params[0]));
			String mResultString = null;
			try {
				mResultString = HttpPostUtil
						.sendHttpPostRequest(
								YHttpUtil.URL_MY_EXAM_ERROR_REMOVE,
								requestParms,
								MyExamErrorQuestionActivity.this);
				if (mResultString == null) {
					return mBaseJsonObject;
				}
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return mBaseJsonObject;
			}
			Gson mGson = new Gson();
			try {
				mBaseJsonObject = mGson.fromJson(mResultString,
						BaseJsonObject.class);
			} catch (JsonParseException e) {
				// not JSON, such as a proxy's error page: shown as a network error
			}
			return mBaseJsonObject;
		}

		@Override
		protected void onPostExecute(BaseJsonObject result) {
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			// As with the collection tasks, only the exact code 40000 produces the success toast;
			// anything else shows the network-error string.
			if(result != null && result.getCode().equals("40000")){
				Toast.makeText(MyExamErrorQuestionActivity.this, "成功移除错题",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(),R.string.global_networkerror_string,Toast.LENGTH_SHORT).show();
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
