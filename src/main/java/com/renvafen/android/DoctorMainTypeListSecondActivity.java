/*
 * Fetches the course list for one category from the server and shows it, and opens a course's
 * detail screen when a row is tapped. onCreate reads the category id from the launching intent,
 * shows a progress dialog and starts GetTypeListDataTask. That task posts the id, parses the JSON
 * reply with Gson and hands either the parsed object or null to onPostExecute on the UI thread.
 * onPostExecute closes the dialog and then either installs a list adapter or shows a network-error
 * toast. The progress dialog is shared by onCreate, the task and onDestroy.
 */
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvafen.android.view.DoctorMainTypeSecondListAdapter;
import com.renvafen.dialog.PopMenuDialog;
import com.renvafen.model.LearnCourseModel;
import com.renvafen.model.MyCourseNoteModel;
import com.renvafen.model.ResponseMainCourseJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//主修界面二级列表页面
public class DoctorMainTypeListSecondActivity extends Activity implements View.OnClickListener{
	/**
	 * Intent extra key under which the caller passes the category id; its value is sent to the
	 * server as "categoryCode".
	 */
	public static final String TYPE_ID="categoryid";//课程类型id
	private ListView mListViewMainTypeList;	
	private TextView mDoctorMainTypeTextView;
	private ImageView mBackImageView;
	private LinearLayout mBottomCollectLayout;//收藏课程
	private LinearLayout mCourseDetailBottomShareLayout;//分享课程
	private ImageView mCourseDetailCollectImageView;
	private boolean isCollect;//是否收藏课程默认false
	private PopMenuDialog mPopupDialogShare;
	private PopMenuDialog mPopMenuDialog;
	List<LearnCourseModel> mModeListMyCollect=new ArrayList<LearnCourseModel>();
	List<LearnCourseModel> mModelListListen=new ArrayList<LearnCourseModel>();
	List<MyCourseNoteModel> mModelListNote=new ArrayList<MyCourseNoteModel>();
	private String typeId;	
	/**
	 * Created in onCreate before the task starts, because onPostExecute and onDestroy both
	 * dereference it; each of them dismisses it only if it is still showing.
	 */
	private ProgressDialog mLoginProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra gives null when the caller set no extra, and that null is passed on
		// unchanged as the request value.
		typeId=getIntent().getStringExtra(TYPE_ID);
		setContentView(R.layout.activity_doctor_main_listtype_layout);
		initView();
		mLoginProgressDialog=GlobalUtil.getProgressDialog(this);
		mLoginProgressDialog.show();
		getTypeDataList(typeId);	
		
	}
	private void initView(){
		mListViewMainTypeList=(ListView)findViewById(R.id.listview_doctor_maintypelist__id);
		mBackImageView=(ImageView)findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackImageView.setOnClickListener(this);		
		mDoctorMainTypeTextView=(TextView)findViewById(R.id.textview_doctormaintype_titlebar_text_id);
		mDoctorMainTypeTextView.setText("全部课程");
		mListViewMainTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				  Intent intent= new Intent(DoctorMainTypeListSecondActivity.this,CourseDetailActivity.class);
					Bundle mBundle=new Bundle();
					// The course comes from the tapped row's tag rather than from the position, so
					// the adapter must tag each row view with its MainCourse or this cast fails.
					ResponseMainCourseJsonObject.MainCourse mMainCourse=(ResponseMainCourseJsonObject.MainCourse)view.getTag();
					mBundle.putSerializable("maincourse", mMainCourse);			
					intent.putExtras(mBundle);
				  startActivity(intent);
				
			}
			
		});
	}
	
	private void getTypeDataList(String typeId){
		new GetTypeListDataTask().execute(typeId);
	}
	
	private class GetTypeListDataTask extends AsyncTask<String,Void,ResponseMainCourseJsonObject>
	{

		@Override
		protected ResponseMainCourseJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms=new ArrayList<NameValuePair>();
			// params[0] is the id handed to execute() by getTypeDataList.
			requestParms.add(new BasicNameValuePair("categoryCode", params[0]));
			String responseString="";
			try {
				// A NetWorkException ends the task with null, which onPostExecute reports as the
				// network-error toast.
				responseString=HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_MAIN_COURSE_TYPE, requestParms, DoctorMainTypeListSecondActivity.this);
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return null;
			}
			Gson gson=new Gson();
			ResponseMainCourseJsonObject mResponseMainCourseObject;
			try {
				mResponseMainCourseObject = gson.fromJson(responseString,ResponseMainCourseJsonObject.class);
				// A reply whose code is not the OK value is discarded as null; a non-numeric code
				// makes Integer.valueOf throw, which is caught below and also yields null.
				if(responseString==null||mResponseMainCourseObject==null||Integer.valueOf(mResponseMainCourseObject.getCode())!=YHttpUtil.HTTP_RESPONSE_OK){
					mResponseMainCourseObject=null;
				}
			} catch (JsonParseException e) {
				return null;
			} catch (NumberFormatException e) {
				return null;
			}
			return mResponseMainCourseObject;
		}
		
		@Override
		protected void onPostExecute(ResponseMainCourseJsonObject result) {
			if(mLoginProgressDialog.isShowing()){
				mLoginProgressDialog.dismiss();
			}
			if(result!=null){
				// result.getData() is the list the adapter renders; each successful load installs
				// a new adapter.
				DoctorMainTypeSecondListAdapter doctorMainTypeListAdapter=new DoctorMainTypeSecondListAdapter(result.getData(),DoctorMainTypeListSecondActivity.this);
				mListViewMainTypeList.setAdapter(doctorMainTypeListAdapter);
			}else{
				Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id://返回
			this.finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Covers the case where the screen closes while the load is still running, so the dialog
		// would otherwise stay open.
		if(mLoginProgressDialog.isShowing()){
			mLoginProgressDialog.dismiss();
		}
		super.onDestroy();
	}
}
