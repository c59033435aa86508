/*
 * First sign-up step: takes a phone number, checks it on the device, and asks the server to send a
 * verification code to it. A boolean extra under IS_SIGN_BY swaps the title for a fixed
 * alternative text. The next button runs sendValidateCode, which stops with a toast at the first
 * failed check (blank, bad format, no network). Otherwise it shows the progress dialog and starts
 * ValidateCodeTask. On code 40006 the task opens SignUpCodeActivity with the trimmed number.
 * onResume and onPause report the page to the analytics agent.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.renvafen.android.view.MessageCenterListViewAdapter;
import com.renvafen.model.BaseJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册输入手机号码界面
 * 
 */
public class SignUpPhoneActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "ExpandableActivity";

	public static final String SIGN_BY_WEIBO = "singbyweibo";
	public static final String IS_SIGN_BY = "isweibo";

	private TextView mTitleView;

	private Button toNextButton;

	private EditText mPhoneEditText;

	/**
	 * 标题栏后退图片
	 */
	private ImageView mBackArrowImageView;

	/**
	 * 编辑图片
	 */
	private ImageView mEidtImageView;

	/**
	 * 消息列表
	 */
	private ListView mMessageListView;

	private MessageCenterListViewAdapter mMessageCenterListViewAdapter;

	/**
	 * 学习记录标题栏TextView
	 */
	private TextView mLearnRecordTitleBarTextView;

	/**
	 * 进度条
	 */
	private ProgressDialog mProgressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_phone_layout);

		// When the extra is missing this defaults to false, which gives the normal sign-up title.
		final boolean isbyweibo = getIntent().getBooleanExtra(IS_SIGN_BY,
				false);
		initView(isbyweibo);
		mProgressDialog = GlobalUtil.getProgressDialog(this);
	}

	private void initView(boolean isbyweibo) {
		mTitleView = (TextView) findViewById(R.id.textview_sign_phone_titlebar_text_id);
		if (isbyweibo) {
			mTitleView.setText("完善账号信息");
		} else {
			mTitleView.setText(R.string.signup_phone_title_frist);
		}
		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
		toNextButton = (Button) findViewById(R.id.button_signup_frist_button);
		toNextButton.setOnClickListener(this);
		mPhoneEditText = (EditText) findViewById(R.id.edittext_signup_phonenumber);
	}

	private void sendValidateCode() {
		// The order of checks decides which toast appears: emptiness first, then GlobalUtil's
		// phone format check, then connectivity. Only the first failure is reported.
		if (mPhoneEditText.getText().toString() == null
				|| mPhoneEditText.getText().toString().trim().equals("")) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (!GlobalUtil.isValidatePhoneNumber(mPhoneEditText.getText()
					.toString().trim())) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				// Connectivity is checked before the request. Offline users see
				// network_error_string at once, not a failure after the dialog has been shown.
				if (!GlobalUtil.isNetAvailable(getApplicationContext())) {
					Toast.makeText(this, R.string.network_error_string,
							Toast.LENGTH_SHORT).show();
				} else {
					mProgressDialog.show();
					// The trimmed number is the only argument; doInBackground sends it as
					// mobileNo.
					new ValidateCodeTask().execute(mPhoneEditText.getText()
							.toString().trim());

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.button_signup_frist_button:
			sendValidateCode();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause, each placed after the super call, so the analytics
		// agent sees matching resume and pause events.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 发送验证码短信
	 */
	private class ValidateCodeTask extends
			AsyncTask<String, Void, BaseJsonObject> {

		@Override
		protected BaseJsonObject doInBackground(String... params) {
			// This stays null on NetWorkException, on a null response or on a body that is not
			// JSON; onPostExecute shows the network error toast for each.
			BaseJsonObject mJsonObject = null;

			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("mobileNo", params[0]));
			String responseString = null;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_REGISTER_GET_CODE,
						requestParms, SignUpPhoneActivity.this);
				if (responseString != null) {
					final Gson gson = new Gson();
					mJsonObject = gson.fromJson(responseString,
							BaseJsonObject.class);
				}

			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
			} catch (JsonSyntaxException e) {
				Log.e("ydu", "answer is not json!");
			}
			return mJsonObject;
		}

		@Override
		protected void onPostExecute(BaseJsonObject result) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (result != null) {
				// 40006 moves on to code entry. 40023 shows the server's message, and every other
				// code shows the generic network error string.
				switch (Integer.valueOf(result.getCode())) {
				case 40006:
					Intent intent = new Intent(SignUpPhoneActivity.this,
							SignUpCodeActivity.class);
					// The number is read from the field when the reply arrives, trimmed the same
					// way as when it was sent.
					intent.putExtra(SignUpCodeActivity.NUMBER_STRING,
							mPhoneEditText.getText().toString().trim());
					startActivity(intent);
					break;
				case 40023:
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();

					break;
				default:
					Toast.makeText(getApplicationContext(),
							R.string.global_networkerror_string,
							Toast.LENGTH_SHORT).show();
					break;

				}
			} else {//网络错误
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
			}
			
			super.onPostExecute(result);
		}

	}
}
