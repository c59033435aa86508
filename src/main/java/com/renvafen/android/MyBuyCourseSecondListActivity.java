package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvafen.android.view.MyCourseVideoListAdapter;
import com.renvafen.model.ResponseMyBuyCourseJsonObject.MyBuyCourse;
import com.renvafen.model.ResponseVideoListJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.NetWorkException;
import com.renvafen.util.YHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//我的网校 已购课程的视频列表
public class MyBuyCourseSecondListActivity extends Activity implements View.OnClickListener {
	public static final String TITLE_STRING = "titlestring";// 课程名称
	public static final String CATEGORY_ID = "categoryid";// 课程(goods)id
	public static final String MY_COURSE = "mycourse";// 已购课程
	// 当前课程的视频列表, VideoPlayActivity (fromcoursedetial=2) 以它为目录
	public static List<ResponseVideoListJsonObject.VideoInfo> mMyVideoInfoList = new ArrayList<ResponseVideoListJsonObject.VideoInfo>();
	private ListView mVideoListView;
	private TextView mTitleTextView;
	private ImageView mBackImageView;
	private ProgressDialog mLoginProgressDialog;
	private MyBuyCourse mMyBuyCourse;
	private String goodsId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_main_listtype_layout);
		goodsId = getIntent().getStringExtra(CATEGORY_ID);
		mMyBuyCourse = (MyBuyCourse) getIntent().getSerializableExtra(MY_COURSE);
		initView();
		mLoginProgressDialog = GlobalUtil.getProgressDialog(this);
		mLoginProgressDialog.show();
		new GetVideoListTask().execute(goodsId);
	}

	private void initView() {
		mVideoListView = (ListView) findViewById(R.id.listview_doctor_maintypelist__id);
		mBackImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackImageView.setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.textview_doctormaintype_titlebar_text_id);
		mTitleTextView.setText(getIntent().getStringExtra(TITLE_STRING));
		mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResponseVideoListJsonObject.VideoInfo videoInfo = (ResponseVideoListJsonObject.VideoInfo) view.getTag();
				Intent intent = new Intent(MyBuyCourseSecondListActivity.this, VideoPlayActivity.class);
				intent.putExtra("fromcoursedetial", 2);
				intent.putExtra("goodsid", goodsId);
				// 播放页的笔记与答疑按课程类型归类
				intent.putExtra("courseid", mMyBuyCourse.getCourse_type_id());
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("video_info", videoInfo);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	private class GetVideoListTask extends AsyncTask<String, Void, ResponseVideoListJsonObject> {

		@Override
		protected ResponseVideoListJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("memberCode", GlobalUtil.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("goodsCode", params[0]));
			String responseString = null;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_ALL_VIDEOLIST, requestParms,
						MyBuyCourseSecondListActivity.this);
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return null;
			}
			ResponseVideoListJsonObject result;
			try {
				result = new Gson().fromJson(responseString, ResponseVideoListJsonObject.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
			if (result == null || result.getData() == null) {
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResponseVideoListJsonObject result) {
			if (mLoginProgressDialog.isShowing()) {
				mLoginProgressDialog.dismiss();
			}
			if (result != null) {
				mMyVideoInfoList = result.getData();
				mVideoListView.setAdapter(new MyCourseVideoListAdapter(MyBuyCourseSecondListActivity.this, mMyVideoInfoList));
			} else {
				Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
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
		default:
			break;
		}
	}
}
