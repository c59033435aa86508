/*
 * Collects feedback text and a QQ number and posts them to the feedback endpoint. A click on send
 * checks both fields, shows the shared progress dialog and runs SendFeedBackTask. The task does
 * the HTTP POST and JSON parsing off the UI thread. onPostExecute then dismisses the dialog and
 * shows either a success dialog or a network-error toast. mProgressDialog is created in onCreate
 * after initView and must exist before any send click.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvafen.dialog.AlertDialogF;
import com.renvafen.model.BaseJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingFeedBackActivity extends  Activity 
    implements View.OnClickListener
    {

	private ImageView mBackArrowImageView ;
	private Button mSendButton ;
	private EditText mContentEditText  ;
	private EditText mQQnumberEditText ;
	private ProgressDialog mProgressDialog ;
	private String userId ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback_layout) ;
		initView() ;
		// Built once per activity and reused for every send; the task dismisses it when it
		// finishes.
		mProgressDialog = GlobalUtil.getProgressDialog(this) ;
	}
	
	private void initView()
	{
		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id) ;
		mBackArrowImageView.setOnClickListener(this) ;
		mSendButton = (Button) findViewById(R.id.bottom_send_feedback_button_id) ;
		mSendButton.setOnClickListener(this) ;
		mContentEditText = (EditText) findViewById(R.id.textview_feedcontent_id) ;
		mQQnumberEditText = (EditText) findViewById(R.id.textview_qqnumber_id) ;
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.imageview_titlebar_backarrow_id :
			finish() ;
			break ;
		case R.id.bottom_send_feedback_button_id:
			sendFeedBacktoServer() ;
			break ;
		}
		
	}
	
	/**
	 * Each empty field stops the send with its own toast, with the content checked first, so only
	 * one message shows per click. Both texts are read again after the checks and passed to the
	 * task as params[0] and params[1], in that order.
	 */
	private void sendFeedBacktoServer()
	{
	
		if (mContentEditText.getText().toString()==null||mContentEditText.getText().toString().equals(""))
		{
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show() ;
			return;
		}
		if (mQQnumberEditText.getText().toString()==null||mQQnumberEditText.getText().toString().equals(""))
		{
			Toast.makeText(this, "请输入QQ号码", Toast.LENGTH_SHORT).show() ;
			return;
		}
		
		mProgressDialog.show() ;
		SendFeedBackTask  mSendFeedBackTask = new SendFeedBackTask() ;
		String feedstr = mContentEditText.getText().toString() ;
		String qqnumber = mQQnumberEditText.getText().toString() ;
		mSendFeedBackTask.execute(feedstr,qqnumber) ;
	}
	
	
	/**
	 * Runs with the two strings from sendFeedBacktoServer. It yields null on a null response body,
	 * a NetWorkException, or a reply that is not valid JSON.
	 */
	private class SendFeedBackTask extends AsyncTask<String , Void, BaseJsonObject>
	{
		@Override
		protected BaseJsonObject doInBackground(String... params) {
			
			BaseJsonObject mBaseJsonObject=null ;
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();  
			// Sends three form fields: memberCode from the logged-in user id, desc as the feedback
			// text, and qq as the number.
			requestParms.add(new BasicNameValuePair("memberCode",
					GlobalUtil.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("desc",params[0])) ;
			requestParms.add(new BasicNameValuePair("qq",params[1])) ;
			String jsonString =null ;
			try {
				jsonString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_FEED_BACK,
						requestParms, SettingFeedBackActivity.this);
				if (jsonString == null)
					return null;
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return null;
			}
			Gson gson = new Gson();
			try {
				// On JsonSyntaxException mBaseJsonObject stays null, so onPostExecute treats bad
				// JSON the same as a network failure.
				mBaseJsonObject = gson.fromJson(jsonString, BaseJsonObject.class);
			} catch (JsonSyntaxException e) {
				Log.e("ydu", "answer is not json!");
			}
			return mBaseJsonObject ;
		}
		
		protected void onPostExecute(BaseJsonObject result) 
		{
			// Runs before the result check so the dialog closes whatever the outcome.
			if(mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss() ;
			}
			// 40000 is the server's success code
			if(result != null && Integer.valueOf(result.getCode()) == YHttpUtil.HTTP_RESPONSE_OK)
			{
				
				// Reached only when the parsed code equals YHttpUtil.HTTP_RESPONSE_OK. The OK
				// button just closes the dialog, and the typed text stays in the fields.
				new AlertDialogF.Builder(SettingFeedBackActivity.this)
						.setTitle(R.string.mycourse_view_dialog_title_string)
							.setMessage(R.string.setting_feedback_successful_string)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
						}).show();
			}
			else
			{
				// Every failure, whether a null result or an error code from the server, gets the
				// same network-error toast.
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
}
