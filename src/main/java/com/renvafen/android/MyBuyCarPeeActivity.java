package com.renvafen.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvafen.model.BaseJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.NetWorkException;
import com.renvafen.util.YHttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//订单支付: 显示订单, 打开支付宝网页支付, 关闭支付页后向服务器验证订单
public class MyBuyCarPeeActivity extends Activity implements View.OnClickListener {
	public static final String PEE_NUMBER = "pee_number";// 订单号
	public static final String PEE_MONEY = "pee_money";// 订单金额
	private String peeNumber;
	private String peeMoney;
	private TextView mPayStateTextView;
	private Button mPluginPayButton;
	private Button mWapPayButton;
	private ProgressDialog mLoginProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybuycar_pee_layout);
		peeNumber = getIntent().getStringExtra(PEE_NUMBER);
		peeMoney = getIntent().getStringExtra(PEE_MONEY);
		mLoginProgressDialog = GlobalUtil.getProgressDialog(this);
		initView();
	}

	private void initView() {
		ImageView mBackImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackImageView.setOnClickListener(this);
		TextView mDateTextView = (TextView) findViewById(R.id.textview_data_string_id);
		mDateTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		TextView mNumberTextView = (TextView) findViewById(R.id.textview_peenunber_id);
		mNumberTextView.setText(peeNumber);
		TextView mMoneyTextView = (TextView) findViewById(R.id.textview_pee_money_id);
		mMoneyTextView.setText("￥" + peeMoney);
		mPayStateTextView = (TextView) findViewById(R.id.textview_to_show_pay_type_id);
		mPluginPayButton = (Button) findViewById(R.id.button_plugin_alipay_button);
		mPluginPayButton.setOnClickListener(this);
		mWapPayButton = (Button) findViewById(R.id.button_wap_alipay_button);
		mWapPayButton.setOnClickListener(this);
	}

	// 支付宝网页支付地址, 参数与下单时 MyBuyCarActivity 拼的相同
	private String getPayUrl() {
		String userId = GlobalUtil.getLoginUserId(getApplicationContext());
		String nickname = GlobalUtil.getSharePrefrece(getApplicationContext()).getString("nickname", "");
		try {
			userId = URLEncoder.encode(userId, "UTF-8");
			nickname = URLEncoder.encode(nickname, "UTF-8");
			return YHttpUtil.URL_PAY_INPUT + "&Amount=" + URLEncoder.encode(peeMoney, "UTF-8") + "&userid=" + userId
					+ "&username=" + nickname + "&memberid=" + userId + "&membername=" + nickname
					+ "&BillNo=" + URLEncoder.encode(peeNumber, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// 支付页: 关闭后验证订单
	private void showPayPage() {
		Dialog mPayDialog = new Dialog(this, android.R.style.Theme_NoTitleBar);
		mPayDialog.setContentView(R.layout.alipay);
		final WebView mWebView = (WebView) mPayDialog.findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getPayUrl());
		Button mRefreshButton = (Button) mPayDialog.findViewById(R.id.btn_refresh);
		mRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
		mPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mLoginProgressDialog.show();
				new ValidateOrderTask().execute(peeNumber);
			}
		});
		mPayDialog.show();
	}

	private class ValidateOrderTask extends AsyncTask<String, Void, BaseJsonObject> {

		@Override
		protected BaseJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("memberCode", GlobalUtil.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("orderSN", params[0]));
			String responseString = null;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_PEE_VALIDATE, requestParms,
						MyBuyCarPeeActivity.this);
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return null;
			}
			try {
				return new Gson().fromJson(responseString, BaseJsonObject.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseJsonObject result) {
			if (mLoginProgressDialog.isShowing()) {
				mLoginProgressDialog.dismiss();
			}
			if (result == null) {
				Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			} else if (String.valueOf(YHttpUtil.HTTP_RESPONSE_OK).equals(result.getCode())) {
				// 服务器确认已付款
				mPayStateTextView.setText(R.string.global_pee_successful_string);
				mPluginPayButton.setEnabled(false);
				mWapPayButton.setEnabled(false);
				Toast.makeText(getApplicationContext(), R.string.global_pee_successful_string, Toast.LENGTH_SHORT).show();
			} else {
				mPayStateTextView.setText("订单尚未支付");
				Toast.makeText(getApplicationContext(), "订单尚未支付", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:// 返回
			finish();
			break;
		case R.id.button_wap_alipay_button:// 网页支付
			showPayPage();
			break;
		case R.id.button_plugin_alipay_button:// 支付宝客户端支付: 本应用不带支付宝客户端插件
			Toast.makeText(getApplicationContext(), R.string.install_alipay, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
