/*
 * Settings screen that shows the signed-in user's nickname and gender from shared preferences,
 * switches the WiFi-only download preference, opens the sub-setting screens, logs out, and checks
 * for app updates. initView wires each clickable view to onClick, which dispatches on view id. An
 * update check runs CheckNewVersionTask in the background. If the server's version code is higher,
 * the APK is queued with DownloadManager, and CompleteReceiver, matched through the shared
 * downloadId field, installs it only after isSignedLikeThisApp confirms the signature.
 * completeReceiver is registered per download and unregistered in onDestroy.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.renvafen.dialog.AlertDialogF;
import com.renvafen.model.ResponseNewVersionObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置主页面
 * 
 * */
public class SettingMainActivity extends Activity implements View.OnClickListener {

	private ImageView mBackArrowImageView;

	private LinearLayout mSettingLogoutLayout;

	private ImageView mEidtImageView;

	private LinearLayout mSettingUpdateNewLayout;
	private LinearLayout mSettingWifiLayout;
	private LinearLayout mSettingReportLayout;
	private LinearLayout mSettingAboutLayout;
	private TextView mTextViewLoginUserNickName;
	private ImageView mGenderImageview;
	private LinearLayout mSettingBindShareLayout;
	/**
	 * Shared progress dialog that is shown while the update check runs and dismissed in
	 * CheckNewVersionTask.onPostExecute.
	 */
	private ProgressDialog mLoginProgressDialog;

	private ImageView mMessagePushimageView;
	private ImageView mLearnNotiImageView;
	/**
	 * Switch states for the two notification toggles, kept only in these fields and never read
	 * from preferences, so each new instance starts with both true and onClick flips them.
	 */
	private boolean isMessagePushNo = true;
	private boolean isLearnNo = true;
	private ImageView mWIFIOrAllImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_main_layout);
		initView();
		// Built after initView and used only by the update check.
		mLoginProgressDialog = GlobalUtil
				.getProgressDialog(SettingMainActivity.this);

	}

	private void initView() {
		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);

		mSettingLogoutLayout = (LinearLayout) findViewById(R.id.linearlayoout_logout_id);
		mSettingLogoutLayout.setOnClickListener(this);
		mSettingBindShareLayout = (LinearLayout) findViewById(R.id.layout_setring_tobind_share_view_id);
		mSettingBindShareLayout.setOnClickListener(this);
		mSettingUpdateNewLayout = (LinearLayout) findViewById(R.id.layout_update_newversion_view_id);
		mSettingUpdateNewLayout.setOnClickListener(this);
		mSettingWifiLayout = (LinearLayout) findViewById(R.id.layout_setting_towifi_view_id);
		mSettingWifiLayout.setOnClickListener(this);
		mSettingReportLayout = (LinearLayout) findViewById(R.id.layout_setting_report_id);
		mSettingReportLayout.setOnClickListener(this);
		mSettingAboutLayout = (LinearLayout) findViewById(R.id.layout_setting_about_view_id);
		mSettingAboutLayout.setOnClickListener(this);
		mTextViewLoginUserNickName = (TextView) findViewById(R.id.textview_login_user_nickname_id);
		// A missing nickname shows as an empty string.
		mTextViewLoginUserNickName.setText(GlobalUtil
				.getSharePrefrece(getApplicationContext()).getString(
						"nickname", ""));
		mGenderImageview = (ImageView) findViewById(R.id.imageview_login_user_photo_id);
		// Gender code "1" selects the male icon and "2" the female icon; anything else, including
		// a missing key read as "", falls through to the unknown icon.
		if (GlobalUtil.getSharePrefrece(getApplicationContext())
				.getString("gender", "").equals("1")) {
			mGenderImageview.setImageResource(R.drawable.icon_man);

		} else if (GlobalUtil.getSharePrefrece(getApplicationContext())
				.getString("gender", "").equals("2")) {
			mGenderImageview.setImageResource(R.drawable.icon_woman);
		} else {
			mGenderImageview.setImageResource(R.drawable.icon_sex_unknow);
		}

		mMessagePushimageView = (ImageView) findViewById(R.id.imageview_messagepush_noti_id);
		mMessagePushimageView.setOnClickListener(this);
		mLearnNotiImageView = (ImageView) findViewById(R.id.imageview_learn_noti_id);
		mLearnNotiImageView.setOnClickListener(this);
		mWIFIOrAllImageView = (ImageView) findViewById(R.id.imageview_wifi_or_all_id);
		mWIFIOrAllImageView.setOnClickListener(this);
		// A missing onlywifidownload key counts as true, so a fresh install shows WiFi-only as on;
		// SettingWifiLoadActivity reads the same key with the same default.
		if (GlobalUtil.getSharePrefrece(getApplicationContext()).getBoolean(
				"onlywifidownload", true)) {
			mWIFIOrAllImageView.setImageResource(R.drawable.icon_on);
		} else {
			mWIFIOrAllImageView.setImageResource(R.drawable.icon_off);
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the view that was clicked.
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.button_signup_topassword_button:
			Intent in = new Intent(SettingMainActivity.this,
					SignUpPasswordActivity.class);
			startActivity(in);
			break;
		case R.id.linearlayoout_logout_id:
			logoutYdu();
			break;
		case R.id.imageview_wifi_or_all_id:
			SharedPreferences wifiSharedPreferences = GlobalUtil
					.getSharePrefrece(getApplicationContext());
			// Flips the stored flag: true becomes false with the off icon, and false becomes true
			// with the on icon; each branch shows a centred custom toast describing the new state
			// and commits the change synchronously.
			if (wifiSharedPreferences.getBoolean("onlywifidownload", true)) {
				View toView = getLayoutInflater().inflate(
						R.layout.my_toast_view, null);
				TextView text = (TextView) toView
						.findViewById(R.id.textview_mytoast_id);
				text.setText("已关闭，2G/3G网络正常联网");
				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER, 0, 50);
				toast.setView(toView);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				mWIFIOrAllImageView.setImageResource(R.drawable.icon_off);
				wifiSharedPreferences.edit().putBoolean("onlywifidownload", false)
						.commit();

			} else {
				View toView = getLayoutInflater().inflate(
						R.layout.my_toast_view, null);
				TextView text = (TextView) toView
						.findViewById(R.id.textview_mytoast_id);
				text.setText("已开启，2G/3G网络不消耗流量");
				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER, 0, 50);
				toast.setView(toView);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				mWIFIOrAllImageView.setImageResource(R.drawable.icon_on);
				wifiSharedPreferences.edit().putBoolean("onlywifidownload", true)
						.commit();

			}

			break;
		case R.id.imageview_learn_noti_id:
			mLearnNotiImageView.setImageResource(R.drawable.icon_off);
			// Negates isLearnNo, then sets the icon to match the new value.
			isLearnNo = isLearnNo ? false : true;

			if (isLearnNo) {
				mLearnNotiImageView.setImageResource(R.drawable.icon_on);

			} else {
				mLearnNotiImageView.setImageResource(R.drawable.icon_off);

			}

			break;
		case R.id.imageview_messagepush_noti_id:
			// Same flip-then-redraw pattern as the learning toggle, kept only in the field.
			isMessagePushNo = isMessagePushNo ? false : true;
			if (isMessagePushNo) {
				mMessagePushimageView.setImageResource(R.drawable.icon_on);

			} else {
				mMessagePushimageView.setImageResource(R.drawable.icon_off);

			}
			break;
		case R.id.layout_setting_towifi_view_id:
			Intent intent = new Intent(SettingMainActivity.this,
					SettingWifiLoadActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_setting_report_id:
			intent = new Intent(SettingMainActivity.this,
					SettingFeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_update_newversion_view_id:
			// The dialog is shown before the task starts because onPostExecute dismisses it when
			// the result arrives.
			mLoginProgressDialog.show();
			(new CheckNewVersionTask()).execute();
			break;
		case R.id.layout_setting_about_view_id:
			intent = new Intent(SettingMainActivity.this,
					SettingAboutActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_setring_tobind_share_view_id:
			intent = new Intent(SettingMainActivity.this, SettingBindShareActivity.class);
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	/**
	 * Asks for confirmation first. On OK it clears the download flag and VideoPlayActivity's
	 * downloaders, wipes every shared preference so nickname, gender and onlywifidownload revert
	 * to defaults, finishes each activity in GlobalUtil.activityList, then opens LoginActivity and
	 * finishes this one. Cancel only closes the dialog.
	 */
	private void logoutYdu() {
		new AlertDialogF.Builder(SettingMainActivity.this)
				.setTitle(R.string.mycourse_view_dialog_title_string)
				.setMessage(R.string.global_logout_noti_string)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								GlobalUtil.showDoadingProgress = false;
								// downloaders is a static field that may be null, so it is checked
								// before clearing.
								if (VideoPlayActivity.downloaders != null) {
									VideoPlayActivity.downloaders.clear();
								}
							
								GlobalUtil
										.getSharePrefrece(getApplicationContext())
										.edit().clear().commit();
								for (Activity a : GlobalUtil.activityList) {
									a.finish();

								}
								Intent intent = new Intent(
										SettingMainActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	/**
	 * doInBackground fetches and parses the version info off the UI thread, and onPostExecute
	 * compares it with the installed version on the UI thread; a null result stands for any
	 * network, empty-response or JSON failure.
	 */
	@SuppressLint("NewApi")
	private class CheckNewVersionTask
			extends
			AsyncTask<String, Void, ResponseNewVersionObject> {

		/**
		 * 检查新版本
		 */
		protected ResponseNewVersionObject doInBackground(String... params) {
			ResponseNewVersionObject responseNewVersionObject = null;
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			// The request body carries the single form field type=1.
			requestParms.add(new BasicNameValuePair("type", "1"));

			String url = YHttpUtil.URL_CHECK_NEW_VERSION;
			String mRespJsonString;
			try {
				mRespJsonString = HttpPostUtil.sendHttpPostRequest(url,
						requestParms, SettingMainActivity.this);
				// A null body from HttpPostUtil is handled like a network failure.
				if (mRespJsonString == null) {
					return responseNewVersionObject;
				}

			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return responseNewVersionObject;
			}
			Gson gson = new Gson();
			try {
				// Malformed JSON is logged and leaves the result null, which onPostExecute reports
				// as a network error.
				responseNewVersionObject = gson.fromJson(mRespJsonString,
						ResponseNewVersionObject.class);
			} catch (JsonSyntaxException e) {
				Log.e("ydu", "answer is not json!");
			}

			return responseNewVersionObject;
		}

		protected void onPostExecute(final ResponseNewVersionObject result) {
			// Dismissed first so the spinner closes on every outcome, success or failure.
			if (mLoginProgressDialog.isShowing()) {
				mLoginProgressDialog.dismiss();
			}
			if (result != null) {
				// Looks up the installed versionCode under this fixed package name; if the lookup
				// throws NameNotFoundException, the catch below swallows it and the user sees
				// neither the dialog nor a toast.
				String pName = "com.renvafen.android";
				PackageInfo pinfo;
				try {
					pinfo = getPackageManager().getPackageInfo(pName,
							PackageManager.GET_CONFIGURATIONS);
					int versionCode = pinfo.versionCode;
					// The server's code is a string parsed to an int: for example, server "12"
					// against installed 11 offers the update, while "11" or lower shows the
					// up-to-date toast.
					if (Integer.valueOf(result.getData().getCode()) > versionCode) {
						new AlertDialogF.Builder(SettingMainActivity.this)
								.setTitle(R.string.mycourse_view_dialog_title_string)
								.setMessage("发现新版本，是否更新?")
								.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												// DownloadManager exists from GINGERBREAD (API 9)
												// onward; older systems instead open the download
												// URL with ACTION_VIEW.
												if (GlobalUtil
														.getAndroidSDKVersion() >= Build.VERSION_CODES.GINGERBREAD) {
													DownloadManager mManDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
													String url = result
															.getData().getUrl();
													DownloadManager.Request request = new DownloadManager.Request(
															Uri.parse(url));

													// The file name embeds the server code, so code "12"
													// is saved as ydudeu_cache/12renvafen.apk in the
													// public Downloads directory; CompleteReceiver
													// rebuilds its path from the same code.
													request.setDestinationInExternalPublicDir(
															Environment.DIRECTORY_DOWNLOADS,
															"ydudeu_cache/"
																	+ result.getData()
																			.getCode()
																	+ "renvafen.apk");
													request.setTitle("医度掌上课堂");
													request.setDescription("新版本下载");
													// Restricts the download to WiFi, so on mobile data
													// DownloadManager holds it until WiFi is available.
													request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

													// Kept in the activity field so CompleteReceiver can
													// ignore completion broadcasts for other downloads.
													downloadId = mManDownloadManager
															.enqueue(request);
													// A receiver left from an earlier check is
													// unregistered first, so at most one receiver, tied
													// to the latest version code, is registered at a
													// time.
													if (completeReceiver != null) {
														unregisterReceiver(completeReceiver);
													}
													completeReceiver = new CompleteReceiver(
															result.getData()
																	.getCode());

													registerReceiver(
															completeReceiver,
															new IntentFilter(
																	DownloadManager.ACTION_DOWNLOAD_COMPLETE));
												} else {
													Intent webintent = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(result
																	.getData()
																	.getUrl()));
													startActivity(webintent);

												}
											}
										})
								.setNegativeButton(android.R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

											}
										}).show();

					} else {
						Toast.makeText(SettingMainActivity.this,
								"已经是最新版本", Toast.LENGTH_SHORT).show();

					}
				} catch (PackageManager.NameNotFoundException e) {
				}

				super.onPostExecute(result);
			} else {
				// Reached for network errors, empty responses and unparsable JSON alike.
				Toast.makeText(
						SettingMainActivity.this.getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();

			}
		}
	}

	/**
	 * Id of the most recently enqueued update download; 0 until one is queued.
	 */
	private long downloadId;
	/**
	 * Receiver for the current download, null until the first update is queued and replaced on
	 * each new download.
	 */
	private CompleteReceiver completeReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// completeReceiver is null when no download was started, so any exception from
		// unregistering is logged and not propagated.
		try {
			unregisterReceiver(completeReceiver);
		} catch (Exception e) {
			Log.e("tag", "unregister receiver error=" + e.getMessage());

		}

	}

	/**
	 * Listens for DownloadManager completion. When the finished id matches downloadId, it rebuilds
	 * the APK path from the version code it was created with and starts installation if the
	 * signature check passes.
	 */
	public class CompleteReceiver extends BroadcastReceiver {
		private String versionCode = null;

		public CompleteReceiver(String versionCode) {
			this.versionCode = versionCode;
		}

		public void onReceive(Context context, Intent intent) {
			// Defaults to -1 when the broadcast carries no download id.
			long completeDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeDownloadId == downloadId) {
				StringBuilder apkFilePath = new StringBuilder(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath()).append(File.separator)
						.append(Environment.DIRECTORY_DOWNLOADS).append(File.separator)
						.append("ydudeu_cache").append(File.separator)
						.append(versionCode + "renvafen.apk");
				// An APK that fails the check is left on disk and nothing is installed.
				if (isSignedLikeThisApp(context, apkFilePath.toString())) {
					install(context, apkFilePath.toString());
				}

			}
		}
	}

	/**
	 * Returns true only when the downloaded archive can be parsed, carries signatures, declares
	 * this app's package name, and has a signature array equal element by element (same count and
	 * order) to the installed app's. An unreadable file, another package or an unsigned archive
	 * returns false.
	 */
	private static boolean isSignedLikeThisApp(Context context, String filePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(filePath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Launches the system package installer for the APK at filePath and returns true; returns
	 * false without launching if the path is not an existing, non-empty regular file.
	 */
	public static boolean install(Context context, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		if ((file == null) || !file.exists() || !file.isFile()
				|| (file.length() <= 0)) {
			return false;
		}

		i.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		// NEW_TASK lets startActivity succeed from a Context that is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);

		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports resume to the MobclickAgent analytics library; it stays paired with the onPause
		// call below so session time is tracked.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause counterpart of the onResume analytics call.
		MobclickAgent.onPause(this);
	}
}
