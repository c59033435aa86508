/*
 * Shows a member's question screen with three panes (asked questions, a form for sending a new
 * question, and drafts), switched from the bottom bar. onCreate binds the views, starts
 * InitMyQuestionData and shows a progress dialog. That task posts for the member's question list
 * and then, only if that succeeds, for the question categories; it stores them in myQuestionData
 * and typedataList, and its onPostExecute feeds them into the unanswered list and the category
 * spinner. Submitting the form runs SubmitQuestionTask, which reads the spinner position as an
 * index into typedataList. SHOW_VIEW_FLAG records the visible pane and picks which list adapter
 * the title-bar edit and done controls switch.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvafen.android.view.MyCourseListenViewListViewAdapter;
import com.renvafen.android.view.MyCourseNoteViewListViewAdapter;
import com.renvafen.android.view.MyQuestionListViewAdapter;
import com.renvafen.dialog.AlertDialogF;
import com.renvafen.dialog.PopMenuDialog;
import com.renvafen.model.LearnCourseModel;
import com.renvafen.model.MyCourseNoteModel;
import com.renvafen.model.ResponseLoginJsonObject;
import com.renvafen.model.ResponseMyQuestionJsonObject;
import com.renvafen.model.ResponseMyQuestionTypeJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyQuestionActivity extends Activity implements View.OnClickListener {

	private ImageView mBackArrowImageView;
	private ImageView mMyCourseTitleBarRightImageView;
	private TextView mMyCourseTitleBarRightTextView;
	private LinearLayout mCourseBottomMainLinearLayout;
	private LinearLayout mCourseBottomDeleteLinearLayout;
	private Button mBottomDeleteButton;
	private ImageView mEidtImageView;
	private ListView mMyCourseListenListView;
	private MyCourseListenViewListViewAdapter mMyCourseListenViewListViewAdapter;
	private ExpandableListView expandableList;
	private List<String> groupArray;
	private List<List<String>> childArray;
	private LinearLayout mBottomBuyLayout;
	private LinearLayout mBottomCollectLayout;
	private LinearLayout mBottomNoteLayout;

	private LinearLayout mViewQuestionLinearLayout;
	private LinearLayout mViewSendLinearLayout;
	private LinearLayout mViewDraftLinearLayout;

	private ImageView mBottomBuyImageView;
	private ImageView mBottomCollectImageView;
	private ImageView mBottomNoteImageView;

	private TextView mBottomBuyTextView;
	private TextView mBottomCollectTextView;
	private TextView mBottomNoteTextView;
	private TextView mMycourseTitleBarTextView;
	private PopMenuDialog mPopMenuDialog;
	private Spinner mTypeSpinner;
	private EditText mContentEditText;
	private Button mCleanButton;
	private Button mSubmitButton;
	private ListView mListViewNoAnswer;
	private TextView mAnswerView;
	private TextView mNoAnswerView;
	private LinearLayout mBottomListenLayout;

	List<MyCourseNoteModel> mModelListNote = new ArrayList<MyCourseNoteModel>();
	List<LearnCourseModel> mModelListListen = new ArrayList<LearnCourseModel>();
	List<LearnCourseModel> mModeListMyCollect = new ArrayList<LearnCourseModel>();
	private MyCourseNoteViewListViewAdapter mMyCourseNoteViewListViewAdapter;
	private ListView mMyCourseNoteListView;
	/**
	 * Visible pane: showMyquestion sets 1, showSendQuestion 3 and showDraft 4. It stays 0 until a
	 * bottom tab is tapped, so edit and done then only toggle the bars.
	 */
	private int SHOW_VIEW_FLAG;
	/**
	 * One dialog shared by both tasks; each task's onPostExecute dismisses it if it is showing.
	 */
	private ProgressDialog mLoginProgressDialog;
	ArrayAdapter<String> adapter;
	/**
	 * Written on the background thread by InitMyQuestionData and read in its onPostExecute. It
	 * stays null when the list response cannot be parsed or carries no data.
	 */
	List<ResponseMyQuestionJsonObject.MyQuestionData> myQuestionData;
	/**
	 * Category list, assigned only when both the list and the category requests return an OK code.
	 * Its order is the spinner's order.
	 */
	List<ResponseMyQuestionTypeJsonObject.ResponseMyQuestionTypeDetailJsonObject> typedataList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myquestion_layout);
		initView();
		initMyCourseListenView();
		initMyCourseCollectView();
		initData();
		// The dialog is shown after the task is started, but onPostExecute runs on the main thread
		// only after onCreate returns, so the dismiss cannot come before this show.
		mLoginProgressDialog = GlobalUtil.getProgressDialog(this);
		mLoginProgressDialog.show();
	}

	private void initView() {
		// Built once here and reused by showPopUpDialog, which only positions and shows it.
		mPopMenuDialog = new PopMenuDialog(this);
		mPopMenuDialog.setCanceledOnTouchOutside(true);
		View dialogView = getLayoutInflater().inflate(
				R.layout.dialog_popmenu_update_photoimage, null);
		mPopMenuDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mCourseBottomMainLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_bottom_mycourse_main_id);
		mCourseBottomDeleteLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_bottom_mycourse_delete_id);
		mBottomDeleteButton = (Button) findViewById(R.id.bottom_delete_button_id);
		mBottomDeleteButton.setOnClickListener(this);
		mMyCourseTitleBarRightImageView = (ImageView) findViewById(R.id.imageview_mycourse_titlebar_edit_id);
		mMyCourseTitleBarRightImageView.setOnClickListener(this);
		mMyCourseTitleBarRightTextView = (TextView) findViewById(R.id.textview_mycourse_titlebar_text_right_id);
		mMyCourseTitleBarRightTextView.setOnClickListener(this);

		mViewQuestionLinearLayout = (LinearLayout) findViewById(R.id.myqueston_view_question_id);
		mViewSendLinearLayout = (LinearLayout) findViewById(R.id.myquestion_view_send_id);
		mViewDraftLinearLayout = (LinearLayout) findViewById(R.id.myquestion_draft_id);

		mBottomBuyLayout = (LinearLayout) findViewById(R.id.mycourse_linerayout_showbuy_id);
		mBottomBuyLayout.setOnClickListener(this);
		mBottomListenLayout = (LinearLayout) findViewById(R.id.mycourse_linerayout_showclisten_id);
		mBottomListenLayout.setOnClickListener(this);
		mBottomCollectLayout = (LinearLayout) findViewById(R.id.mycourse_linerayout_showcollect_id);
		mBottomCollectLayout.setOnClickListener(this);

		mBottomNoteLayout = (LinearLayout) findViewById(R.id.mycourse_linearlayout_shownote_id);
		mBottomNoteLayout.setOnClickListener(this);

		mBottomBuyImageView = (ImageView) findViewById(R.id.mycourse_bottom_buy_image_id);
		mBottomCollectImageView = (ImageView) findViewById(R.id.mycourse_bottom_collect_image_id);
		mBottomNoteImageView = (ImageView) findViewById(R.id.mycourse_bottom_note_image_id);

		mBottomBuyTextView = (TextView) findViewById(R.id.mycourse_bottom_buy_text_id);
		mBottomCollectTextView = (TextView) findViewById(R.id.mycourse_bottom_collect_text_id);
		mBottomNoteTextView = (TextView) findViewById(R.id.mycourse_bottom_note_text_id);

		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
		mMycourseTitleBarTextView = (TextView) findViewById(R.id.textview_myqueestion_titlebar_text_id);

		mTypeSpinner = (Spinner) findViewById(R.id.type_item_spinner_content_id);
		// Starts empty and is filled with category names in InitMyQuestionData.onPostExecute. The
		// spinner position is later used as an index into typedataList, so entries must be added
		// in typedataList order.
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_mylayout);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mContentEditText = (EditText) findViewById(R.id.myquestion_question_content_id);
		mSubmitButton = (Button) findViewById(R.id.button_submit_button);
		mSubmitButton.setOnClickListener(this);
		mListViewNoAnswer = (ListView) findViewById(R.id.listview_quesiton_nore_id);
		mAnswerView = (TextView) findViewById(R.id.textview_download_ed_id);
		mAnswerView.setOnClickListener(this);
		mNoAnswerView = (TextView) findViewById(R.id.textview_download_ing_id);
		mNoAnswerView.setOnClickListener(this);
		mCleanButton = (Button) findViewById(R.id.button_clean_button);
		mCleanButton.setOnClickListener(this);

	}

	private void initMyCourseListenView() {
		mMyCourseListenListView = (ListView) findViewById(R.id.listview_mycourse_listen_id);
	}

	private void initMyCourseCollectView() {
		// Adds nine identical LearnCourseModel entries, built from fixed values, to
		// mModeListMyCollect.
		for (int i = 0; i < 9; i++) {
			mModeListMyCollect.add(new LearnCourseModel("临床医师课程",
					"http://www.edu-portal.example/uploadfile/2013/1105/20131105041309106.jpg",
					"20"));
		}

	}

	private void initData() {
		// Runs asynchronously; initView has already bound the spinner and list, so onPostExecute
		// can attach adapters to them.
		new InitMyQuestionData().execute();
	}

	public List<String> getGroupArray() {
		return groupArray;
	}

	public List<List<String>> getChildArray() {
		return childArray;

	}

	/**
	 * Shows the asked-questions pane and hides the edit icon. It highlights the first bottom tab's
	 * icon and text, and resets the other two to their normal look.
	 */
	private void showMyquestion() {
		SHOW_VIEW_FLAG = 1;
		mViewQuestionLinearLayout.setVisibility(View.VISIBLE);
		mViewSendLinearLayout.setVisibility(View.GONE);
		mViewDraftLinearLayout.setVisibility(View.GONE);
		mMyCourseTitleBarRightImageView.setVisibility(View.GONE);
		mMycourseTitleBarTextView
				.setText(R.string.myquestion_view_bottom_quetion_string);

		mBottomBuyImageView.setImageResource(R.drawable.myquestion_icon_hover);
		mBottomCollectImageView
				.setImageResource(R.drawable.myquestion_sendd_question_normal);
		mBottomNoteImageView.setImageResource(R.drawable.myquestion_draft_normal);

		mBottomBuyTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_hover_color));
		mBottomCollectTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));

		mBottomNoteTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));

	}

	/**
	 * Shows the send-question form, highlights the middle tab and hides the edit icon, as
	 * showMyquestion does.
	 */
	private void showSendQuestion() {
		SHOW_VIEW_FLAG = 3;
		mViewQuestionLinearLayout.setVisibility(View.GONE);
		mViewSendLinearLayout.setVisibility(View.VISIBLE);
		mViewDraftLinearLayout.setVisibility(View.GONE);
		mMyCourseTitleBarRightImageView.setVisibility(View.GONE);
		mMycourseTitleBarTextView
				.setText(R.string.myquestion_view_bottom_sendquestion_string);

		mBottomBuyImageView.setImageResource(R.drawable.myquestion_icon_normal);
		mBottomCollectImageView
				.setImageResource(R.drawable.myquestion_send_question_hover);
		mBottomNoteImageView.setImageResource(R.drawable.myquestion_draft_normal);

		mBottomBuyTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mBottomCollectTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_hover_color));

		mBottomNoteTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));

	}

	/**
	 * Shows the drafts pane; this is the only pane switch that makes the title-bar edit icon
	 * visible.
	 */
	private void showDraft() {
		SHOW_VIEW_FLAG = 4;
		mViewQuestionLinearLayout.setVisibility(View.GONE);
		mViewSendLinearLayout.setVisibility(View.GONE);
		mViewDraftLinearLayout.setVisibility(View.VISIBLE);
		mMyCourseTitleBarRightImageView.setVisibility(View.VISIBLE);
		mMycourseTitleBarTextView
				.setText(R.string.myquestion_view_bottom_dratf_string);

		mBottomBuyImageView.setImageResource(R.drawable.myquestion_icon_normal);
		mBottomCollectImageView
				.setImageResource(R.drawable.myquestion_sendd_question_normal);
		mBottomNoteImageView.setImageResource(R.drawable.myquestion_draft_hover);

		mBottomBuyTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mBottomCollectTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));

		mBottomNoteTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_hover_color));

	}

	private void showPopUpDialog(View view) {
		// Places the popup at the bottom centre using the given view, then shows it.
		mPopMenuDialog.setDialogLoaction(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mPopMenuDialog.show();
		mPopMenuDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// Each id here matches a view whose listener initView registered, except the cases that
		// fall to default.
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		// "Done" control: turns edit mode off in the current pane's adapter, then swaps back to
		// the edit icon and the main bottom bar.
		case R.id.textview_mycourse_titlebar_text_right_id:

			switch (SHOW_VIEW_FLAG) {
			case 1:
				break;
			case 2:
				mMyCourseListenViewListViewAdapter.setFlage(false);
				mMyCourseListenViewListViewAdapter.notifyDataSetChanged();
				break;
			case 3:
				mMyCourseListenViewListViewAdapter.setFlage(false);
				mMyCourseListenViewListViewAdapter.notifyDataSetChanged();
				break;
			case 4:
				// mMyCourseNoteViewListViewAdapter is never assigned in this class, so on the
				// drafts pane only the bars change.
				if (mMyCourseNoteViewListViewAdapter != null) {
					mMyCourseNoteViewListViewAdapter.setFlage(false);
					mMyCourseNoteViewListViewAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			mMyCourseTitleBarRightImageView.setVisibility(View.VISIBLE);
			mMyCourseTitleBarRightTextView.setVisibility(View.GONE);
			mCourseBottomMainLinearLayout.setVisibility(View.VISIBLE);
			mCourseBottomDeleteLinearLayout.setVisibility(View.GONE);

			break;

		case R.id.button_clean_button:
			// Empties the EditText's text in place rather than replacing it.
			mContentEditText.getText().clear();
			break;
		case R.id.bottom_delete_button_id:
			// Asks for confirmation with a titled dialog; both button handlers have empty bodies.
			new AlertDialogF.Builder(this)
					.setTitle(R.string.mycourse_view_dialog_title_string)
					.setMessage(R.string.mycourse_view_listen_dialog_body_string)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			break;
		// Edit icon: mirror of the done handler, switching the current pane's adapter flag on and
		// showing the delete bar instead of the main bar.
		case R.id.imageview_mycourse_titlebar_edit_id:
			mMyCourseTitleBarRightImageView.setVisibility(View.GONE);
			mMyCourseTitleBarRightTextView.setVisibility(View.VISIBLE);
			switch (SHOW_VIEW_FLAG) {
			case 1:
				break;
			case 2:
				mMyCourseListenViewListViewAdapter.setFlage(true);
				mMyCourseListenViewListViewAdapter.notifyDataSetChanged();
				break;
			case 3:
				mMyCourseListenViewListViewAdapter.setFlage(true);
				mMyCourseListenViewListViewAdapter.notifyDataSetChanged();
				break;
			case 4:
				if (mMyCourseNoteViewListViewAdapter != null) {
					mMyCourseNoteViewListViewAdapter.setFlage(true);
					mMyCourseNoteViewListViewAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			mCourseBottomMainLinearLayout.setVisibility(View.GONE);
			mCourseBottomDeleteLinearLayout.setVisibility(View.VISIBLE);
			break;

		// Bottom tab ids map to question panes: showbuy to asked questions, showcollect to the
		// send form, shownote to drafts.
		case R.id.mycourse_linerayout_showbuy_id:
			showMyquestion();
			break;
		case R.id.mycourse_linerayout_showcollect_id:
			showSendQuestion();
			break;
		case R.id.mycourse_linearlayout_shownote_id:
			showDraft();
			break;
		case R.id.textview_download_ed_id:
			// INVISIBLE hides the unanswered list but keeps its space in the layout; the two tab
			// labels swap highlight colours.
			mListViewNoAnswer.setVisibility(View.INVISIBLE);
			mAnswerView
					.setTextColor(getResources().getColor(R.color.bottom_text_hover_color));
			mNoAnswerView
					.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
			break;
		case R.id.textview_download_ing_id:
			mListViewNoAnswer.setVisibility(View.VISIBLE);
			mAnswerView
					.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
			mNoAnswerView
					.setTextColor(getResources().getColor(R.color.bottom_text_hover_color));
			
			break;
		case R.id.button_submit_button:
			// Only empty text is rejected with a toast; whitespace-only text passes this check and
			// is submitted.
			if (mContentEditText.getText().toString() == null
					|| mContentEditText.getText().toString().equals("")) {
				Toast.makeText(MyQuestionActivity.this, "问题不能为空", Toast.LENGTH_SHORT).show();
			}else{
				 // Shown again here because InitMyQuestionData already dismissed it;
				 // SubmitQuestionTask.onPostExecute dismisses it.
				 mLoginProgressDialog.show();
				new SubmitQuestionTask().execute();
			}
			break;

		default:
			break;
		}
	}

	private class InitMyQuestionData extends
			AsyncTask<String, Void, ResponseMyQuestionJsonObject> {

		@Override
		protected ResponseMyQuestionJsonObject doInBackground(String... params) {
			// First page of up to 30 questions for the logged-in member, with dele_status sent as
			// "1".
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("member_code",GlobalUtil
					.getLoginUserId(getApplicationContext())));
			
			requestParms.add(new BasicNameValuePair("dele_status", "1"));
			requestParms.add(new BasicNameValuePair("pageSize", "30"));
			requestParms.add(new BasicNameValuePair("pageNo", "0"));

			String responseString = "";
			try {
				responseString = HttpPostUtil
						.sendHttpPostRequest(
								YHttpUtil.URL_MY_QUESTION_LIST,
								requestParms, MyQuestionActivity.this);
				// A null body is handled like a network error: null goes to onPostExecute, which
				// shows the network-error toast.
				if (responseString == null) {
					return null;
				}
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return null;
			}
			Gson gson = new Gson();
			ResponseMyQuestionJsonObject questionJsonObject;
			try {
				questionJsonObject = gson.fromJson(
						responseString, ResponseMyQuestionJsonObject.class);
			} catch (JsonSyntaxException e) {
				questionJsonObject = null;
			}
			// myQuestionData is taken before the code check, so it may hold data even when this
			// method goes on to return null.
			if (questionJsonObject != null&& questionJsonObject.getData() != null) {
				myQuestionData = questionJsonObject.getData().getDatas();
			}

			// The category request is made only after the list request returns an OK code; a
			// non-OK code nulls the result, and onPostExecute then shows the network-error toast.
			if (questionJsonObject == null
					|| Integer.valueOf(questionJsonObject.getCode()) != YHttpUtil.HTTP_RESPONSE_OK) {
				questionJsonObject = null;

			} else {
				List<NameValuePair> requestParms1 = new ArrayList<NameValuePair>();
				// The top knowledge-point id saved for this app is sent so the server returns
				// categories under it.
				String knowid = GlobalUtil
						.getKnowledgeTopId(getApplicationContext());
				Log.i("顶级知识点id knowledgepoint_top_code", knowid);
				requestParms1.add(new BasicNameValuePair("knowledgepoint_top_code",knowid));
				String typeresponseString = "";
				try {
					typeresponseString = HttpPostUtil
							.sendHttpPostRequest(
									YHttpUtil.URL_MY_QUESTION_GETTYPE,
									requestParms1, MyQuestionActivity.this);
				} catch (NetWorkException e) {
					Log.e("ydu", "network error!");
					return null;
				}
				ResponseMyQuestionTypeJsonObject typeJsonObject;
				try {
					// If the category response is null, Gson's fromJson returns null, and that
					// takes the failure branch below.
					typeJsonObject = gson
							.fromJson(typeresponseString,
									ResponseMyQuestionTypeJsonObject.class);
				} catch (JsonSyntaxException e) {
					typeJsonObject = null;
				}
				Log.i("typeresponseString 返回下拉列表", "" + typeresponseString);
				Log.i("questionJsonObject.getCode()",
						questionJsonObject.getCode());
				if (typeJsonObject == null
						|| Integer.valueOf(typeJsonObject.getCode()) != YHttpUtil.HTTP_RESPONSE_OK) {
					// A category failure also discards the question list, so neither the list nor
					// the spinner is filled.
					questionJsonObject = null;

				} else {
					typedataList = typeJsonObject.getData();
				}

			}

			return questionJsonObject;
		}

		@Override
		protected void onPostExecute(ResponseMyQuestionJsonObject result) {
			// Dismissed first so the dialog closes whether the requests succeeded or failed.
			if(mLoginProgressDialog.isShowing()){
				mLoginProgressDialog.dismiss();
			}
			if (result != null) {
				if(typedataList != null){
					// Names are added in typedataList order, so spinner position i maps to
					// typedataList.get(i); SubmitQuestionTask relies on this.
					for(int i = 0 ;i<typedataList.size();i++){
						adapter.add(typedataList.get(i).getCate_name());
					}
					if (!typedataList.isEmpty()) {
						Log.i("typedataList", typedataList.get(0).getCate_name());
					}
				}else{
					Log.i("typedataList", "typeDataList 为空，显示不出来");
				}
				
				
				// Set even when typedataList is null. The spinner is then empty, and
				// getSelectedItemPosition returns -1, which SubmitQuestionTask rejects.
				mTypeSpinner.setAdapter(adapter);
				
				// myQuestionData may be null here when the list response had no data object.
				mListViewNoAnswer.setAdapter(new MyQuestionListViewAdapter(MyQuestionActivity.this,myQuestionData));

			} else {
				// Any failure in either request or in parsing ends here with the same
				// network-error toast.
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}

	}

	private class SubmitQuestionTask extends
			AsyncTask<String, Void, ResponseLoginJsonObject> {

		@Override
		protected ResponseLoginJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("member_code",GlobalUtil.getLoginUserId(getApplicationContext())));
			// Every question is posted with type "0".
			requestParms.add(new BasicNameValuePair("type", "0"));
			requestParms.add(new BasicNameValuePair("question",mContentEditText.getText().toString()));
			// With no category list (the first load failed) or no selection (an empty list),
			// nothing is posted.
			int index = mTypeSpinner.getSelectedItemPosition();
			// Returning null here posts nothing and shows no toast; onPostExecute still dismisses
			// the dialog.
			if (typedataList == null || index < 0) {
				return null;
			}
			// Example: with categories A, B and C loaded and the spinner on position 2, C's
			// subject code is sent.
			ResponseMyQuestionTypeJsonObject.ResponseMyQuestionTypeDetailJsonObject type = typedataList.get(index);
			requestParms.add(new BasicNameValuePair("knowledgepoint_subject_code",type.getKnowledgepoint_subject_code()));
			requestParms.add(new BasicNameValuePair("knowledgepoint_top_code", GlobalUtil.getKnowledgeTopId(getApplicationContext())));
			// Fixed entity_code value sent with every submission.
			requestParms.add(new BasicNameValuePair("entity_code", "9OXFl0qNXBA."));
			String responseString = "";
			try {
				responseString = HttpPostUtil
						.sendHttpPostRequest(
								YHttpUtil.URL_MY_QUESTION_SUBMIT,
								requestParms, MyQuestionActivity.this);
				if (responseString == null) {
					return null;
				}
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return null;
			}
			Gson gson = new Gson();
			// Starts as null so a parse failure returns null rather than a partial object.
			ResponseLoginJsonObject object = null;
			try {
				object = gson.fromJson(responseString,
						ResponseLoginJsonObject.class);
			} catch (Exception e) {
				// malformed response is treated as no result
			}
			
			return object;
		}

		@Override
		protected void onPostExecute(ResponseLoginJsonObject result) {
			// The success toast appears only for an OK code. A null result or any other code
			// closes the dialog with no message, and the typed text stays in the box.
			if (result != null) {
				if (Integer.valueOf(result.getCode()) == YHttpUtil.HTTP_RESPONSE_OK) {
					Toast.makeText(MyQuestionActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				}
				
			} 
			if(mLoginProgressDialog.isShowing()){
				mLoginProgressDialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}
}
