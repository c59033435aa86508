package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.NetWorkException;
import com.renvafen.util.YHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//主修界面一级列表: 一个职业类别下的二级分类
public class DoctorMainTypeListActivity extends Activity implements View.OnClickListener {
	public static final String TITLE_STRING = "titlestring";// 职业名称
	public static final String CATEGORY_ID = "categoryid";// 职业类别id
	private ListView mListViewMainTypeList;
	private TextView mDoctorMainTypeTextView;
	private ImageView mBackImageView;
	private ProgressDialog mLoginProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_main_listtype_layout);
		initView();
		mLoginProgressDialog = GlobalUtil.getProgressDialog(this);
		mLoginProgressDialog.show();
		new GetMainTypeTask().execute(getIntent().getStringExtra(CATEGORY_ID));
	}

	private void initView() {
		mListViewMainTypeList = (ListView) findViewById(R.id.listview_doctor_maintypelist__id);
		mBackImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackImageView.setOnClickListener(this);
		mDoctorMainTypeTextView = (TextView) findViewById(R.id.textview_doctormaintype_titlebar_text_id);
		mDoctorMainTypeTextView.setText(getIntent().getStringExtra(TITLE_STRING));
		mListViewMainTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainType mainType = (MainType) view.getTag();
				Intent intent = new Intent(DoctorMainTypeListActivity.this, DoctorMainTypeListSecondActivity.class);
				intent.putExtra(DoctorMainTypeListSecondActivity.TYPE_ID, mainType.cate_id);
				startActivity(intent);
			}
		});
	}

	// 二级分类接口的返回: {"code":"40000","message":"..","data":[{"cate_id","cate_name"}]}
	static class MainTypeJsonObject {
		String code;
		String message;
		List<MainType> data;
	}

	static class MainType {
		String cate_id;
		String cate_name;
	}

	private class GetMainTypeTask extends AsyncTask<String, Void, MainTypeJsonObject> {

		@Override
		protected MainTypeJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("categoryCode", params[0]));
			String responseString = null;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_GETMAIN_TYPE, requestParms,
						DoctorMainTypeListActivity.this);
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return null;
			}
			MainTypeJsonObject result = new Gson().fromJson(responseString, MainTypeJsonObject.class);
			if (result == null || result.data == null
					|| !String.valueOf(YHttpUtil.HTTP_RESPONSE_OK).equals(result.code)) {
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(MainTypeJsonObject result) {
			if (mLoginProgressDialog.isShowing()) {
				mLoginProgressDialog.dismiss();
			}
			if (result != null) {
				mListViewMainTypeList.setAdapter(new MainTypeListAdapter(result.data));
			} else {
				Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	// 二级分类行: 分类名, tag = MainType
	private class MainTypeListAdapter extends BaseAdapter {
		private List<MainType> mModelList;

		MainTypeListAdapter(List<MainType> list) {
			mModelList = list;
		}

		public int getCount() {
			return mModelList.size();
		}

		public Object getItem(int position) {
			return mModelList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_doctor_maintypelist_layout, null);
			}
			TextView mTypeTextView = (TextView) convertView.findViewById(R.id.textview_sencondtype_text_id);
			mTypeTextView.setText(mModelList.get(position).cate_name);
			convertView.setTag(mModelList.get(position));
			return convertView;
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
