/*
 * Final sign-up step: collects a password twice and a course type, registers the account, then
 * logs in and stores the profile. onCreate reads the number and code from the intent. It then
 * starts GetAllListDataTask, which replaces the spinner's local list with category names from the
 * server. The register button runs passwordValidate, which checks the two passwords, maps the
 * spinner choice through getCourseTypeId and starts RegisterCodeTask. That task posts the
 * registration and, only if it returns 40006, posts a login in the same background call.
 * onPostExecute saves the user data to shared preferences and opens MainActivity when the login
 * returns 41001.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvafen.android.view.MessageCenterListViewAdapter;
import com.renvafen.model.BaseJsonObject;
import com.renvafen.model.ResponseLoginJsonObject;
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
 * 注册密码界面
 * 
 */
public class SignUpPasswordActivity extends Activity implements
		View.OnClickListener {
	/** 手机号码意图传递 */
	public static final String NUMBER_STRING = "number";
	/**
	 * Extra key for the verification code; SignUpCodeActivity puts the trimmed code under it.
	 */
	public static final String CODE_STRING = "code";
	/**
	 * 标题栏TextView
	 */
	private TextView mTextViewTitlePhoneString;

	private Button toRegisterButton;

	private EditText mPassEditText;
	private EditText mRepetEditText;
	private TextView mTextViewToWebpage;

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

	private Spinner mSpinnerType;

	/**
	 * The number and code from the intent are forwarded unchanged to the registration request as
	 * mobileNo and verifiId.
	 */
	private String number;
	private String code;

	/**
	 * 进度条
	 */
	private ProgressDialog mProgressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_password_layout);

		initView();
		number = getIntent().getStringExtra(NUMBER_STRING);
		code = getIntent().getStringExtra(CODE_STRING);

		mProgressDialog = GlobalUtil.getProgressDialog(this);
		// Shown during the category load; GetAllListDataTask.onPostExecute dismisses it on success
		// and on failure.
		mProgressDialog.show();
		new GetAllListDataTask().execute();
	}

	private void initView() {

		mTextViewToWebpage = (TextView) findViewById(R.id.textview_register_toweb_id);
		mTextViewToWebpage.setOnClickListener(this);
		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
		toRegisterButton = (Button) findViewById(R.id.button_signup_toregister);
		toRegisterButton.setOnClickListener(this);
		mPassEditText = (EditText) findViewById(R.id.edittext_signup_password_frist);
		mRepetEditText = (EditText) findViewById(R.id.edittext_signup_password_repet);
		mSpinnerType = (Spinner) findViewById(R.id.type_item_spinner_content);
		// The local R.array.type_doctor list fills the spinner at once, so it has items before the
		// server list arrives and keeps them if that load fails.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				SignUpPasswordActivity.this, R.layout.spinner_mylayout);
		String[] level = getResources().getStringArray(R.array.type_doctor);
		for (int i = 0; i < level.length; i++) {
			adapter.add(level[i]);
		}
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mSpinnerType.setAdapter(adapter);
		// Both callbacks do nothing; the choice is read only when register is pressed, through
		// getSelectedItem.
		mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * The checks run in order: a non-blank first password, then equality of the trimmed values.
	 * For example "abc " and "abc" count as equal. An empty repeat field fails the equality test
	 * once the first field is non-empty.
	 */
	private void passwordValidate() {
		if (mPassEditText.getText().toString() == null
				|| mPassEditText.getText().toString().trim().equals("")) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (!mPassEditText.getText().toString().trim()
					.equals(mRepetEditText.getText().toString().trim())) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				// 注册
				String courseTypeID = getCourseTypeId(mSpinnerType
						.getSelectedItem().toString());

				mProgressDialog.show();
				// doInBackground reads these by index: 0 number, 1 code, 2 password, 3 client type
				// "3", 4 course type id.
				new RegisterCodeTask().execute(number, code, mPassEditText
						.getText().toString().trim(), "3", courseTypeID);

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.button_signup_toregister:
			// 注册
			passwordValidate();
			break;
		case R.id.textview_register_toweb_id:
			// Opens the help page in whatever app handles ACTION_VIEW for this URI.
			Uri uri = Uri.parse("http://www.exam-school.example/help/57/484.html");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		default:
			break;
		}
	}

	private class RegisterCodeTask extends
			AsyncTask<String, Void, ResponseLoginJsonObject> {

		@Override
		protected ResponseLoginJsonObject doInBackground(String... params) {
			ResponseLoginJsonObject mJsonObject = null;

			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("mobileNo", params[0]));
			requestParms.add(new BasicNameValuePair("verifiId", params[1]));
			requestParms.add(new BasicNameValuePair("password", params[2]));
			// The one password is sent as both password and repassword, since the match was
			// already checked on the device.
			requestParms.add(new BasicNameValuePair("repassword", params[2]));
			requestParms.add(new BasicNameValuePair("cilentType", params[3]));
			requestParms.add(new BasicNameValuePair("courseTypeCode", params[4]));
			requestParms.add(new BasicNameValuePair("cxy", "1"));
			String responseString = null;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_REGISTER_TO, requestParms,
						SignUpPasswordActivity.this);
				if (responseString != null) {
					final Gson gson = new Gson();
					// The registration reply is parsed only for its code. Its message is never
					// shown, so a refused registration ends in the generic error toast.
					BaseJsonObject baseJsonObject = gson.fromJson(
							responseString, BaseJsonObject.class);
					// 注册成功后自动登录
					if (Integer.valueOf(baseJsonObject.getCode()) == 40006) {
						List<NameValuePair> loginRequestParms = new ArrayList<NameValuePair>();
						loginRequestParms.add(new BasicNameValuePair("username",
								params[0]));
						loginRequestParms.add(new BasicNameValuePair("password",
								params[2]));
						// The login uses the mobile number as username and the new password, with
						// agent and Version fixed at "3".
						loginRequestParms.add(new BasicNameValuePair("agent", "3"));
						loginRequestParms.add(new BasicNameValuePair("Version", "3"));

						String loginResponseString = HttpPostUtil
								.sendHttpPostRequest(
										YHttpUtil.URL_LOGIN_STRING,
										loginRequestParms,
										SignUpPasswordActivity.this);
						if (loginResponseString != null) {
							mJsonObject = gson.fromJson(loginResponseString,
									ResponseLoginJsonObject.class);
						}
					}
				}
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
			} catch (JsonSyntaxException e) {
				Log.e("ydu", "answer is not json!");
			}
			// This is null after a network error, bad JSON, a registration code other than 40006,
			// or a null login response.
			return mJsonObject;
		}

		@Override
		protected void onPostExecute(ResponseLoginJsonObject result) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// A login code of 41001 is the only success path; every other outcome, registration
			// refusal included, shows the network error toast.
			if (result != null && Integer.valueOf(result.getCode()) == 41001) {
				final SharedPreferences sharedPreferences = GlobalUtil
						.getSharePrefrece(getApplicationContext());
				final SharedPreferences.Editor mEditor = sharedPreferences
						.edit();
				mEditor.putString("userid", result.getData()
						.getId());

				mEditor.putString("nickname", result.getData()
						.getNickname());
				mEditor.putString("gender", result.getData()
						.getSex());
				// The province and city names are joined with no separator, for example "广东" +
				// "深圳" gives "广东深圳".
				mEditor.putString("location", result.getData()
						.getProvince_name() + result.getData().getCity_name());
				mEditor.putString("email", result.getData()
						.getEmail());
				mEditor.putString("photourl", result.getData()
						.getPic_100());
				mEditor.putString("knowledge_top_id", result
						.getData().getKnowledge_top_id());
				mEditor.putBoolean("byvistor", false);

				mEditor.putString("LEVEL_NAME", result.getData()
						.getLevel_name());
				mEditor.putString("credits",
						result.getData().getCredits());

				// commit writes synchronously, so the values are stored before MainActivity is
				// started on the next lines.
				mEditor.commit();

				Intent intent = new Intent(SignUpPasswordActivity.this,
						MainActivity.class);
				startActivity(intent);
			} else {// 网络错误
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Holds the last category response. It is set in doInBackground, and onPostExecute iterates
	 * it.
	 */
	TenOneJsonObject mTenJsonObject;

	private class GetAllListDataTask extends
			AsyncTask<String, Void, TenOneJsonObject> {

		@Override
		protected TenOneJsonObject doInBackground(String... params) {
			// No form fields are needed; the request body is empty.
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			String AllresponseString = null;
			try {
				AllresponseString = HttpPostUtil
						.sendHttpPostRequest(
								YHttpUtil.URL_ALL_TEN_TYPE,
								requestParms, SignUpPasswordActivity.this);

			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				// Returning null makes onPostExecute show the network error toast and leave the
				// local spinner list in place.
				return null;
			}
			final Gson gson = new Gson();
			try {
				mTenJsonObject = gson.fromJson(AllresponseString,
						TenOneJsonObject.class);
			} catch (JsonSyntaxException e) {
				Log.e("ydu", "answer is not json!");
			}
			return mTenJsonObject;
		}

		@Override
		protected void onPostExecute(TenOneJsonObject result) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (result != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						SignUpPasswordActivity.this,
						R.layout.spinner_mylayout);
				// Each category's getCateName becomes one spinner item. The new adapter replaces
				// the local list entirely.
				for (TenOneJsonObject.TenOneJsonBean s : mTenJsonObject
						.getData()) {
					adapter.add(s.getCateName());
				}

				adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
				mSpinnerType.setAdapter(adapter);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * "zTva4WkMUOM." 临床执业医师 "To-5uED5bvc." 中医执业医师
	 * "a037yUEImFs." 中西医执业医师 "CQx650Sb6Xc." 口腔执业医师 "L_HrJJUtq2s." 执业中药师
	 * "oo6Ws2TZoDk." 执业西药师 "u3BhPO1lx0E." 临床助理医师 "vl-hR2YvpIA." 中医助理医师
	 * "dcqsm0Y7-E4." 中西医助理医师 "muJChBm61Bs." 口腔助理医师 "Yt9zjS_bSxQ." 护士
	 */
	private String getCourseTypeId(String courseTypeName) {

		// Maps a displayed name to a server id by exact string match across eleven names. Any
		// other name, such as a server category spelled differently, falls back to the same id as
		// 临床执业医师.
		return "临床执业医师".equals(courseTypeName) ? "zTva4WkMUOM."
				: "中医执业医师".equals(courseTypeName) ? "To-5uED5bvc."
						: "中西医执业医师".equals(courseTypeName) ? "a037yUEImFs."
								: "口腔执业医师".equals(courseTypeName) ? "CQx650Sb6Xc."
										: "执业中药师".equals(courseTypeName) ? "L_HrJJUtq2s."
												: "执业西药师".equals(courseTypeName) ? "oo6Ws2TZoDk."
														: "临床助理医师".equals(courseTypeName) ? "u3BhPO1lx0E."
																: "中医助理医师"
																		.equals(courseTypeName) ? "vl-hR2YvpIA."
																		: "中西医助理医师"
																				.equals(courseTypeName) ? "dcqsm0Y7-E4."
																				: "口腔助理医师"
																						.equals(courseTypeName) ? "muJChBm61Bs."
																						: "护士"
																								.equals(courseTypeName) ? "Yt9zjS_bSxQ."
																								: "zTva4WkMUOM.";
	}

}
