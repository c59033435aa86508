/*
 * Lets the user choose whether downloads use WiFi only or any network, stored as the
 * onlywifidownload boolean that the toggle in SettingMainActivity also edits. The radio buttons'
 * click listeners keep the two choices mutually exclusive, and the group's check-change listener
 * writes the choice to shared preferences.
 */
package com.renvafen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvafen.util.GlobalUtil;

/**
 * 下载网络设置页面
 * 
 * */
public class SettingWifiLoadActivity extends Activity implements
		View.OnClickListener {

	private ImageView mBackArrowImageView;

	private ImageView mEidtImageView;

	private LinearLayout mSettingWifiLayout;
	private LinearLayout mSettingReportLayout;
	private LinearLayout mSettingAboutLayout;
	private RadioButton mWifiButton;
	private RadioButton mAllNetButton;
	private RadioGroup mGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_wifiload_layout);
		initView();

	}

	private void initView() {
		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
		mWifiButton = (RadioButton) findViewById(R.id.radiobutton_wifi_id);
		mAllNetButton = (RadioButton) findViewById(R.id.radiobutton_allnet_id);
		// The all-network button is checked when the stored flag is false, and a missing key reads
		// as true. This runs before the group listener is attached, so restoring the state writes
		// nothing back.
		mAllNetButton.setChecked(!GlobalUtil.getSharePrefrece(getApplicationContext()).getBoolean("onlywifidownload", true));

		mWifiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the other button by hand keeps exactly one choice selected.
				if (mWifiButton.isChecked()) {
					mAllNetButton.setChecked(false);
					mWifiButton.setChecked(true);
				}
			}
		});

		mAllNetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the WiFi listener: checking all-network clears WiFi.
				if (mAllNetButton.isChecked()) {
					if (((RadioButton) v).isChecked()) {
						mAllNetButton.setChecked(true);
						mWifiButton.setChecked(false);
					}

				}
			}
		});
		mGroup = (RadioGroup) findViewById(R.id.radio_group_by_loadtype_id);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each change commits synchronously, WiFi storing true and all-network storing
				// false; other ids are ignored.
				switch (checkedId) {
				case R.id.radiobutton_wifi_id:
					GlobalUtil.getSharePrefrece(getApplicationContext()).edit()
							.putBoolean("onlywifidownload", true).commit();
					break;
				case R.id.radiobutton_allnet_id:
					GlobalUtil.getSharePrefrece(getApplicationContext()).edit()
							.putBoolean("onlywifidownload", false).commit();
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; the back arrow closes the page.
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.button_signup_topassword_button:
			Intent in = new Intent(SettingWifiLoadActivity.this,
					SignUpPasswordActivity.class);
			startActivity(in);
			break;
		case R.id.layout_setting_towifi_view_id:
			Intent intent = new Intent(SettingWifiLoadActivity.this,
					SignUpPasswordActivity.class);
			startActivity(intent);
			break;

		default:
			break;

		}
	}

}
