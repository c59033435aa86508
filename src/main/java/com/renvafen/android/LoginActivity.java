/*
 * Shows the sign-in screen, or skips it and opens MainActivity when the autologin preference is on
 * (it defaults to true) and GlobalUtil.loginByVistor returns false. Phone and password sign-in
 * runs LoginTask off the main thread. When the server answers with code 41001, the user's profile
 * fields are written to the shared preferences and MainActivity opens. The Weibo and QQ buttons
 * run those SDKs' authorization flows, then open SignUpPhoneActivity. On the first creation in a
 * process, CheckNewVersionTask compares the server's version code with the installed one and can
 * enqueue an APK download. CompleteReceiver then passes the finished file to install, which starts
 * the installer only if the package name and signature set match the running app.
 */
package com.renvafen.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.renvafen.dialog.AlertDialogF;
import com.renvafen.model.ResponseLoginJsonObject;
import com.renvafen.model.ResponseNewVersionObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.sdk.weibo.AccessTokenKeeper;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * 使用vistor登陆标识
	 */
	public final int LOGIN_BY_VISTOR = 1000;
	private EditText mLoginPhoneText;
	private EditText mLoginPaswordText;
	private TextView mVistorTextView;
	private CheckBox mAudoLoginCheckBox;
	private CheckBox mRemeberPasswordCheckBox;
	private ImageView mImageViewWeiboLogin;
	private ImageView mImageViewQQLogin;
	private Button mLoginButton;
	private Button mRegisterButton;
	private LinearLayout mBottomLayout;
	/** 提示登录过程的对话框 */
	private ProgressDialog mLoginProgressDialog;

	/** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 */
	private Oauth2AccessToken mAccessToken;
	/** 注意：SsoHandler 仅当sdk支持sso时有效 */
	private SsoHandler mSsoHandler;
    /** 微博认证 */
	private WeiboAuth mWeiboAuth;
	private Tencent mTencent;
	/**
	 * Id returned by DownloadManager.enqueue for the most recent update download; CompleteReceiver
	 * compares each completion broadcast against it so other downloads are ignored.
	 */
	private long downloadId;
	/**
	 * Stays null unless the user accepts an update, which is why onDestroy checks it before
	 * unregistering.
	 */
	private CompleteReceiver completeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//自动登录：上次登录的会员没有注销时直接进入
		if(GlobalUtil.getSharePrefrece(getApplicationContext()).getBoolean("autologin",true) && !GlobalUtil.loginByVistor(getApplicationContext())){
			// The return skips setContentView and initView, so on this path none of the view
			// fields or the progress dialog are ever set.
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_login_layout);
		initView();
		// Must exist before loginToServer shows it and LoginTask.onPostExecute dismisses it.
		mLoginProgressDialog= new ProgressDialog(this);
		mLoginProgressDialog.setMessage("登录中");
		if(!GlobalUtil.SHOW_NEW_VERSION){
			// GlobalUtil.SHOW_NEW_VERSION is static and is set before the task runs, so later
			// creations in the same process skip the check even when this one fails.
			GlobalUtil.SHOW_NEW_VERSION = true;
			//首次进入app才检测更新
			new CheckNewVersionTask().execute();
		}
	}

	private void initView() {
		mBottomLayout = (LinearLayout) findViewById(R.id.linearlayout_bottom_view_id);
		//初始化control
		mRemeberPasswordCheckBox=(CheckBox) findViewById(R.id.checkbox_remeber_password);
		// Listeners are attached before the restore step below, so any setChecked there that
		// changes the state fires onCheckedChanged, which writes the same value back to its key.
		mRemeberPasswordCheckBox.setOnCheckedChangeListener(this);
		mAudoLoginCheckBox=(CheckBox) findViewById(R.id.checkbox_autologin);
		mAudoLoginCheckBox.setOnCheckedChangeListener(this);


		mImageViewWeiboLogin=(ImageView) findViewById(R.id.imageview_login_byweibo);
		mImageViewWeiboLogin.setOnClickListener(this);

		mImageViewQQLogin=(ImageView) findViewById(R.id.imageview_login_byqq);
		mImageViewQQLogin.setOnClickListener(this);

		mLoginButton=(Button) findViewById(R.id.button_login_button);
		mLoginButton.setOnClickListener(this);

		mRegisterButton=(Button) findViewById(R.id.button_register_button);
		mRegisterButton.setOnClickListener(this);
		mLoginPhoneText=(EditText) findViewById(R.id.edittext_login_phonenumber);
		mLoginPaswordText=(EditText) findViewById(R.id.edittext_login_password);
		mVistorTextView=(TextView) findViewById(R.id.textview_login_by_visitor);
		mVistorTextView.setOnClickListener(this);

		/** 恢复登录到上次登录的账号，并且勾选记住密码按钮 */
		SharedPreferences mSharedPreferences=GlobalUtil.getSharePrefrece(getApplicationContext());
		// Both "remeberaccount" and "autologin" default to true, so on first launch both boxes are
		// checked and the phone field is filled with the empty default.
		if(mSharedPreferences.getBoolean("remeberaccount", true)){
			mLoginPhoneText.setText(mSharedPreferences.getString("logined_username",""));
			mRemeberPasswordCheckBox.setChecked(true);
		}else{
			mRemeberPasswordCheckBox.setChecked(false);
		}
		//恢复自动登录
		if(mSharedPreferences.getBoolean("autologin",true)){
			mAudoLoginCheckBox.setChecked(true);
		}else{
			mAudoLoginCheckBox.setChecked(false);
		}
	}

	/**
	 * Takes the username in params[0] and the password in params[1], in the order loginToServer
	 * passes them. It returns null on a network error, an empty response or a non-JSON reply, and
	 * onPostExecute reports all three as a network error.
	 */
	private class LoginTask extends AsyncTask<String, Void, ResponseLoginJsonObject>{

		@Override
		protected ResponseLoginJsonObject doInBackground(String... params) {
			ResponseLoginJsonObject mResponseLoginJsonObject=null;
			String responseString=null;
			List<NameValuePair> requestParms=new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("agent", "3"));
			requestParms.add(new BasicNameValuePair("version", "3"));
			requestParms.add(new BasicNameValuePair("username", params[0]));
			requestParms.add(new BasicNameValuePair("password", params[1]));

			SharedPreferences sharedPreferences=GlobalUtil.getSharePrefrece(getApplicationContext());
			SharedPreferences.Editor mEditor=sharedPreferences.edit();
			// The username is saved before the request and regardless of the remember checkbox, so
			// initView can refill it even after a failed login.
			mEditor.putString("logined_username", params[0]).commit();

			try {
				responseString=HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_LOGIN_STRING, requestParms, LoginActivity.this);
				if(responseString!=null){
					Gson mGson=new Gson();
					mResponseLoginJsonObject=mGson.fromJson(responseString, ResponseLoginJsonObject.class);
				}
			} catch (NetWorkException e) {
				Log.e("ydu","network error!");
			} catch (JsonSyntaxException e) {
				Log.e("ydu","answer is not json!");
			}

			return mResponseLoginJsonObject;
		}

		@Override
		protected void onPostExecute(ResponseLoginJsonObject result) {
			// Only code 41001 counts as success; any other parsed reply is shown as a wrong
			// username or password.
			if (result != null && Integer.valueOf(result.getCode()) == 41001) {
				SharedPreferences sharedPreferences = GlobalUtil
						.getSharePrefrece(getApplicationContext());
				SharedPreferences.Editor mEditor = sharedPreferences.edit();

				mEditor.putString("userid", result.getData().getId());
				mEditor.putString("nickname", result.getData().getNickname());
				mEditor.putString("gender", result.getData().getSex());
				// Province and city names are joined with no separator, for example "A" + "B"
				// gives "AB".
				mEditor.putString("location", result.getData()
						.getProvince_name()
						+ result.getData().getCity_name());
				mEditor.putString("email", result.getData().getEmail());
				mEditor.putString("photourl", result.getData().getPic_100());
				mEditor.putString("knowledge_top_id", result.getData().getKnowledge_top_id());
				mEditor.putString("LEVEL_NAME", result.getData().getLevel_name());
				mEditor.putString("credits", result.getData().getCredits());
				// Clears the visitor flag that the visitor link sets to true.
				mEditor.putBoolean("byvistor", false);
				mEditor.commit();
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				LoginActivity.this.startActivity(intent);
				finish();

			} else if (result == null) {
				Toast.makeText(LoginActivity.this, R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
			}
			// Runs after every outcome so the dialog shown by loginToServer never stays up.
			if(mLoginProgressDialog.isShowing()){
				mLoginProgressDialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			// Weibo SSO delivers its result through onActivityResult; it is forwarded only once
			// loginByWeibo has created the handler.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		switch (requestCode) {
			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_login_button:
			/**检测网络是否可用*/
			if(GlobalUtil.isNetAvailable(getApplicationContext())){
				loginToServer();
			}else{
				Toast.makeText(getApplicationContext(), R.string.network_error_string, Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.button_register_button:
	        Intent intent =new Intent(LoginActivity.this ,SignUpPhoneActivity.class);
	        startActivity(intent);
			break;
		case R.id.textview_login_by_visitor:
			SharedPreferences mSharedPreferences=GlobalUtil.getSharePrefrece(getApplicationContext());
			// The visitor flag is committed before MainActivity starts; finish then removes this
			// screen from the back stack.
			mSharedPreferences.edit().putBoolean("byvistor",true).commit();

			final Intent vistorDownloadLessionIntent = new Intent(LoginActivity.this, MainActivity.class);
			LoginActivity.this.startActivityForResult(vistorDownloadLessionIntent, LOGIN_BY_VISTOR);
			finish();
			break;
			case R.id.imageview_login_byweibo:
				loginByWeibo();
				break;
			case R.id.imageview_login_byqq:
				loginByQQ();
				break;
		}
	}

	private void loginByWeibo() {
		 /** 初始化微博认证和SsoHandler */
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // A new handler is made on each tap, and onActivityResult forwards to whichever one was
        // created last.
        mSsoHandler = new SsoHandler(LoginActivity.this, mWeiboAuth);
        mSsoHandler.authorize(new AuthListener(this));
	}

	/**
     * weibo授权监听
     *
     */
	public class AuthListener implements WeiboAuthListener {
		private Activity mActivity;
		public AuthListener(Activity pActivity) {
			this.mActivity = pActivity;
		}
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// The token is saved and sign-up opened only for a valid session; an invalid one is
			// only logged, with nothing shown to the user.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
				Intent i = new Intent(LoginActivity.this, SignUpPhoneActivity.class);
				i.putExtra(SignUpPhoneActivity.SIGN_BY_WEIBO, "");
				i.putExtra(SignUpPhoneActivity.IS_SIGN_BY, true);
				startActivity(i);
			} else {
				Log.v("tag", "error");
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.e("tag", "Auth exception : " + e.getMessage());
		}
	}

	private void loginByQQ() {
		// A new Tencent instance is made per tap; when its session is already valid, the tap does
		// nothing further.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					Log.v("tag","qq login"+ values.toString());
					Intent i = new Intent(LoginActivity.this, SignUpPhoneActivity.class);
					// Sends the same extras as the Weibo path, so SignUpPhoneActivity receives
					// identical input from both flows.
					i.putExtra(SignUpPhoneActivity.SIGN_BY_WEIBO, "");
					i.putExtra(SignUpPhoneActivity.IS_SIGN_BY, true);
					startActivity(i);
				}
			};
			mTencent.login(this, "all", listener);
		}
	}

	/**
	 * onComplete logs the response and delegates to doComplete, which is empty here. Callers such
	 * as loginByQQ override doComplete to act on success.
	 */
	private class BaseUiListener implements IUiListener {

		public void onComplete(JSONObject response) {
			Log.v("tag", ">>>>success>>>response>>>>>>" + response.toString());
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(UiError e) {
			Log.e("tag",">>>>>>>response>>>>code:" + e.errorCode + ", msg:"
							+ e.errorMessage + ", detail:" + e.errorDetail);
		}

	}

	private void loginToServer(){
		// Whitespace-only input counts as empty, but the values are sent as typed, without
		// trimming.
		if (mLoginPhoneText.getText().toString() == null
				||mLoginPhoneText.getText().toString().trim().equals("")) {
			Toast.makeText(LoginActivity.this,
					R.string.login_edittext_phone_hint, Toast.LENGTH_SHORT)
					.show();
		} else if (mLoginPaswordText.getText().toString() == null
				|| mLoginPaswordText.getText().toString().trim().equals("")) {
			Toast.makeText(LoginActivity.this,
					R.string.login_edittext_password_hint, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Shown before the task starts; LoginTask.onPostExecute dismisses it whatever the
			// result.
			mLoginProgressDialog.show();
			new LoginTask().execute(mLoginPhoneText.getText().toString(),
					mLoginPaswordText.getText().toString());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box writes its state to its own key at once; onCreate and initView read these keys
		// on the next start.
		switch (buttonView.getId()) {
		case R.id.checkbox_remeber_password:
			SharedPreferences mSharedPreferences=GlobalUtil.getSharePrefrece(getApplicationContext());
			mSharedPreferences.edit().putBoolean("remeberaccount",isChecked).commit();
			break;
		case R.id.checkbox_autologin:
			SharedPreferences autoLoginSharedPreferences=GlobalUtil.getSharePrefrece(getApplicationContext());
			autoLoginSharedPreferences.edit().putBoolean("autologin",isChecked).commit();
			break;
		}

	}

	/**
	 * Holds the server version code that forms the file name. The path built in onReceive must
	 * match the one given to setDestinationInExternalPublicDir. For example, code "25" gives
	 * <external storage>/Download/ydudeu_cache/25renvafen.apk.
	 */
	public class CompleteReceiver extends BroadcastReceiver {
		private String versionCode = null;

		public CompleteReceiver(String versionCode) {
			this.versionCode = versionCode;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
					-1);
			// Completion broadcasts for any other download id are ignored.
			if (id == downloadId) {
				StringBuilder builder = new StringBuilder();
				builder.append(Environment.getExternalStorageDirectory()
						.getAbsolutePath());
				builder.append(File.separator);
				builder.append(Environment.DIRECTORY_DOWNLOADS).append(File.separator).append("ydudeu_cache");//保存到Download/ydudeu_cache
				builder.append(File.separator);
				builder.append(versionCode + "renvafen.apk");
				// install's result is ignored; if its checks fail, nothing visible happens.
				install(context, builder.toString());
			}
		}

	}
	
	@SuppressLint("NewApi")
	private class CheckNewVersionTask extends AsyncTask<String, Void, ResponseNewVersionObject>{

		@Override
		protected ResponseNewVersionObject doInBackground(String... params) {
			ResponseNewVersionObject mResponseNewVersionObject=null;
			String responseString=null;
			List<NameValuePair> requestParms=new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("type", "1"));
			try {
				responseString=HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_CHECK_NEW_VERSION, requestParms, LoginActivity.this);
				if(responseString!=null){
					Gson mGson=new Gson();
					mResponseNewVersionObject=mGson.fromJson(responseString, ResponseNewVersionObject.class);
				}else{
					// Each failure path returns null, which onPostExecute reports with a
					// network-error toast.
					return mResponseNewVersionObject;
				}

			} catch (NetWorkException e) {
				Log.e("ydu","network error!");
				return mResponseNewVersionObject;
			} catch (JsonSyntaxException e) {
				Log.e("ydu","answer is not json!");
				return mResponseNewVersionObject;
			}

			return mResponseNewVersionObject;
		}

		@Override
		protected void onPostExecute(final ResponseNewVersionObject result) {
			if(result!=null){
				// If this package lookup throws NameNotFoundException, the catch below skips the
				// comparison and no dialog appears.
				String pName = "com.renvafen.android";
				int versionCode = 0;
				try {
					PackageInfo pinfo = getPackageManager().getPackageInfo(pName,
							PackageManager.GET_CONFIGURATIONS);
					versionCode = pinfo.versionCode;

					// The server code is parsed as an integer and compared with the installed
					// versionCode. For example, server "25" against installed 24 shows the dialog,
					// while 24 or lower shows nothing.
					if(Integer.valueOf(result.getData().getCode())>versionCode){//只有在服务器端版本号大于本地版本登录的时候才弹出提示
						new AlertDialogF.Builder(LoginActivity.this)
										.setTitle(R.string.mycourse_view_dialog_title_string)
										.setMessage("发现新版本，是否更新?")
										.setPositiveButton(android.R.string.ok,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,
																		int which) {
														// From API 9 the download runs through
														// DownloadManager. Older versions hand the URL to
														// whatever app handles ACTION_VIEW, and the install
														// check in install never runs on that path.
														if(GlobalUtil.getAndroidSDKVersion() >= Build.VERSION_CODES.GINGERBREAD){
																//创建下载任务,apkUrl就是下载链接
																DownloadManager mDownloadManager=(DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
																String apkUrl = result.getData().getUrl();
																DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
																//指定下载路径和下载文件名
																request.setDestinationInExternalPublicDir(
																		Environment.DIRECTORY_DOWNLOADS,
																		"ydudeu_cache/" + result.getData().getCode()+ "renvafen.apk"); // 保存到Download/ydudeu_cache
																request.setTitle("医度掌上课堂");
																request.setDescription("新版本下载");
																// Restricted to Wi-Fi, so on mobile data the
																// download waits.
																request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
																//获取下载任务ID
																downloadId = mDownloadManager.enqueue(request);
																//注册广播接收者，监听下载状态
																completeReceiver = new CompleteReceiver(
																		result.getData()
																				.getCode());
																registerReceiver(
																		completeReceiver,
																		new IntentFilter(
																				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
														}else{

															Intent intent = new Intent(Intent.ACTION_VIEW,
																	Uri.parse(result.getData().getUrl()));
															startActivity(intent);
														}
													}
												})
										.setNegativeButton(android.R.string.cancel,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,
																		int whichButton) {
														// Do nothing.
													}
												}).show();
					}
				} catch (PackageManager.NameNotFoundException e1) {

				}
				super.onPostExecute(result);
			}else{
				Toast.makeText(LoginActivity.this.getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			}

		}

	}
	

	public static boolean install(Context context, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		if (file == null || file.length() <= 0 || !file.exists()
				|| !file.isFile()) {
			return false;
		}
		if (!matchesInstalledPackage(context, filePath)) {
			return false;
		}
		i.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		return true;
	}

	/**
	 * Rejects the archive if it carries no signatures or if its package name differs from the
	 * running app's. Signatures are then compared as sets, so order and duplicates do not matter.
	 * For example, installed {A} against archive {A, B} gives false.
	 */
	private static boolean matchesInstalledPackage(Context context, String filePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking must stay paired between onPause and onResume.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no update download was started.
		if (completeReceiver != null) {
			unregisterReceiver(completeReceiver);
		}
	}


	/**
	 * True for two seconds after the first back press; mHandler resets it.
	 */
	private boolean isExit = false;
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean flag;
		// super.onKeyDown is not called for back, so the default finish does not run and exit()
		// decides instead.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			exit();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCoder, event);
		}
		return flag;
	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, R.string.exit_toast, Toast.LENGTH_SHORT).show();
			// Message 0 resets isExit after 2000 ms. For example, a press at 0 s shows the toast,
			// a press at 1.5 s finishes and ends the process, and a press at 2.5 s only shows the
			// toast again.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}

	}

	/**
	 * Created when the activity is instantiated on the main thread, so handleMessage runs there;
	 * it ignores the message's content.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}

	};
}
