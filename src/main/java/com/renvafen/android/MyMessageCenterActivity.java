/*
 * Shows the logged-in user's messages in a list and opens a detail screen for a tapped message.
 * onCreate shows a progress dialog and starts InitMessageCenterData, which posts the user id as
 * receiveMemberId and parses the reply with Gson. On the UI thread it then either fills a new
 * adapter or shows the empty layout. A network failure and an unparsable reply both reach
 * onPostExecute as null and show the network-error toast.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvafen.android.view.MessageCenterListViewAdapter;
import com.renvafen.model.ResponseMyMessageListJsonObject;
import com.renvafen.model.ResponseMyMessageListJsonObject.MessageInfo;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMessageCenterActivity extends Activity implements OnClickListener{
	public static final String MESSAGE_USER_ID="userid";
	private static final String TAG = "ExpandableActivity";
	
	private ImageView mBackArrowImageView;
	
	private TextView mTitleBarTextView;
	private ImageView mEidtImageView;
	private MessageCenterListViewAdapter mMessageCenterListViewAdapter;
	private ListView mMessageListView;
	private ProgressDialog mLoginProgressDialog;
	private LinearLayout mNoMessageLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center_layout);
		initView();
		mLoginProgressDialog = GlobalUtil.getProgressDialog(MyMessageCenterActivity.this);
		mLoginProgressDialog.show();
		// Loading runs off the UI thread, and the dialog stays up until onPostExecute dismisses
		// it.
		new InitMessageCenterData().execute();
	}

	/**
	 * Binds the title bar and list; the edit icon's clicks reach onClick but fall to the default
	 * branch, so they have no effect.
	 */
	private void initView() {
		mNoMessageLayout = (LinearLayout) findViewById(R.id.linearlayout_no_message_id);
		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
		mTitleBarTextView = (TextView) findViewById(R.id.textview_learn_record_titlebar_text_id);
		mTitleBarTextView.setText(R.string.message_center_title_string);

		mEidtImageView = (ImageView) findViewById(R.id.imageview_titlebar_edit_id);
		mEidtImageView.setOnClickListener(this);
		
		mMessageListView=(ListView) findViewById(R.id.listview_message_list_id);
		mMessageListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's tag is expected to carry its MessageInfo, which goes to the
				// detail screen as a Serializable extra under that screen's MESSAGE_OBJ key.
				Intent	intent=new Intent(MyMessageCenterActivity.this, MyMessageCenterDetailActivity.class);
				Bundle mBundle=new Bundle();
				MessageInfo mMessageInfo=(MessageInfo) view.getTag();
				mBundle.putSerializable(MyMessageCenterDetailActivity.MESSAGE_OBJ, mMessageInfo);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		default:
			break;
		}
	}
	
    private class InitMessageCenterData extends
    AsyncTask<String, Void,ResponseMyMessageListJsonObject > {

		@Override
		protected ResponseMyMessageListJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			// The logged-in user's id is sent as the receiver, so only messages addressed to that
			// user are requested.
			requestParms.add(new BasicNameValuePair("receiveMemberId", GlobalUtil.getLoginUserId(getApplicationContext())));

			String responseString;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_MESSAGE_CENTER, requestParms,MyMessageCenterActivity.this);
			} catch (NetWorkException e) {
				Log.e("learnapp", "network error!");
				return null;
			}

			Gson gson = new Gson();
			try {
				return gson.fromJson(responseString,
						ResponseMyMessageListJsonObject.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute( ResponseMyMessageListJsonObject result) {
			if (mLoginProgressDialog.isShowing()) {
	        	mLoginProgressDialog.dismiss();
	        }

			if (result != null) {
				// A non-empty list gets a fresh adapter on each load, set on the list before
				// refreshAdapter supplies the data. An empty list hides the list view and shows
				// the no-message layout.
				if(result.getData().size()>0){
					mMessageCenterListViewAdapter = new MessageCenterListViewAdapter(MyMessageCenterActivity.this);
					mMessageListView.setAdapter(mMessageCenterListViewAdapter);
					mMessageCenterListViewAdapter.refreshAdapter(result.getData());
				}else{
					mMessageListView.setVisibility(View.GONE);
					mNoMessageLayout.setVisibility(View.VISIBLE);
				}
			}else {
				Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			}
			// Runs on every path after the dialog is handled, including after the failure toast.
			super.onPostExecute(result);
		}

	}

}
