/*
 * Shows the exam result screen, whose back arrow closes it. A nested background task posts a paper
 * code, time used and answer string with the logged-in user id to the exam-creation URL, dismisses
 * the progress dialog when done and shows a toast on failure.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvafen.model.ResponseExamResultJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 考试结果
 */

public class ExamResultActivity extends Activity implements View.OnClickListener {

	/**
	 * Created in onCreate but not shown there; InitMainData dismisses it only if it is showing.
	 */
	private ProgressDialog mProgressDialog;
	private ImageView mCourseDetailImageViewBack;
	private GridView mGridViewExamType;

	private ImageView mExamTypeImageView;
	private LinearLayout mLinearLayoutBottomDatika;
	private Button mButtonSubmitExam;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_exam_result);
		mProgressDialog = GlobalUtil.getProgressDialog(this);
		initView();
	}

	private void initView() {
		mCourseDetailImageViewBack = (ImageView) this
				.findViewById(R.id.imageview_titlebar_backarrow_id);
		mCourseDetailImageViewBack.setOnClickListener(this);
	}

	@SuppressWarnings("rawtypes")
	private class InitMainData extends AsyncTask<String, Void, ResponseExamResultJsonObject> {

		@Override
		protected ResponseExamResultJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("paper_code", params[0]));
			requestParms.add(new BasicNameValuePair("userTimeNum", params[1]));
			requestParms.add(new BasicNameValuePair("userCode", GlobalUtil
					.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("userAnswer", params[2]));
			String responseString;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_CREATE_EXAM, requestParms,
						ExamResultActivity.this);
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return null;
			}
			// A body Gson cannot parse returns null, which onPostExecute reports like a network
			// failure.
			Gson gson = new Gson();
			ResponseExamResultJsonObject mresultJsonObject;
			try {
				mresultJsonObject = gson.fromJson(
						responseString, ResponseExamResultJsonObject.class);
			} catch (JsonParseException e) {
				// not JSON, such as a proxy's error page: shown as a network error
				return null;
			}

			return mresultJsonObject;
		}

		@Override
		protected void onPostExecute(ResponseExamResultJsonObject result) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// The response code is a string turned into an Integer and unboxed, so the values are
			// compared; a non-numeric code throws NumberFormatException. Success shows nothing.
			if (result == null || Integer.valueOf(result.getCode()) != YHttpUtil.HTTP_RESPONSE_OK) {
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Only the back arrow is handled: it finishes the activity.
	 */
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
}
