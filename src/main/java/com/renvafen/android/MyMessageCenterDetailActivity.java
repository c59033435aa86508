/*
 * Shows one message thread and lets the user reply to it. onCreate reads the MessageInfo passed
 * under MESSAGE_OBJ, shows a progress dialog and starts InitMessageDetailData, which posts the
 * thread's top reply id to the detail URL, parses the JSON with Gson and binds the resulting list
 * to the ListView. Tapping send runs SendMessageToServer, which posts the typed text as a reply.
 * On success it reloads the thread through InitMessageDetailData. Both tasks return null on a
 * network or JSON failure, and their callbacks then show the network-error toast.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvafen.android.view.MessageCenterDetailListViewAdapter;
import com.renvafen.model.ResponseMyMessageListJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMessageCenterDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * Intent extra key; the caller must supply a Serializable MessageInfo here, since onCreate
	 * calls getTopReplyId on it without a null check.
	 */
	public static final String MESSAGE_OBJ="messageobj";
	private ImageView mBackArrowImageView;
	private TextView mTitleBarTextView;
	private ImageView mEidtImageView;
	private ImageView mSendMessageImageView;
	/**
	 * Replaced wholesale by each successful detail load rather than appended to.
	 */
	private List<ResponseMyMessageListJsonObject.MessageInfo> mModelList=new ArrayList<ResponseMyMessageListJsonObject.MessageInfo>();
	/**
	 * One dialog is shared by the first load, a send and the reload after a send, so it stays
	 * visible until the last task in that chain finishes.
	 */
	private ProgressDialog mLoginProgressDialog;
	private ListView mMessageListView;
	private MessageCenterDetailListViewAdapter mMessageCenterDetailListViewAdapter;
	private EditText mEditText;
	private ResponseMyMessageListJsonObject.MessageInfo mMessageInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail_layout);
		initView();
		mLoginProgressDialog= GlobalUtil.getProgressDialog(this);
		// Shown before the task starts and dismissed in InitMessageDetailData.onPostExecute
		// whatever the outcome.
		mLoginProgressDialog.show();
		mMessageInfo=(ResponseMyMessageListJsonObject.MessageInfo) getIntent().getSerializableExtra(MESSAGE_OBJ);
		new InitMessageDetailData().execute(mMessageInfo.getTopReplyId());
	}
	private void initView(){
		mBackArrowImageView = (ImageView)findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
		mTitleBarTextView=(TextView)findViewById(R.id.textview_learn_record_titlebar_text_id);
		mTitleBarTextView.setText(R.string.message_center_title_string);
		mEidtImageView=(ImageView)findViewById(R.id.imageview_titlebar_edit_id);
		mEidtImageView.setOnClickListener(this);
		mSendMessageImageView=(ImageView) findViewById(R.id.imageview_send_id);
		mSendMessageImageView.setOnClickListener(this);
		mEditText=(EditText) findViewById(R.id.dittext_message_content_id);
		mMessageListView=(ListView) findViewById(R.id.listview_message_list_detail_id);
		mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.imageview_send_id:
			// The dialog stays up across the send and, on success, the following reload;
			// SendMessageToServer dismisses it itself only on failure.
			mLoginProgressDialog.show();
			new SendMessageToServer().execute();
			break;
		default:
			break;
		}
	}
	private class SendMessageToServer extends AsyncTask<String, Void, ResponseMyMessageListJsonObject>{

		@Override
		protected ResponseMyMessageListJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms=new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("content",mEditText.getText().toString()));
			// The reply goes back to whoever sent the message that opened this screen, with the
			// logged-in user as sender.
			requestParms.add(new BasicNameValuePair("receiveMemberId",mMessageInfo.getSendMemberId()));
			requestParms.add(new BasicNameValuePair("sendMemberId",GlobalUtil.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("messageType","2"));
			// replyId and topReplyId both carry the thread's top reply id, the same id used to
			// load the thread.
			requestParms.add(new BasicNameValuePair("replyId",mMessageInfo.getTopReplyId()));
			requestParms.add(new BasicNameValuePair("topReplyId",mMessageInfo.getTopReplyId()));
			String responseString;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_MESSAGE_SEND,requestParms,MyMessageCenterDetailActivity.this);
			} catch (NetWorkException e) {
				Log.e("app", "network error!");
				return null;
			}
			Gson mGson=new Gson();
			try {
				// A response that is not valid JSON yields null, which onPostExecute treats the
				// same as a network error.
				return mGson.fromJson(responseString, ResponseMyMessageListJsonObject.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
		}
		@Override
		protected void onPostExecute(ResponseMyMessageListJsonObject result) {
			// Success needs a parsed response whose code equals HTTP_RESPONSE_OK; the response's
			// own data is ignored, and the thread is fetched again instead.
			if(result!=null&&Integer.valueOf(result.getCode()) == YHttpUtil.HTTP_RESPONSE_OK){
				new InitMessageDetailData().execute(mMessageInfo.getTopReplyId());
				// The input is cleared only on success, so the text survives a failed send for
				// another try.
				mEditText.setText("");
				Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
			}else{
				if(mLoginProgressDialog.isShowing()){
					mLoginProgressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	private class InitMessageDetailData extends AsyncTask<String, Void, ResponseMyMessageListJsonObject>{

		@Override
		protected ResponseMyMessageListJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms=new ArrayList<NameValuePair>();
			// params[0] is the thread's top reply id; both callers pass
			// mMessageInfo.getTopReplyId().
			requestParms.add(new BasicNameValuePair("topReplyId",params[0]));
			String responseString;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_MESSAGE_DETAIL,requestParms,MyMessageCenterDetailActivity.this);
			} catch (NetWorkException e) {
				Log.e("app", "network error!");
				return null;
			}
			Gson mGson=new Gson();
			try {
				return mGson.fromJson(responseString, ResponseMyMessageListJsonObject.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
		}
		@Override
		protected void onPostExecute(ResponseMyMessageListJsonObject result) {
			// Dismissed before checking the result, so the dialog closes whether or not the load
			// succeeded.
			if(mLoginProgressDialog.isShowing()){
				mLoginProgressDialog.dismiss();
			}
			if(result!=null){
				// A new adapter is built over the fresh list on each load, so the whole view is
				// redrawn rather than updated in place.
				mModelList=result.getData();
				mMessageCenterDetailListViewAdapter=new MessageCenterDetailListViewAdapter(MyMessageCenterDetailActivity.this, mModelList);
				mMessageListView.setAdapter(mMessageCenterDetailListViewAdapter);
			}else{
				Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
