/*
 * Shows the logged-in user's learning records in an expandable list grouped by day label, and lets
 * the user delete the ticked records or all of them. onCreate shows a progress dialog and starts
 * InitLearnRecordData, which posts the member code and parses the reply with Gson. It keeps the
 * reply in mRecordJsonObject and hands its records to initData, which builds the group and child
 * lists. Edit mode is toggled in onClick, and check boxes feed idList through onCheckedChanged.
 * The delete buttons send comma-joined record codes through DeleteLearnRecord, which removes those
 * records from mRecordJsonObject and rebuilds the groups; tapping a record starts the video
 * player.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvafen.android.view.MyLearnRecordListAdapter;
import com.renvafen.dialog.AlertDialogF;
import com.renvafen.model.BaseJsonObject;
import com.renvafen.model.ResponseLearnRecordJsonObject;
import com.renvafen.model.ResponseLearnRecordJsonObject.LearnRecodeInfo;
import com.renvafen.model.ResponseVideoListJsonObject;
import com.renvafen.model.ResponseVideoListJsonObject.VideoInfo;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyLearnRecordActivity extends Activity implements OnClickListener,
		OnCheckedChangeListener {
	
	private static final String TAG = "ExpandableActivity";
	
	private ImageView mBackArrowImageView;
	
	private LinearLayout mNorecordLayout;
	
	private TextView mLearnRecordTitleBarTextView;
	private ImageView mEidtImageView;
	private TextView mMyCourseTitleBarRightTextView;
	private LinearLayout mCourseBottomDeleteLinearLayout;
	private Button mBottomDeleteButton,mBottomClearButton;
	
	private ProgressDialog mLoginProgressDialog;
	/**
	 * Public and static, so it can be read without an instance of this activity; each child tap
	 * replaces it with a new list holding only the tapped record's video.
	 */
	public static List<ResponseVideoListJsonObject.VideoInfo> mMyVideoInfoList;
	
	/**
	 * Group labels in first-seen order; childArray holds, at the same index, the records under
	 * that label, so initData always rebuilds both lists together.
	 */
	private List<String> groupArray;
	private List<List<ResponseLearnRecordJsonObject.LearnRecodeInfo>> childArray;
	private ExpandableListView expandableList;
	MyLearnRecordListAdapter expandableAdapter;
	/**
	 * Check state keyed by record code, written in onCheckedChanged.
	 */
	public Map<String, Boolean> mCheckBoxMap = new HashMap<String, Boolean>();
	private ResponseLearnRecordJsonObject mRecordJsonObject;
	/**
	 * Filled only by the clear-all dialog and emptied at the end of
	 * DeleteLearnRecord.onPostExecute; while it is non-empty, that method removes these records
	 * instead of the ones in idList.
	 */
	private List<LearnRecodeInfo> allList=new ArrayList<LearnRecodeInfo>();
	/**
	 * Records whose check box is currently ticked; the bottom delete button uses them, and they
	 * are cleared after a successful delete.
	 */
	private List<LearnRecodeInfo> idList=new ArrayList<LearnRecodeInfo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_record_layout);
		initView();
		expandableList = (ExpandableListView) findViewById(R.id.expandableList);
		// The same dialog covers loading, opening a video and deleting, and each task's
		// onPostExecute dismisses it only if it is still showing.
		mLoginProgressDialog = GlobalUtil.getProgressDialog(MyLearnRecordActivity.this);
		mLoginProgressDialog.show();
		expandableList.setGroupIndicator(null);
		expandableList
				.setOnChildClickListener(new OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// The record is read from the clicked row view's tag rather than looked up
						// by group and child position.
						LearnRecodeInfo mInfo=(LearnRecodeInfo) v.getTag();
						mLoginProgressDialog.show();
						new GetVideoListDataTask(mInfo).execute(mInfo.getGoodsCode());
						
						// Returning false leaves the click unconsumed.
						return false;
					}
				});
		// Loading runs off the UI thread; the list gets its adapter only once the reply arrives in
		// onPostExecute.
		new InitLearnRecordData().execute();
	}

	/**
	 * Looks up the title bar, edit controls and bottom buttons and routes their clicks to onClick;
	 * the adapter is created here but is set on the list only after data loads.
	 */
	private void initView() {
		
		mNorecordLayout =(LinearLayout) findViewById(R.id.linearlayout_no_record_id);
		expandableAdapter =new MyLearnRecordListAdapter(this);
		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
		mLearnRecordTitleBarTextView = (TextView) findViewById(R.id.textview_learn_record_titlebar_text_id);
		mLearnRecordTitleBarTextView.setText(R.string.myschool_record_title_string);

		mEidtImageView = (ImageView) findViewById(R.id.imageview_titlebar_edit_id);
		mEidtImageView.setOnClickListener(this);
		mMyCourseTitleBarRightTextView = (TextView) findViewById(R.id.textview_mycourse_titlebar_text_right_id);
		mMyCourseTitleBarRightTextView.setOnClickListener(this);
		mCourseBottomDeleteLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_bottom_mylearn_delete_id);
		mBottomDeleteButton = (Button) findViewById(R.id.bottom_delete_button_id);
		mBottomDeleteButton.setOnClickListener(this);
		mBottomClearButton =(Button) findViewById(R.id.button_clean_button);
		mBottomClearButton.setOnClickListener(this);
	}
	/**
	 * Splits records into up to three groups by the label GlobalUtil.parseDate gives for each
	 * record's created time. A label becomes a group the first time a record carrying it is seen,
	 * so group order follows the input: records labelled 更早, 今天, 更早 give groupArray [更早, 今天] and
	 * childArray [[r1, r3], [r2]]. A record whose label is none of the three falls into no group,
	 * and an empty input leaves both lists empty.
	 */
	private void initData(List<ResponseLearnRecordJsonObject.LearnRecodeInfo> all) {
		groupArray = new ArrayList<String>();
		List<LearnRecodeInfo> dayArray = new ArrayList<LearnRecodeInfo>();
		List<LearnRecodeInfo> yesterdayArray = new ArrayList<LearnRecodeInfo>();
		List<LearnRecodeInfo> moreArray = new ArrayList<LearnRecodeInfo>();
		// createdTime goes through Long.valueOf, so it must be a decimal number string.
		for (LearnRecodeInfo mInfo : all) {
			if(GlobalUtil.parseDate(Long.valueOf(mInfo.getCreatedTime())).equals("今天")){
				if(!groupArray.contains("今天")){
					groupArray.add("今天");
				}
			}
			if(GlobalUtil.parseDate(Long.valueOf(mInfo.getCreatedTime())).equals("昨天")){
				if(!groupArray.contains("昨天")){
					groupArray.add("昨天");
				}
			}
			if(GlobalUtil.parseDate(Long.valueOf(mInfo.getCreatedTime())).equals("更早")){
				if(!groupArray.contains("更早")){
					groupArray.add("更早");
				}
			}
			if(GlobalUtil.parseDate(Long.valueOf(mInfo.getCreatedTime())).equals("今天")){
				dayArray.add(mInfo);
			}
			if(GlobalUtil.parseDate(Long.valueOf(mInfo.getCreatedTime())).equals("昨天")){
				yesterdayArray.add(mInfo);
			}
			if(GlobalUtil.parseDate(Long.valueOf(mInfo.getCreatedTime())).equals("更早")){
				moreArray.add(mInfo);
			}
		}
		// The nested ternary maps each label to its bucket; any label other than the first two
		// takes moreArray, which is reached only for 更早 because only three labels are ever added.
		childArray = new ArrayList<List<LearnRecodeInfo>>();
		for (String group : groupArray) {
			childArray.add(group.equals("今天") ? dayArray : group.equals("昨天") ? yesterdayArray : moreArray);
		}
	}

	/**
	 * Public accessors for the lists built by initData; both are null until the first non-empty
	 * load.
	 */
	public List<String> getGroupArray() {
		return groupArray;
	}

	public List<List<LearnRecodeInfo>> getChildArray() {
		return childArray;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.imageview_titlebar_edit_id:
			// Entering edit mode sets the adapter flag and redraws the list, swaps the edit icon
			// for the right-hand text and shows the bottom delete bar; the next case reverses each
			// step.
			expandableAdapter.setFlage(true);
			expandableAdapter.notifyDataSetChanged();
			mEidtImageView.setVisibility(View.GONE);
			mMyCourseTitleBarRightTextView.setVisibility(View.VISIBLE);
			mCourseBottomDeleteLinearLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.textview_mycourse_titlebar_text_right_id:
			mEidtImageView.setVisibility(View.VISIBLE);
			mMyCourseTitleBarRightTextView.setVisibility(View.GONE);
			mCourseBottomDeleteLinearLayout.setVisibility(View.GONE);
			expandableAdapter.setFlage(false);
			expandableAdapter.notifyDataSetChanged();
			break;
		case R.id.button_clean_button:
			new AlertDialogF.Builder(MyLearnRecordActivity.this)  
            .setTitle(R.string.mycourse_view_dialog_title_string)  
            .setMessage(R.string.mycourse_view_listen_dialog_dele_all_body_string)
            .setPositiveButton(android.R.string.ok,  
                    new DialogInterface.OnClickListener() {  
  
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                        	
                        	// Every child in every group is collected, ticked or not, so this path
                        	// deletes all records shown.
                        	for(int i=0;i<expandableAdapter.getGroupCount();i++){
                    			for(int j=0;j<expandableAdapter.getChildrenCount(i);j++){
                    				allList.add((LearnRecodeInfo) expandableAdapter.getChild(i, j));
                    			}
                    		}
                        	// The codes are joined with a trailing comma that substring then
                        	// strips: codes A1 and B2 give "A1,B2," and then "A1,B2". The size
                        	// check keeps substring from running on an empty builder.
                        	if(allList.size()>0){
                        		StringBuilder stringBuilder=new StringBuilder();
                        		for (LearnRecodeInfo info : allList) {
                    				stringBuilder.append(info.getRecordCode()+",");
                    			}
                        		Log.v("tag", ">>>>>>>>>"+stringBuilder.toString());
                        		mLoginProgressDialog.show();
                        		new DeleteLearnRecord().execute(stringBuilder.toString().substring(0, stringBuilder.toString().length()-1));
                        	}else{
                        		Toast.makeText(getApplicationContext(), "请选择要删除的记录", Toast.LENGTH_SHORT).show();
                        	}
                        }  
                    })  
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
  
                        }  
                    })  
                    .show();  
			break;
		case R.id.bottom_delete_button_id:
			new AlertDialogF.Builder(MyLearnRecordActivity.this)  
            .setTitle(R.string.mycourse_view_dialog_title_string)  
            .setMessage(R.string.mycourse_view_listen_dialog_body_string)
            .setPositiveButton(android.R.string.ok,  
                    new DialogInterface.OnClickListener() {  
  
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                        	// Deletes only the ticked records, joined the same way as in the
                        	// clear-all dialog.
                        	if(idList.size()>0){
                        		StringBuilder stringBuilder=new StringBuilder();
                        		for (LearnRecodeInfo info : idList) {
                    				stringBuilder.append(info.getRecordCode()+",");
                    			}
                        		Log.v("tag", ">>>>>>>>>"+stringBuilder.toString());
                        		mLoginProgressDialog.show();
                        		new DeleteLearnRecord().execute(stringBuilder.toString().substring(0, stringBuilder.toString().length()-1));
                        	}else{
                        		Toast.makeText(getApplicationContext(), "请选择要删除的记录", Toast.LENGTH_SHORT).show();
                        	}
                        }  
                    })  
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
  
                        }  
                    })  
                    .show();  
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkbox_edit_learn_record_id:
			// The check box tag must be the row's LearnRecodeInfo; its record code keys the check
			// map.
			mCheckBoxMap.put(((LearnRecodeInfo)buttonView.getTag()).getRecordCode(), isChecked);
			expandableAdapter.notifyDataSetChanged();
			Log.v("tag", ((LearnRecodeInfo)buttonView.getTag()).getRecordCode()+"===================="+isChecked);
			
			if(isChecked){
				idList.add((LearnRecodeInfo)buttonView.getTag());
			}else{
				// List.remove(Object) removes only the first element equal to the tag.
				idList.remove(buttonView.getTag());
			}
			break;
		default:
			break;
		}
	
	}
	 /**
     * Opens the video player for the chosen learn record.
     */
    private class GetVideoListDataTask extends
            AsyncTask<String, Void, ResponseVideoListJsonObject> {
        
        private LearnRecodeInfo mInfo;
        
        /**
         * Keeps the tapped record so onPostExecute can read its codes and course name.
         */
        public GetVideoListDataTask(LearnRecodeInfo mInfo) {
			super();
			this.mInfo = mInfo;
		}

		@Override
        protected ResponseVideoListJsonObject doInBackground(String... params) {
            
            // No background work is done here; the record already holds what onPostExecute needs,
            // and the result passed on is null.
            return null;
        }

        @Override
        protected void onPostExecute(ResponseVideoListJsonObject result) {
        	if (mLoginProgressDialog.isShowing()) {
        		mLoginProgressDialog.dismiss();
            }
        	         
        	// mMyVideoInfoList is replaced by a fresh list before the single entry is added.
        	mMyVideoInfoList = new ArrayList<VideoInfo>();
        	
			// VideoInfo is an inner class, so creating one needs an enclosing
			// ResponseVideoListJsonObject instance.
			ResponseVideoListJsonObject.VideoInfo videoInfo = new ResponseVideoListJsonObject().new VideoInfo();
			videoInfo.setUrl(YHttpUtil.URL_GET_VIDEO);
			videoInfo.setVid(mInfo.getVideoCode());
			videoInfo.setVideo_name(mInfo.getCourseName());
			Intent intent =new Intent(MyLearnRecordActivity.this, VideoPlayActivity.class);
			// The player receives a fixed source value, the goods and course codes, and the video
			// info as a Serializable extra.
			intent.putExtra("fromcoursedetial", 3);
			intent.putExtra("goodsid", mInfo.getGoodsCode());
			intent.putExtra("courseid", mInfo.getCourseCode());
			Bundle mBundle=new Bundle();
			mBundle.putSerializable("video_info",videoInfo);
			intent.putExtras(mBundle);
			startActivity(intent);
			mMyVideoInfoList.add(videoInfo);
                    
            super.onPostExecute(result);
        }

    }
    /**
     * Posts the member code and the comma-joined record codes to the delete endpoint. On success
     * it removes the same records from the loaded data and rebuilds the list.
     */
    private class DeleteLearnRecord extends AsyncTask<String, Void, BaseJsonObject> {
		
		@Override
		protected BaseJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("memberCode", GlobalUtil.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("recordIds", params[0]));
			String responseString;
			// A network failure or a reply that Gson cannot parse both yield null, and
			// onPostExecute reports either with the network-error toast.
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_DELETE_LEARN_RECORD, requestParms,MyLearnRecordActivity.this);
				
				} catch (NetWorkException e) {
					Log.e("learnapp", "network error!");
					return null;
				}
			Gson gson = new Gson();
			try {
				return gson.fromJson(responseString, BaseJsonObject.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseJsonObject result) {
			if (mLoginProgressDialog.isShowing()) {
            	mLoginProgressDialog.dismiss();
            }
			// getCode is converted with Integer.valueOf and compared by value with the success
			// code.
			if(result != null && Integer.valueOf(result.getCode()) == YHttpUtil.HTTP_RESPONSE_OK){
				
				expandableAdapter.notifyDataSetChanged();
				// A non-empty allList means the clear-all path was used; otherwise the ticked
				// records are removed. Removal depends on remove(Object) matching the instances
				// taken from the adapter and the check boxes.
				if(allList.size()!=0){
					for (LearnRecodeInfo info : allList) {
						mRecordJsonObject.getData().remove(info);
					}
				}else{
					for (LearnRecodeInfo info : idList) {
						mRecordJsonObject.getData().remove(info);
					}
				}
				// Groups are rebuilt from the trimmed data, and the adapter is set again so the
				// list shows the new grouping; every group is then expanded.
				initData(mRecordJsonObject.getData());
				expandableList.setAdapter(expandableAdapter);
	            for (int i = 0; i < groupArray.size(); i++) {   
	            	expandableList.expandGroup(i);   
	            }   
				
				// Leaves edit mode the same way the title-bar text does in onClick.
				mEidtImageView.setVisibility(View.VISIBLE);
				mMyCourseTitleBarRightTextView.setVisibility(View.GONE);
				mCourseBottomDeleteLinearLayout.setVisibility(View.GONE);
				expandableAdapter.setFlage(false);
				expandableAdapter.notifyDataSetChanged();
				idList.clear();
			}else{
				Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			}
			// Cleared on both success and failure, so a later bottom-button delete is not taken
			// for clear-all.
			allList.clear();
			super.onPostExecute(result);
		}

	}
    /**
     * Loads the learn records for the logged-in member and fills the list, or shows the empty
     * layout.
     */
    private class InitLearnRecordData extends
    AsyncTask<String, Void,ResponseLearnRecordJsonObject > {

		@Override
		protected ResponseLearnRecordJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("memberCode", GlobalUtil.getLoginUserId(getApplicationContext())));

			String responseString;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_GET_LEARN_RECORD, requestParms,MyLearnRecordActivity.this);
			} catch (NetWorkException e) {
				Log.e("learnapp", "network error!");
				return null;
			}

			Gson gson = new Gson();
			try {
				return gson.fromJson(responseString,
						ResponseLearnRecordJsonObject.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute( ResponseLearnRecordJsonObject result) {
			if (mLoginProgressDialog.isShowing()) {
	        	mLoginProgressDialog.dismiss();
	        }

			if (result != null) {
				// Kept so DeleteLearnRecord can remove entries from the same data and regroup it.
				mRecordJsonObject=result;
				// An empty record list hides the list and shows the no-record layout instead of
				// building groups.
				if(result.getData().size()>0){
					mNorecordLayout.setVisibility(View.GONE);
					initData(result.getData());
					expandableList.setAdapter(expandableAdapter);
		            // Expands every group so all records are visible without tapping the headers.
		            for (int i = 0; i < groupArray.size(); i++) {   
		            	expandableList.expandGroup(i);   
		            }   
				}else{
					mNorecordLayout.setVisibility(View.VISIBLE);
					expandableList.setVisibility(View.GONE);
				}
				
			}else {
				Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}
    
}
