/*
 * Second sign-up step: shows the phone number from the previous screen in the title, takes the
 * verification code, and checks number and code with the server on a background task. The next
 * button runs isCodeValidate. It rejects a blank code, otherwise shows the shared progress dialog
 * and starts ValidateCodeTask. The task's onPostExecute dismisses the dialog, and on result code
 * 40006 it opens SignUpPasswordActivity with the same number and the trimmed code. The back arrow
 * only finishes the activity.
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
 * 验证码接收界面
 * 
 */
public class SignUpCodeActivity extends Activity implements View.OnClickListener {
	/** 手机号码意图传递 */
	public static final String NUMBER_STRING = "number";
	/**
	 * 标题栏TextView
	 */
	private TextView mTextViewTitlePhoneString;

	private Button toNextButton;

	private EditText mCodeEditText;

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
	 * 获取查询的手机号码
	 */
	private String numberString;
	/**
	 * 进度条
	 */
	private ProgressDialog mProgressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_code_layout);
		// Kept in a field so onPostExecute can forward to the password screen the same number that
		// was shown and sent for checking.
		numberString = getIntent().getStringExtra(NUMBER_STRING);
		initView(numberString);
		// Created here, before any click can happen, because isCodeValidate shows it and
		// onPostExecute dismisses it.
		mProgressDialog = GlobalUtil.getProgressDialog(this);
	}

	private void initView(String phoneNumber) {

		mTextViewTitlePhoneString = (TextView) findViewById(R.id.textview_code_title_id);
		// The title resource is a format string; the phone number is substituted into it by
		// String.format.
		String titleFormat = getResources().getString(
				R.string.signup_code_body_title);
		mTextViewTitlePhoneString.setText(String.format(titleFormat,
				phoneNumber));
		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
		toNextButton = (Button) findViewById(R.id.button_signup_topassword_button);
		toNextButton.setOnClickListener(this);
		mCodeEditText = (EditText) findViewById(R.id.edittext_signup_code);
	}

	/**
	 * A blank check on the trimmed text means input like "   " only shows a toast and sends no
	 * request. A real code is sent trimmed, so " 1234 " goes out as "1234".
	 */
	private void isCodeValidate() {
		if (mCodeEditText.getText().toString() == null
				|| mCodeEditText.getText().toString().trim().equals("")) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			mProgressDialog.show();
			// The argument order matters: doInBackground reads params[0] as the phone number and
			// params[1] as the code.
			new ValidateCodeTask().execute(
					getIntent().getStringExtra(NUMBER_STRING), mCodeEditText
							.getText().toString().trim());

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.button_signup_topassword_button:
			isCodeValidate();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证码验证
	 * 
	 * 40006 验证成功
	 */
	private class ValidateCodeTask extends
			AsyncTask<String, Void, BaseJsonObject> {

		@Override
		protected BaseJsonObject doInBackground(String... params) {
			// This stays null when the request throws NetWorkException, when the response is null,
			// or when the body is not JSON. onPostExecute shows the network error toast for all
			// three cases.
			BaseJsonObject mJsonObject = null;

			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("mobileNo", params[0]));
			requestParms.add(new BasicNameValuePair("verifiId", params[1]));
			String responseString = null;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_REGISTER_IS_CODE_CORRECT,
						requestParms, SignUpCodeActivity.this);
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

			// The dialog is dismissed before the result is examined, so it closes whatever the
			// outcome.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			if (result != null) {
				// The server code is parsed as an integer. 40006 moves on to the password screen,
				// and 40025 shows the server's own message. Any other code shows the generic
				// network error string.
				switch (Integer.valueOf(result.getCode())) {
				case 40006:
					Intent intent = new Intent(SignUpCodeActivity.this,
							SignUpPasswordActivity.class);
					// The code is read again from the field at completion time and trimmed, as it
					// was when sent.
					intent.putExtra(SignUpPasswordActivity.CODE_STRING,
							mCodeEditText.getText().toString().trim());
					intent.putExtra(SignUpPasswordActivity.NUMBER_STRING,
							numberString);
					startActivity(intent);
					break;
				case 40025:
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();

					break;
				default:
					Toast.makeText(getApplicationContext(),
							R.string.global_networkerror_string,
							Toast.LENGTH_SHORT).show();
					break;

				}
			} else {
				// 网络错误
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
			}

			super.onPostExecute(result);
		}

	}

}
