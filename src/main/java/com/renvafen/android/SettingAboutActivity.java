/*
 * Shows the about-settings screen. initView registers a click listener only on the back arrow,
 * which finishes the activity. onClick also maps two other view ids to opening
 * SignUpPasswordActivity.
 */
package com.renvafen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SettingAboutActivity extends Activity implements View.OnClickListener {

	private ImageView mBackArrowImageView;
	private LinearLayout mSettingWifiLayout;
	private LinearLayout mSettingReportLayout;
	private LinearLayout mSettingAboutLayout;
	private ImageView mEidtImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about_layout);
		initView();
	}

	private void initView() {
		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Shared by both non-back cases, which build the same intent to SignUpPasswordActivity.
		Intent intent;
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.layout_setting_towifi_view_id:
			intent = new Intent(SettingAboutActivity.this,
					SignUpPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.button_signup_topassword_button:
			 intent = new Intent(SettingAboutActivity.this,
					SignUpPasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
