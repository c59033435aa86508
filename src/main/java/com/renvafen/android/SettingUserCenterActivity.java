/*
 * Read-only profile page that fills in nickname, location, email and gender from shared
 * preferences and loads the profile photo over the network from the stored photourl. initView does
 * all the setup, and onClick dispatches on view id, closing the page from the back arrow or
 * opening other settings screens.
 */
package com.renvafen.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvafen.util.GlobalUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * 个人中心页面
 * 
 * */
public class SettingUserCenterActivity extends Activity implements
		View.OnClickListener {

	private ImageView mBackArrowImageView;

	private ImageView mEidtImageView;

	private LinearLayout mSettingWifiLayout;
	private LinearLayout mSettingReportLayout;
	private LinearLayout mSettingAboutLayout;
	private TextView mUserNickNameTextView;

	private TextView mUserLocationTextView;

	private TextView mUserEmailTextView;

	private ImageView mUserPhotoImageView;

	private ImageView mGenderImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_layout);
		initView();

	}

	private void initView() {
		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
		mUserPhotoImageView = (ImageView) findViewById(R.id.imageview_user_photo_id);
		mGenderImageView = (ImageView) findViewById(R.id.imageview_user_gender_image_id);

		mUserNickNameTextView = (TextView) findViewById(R.id.textview_user_nickname_id);
		mUserLocationTextView = (TextView) findViewById(R.id.textview_user_location_id);
		mUserEmailTextView = (TextView) findViewById(R.id.textview_user_email_id);

		SharedPreferences mSharedPreferences = GlobalUtil
				.getSharePrefrece(getApplicationContext());
		// Each missing text field shows as an empty string.
		mUserNickNameTextView.setText(mSharedPreferences.getString("nickname",
				""));
		mUserLocationTextView.setText(mSharedPreferences.getString("location",
				""));
		mUserEmailTextView.setText(mSharedPreferences.getString("email", ""));
		// May be null if no photo URL was ever stored.
		final String photoUrl = mSharedPreferences.getString("photourl", null);
		// 网络图像在后台线程读取，界面线程只设置Bitmap
		new Thread() {
			public void run() {
				// Any failure, such as a null or malformed URL or an I/O error, is caught and
				// ignored, leaving the photo unchanged.
				try {
					// 创建代表服务器上的图像文件的URL对象
					URL uri = new URL(photoUrl);

					if (uri != null) {
						// 以InputStream读取图像
						InputStream in = uri.openStream();
						// 然后创建Bitmap图像
						final Bitmap map = BitmapFactory.decodeStream(in);
						// 为ImageView设置Bitmap
						runOnUiThread(new Runnable() {
							public void run() {
								// decodeStream returns null for data it cannot decode, and that
								// clears the image.
								mUserPhotoImageView.setImageBitmap(map);
							}
						});
					}

				} catch (Exception e) {
				}
			}
		}.start();
		// Same gender mapping as the main settings page: "1" male, "2" female, anything else
		// unknown.
		if (mSharedPreferences.getString("gender", "").equals("1")) {
			mGenderImageView.setImageResource(R.drawable.icon_man);

		} else if (mSharedPreferences.getString("gender", "").equals("2")) {
			mGenderImageView.setImageResource(R.drawable.icon_woman);
		} else {
			mGenderImageView.setImageResource(R.drawable.icon_sex_unknow);
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; the back arrow closes the page.
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.button_signup_topassword_button:
			Intent in = new Intent(SettingUserCenterActivity.this,
					SignUpPasswordActivity.class);
			startActivity(in);
			break;
		case R.id.layout_setting_towifi_view_id:
			Intent intent = new Intent(SettingUserCenterActivity.this,
					SettingWifiLoadActivity.class);
			startActivity(intent);
			break;

		case R.id.layout_setting_about_view_id:
			intent = new Intent(SettingUserCenterActivity.this,
					SettingAboutActivity.class);
			startActivity(intent);
			break;

		default:
			break;

		}
	}

}
