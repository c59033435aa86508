/*
 * Builds the "my exam" screen: a panel of exam entries plus lists of exam records, wrong questions
 * and collected questions, switched by a four-tab bottom bar. onCreate looks up the views,
 * attaches the item-click handlers and then starts InitMyExamData. That task posts three requests
 * in turn, each with the logged-in member id, and parses each reply with Gson. Its result and the
 * two fields it fills feed the list adapters on the UI thread. SHOW_VIEW_FLAG records which panel
 * a show* method last revealed, and the title-bar edit handlers branch on it. A tapped row's tag
 * object is handed to the next activity, either in the intent or through a static field.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvafen.android.view.MyCourseListenViewListViewAdapter;
import com.renvafen.android.view.MyCourseNoteViewListViewAdapter;
import com.renvafen.android.view.MyExamCollectionListViewAdapter;
import com.renvafen.android.view.MyExamExamErrorListViewAdapter;
import com.renvafen.android.view.MyExamExamRecordListViewAdapter;
import com.renvafen.dialog.AlertDialogF;
import com.renvafen.dialog.PopMenuDialog;
import com.renvafen.model.LearnCourseModel;
import com.renvafen.model.MyCourseNoteModel;
import com.renvafen.model.ResponseMyCollectionJsonObject;
import com.renvafen.model.ResponseMyExamErrorJsonObject;
import com.renvafen.model.ResponseMyExamRecordJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Single activity that acts as the click listener for every view registered in initView, so
 * onClick must tell the views apart by id.
 */
public class MyExamActivity extends Activity implements View.OnClickListener
{
	
	private ImageView mEidtImageView;
	private TextView mMycourseTitleBarTextView;
	
	//底部编辑区
	private LinearLayout mCourseBottomMainLinearLayout,mCourseBottomDeleteLinearLayout;
	
	private ImageView mBackArrowImageView;
	
	private TextView mMyCourseListenBarTextView;
	
	private MyCourseListenViewListViewAdapter mMyCourseListenViewListViewAdapter;
	
	private ProgressDialog mProgressDialog;

	//下拉列表
	private ExpandableListView expandableList;
	
	private List<String> groupArray;// 一级列表

	private List<List<String>> childArray;// 二级列表
	
	//底部弹出菜单
	private PopMenuDialog mPopMenuDialog;
	
	//用户详细笔记
	private ListView mMyCourseNoteListView;
	
	private MyCourseNoteViewListViewAdapter mMyCourseNoteViewListViewAdapter;
	
	private TextView mMyCourseTitleBarRightTextView;
	
	private Button mBottomDeleteButton;
	
	List<LearnCourseModel> mModeListMyCollect = new ArrayList<LearnCourseModel>();
	
	List<LearnCourseModel> mModelListListen = new ArrayList<LearnCourseModel>();
	
	List<MyCourseNoteModel> mModelListNote = new ArrayList<MyCourseNoteModel>(); 
	
	//我的考试
	private ListView mMyExamExamRecordListView; //考试记录
	private ListView mMyExamExamErrorListView; //错题笔记
	private ListView mMyExamCollectionListView; //收藏
	
	private TextView mMyCourseNoteBarTextView;
	
	private LinearLayout mKehoulianxiLayout,mMoniShijuanLayout,mWangniantikuLayout; //课后练习, 模拟试卷 ,往年题库
	
	private LinearLayout mViewExamLinearLayout,mViewExamRecordLinearLayout,mViewExamErrorLinearLayout,mViewExamCollectLinearLayout;//考试各页面view
	
	//显示的view标志 1代表显示的是考试 2 代表显示的时考试记录3表收错题 4表示收藏
	private int SHOW_VIEW_FLAG;
	
	private LinearLayout mBottomBuyLayout,mBottomListenLayout,mBottomCollectLayout,mBottomNoteLayout;
	
	private ImageView mBottomExamImageView,mBottomExamRecordImageView,mBottomErrorImageView,mBottomCollectImageView;

	private TextView mBottomBuyTextView,mBottomListenTextView,mBottomCollectTextView,mBottomNoteTextView;
	
	/**
	 * Written by InitMyExamData.doInBackground and read in onPostExecute; it stays null when that
	 * reply was null or not parseable, which keeps the error list without an adapter.
	 */
	private ResponseMyExamErrorJsonObject myExamErrorJsonObjects;
	/**
	 * Filled and read the same way as myExamErrorJsonObjects, for the collection request.
	 */
	private ResponseMyCollectionJsonObject myExamCollectionJsonObjects;
	
	/**
	 * Static, so it outlives this activity instance; each tap on a collection row overwrites it
	 * just before the question activity is started.
	 */
	public static ResponseMyCollectionJsonObject.MyExamCollectionDetail mExamCollectionDetail;
	
	/**
	 * Order matters here: the progress dialog must exist before
	 * initMyExamrecordAndErrorAndCollection shows it, and the three list views must be found
	 * before the task's onPostExecute sets their adapters.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myexam_layout);
		
		mProgressDialog = GlobalUtil.getProgressDialog(MyExamActivity.this);
		
		// Finds the entry, panel, tab and title views and registers this activity as the click
		// listener for the clickable ones.
		initView();
		
		initMyExamExamView();
		initExamErrorView();
		initMyCollection();
		// Called last, so every view the task touches is already assigned when it starts.
		initMyExamrecordAndErrorAndCollection();
	}
	
	/**
	 * Only looks views up and attaches listeners; it sets no visibility, so the first panel shown
	 * is whatever the layout declares until a tab is tapped.
	 */
	private void initView()
	{
		//考试界面
		
		mKehoulianxiLayout = (LinearLayout)findViewById(R.id.layout_kehoulianxi_id);
		mKehoulianxiLayout.setOnClickListener(this);
		
		mMoniShijuanLayout = (LinearLayout)findViewById(R.id.layout_monishijuan_id);
		mMoniShijuanLayout.setOnClickListener(this);		
		
		mWangniantikuLayout = (LinearLayout)findViewById(R.id.layout_wangniantiku_id);
		mWangniantikuLayout.setOnClickListener(this);
		
		//考试各页面view
		mViewExamLinearLayout = (LinearLayout)findViewById(R.id.myexam_view_exam_id);
		mViewExamRecordLinearLayout = (LinearLayout)findViewById(R.id.myexam_view_examrecord_id);
		mViewExamErrorLinearLayout = (LinearLayout)findViewById(R.id.myexam_view_examerror_id);
		mViewExamCollectLinearLayout = (LinearLayout)findViewById(R.id.myexam_view_examcollect_id);
		
		
		//底部菜单
		mBottomBuyLayout = (LinearLayout)findViewById(R.id.myexam_linerayout_showexam_id);
		mBottomBuyLayout.setOnClickListener(this);
		mBottomListenLayout = (LinearLayout)findViewById(R.id.myexam_linerayout_showexamrecord_id);
		mBottomListenLayout.setOnClickListener(this);
		mBottomCollectLayout = (LinearLayout)findViewById(R.id.myexam_linerayout_showerror_id);
		mBottomCollectLayout.setOnClickListener(this);
		mBottomNoteLayout = (LinearLayout)findViewById(R.id.myexam_linearlayout_showexamcollect_id);
		mBottomNoteLayout.setOnClickListener(this);
		
		//底部图标
		mBottomExamImageView = (ImageView)findViewById(R.id.myexam_bottom_exam_image_id);
		mBottomExamRecordImageView = (ImageView)findViewById(R.id.myexam_bottom_examrecord_image_id);
		mBottomErrorImageView = (ImageView)findViewById(R.id.myexam_bottom_error_image_id);
		mBottomCollectImageView = (ImageView)findViewById(R.id.myexam_bottom_collect_image_id);
		
		//底部字体
		mBottomBuyTextView = (TextView)findViewById(R.id.mycourse_bottom_buy_text_id);
		mBottomListenTextView = (TextView)findViewById(R.id.mycourse_bottom_listen_text_id);
		mBottomCollectTextView = (TextView)findViewById(R.id.mycourse_bottom_collect_text_id);
		mBottomNoteTextView = (TextView)findViewById(R.id.mycourse_bottom_note_text_id);
		
		mBackArrowImageView = (ImageView)findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
		
		mMycourseTitleBarTextView = (TextView)findViewById(R.id.textview_mycourse_titlebar_text_id);
		
	}
	//显示考试记录点击事件
	private void initMyExamExamView()
	{
		mMyExamExamRecordListView = (ListView)findViewById(R.id.listview_myexam_examrecord_id);
		mMyExamExamRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row view's tag is cast straight to a record detail, so the record adapter's
				// rows must carry that type or the cast throws ClassCastException.
				ResponseMyExamRecordJsonObject.MyExamDetail mPaperObj = (ResponseMyExamRecordJsonObject.MyExamDetail)view.getTag();
            	Intent intent =  new Intent(MyExamActivity.this,ExamReportActivity.class);
            	Bundle bundle = new Bundle();
    	        // The record travels to the report screen as a Serializable extra under the key
    	        // "PaperObj".
    	        bundle.putSerializable("PaperObj", mPaperObj);
    	        intent.putExtras(bundle);
            	startActivity(intent);
			}
		});
	}
	
	//收藏listView点击事件
	private void initMyCollection()
	{
		mMyExamCollectionListView = (ListView)findViewById(R.id.listview_myexam_collection_id);	
		
		mMyExamCollectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent =  new Intent(MyExamActivity.this,MyExamErrorQuestionActivity.class);
            	// Unlike the other two lists, the collection row is handed over through the static
            	// field, set before startActivity; only the flag goes in the intent.
            	mExamCollectionDetail = (ResponseMyCollectionJsonObject.MyExamCollectionDetail)view.getTag();
            	intent.putExtra("iserror", false);
            	startActivity(intent);
			}
		});
	}
	//错题listView点击事件
	private void initExamErrorView()
	{
		mMyExamExamErrorListView = (ListView)findViewById(R.id.listview_myexam_examerror_id);	
		
		mMyExamExamErrorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent =  new Intent(MyExamActivity.this,MyExamErrorQuestionActivity.class);
				Bundle bundle = new Bundle();
				// The wrong-question row goes in as a Serializable under "subjectstring", and
				// "iserror" is set to true so the same question activity can tell it from the
				// collection case, which sends false.
				bundle.putSerializable("subjectstring",(ResponseMyExamErrorJsonObject.MyExamErrorDetail)view.getTag());
				intent.putExtra("iserror", true);
				intent.putExtras(bundle);
            	startActivity(intent);
			}
		});
	}
	
	
	public List<String> getGroupArray() {
		return groupArray;
	}

	public List<List<String>> getChildArray() {
		return childArray;
	}
	
	/**
	 * Each show* method sets SHOW_VIEW_FLAG, makes one of the four panels visible and hides the
	 * other three, sets the title, and gives one tab its hover icon and colour while resetting the
	 * rest to normal. This one gives flag 1 and the exam panel.
	 */
	private void showExam(){
		SHOW_VIEW_FLAG = 1;
		mViewExamLinearLayout.setVisibility(View.VISIBLE);
		mViewExamRecordLinearLayout.setVisibility(View.GONE);
		mViewExamCollectLinearLayout.setVisibility(View.GONE);
		mViewExamErrorLinearLayout.setVisibility(View.GONE);
		mMycourseTitleBarTextView.setText(R.string.myexam_view_exam_title_string);
		mBottomExamImageView.setImageResource(R.drawable.myexam_bottom_exam_hover);
		mBottomExamRecordImageView.setImageResource(R.drawable.myexam_bottom_examrecord_normal);
		mBottomErrorImageView.setImageResource(R.drawable.myexam_bottom_exam_error_normal);
		mBottomCollectImageView.setImageResource(R.drawable.myexam_bottom_exam_collect_normal);
		
		// The text fields' names do not match their tabs: Buy goes with exam, Listen with record,
		// Collect with error and Note with collection.
		mBottomBuyTextView.setTextColor(getResources().getColor(R.color.bottom_text_hover_color));
		mBottomListenTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		mBottomCollectTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		mBottomNoteTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
	}
	
	//显示考试记录
	private void showExamRecord(){
		// Flag 2, with the record panel and the record tab highlighted, and the Listen text
		// coloured.
		SHOW_VIEW_FLAG = 2;
		mViewExamLinearLayout.setVisibility(View.GONE);
		mViewExamRecordLinearLayout.setVisibility(View.VISIBLE);
		mViewExamCollectLinearLayout.setVisibility(View.GONE);
		mViewExamErrorLinearLayout.setVisibility(View.GONE);
		mMycourseTitleBarTextView.setText(R.string.myexam_view_examrecord_title_string);
		mBottomExamImageView.setImageResource(R.drawable.myexam_bottomm_exam_normal);
		mBottomExamRecordImageView.setImageResource(R.drawable.myexam_bottom_examrecord_hover);
		mBottomErrorImageView.setImageResource(R.drawable.myexam_bottom_exam_error_normal);
		mBottomCollectImageView.setImageResource(R.drawable.myexam_bottom_exam_collect_normal);
		
		mBottomBuyTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		mBottomListenTextView.setTextColor(getResources().getColor(R.color.bottom_text_hover_color));
		mBottomCollectTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		mBottomNoteTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));	
	}
	
	//显示错题
	private void showExamError(){
		// Flag 3, with the error panel. For example, tapping myexam_linerayout_showerror_id gets
		// here and turns the error icon and mBottomCollectTextView to hover.
		SHOW_VIEW_FLAG = 3;
		mViewExamLinearLayout.setVisibility(View.GONE);
		mViewExamRecordLinearLayout.setVisibility(View.GONE);
		mViewExamCollectLinearLayout.setVisibility(View.GONE);
		mViewExamErrorLinearLayout.setVisibility(View.VISIBLE);
		mMycourseTitleBarTextView.setText(R.string.myexam_view_errornote_title_string);
		mBottomExamImageView.setImageResource(R.drawable.myexam_bottomm_exam_normal);
		mBottomExamRecordImageView.setImageResource(R.drawable.myexam_bottom_examrecord_normal);
		mBottomErrorImageView.setImageResource(R.drawable.myexam_bottom_exam_error_hover);
		mBottomCollectImageView.setImageResource(R.drawable.myexam_bottom_exam_collect_normal);
		
		mBottomBuyTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		mBottomListenTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		mBottomCollectTextView.setTextColor(getResources().getColor(R.color.bottom_text_hover_color));
		mBottomNoteTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		
	}
	/**
	 * Flag 4, with the collection panel; the Note text takes the hover colour.
	 */
	private void showExamCollect(){
		SHOW_VIEW_FLAG = 4;
		mViewExamLinearLayout.setVisibility(View.GONE);
		mViewExamRecordLinearLayout.setVisibility(View.GONE);
		mViewExamCollectLinearLayout.setVisibility(View.VISIBLE);
		mViewExamErrorLinearLayout.setVisibility(View.GONE);
		mMycourseTitleBarTextView.setText(R.string.myexam_view_collect_title_string);
		mBottomExamImageView.setImageResource(R.drawable.myexam_bottomm_exam_normal);
		mBottomExamRecordImageView.setImageResource(R.drawable.myexam_bottom_examrecord_normal);
		mBottomErrorImageView.setImageResource(R.drawable.myexam_bottom_exam_error_normal);
		mBottomCollectImageView.setImageResource(R.drawable.myexam_bottom_exam_collect_hover);
		
		mBottomBuyTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		mBottomListenTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		mBottomCollectTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		mBottomNoteTextView.setTextColor(getResources().getColor(R.color.bottom_text_hover_color));
	}
	
	
	//底部弹窗
	private void  showPopUpDialog(View view){
		// Anchors the menu to the given view at bottom centre before showing it, then lets a touch
		// outside dismiss it.
		mPopMenuDialog.setDialogLoaction(view,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mPopMenuDialog.show();
		mPopMenuDialog.setCanceledOnTouchOutside(true);
	}
	
	private void initMyExamrecordAndErrorAndCollection()
	{   
		// Shown before the task starts; onPostExecute dismisses it, or onDestroy does if the
		// screen closes first.
		mProgressDialog.show();

		new InitMyExamData().execute();
   		
	}
	//加载考试记录、错题和收藏
	private class InitMyExamData extends AsyncTask<String, Void, ResponseMyExamRecordJsonObject>
	{

		/**
		 * Runs the three posts one after another on a worker thread, in the order record, error,
		 * collection. Only the record result is returned; the other two go into fields. A
		 * NetWorkException from any of the three requests returns null, so onPostExecute shows the
		 * network error even when earlier replies parsed.
		 */
		@Override
		protected ResponseMyExamRecordJsonObject doInBackground(String... params)
		{
			ResponseMyExamRecordJsonObject examRecordJsonObjects = null;

			//记录
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			// Each request builds its own parameter list, all with the same single memberId pair.
			requestParms.add(new BasicNameValuePair("memberId", GlobalUtil.getLoginUserId(getApplicationContext())));
			
			String responseString = null;
			
			try
			{
				responseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_MY_EXAM_RECORD, requestParms,MyExamActivity.this);
				// A null record reply stops the task here, so the error and collection requests
				// are never sent.
				if (responseString == null)
				{
					return null;
				}
			}
			catch (NetWorkException e)
			{
				Log.e("exambank", "network error!");
				return null;
			}
			
			Gson gson = new Gson();
			try
			{
				// Parse failure of the record reply counts as a failed load, unlike the other two
				// replies.
				examRecordJsonObjects = gson.fromJson(responseString, ResponseMyExamRecordJsonObject.class);
			}
			catch (JsonParseException e)
			{
				// not JSON, such as a proxy's error page: shown as a network error
				return null;
			}
			
			//错题
			List<NameValuePair> requestParms2 = new ArrayList<NameValuePair>();
			requestParms2.add(new BasicNameValuePair("memberId", GlobalUtil.getLoginUserId(getApplicationContext())));
			
			String myErrorResponseString = null;
			
			try
			{
				// This reply is not checked for null; Gson returns null for a null string, so a
				// null reply simply leaves the field null.
				myErrorResponseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_MY_EXAM_ERROR, requestParms2,MyExamActivity.this);
			}
			catch (NetWorkException e)
			{
				Log.e("exambank", "network error!");
				return null;
			}
			
			Gson gson2 = new Gson();
			try
			{
				// If fromJson throws, the assignment is skipped and the field keeps its earlier
				// value, which is null on the first run.
				myExamErrorJsonObjects = gson2.fromJson(myErrorResponseString, ResponseMyExamErrorJsonObject.class);
			}
			catch (JsonParseException e)
			{
				// not JSON: this list stays empty, as when its request fails
			}
			
			//用户收藏
			List<NameValuePair> requestParms3 = new ArrayList<NameValuePair>();
			requestParms3.add(new BasicNameValuePair("memberId", GlobalUtil.getLoginUserId(getApplicationContext())));
				
			String myCollectionResponseString = null;
				
			try
			{
				myCollectionResponseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_MY_EXAM_COLLECTION, requestParms3,MyExamActivity.this);
			}

			catch (NetWorkException e)
			{
				Log.e("exambank", "network error!");
				return null;
			}
				
			Gson gson3 = new Gson();
			try
			{
				// Same rule as the error reply: a null or unparseable collection reply leaves the
				// field unset and that list without an adapter.
				myExamCollectionJsonObjects = gson3.fromJson(myCollectionResponseString, ResponseMyCollectionJsonObject.class);
			}
			catch (JsonParseException e)
			{
				// not JSON: this list stays empty, as when its request fails
			}
			
			// Reaching this point means all three requests completed without a NetWorkException
			// and the record reply parsed.
			return examRecordJsonObjects;
		}

		/**
		 * Runs on the UI thread after doInBackground, so the fields it read from the worker thread
		 * are safe to use here.
		 */
		@Override
		protected void onPostExecute(ResponseMyExamRecordJsonObject result)
		{
			// The dialog is dismissed first, whether the load succeeded or failed.
			if (mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
			
			// All three adapters are created inside this branch, so a failed record load leaves
			// every list empty, even if the error or collection data arrived.
			if (result != null)
			{
				//考试
				MyExamExamRecordListViewAdapter myExamExamRecordListViewAdapter = new MyExamExamRecordListViewAdapter(result.getData(), MyExamActivity.this);
				mMyExamExamRecordListView.setAdapter(myExamExamRecordListViewAdapter);
				//错题
				if (myExamErrorJsonObjects != null)
				{
					MyExamExamErrorListViewAdapter myExamExamErrorListViewAdapter = new MyExamExamErrorListViewAdapter(myExamErrorJsonObjects.getData(), MyExamActivity.this);
					mMyExamExamErrorListView.setAdapter(myExamExamErrorListViewAdapter);
				}
				//收藏
				if (myExamCollectionJsonObjects != null)
				{
					// Set only when the collection reply parsed; otherwise that list keeps no
					// adapter.
					MyExamCollectionListViewAdapter myExamCollectionListViewAdapter = new MyExamCollectionListViewAdapter(myExamCollectionJsonObjects.getData(), MyExamActivity.this);
					mMyExamCollectionListView.setAdapter(myExamCollectionListViewAdapter);
				}
			}
			else
			{
				// A single toast covers every failure path that returned null: a null record
				// reply, a record parse error, or a NetWorkException from any request.
				Toast.makeText(getApplicationContext(),R.string.global_networkerror_string,Toast.LENGTH_SHORT).show();
				
			}
			super.onPostExecute(result);
		}	
	}
	
	//点击事件
	@Override
	public void onClick(View v)
	{
		// Dispatches on the clicked view's id; any id not listed falls to default and does
		// nothing.
		switch (v.getId())
		{
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.textview_mycourse_titlebar_text_right_id:
			
			// Flags 2 and 3 share the listen adapter and flag 4 uses the note adapter. Flag 0,
			// before any tab is tapped, and flag 1 touch no adapter. Edit mode is then turned off
			// in the bar whatever the flag.
			switch (SHOW_VIEW_FLAG)
			{
			
			case 2:
			case 3:
				mMyCourseListenViewListViewAdapter.setFlage(false);
				mMyCourseListenViewListViewAdapter.notifyDataSetChanged();
				break;
			case 4:
				mMyCourseNoteViewListViewAdapter.setFlage(false);
				mMyCourseNoteViewListViewAdapter.notifyDataSetChanged();
			}
			
			// Leaving edit mode hides the right title text, brings back the main bottom bar and
			// hides the delete bar, the reverse of the edit case below.
			mMyCourseTitleBarRightTextView.setVisibility(View.GONE);
			mCourseBottomMainLinearLayout.setVisibility(View.VISIBLE);
			mCourseBottomDeleteLinearLayout.setVisibility(View.GONE);
			break;
		case R.id.bottom_delete_button_id:
			// Builds a confirmation dialog from the course delete title and message strings, with
			// OK and Cancel buttons.
			new AlertDialogF.Builder(this)
			.setTitle(R.string.mycourse_view_dialog_title_string)
			.setMessage(R.string.mycourse_view_listen_dialog_body_string)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				
                public void onClick(DialogInterface dialog, int which)
                {
                	//... Nothing here
                }
            })
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				
                public void onClick(DialogInterface dialog, int which)
                {
                	// ... Nothing here
                }
            })
            .show();
			break;
		// Entering edit mode shows the right title text, switches the adapter chosen by
		// SHOW_VIEW_FLAG into edit state, and swaps the main bottom bar for the delete bar.
		case R.id.imageview_mycourse_titlebar_edit_id:
			//编辑
			mMyCourseTitleBarRightTextView.setVisibility(View.VISIBLE);
			// Same flag-to-adapter mapping as the exit case: 2 or 3 go to the listen adapter, 4 to
			// the note adapter, anything else to none.
			switch (SHOW_VIEW_FLAG)
			{
			
			case 2:
			case 3:
				mMyCourseListenViewListViewAdapter.setFlage(true);
				mMyCourseListenViewListViewAdapter.notifyDataSetChanged();
				break;
				
			case 4:
				mMyCourseNoteViewListViewAdapter.setFlage(true);
				mMyCourseNoteViewListViewAdapter.notifyDataSetChanged();
			}
			mCourseBottomMainLinearLayout.setVisibility(View.GONE);
			mCourseBottomDeleteLinearLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.layout_kehoulianxi_id: //课后练习
			// All three exam entries open MyExamStoreActivity. Each passes a display title under
			// "titlename" and a fixed category value under "typeid".
			Intent i = new Intent(this,MyExamStoreActivity.class);
			i.putExtra("titlename", "单科练习");
			i.putExtra("typeid", "oTb3mvSDD2U.");
			startActivity(i);			
			break;
		case R.id.layout_monishijuan_id:
			Intent im = new Intent(this,MyExamStoreActivity.class);
			im.putExtra("titlename", "模拟试卷");
			im.putExtra("typeid", "To-5uED5bvc.");
			startActivity(im);
			break;
		case R.id.layout_wangniantiku_id:
			Intent ii = new Intent(this,MyExamStoreActivity.class);
			ii.putExtra("titlename", "往年题库");
			ii.putExtra("typeid", "a037yUEImFs.");
			startActivity(ii);
			break;
		// Each bottom tab id calls its own show* method, which also updates SHOW_VIEW_FLAG for the
		// edit handlers above.
		case R.id.myexam_linerayout_showexam_id: //查看试卷
			showExam();
			break;
		case R.id.myexam_linerayout_showexamrecord_id:
			showExamRecord();
			break;
		case R.id.myexam_linerayout_showerror_id:
			showExamError();
			break;
		case R.id.myexam_linearlayout_showexamcollect_id:
			showExamCollect();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Covers the case where the activity finishes before onPostExecute has run and dismissed the
	 * dialog.
	 */
	@Override
	protected void onDestroy()
	{
		// A load still running when the screen goes leaves its dialog showing: it goes too.
		if (mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
}
