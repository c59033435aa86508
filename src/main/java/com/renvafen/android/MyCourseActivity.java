/*
 * Shows the signed-in member's course area as four panes (bought courses, listen records,
 * collected videos and notes), switched from a bottom bar, and lets the member play, buy, edit,
 * select and delete entries. onCreate binds the views and starts InitMyCourseData, which fetches
 * all four lists in one background pass; only if every fetch and parse succeeds does it attach an
 * adapter to each list. SHOW_VIEW_FLAG, set by the show methods, tells the edit, done and delete
 * handlers which pane is active. Row checkboxes report through onCheckedChanged into two selection
 * lists. The delete tasks send those selections as comma-separated id strings, then remove them
 * from the shared data lists and refresh the adapters. Each network task dismisses the shared
 * progress dialog when it finishes.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvafen.android.view.MyCourseCollectionViewListViewAdapter;
import com.renvafen.android.view.MyCourseListAdapter;
import com.renvafen.android.view.MyCourseListenViewListViewAdapter;
import com.renvafen.android.view.MyCourseNoteViewListViewAdapter;
import com.renvafen.dialog.AlertDialogF;
import com.renvafen.dialog.PopMenuDialog;
import com.renvafen.model.BaseJsonObject;
import com.renvafen.model.ResponseMainCourseJsonObject;
import com.renvafen.model.ResponseMainCourseJsonObject.MainCourse;
import com.renvafen.model.ResponseMyBuyCourseJsonObject;
import com.renvafen.model.ResponseMyBuyCourseJsonObject.MyBuyCourse;
import com.renvafen.model.ResponseMyCourseCollectionJsonObject;
import com.renvafen.model.ResponseMyCourseCollectionJsonObject.CourseInfo;
import com.renvafen.model.ResponseMyCourseListenJsonObject;
import com.renvafen.model.ResponseMyCourseListenJsonObject.ListenCourseInfo;
import com.renvafen.model.ResponseMyNoteJsonObject;
import com.renvafen.model.ResponseMyNoteJsonObject.MyNoteData;
import com.renvafen.model.ResponseMyNoteJsonObject.MyNoteDetail;
import com.renvafen.model.ResponseVideoListJsonObject;
import com.renvafen.model.ResponseVideoListJsonObject.VideoInfo;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的课程列表
 *
 */
public class MyCourseActivity extends Activity implements
		OnClickListener, OnCheckedChangeListener {

	private TextView mMycourseTitleBarTextView;
	private ImageView mBackArrowImageView;
	private ListView mBuyListView;
	private LinearLayout mViewBuyLinearLayout, mViewListenLinearLayout,
			mViewCollectLinearLayout, mViewNoteLinearLayout;
	private LinearLayout mCourseBottomMainLinearLayout,
			mCourseBottomDeleteLinearLayout;

	// 我的课程视图中的控件
	private LinearLayout mBottomBuyLayout, mBottomListenLayout,
			mBottomCollectLayout, mBottomNoteLayout;
	private ImageView mBottomBuyImageView, mBottomListenImageView,
			mBottomCollectImageView, mBottomNoteImageView;
	private TextView mBottomBuyTextView, mBottomListenTextView,
			mBottomCollectTextView, mBottomNoteTextView;

	private PopMenuDialog mPopMenuDialog;

	private ImageView mMyCourseTitleBarRightImageView;
	private TextView mMyCourseTitleBarRightTextView;
	private TextView mMyCourseListenBarTextView;
	private ListView mMyCourseListenListView;

	private TextView mMyCourseCollectionBarTextView;
	private ListView mMyCourseCollectionListView;

	private TextView mMyCourseNoteBarTextView;
	private ListView mMyCourseNoteListView;

	private Button mBottomDeleteButton;

	/**
	 * Active pane: 1 is bought, 2 is listen, 3 is collect and 4 is note. It stays 0 until a bottom
	 * tab is tapped, because onCreate calls no show method, so before that the edit and delete
	 * handlers match no case.
	 */
	private int SHOW_VIEW_FLAG;
	/**
	 * Listen records whose checkbox is ticked. onCheckedChanged fills and empties this list, and
	 * the delete confirmation and isSelected read it. Removal goes through List.remove(Object), so
	 * entries are matched by equals against the row tags.
	 */
	private List<ListenCourseInfo> mModelMyListenerList = new ArrayList<ResponseMyCourseListenJsonObject.ListenCourseInfo>();
	/**
	 * Same role for ticked notes; their course note codes become the id string sent by
	 * DeleteMyNoteList.
	 */
	private List<MyNoteData> mModeNoteDatas = new ArrayList<ResponseMyNoteJsonObject.MyNoteData>();

	private MyCourseNoteViewListViewAdapter mMyCourseNoteViewListViewAdapter;
	private MyCourseListenViewListViewAdapter mMyCourseListenViewListViewAdapter;
	private MyCourseCollectionViewListViewAdapter mMyCourseCollectionViewListViewAdapter;

	private ProgressDialog mLoginProgressDialog;

	/**
	 * These three fields are written on the background thread by InitMyCourseData and read on the
	 * main thread in onPostExecute and the show methods. Each is null until its response parses,
	 * and is set back to null on a parse error.
	 */
	ResponseMyCourseCollectionJsonObject mMyCollectionJsonObject;
	ResponseMyCourseListenJsonObject mMyListenJsonObject;
	ResponseMyNoteJsonObject mMyNoteJsonObject;

	/*
	 * 存储我的视频的地址
	 */
	public static List<VideoInfo> mListenerVideoList = null;
	public static List<VideoInfo> mCollectionVideoList = null;

	/**
	 * This is the same list object that is handed to the listen adapter, so removals made here by
	 * DeleteMyListenList are what refreshList receives.
	 */
	private List<ListenCourseInfo> mListenCourseInfos;
	/**
	 * Note payload from the last successful load. DeleteMyNoteList removes entries from its datas
	 * list, and both note tasks refresh the adapter from this object.
	 */
	private MyNoteDetail mNoteDetail;

	/**
	 * Builds every view before the first request, then starts loading. The progress dialog is
	 * created after execute() but is still ready in time, because AsyncTask posts onPostExecute to
	 * the main thread, where it cannot run until onCreate returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse_layout);
		initView();
		initMyCourseListenView();
		initMyCourseCollectView();
		initMyCourseNoteView();
		initData();
		mLoginProgressDialog = GlobalUtil
				.getProgressDialog(MyCourseActivity.this);
		mLoginProgressDialog.show();
	}

	private void initView() {
		// The popup menu gets its own inflated layout and cancels on an outside touch;
		// showPopUpDialog positions and shows it.
		mPopMenuDialog = new PopMenuDialog(this);
		mPopMenuDialog.setCanceledOnTouchOutside(true);

		View dialogView = getLayoutInflater().inflate(
				R.layout.dialog_popmenu_update_photoimage, null);
		mPopMenuDialog.setContentView(dialogView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The main and delete bottom bars swap visibility when onClick enters or leaves edit mode.
		mCourseBottomMainLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_bottom_mycourse_main_id);
		mCourseBottomDeleteLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_bottom_mycourse_delete_id);
		mBottomDeleteButton = (Button) findViewById(R.id.bottom_delete_button_id);
		mBottomDeleteButton.setOnClickListener(this);

		mMyCourseTitleBarRightImageView = (ImageView) findViewById(R.id.imageview_mycourse_titlebar_edit_id);
		mMyCourseTitleBarRightImageView.setOnClickListener(this);
		mMyCourseTitleBarRightTextView = (TextView) findViewById(R.id.textview_mycourse_titlebar_text_right_id);
		mMyCourseTitleBarRightTextView.setOnClickListener(this);

		mViewBuyLinearLayout = (LinearLayout) findViewById(R.id.mycourse_view_buy_id);
		mViewListenLinearLayout = (LinearLayout) findViewById(R.id.mycourse_view_listen_id);
		mViewCollectLinearLayout = (LinearLayout) findViewById(R.id.mycourse_view_collect_id);
		mViewNoteLinearLayout = (LinearLayout) findViewById(R.id.mycourse_view_note_id);

		// 初始化底部菜单
		mBottomBuyLayout = (LinearLayout) findViewById(R.id.mycourse_linerayout_showbuy_id);
		mBottomBuyLayout.setOnClickListener(this);
		mBottomListenLayout = (LinearLayout) findViewById(R.id.mycourse_linerayout_showclisten_id);
		mBottomListenLayout.setOnClickListener(this);
		mBottomCollectLayout = (LinearLayout) findViewById(R.id.mycourse_linerayout_showcollect_id);
		mBottomCollectLayout.setOnClickListener(this);
		mBottomNoteLayout = (LinearLayout) findViewById(R.id.mycourse_linearlayout_shownote_id);
		mBottomNoteLayout.setOnClickListener(this);

		mBottomBuyImageView = (ImageView) findViewById(R.id.mycourse_bottom_buy_image_id);
		mBottomListenImageView = (ImageView) findViewById(R.id.mycourse_bottom_listen_image_id);
		mBottomCollectImageView = (ImageView) findViewById(R.id.mycourse_bottom_collect_image_id);
		mBottomNoteImageView = (ImageView) findViewById(R.id.mycourse_bottom_note_image_id);

		mBottomBuyTextView = (TextView) findViewById(R.id.mycourse_bottom_buy_text_id);
		mBottomListenTextView = (TextView) findViewById(R.id.mycourse_bottom_listen_text_id);
		mBottomCollectTextView = (TextView) findViewById(R.id.mycourse_bottom_collect_text_id);
		mBottomNoteTextView = (TextView) findViewById(R.id.mycourse_bottom_note_text_id);

		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
		mMycourseTitleBarTextView = (TextView) findViewById(R.id.textview_mycourse_titlebar_text_id);
		mBuyListView = (ListView) findViewById(R.id.List_mycoursee_id);

		// Each bought-course row must carry its MyBuyCourse as the view tag. The click passes the
		// course name and goods id as extras and the whole object serialized under MY_COURSE.
		mBuyListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyBuyCourse course = (MyBuyCourse) view.getTag();
				Intent intent = new Intent(MyCourseActivity.this,
						MyBuyCourseSecondListActivity.class);
				intent.putExtra(MyBuyCourseSecondListActivity.TITLE_STRING, course.getGoods_name());
				intent.putExtra(MyBuyCourseSecondListActivity.CATEGORY_ID, course.getGoods_id());
				// 传递数据
				Bundle bundle = new Bundle();
				bundle.putSerializable(MyBuyCourseSecondListActivity.MY_COURSE, course);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * 初始化我的视频界面
	 */
	private void initMyCourseListenView() {
		mMyCourseListenBarTextView = (TextView) findViewById(R.id.mycourse_listen_listtitle_id);
		String titleFormat = getResources().getString(
				R.string.mycourse_view_listen_title_string);
		// Until showListen runs, the bar shows the count formatted here; showListen rewrites it
		// with the loaded size, or with 0.
		mMyCourseListenBarTextView.setText(String.format(titleFormat, "12"));

		mMyCourseListenListView = (ListView) findViewById(R.id.listview_mycourse_listen_id);
		// Rows must carry their ListenCourseInfo as the view tag. Only a course with at least one
		// free-listen video opens the player; with an empty list the tap does nothing.
		mMyCourseListenListView
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ListenCourseInfo course = (ListenCourseInfo) view
								.getTag();

						if (course.getFree_listen().size() > 0) {
							// The full free-listen list is published through the static field
							// before the activity starts, while the intent carries only the first
							// entry's url and vid.
							mListenerVideoList = course.getFree_listen();
							// VideoInfo is an inner class, so a throwaway
							// ResponseVideoListJsonObject is created just to instantiate it.
							VideoInfo videoInfo = new ResponseVideoListJsonObject().new VideoInfo();
							videoInfo.setUrl(course.getFree_listen().get(0)
									.getUrl());
							videoInfo.setVid(course.getFree_listen().get(0)
									.getVid());
							Intent intent = new Intent(MyCourseActivity.this,
									VideoPlayActivity.class);
							// The value 4 is sent for listen rows and 5 for collection rows. Both
							// goodsid and courseid carry the goods id.
							intent.putExtra("fromcoursedetial", 4);
							intent.putExtra("goodsid", course.getGoods_id());
							intent.putExtra("courseid", course.getGoods_id());
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("video_info", videoInfo);
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * 初始化我的收藏界面
	 */
	private void initMyCourseCollectView() {
		mMyCourseCollectionListView = (ListView) findViewById(R.id.listview_mycourse_collection_id);
		mMyCourseCollectionBarTextView = (TextView) findViewById(R.id.mycourse_collection_listtitle_id);
		mMyCourseCollectionListView
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A row whose video id is null or empty is ignored.
						CourseInfo course = (CourseInfo) view.getTag();
						if (course.getVideo_id() == null
								|| course.getVideo_id().equals("")) {
							return;
						} else {

							// Builds a one-entry playlist in mListenerVideoList from the row: the
							// shared video URL constant plus the row's video id, file size and
							// name. The same entry is also passed in the intent.
							mListenerVideoList = new ArrayList<VideoInfo>();
							VideoInfo videoInfo = new ResponseVideoListJsonObject().new VideoInfo();
							videoInfo
									.setUrl(YHttpUtil.URL_GET_VIDEO);
							videoInfo.setVid(course.getVideo_id());
							videoInfo.setFile_size(course.getFile_size());
							videoInfo.setVideo_name(course.getVideo_name());
							mListenerVideoList.add(videoInfo);
							Intent intent = new Intent(MyCourseActivity.this,
									VideoPlayActivity.class);
							intent.putExtra("fromcoursedetial", 5);
							intent.putExtra("goodsid", course.getGoods_id());
							intent.putExtra("courseid", course.getGoods_id());
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("video_info", videoInfo);
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * 初始化我的笔记
	 */
	private void initMyCourseNoteView() {
		mMyCourseNoteBarTextView = (TextView) findViewById(R.id.mycourse_note_listtitle_id);
		String titleFormat = getResources().getString(
				R.string.mycourse_view_note_title_string);
		// As with the listen bar, showNote replaces this count with the size of the loaded notes.
		mMyCourseNoteBarTextView.setText(String.format(titleFormat, "30"));
		mMyCourseNoteListView = (ListView) findViewById(R.id.listview_mycourse_note_id);
	}

	/**
	 * Called only from onCreate, so the lists are fetched once per activity instance and
	 * afterwards change only through local removals.
	 */
	private void initData() {
		new InitMyCourseData().execute();
	}

	/**
	 * Each show method follows the same pattern: it sets SHOW_VIEW_FLAG, makes its own pane the
	 * only visible one and sets the title. It also gives only its own tab the hover icon and hover
	 * text colour. The bought pane hides the edit icon because the edit handler has no adapter
	 * case for flag 1.
	 */
	private void showBuy() {
		SHOW_VIEW_FLAG = 1;
		mViewBuyLinearLayout.setVisibility(View.VISIBLE);
		mViewListenLinearLayout.setVisibility(View.GONE);
		mViewCollectLinearLayout.setVisibility(View.GONE);
		mViewNoteLinearLayout.setVisibility(View.GONE);
		mMyCourseTitleBarRightImageView.setVisibility(View.GONE);
		mMycourseTitleBarTextView.setText(R.string.mycourse_title_buy_string);

		mBottomBuyImageView.setImageResource(R.drawable.icon_mycourse_buy_hover);
		mBottomListenImageView.setImageResource(R.drawable.icon_mycourse_listen);
		mBottomCollectImageView
				.setImageResource(R.drawable.icon_mycourse_collect);
		mBottomNoteImageView.setImageResource(R.drawable.icon_mycourse_note);

		mBottomBuyTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_hover_color));
		mBottomListenTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mBottomCollectTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mBottomNoteTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
	}

	private void showListen() {
		SHOW_VIEW_FLAG = 2;
		mViewBuyLinearLayout.setVisibility(View.GONE);
		mViewListenLinearLayout.setVisibility(View.VISIBLE);
		mViewCollectLinearLayout.setVisibility(View.GONE);
		mViewNoteLinearLayout.setVisibility(View.GONE);
		// The listen and note panes show the edit icon. showCollect does not touch it, so the icon
		// keeps whatever visibility the previous pane left.
		mMyCourseTitleBarRightImageView.setVisibility(View.VISIBLE);
		mMycourseTitleBarTextView
				.setText(R.string.mycourse_title_listen_string);

		mBottomBuyImageView.setImageResource(R.drawable.icon_mycourse_buy);
		mBottomListenImageView
				.setImageResource(R.drawable.icon_mycourse_listen_hover);
		mBottomCollectImageView
				.setImageResource(R.drawable.icon_mycourse_collect);
		mBottomNoteImageView.setImageResource(R.drawable.icon_mycourse_note);

		mBottomBuyTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mBottomListenTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_hover_color));
		mBottomCollectTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mBottomNoteTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));

		String titleFormat = getResources().getString(
				R.string.mycourse_view_listen_title_string);
		// The count comes from the listen response even when InitMyCourseData returned null for
		// another reason, because this field is set as soon as its own parse succeeds. 0 is shown
		// only when that response was never parsed.
		if (mMyListenJsonObject != null) {
			mMyCourseListenBarTextView.setText(String.format(titleFormat,
					mMyListenJsonObject.getData().size()));
		} else
			mMyCourseListenBarTextView.setText(String.format(titleFormat, 0));

	}

	private void showCollect() {
		SHOW_VIEW_FLAG = 3;
		mViewBuyLinearLayout.setVisibility(View.GONE);
		mViewListenLinearLayout.setVisibility(View.GONE);
		mViewCollectLinearLayout.setVisibility(View.VISIBLE);
		mViewNoteLinearLayout.setVisibility(View.GONE);
		mMycourseTitleBarTextView
				.setText(R.string.mycourse_title_collect_string);

		mBottomBuyImageView.setImageResource(R.drawable.icon_mycourse_buy);
		mBottomListenImageView.setImageResource(R.drawable.icon_mycourse_listen);
		mBottomCollectImageView
				.setImageResource(R.drawable.icon_mycourse_collect_hover);
		mBottomNoteImageView.setImageResource(R.drawable.icon_mycourse_note);

		mBottomBuyTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mBottomListenTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mBottomCollectTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_hover_color));
		mBottomNoteTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));

		String titleFormat = getResources().getString(
				R.string.mycourse_view_collect_title_string);
		// Same rule as the listen count: the collection response alone decides the number, and 0
		// appears only when the field is null.
		if (mMyCollectionJsonObject != null) {
			mMyCourseCollectionBarTextView.setText(String.format(titleFormat,
					mMyCollectionJsonObject.getData().size()));
		} else
			mMyCourseCollectionBarTextView.setText(String.format(titleFormat, 0));
	}

	private void showNote() {
		SHOW_VIEW_FLAG = 4;
		mViewBuyLinearLayout.setVisibility(View.GONE);
		mViewListenLinearLayout.setVisibility(View.GONE);
		mViewCollectLinearLayout.setVisibility(View.GONE);
		mViewNoteLinearLayout.setVisibility(View.VISIBLE);
		mMyCourseTitleBarRightImageView.setVisibility(View.VISIBLE);
		mMycourseTitleBarTextView.setText(R.string.mycourse_title_note_string);

		mBottomBuyImageView.setImageResource(R.drawable.icon_mycourse_buy);
		mBottomListenImageView.setImageResource(R.drawable.icon_mycourse_listen);
		mBottomCollectImageView
				.setImageResource(R.drawable.icon_mycourse_collect);
		mBottomNoteImageView.setImageResource(R.drawable.icon_mycourse_note_hover);

		mBottomBuyTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mBottomListenTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mBottomCollectTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mBottomNoteTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_hover_color));

		String titleFormat = getResources().getString(
				R.string.mycourse_view_note_title_string);
		// Each level is null-checked because the note list sits under getData().getDatas(); if any
		// level is missing, "0" is shown.
		if (mMyNoteJsonObject != null && mMyNoteJsonObject.getData() != null
				&& mMyNoteJsonObject.getData().getDatas() != null)
			mMyCourseNoteBarTextView.setText(String.format(titleFormat,
					mMyNoteJsonObject.getData().getDatas().size()));
		else {
			mMyCourseNoteBarTextView.setText(String.format(titleFormat, "0"));
		}
	}

	/**
	 * 弹出窗口
	 */
	private void showPopUpDialog(View view) {
		// Anchors the popup to the given view at bottom centre and shows it;
		// cancel-on-outside-touch is applied again after show.
		mPopMenuDialog.setDialogLoaction(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mPopMenuDialog.show();
		mPopMenuDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_mycourse_titlebar_edit_id:
			// The list adapters are all set once loading succeeds; until then there is nothing to edit.
			if (mMyCourseListenViewListViewAdapter == null) {
				break;
			}
			// Swaps the edit icon for the right-hand title text. It then sets the active pane's
			// adapter flag to true and notifies that adapter so its rows are rebound.
			mMyCourseTitleBarRightImageView.setVisibility(View.GONE);
			mMyCourseTitleBarRightTextView.setVisibility(View.VISIBLE);

			switch (SHOW_VIEW_FLAG) {
			case 2:
				mMyCourseListenViewListViewAdapter.setFlage(true);
				mMyCourseListenViewListViewAdapter.notifyDataSetChanged();
				break;
			case 3:
				mMyCourseCollectionViewListViewAdapter.setFlage(true);
				mMyCourseCollectionViewListViewAdapter.notifyDataSetChanged();
				break;
			case 4:
				mMyCourseNoteViewListViewAdapter.setFlage(true);
				mMyCourseNoteViewListViewAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

			// The tab bar is replaced by the delete bar even when the flag is 0 or 1, where no
			// adapter was changed.
			mCourseBottomMainLinearLayout.setVisibility(View.GONE);
			mCourseBottomDeleteLinearLayout.setVisibility(View.VISIBLE);
			break;
		// Leaves edit mode. It clears the flag on the active pane's adapter, notifies it, and
		// restores the edit icon and the tab bar.
		case R.id.textview_mycourse_titlebar_text_right_id:

			switch (SHOW_VIEW_FLAG) {
			case 2:
				mMyCourseListenViewListViewAdapter.setFlage(false);
				mMyCourseListenViewListViewAdapter.notifyDataSetChanged();
				break;
			case 3:
				mMyCourseCollectionViewListViewAdapter.setFlage(false);
				mMyCourseCollectionViewListViewAdapter.notifyDataSetChanged();
				break;
			case 4:
				mMyCourseNoteViewListViewAdapter.setFlage(false);
				mMyCourseNoteViewListViewAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

			mMyCourseTitleBarRightImageView.setVisibility(View.VISIBLE);
			mMyCourseTitleBarRightTextView.setVisibility(View.GONE);
			mCourseBottomMainLinearLayout.setVisibility(View.VISIBLE);
			mCourseBottomDeleteLinearLayout.setVisibility(View.GONE);
			break;
		// Asks for confirmation first; only the OK button sends anything, and Cancel just closes
		// the dialog.
		case R.id.bottom_delete_button_id:
			new AlertDialogF.Builder(MyCourseActivity.this)
					.setTitle(R.string.mycourse_view_dialog_title_string)
					.setMessage(
							R.string.mycourse_view_listen_dialog_body_string)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Only panes 2 and 4 have a delete request; for any other
									// flag, OK only closes the dialog.
									switch (SHOW_VIEW_FLAG) {
									case 2:
										if (mModelMyListenerList.size() > 0) {
											// Joins the ticked listen ids with commas and drops
											// the trailing one: ids 7 and 9 give "7,9," and then
											// "7,9". The size check keeps the string non-empty, so
											// length() - 1 is never negative.
											StringBuilder stringBuilder = new StringBuilder();
											for (ListenCourseInfo mListenCourseInfo : mModelMyListenerList) {
												stringBuilder.append(mListenCourseInfo
														.getListen_id()
														+ ",");
											}
											new DeleteMyListenList()
													.execute(stringBuilder
															.toString()
															.substring(
																	0,
																	stringBuilder
																			.toString()
																			.length() - 1));

										}
										break;

									case 4:
										if (mModeNoteDatas.size() > 0) {
											// Same join and trim, using the course note codes of
											// the ticked notes.
											StringBuilder stringBuilder = new StringBuilder();
											for (MyNoteData mMyNoteData : mModeNoteDatas) {
												stringBuilder
														.append(mMyNoteData
																.getCourse_note_code()
																+ ",");
											}
											new DeleteMyNoteList()
													.execute(stringBuilder
															.toString()
															.substring(
																	0,
																	stringBuilder
																			.toString()
																			.length() - 1));

										}
										break;
									default:
										break;
									}
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;
		case R.id.mycourse_linerayout_showbuy_id:
			showBuy();
			break;
		case R.id.mycourse_linerayout_showclisten_id:
			showListen();
			break;
		case R.id.mycourse_linerayout_showcollect_id:
			showCollect();
			break;
		case R.id.mycourse_linearlayout_shownote_id:
			showNote();
			break;
		case R.id.button_buy_button:
			// The buy button's tag must be a CourseInfo. Its teacher, goods id and name are copied
			// into a MainCourse, saved as JSON through GlobalUtil.saveBuyCar, and then the cart
			// screen opens.
			CourseInfo mMainCourse = (CourseInfo) v.getTag();
			MainCourse main = new ResponseMainCourseJsonObject().new MainCourse();
			main.setTeacher_name(mMainCourse.getTeacher_name());
			main.setGoods_id(mMainCourse.getGoods_id());
			main.setGoods_name(mMainCourse.getGoods_name());
			GlobalUtil.saveBuyCar(MyCourseActivity.this,
					new Gson().toJson(main));

			Intent i = new Intent(MyCourseActivity.this, MyBuyCarActivity.class);
			startActivity(i);
			break;
		case R.id.button_mylisten_button:
			// 跳转到购买界面
			ListenCourseInfo mMainListenCourse = (ListenCourseInfo) v.getTag();
			// Same flow from a listen row. This one also fills price, id and real_price, taking
			// price from getReal_price as well.
			MainCourse main1 = new ResponseMainCourseJsonObject().new MainCourse();
			main1.setTeacher_name(mMainListenCourse.getTeacher_name());
			main1.setGoods_id(mMainListenCourse.getGoods_id());
			main1.setGoods_name(mMainListenCourse.getGoods_name());
			main1.setPrice(mMainListenCourse.getReal_price());
			// 购物车按 id 下单、按 real_price 计价
			main1.setId(mMainListenCourse.getGoods_id());
			main1.setReal_price(mMainListenCourse.getReal_price());
			Log.v("tag", ">>>>>>>>>>" + new Gson().toJson(main1));
			GlobalUtil.saveBuyCar(MyCourseActivity.this,
					new Gson().toJson(main1));

			Intent i1 = new Intent(MyCourseActivity.this, MyBuyCarActivity.class);
			startActivity(i1);
			break;
		case R.id.button_edit_note_button_id:
			// The shared dialog is shown before the request, and UpdateNote's onPostExecute
			// dismisses it whatever the outcome.
			mLoginProgressDialog.show();
			MyNoteData mMyNoteData = (MyNoteData) v.getTag();
			// 保存本行输入框中编辑后的内容，更新后刷新本地
			mMyNoteData.setNote_content(((EditText) ((View) v.getParent())
					.findViewById(R.id.textview_notecontent_text_id)).getText().toString());
			// The edited text is written onto the tagged note before the request is sent, so it
			// stays in memory even when the update fails. Only the note code and the new content
			// are passed to the task.
			new UpdateNote().execute(mMyNoteData.getCourse_note_code(),
					mMyNoteData.getNote_content());
			break;
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		}

	}

	/**
	 * Tracks only the two checkbox ids listed here. Ticking appends the tagged item, and unticking
	 * removes the first entry equal to it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkbox_mycourse_edit_listen_id:
			if (isChecked) {
				mModelMyListenerList.add((ListenCourseInfo) buttonView.getTag());
			} else {
				mModelMyListenerList
						.remove(buttonView.getTag());
			}
			break;
		case R.id.checkbox_mycourse_edit_note_id:
			if (isChecked) {
				mModeNoteDatas.add((MyNoteData) buttonView.getTag());
			} else {
				mModeNoteDatas.remove(buttonView.getTag());
			}
			break;
		}
	}

	/**
	 * Fetches four lists in a fixed order: collection, listen, bought, then notes. A network
	 * exception on any request ends the task at once with null. The result is non-null only if all
	 * four responses parsed and the bought response carries code 40000.
	 */
	private class InitMyCourseData extends
			AsyncTask<String, Void, ResponseMyBuyCourseJsonObject> {
		@Override
		protected ResponseMyBuyCourseJsonObject doInBackground(String... params) {

			// The collection and listen requests share memberCode and a course type code read from
			// the "knowledge_top_id" preference. That code is null when the preference was never
			// saved.
			SharedPreferences mSharedPreferences = GlobalUtil.getSharePrefrece(getApplicationContext());

			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("memberCode", GlobalUtil
					.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("memberCourseTypeCode",
					mSharedPreferences.getString("knowledge_top_id", null)));
			String mycollectionResponseString;
			try {
				mycollectionResponseString = HttpPostUtil
						.sendHttpPostRequest(
								YHttpUtil.URL_MY_COLLECTION_COURSE,
								requestParms, MyCourseActivity.this);
			} catch (NetWorkException e) {
				Log.e("app", "network error!");
				return null;
			}
			// A bad collection body does not stop the task here: the field is set to null, and the
			// later check turns the whole result into null.
			try {
				mMyCollectionJsonObject = new Gson().fromJson(
						mycollectionResponseString,
						ResponseMyCourseCollectionJsonObject.class);
			} catch (JsonSyntaxException e) {
				mMyCollectionJsonObject = null;
			}

			String myListenResponseString;
			try {
				myListenResponseString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_MY_Listen_COURSE,
						requestParms, MyCourseActivity.this);
			} catch (NetWorkException e) {
				Log.e("app", "network error!");
				return null;
			}
			Log.v("tag", ">>>>>>>>mylisten>>>>>>>" + myListenResponseString);

			try {
				mMyListenJsonObject = new Gson().fromJson(myListenResponseString,
						ResponseMyCourseListenJsonObject.class);
			} catch (JsonSyntaxException e) {
				mMyListenJsonObject = null;
			}
			String responseString;
			// The bought request sends only memberCode. This list is then extended for the note
			// request, which therefore carries memberCode as well as member_code.
			List<NameValuePair> requestParms1 = new ArrayList<NameValuePair>();
			requestParms1.add(new BasicNameValuePair("memberCode", GlobalUtil
					.getLoginUserId(getApplicationContext())));
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_MY_BUY_COURSE,
						requestParms1, MyCourseActivity.this);
			} catch (NetWorkException e) {
				Log.e("app", "network error!");
				return null;
			}

			// 笔记请求沿用上面的参数列表
			requestParms1.add(new BasicNameValuePair("member_code", GlobalUtil
					.getLoginUserId(getApplicationContext())));
			// Asks for page 0 with a page size of 50; no other page is requested.
			requestParms1.add(new BasicNameValuePair("pageSize", "50"));
			requestParms1.add(new BasicNameValuePair("pageNo", "0"));
			String responseMyNoteString;
			try {
				// Network and parse errors share one try block, but only a network error ends the
				// task here; a parse error just leaves the note field null.
				responseMyNoteString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_MYNOTE,
						requestParms1, MyCourseActivity.this);

				mMyNoteJsonObject = new Gson().fromJson(responseMyNoteString,
						ResponseMyNoteJsonObject.class);
			} catch (NetWorkException e) {
				Log.e("app", "network error!");
				return null;
			} catch (JsonSyntaxException e) {
				mMyNoteJsonObject = null;
			}

			// This check runs only after all four requests. The other parsed fields may already be
			// set when null is returned, so the show methods can display counts even though no
			// adapters were attached.
			if (responseString == null || mMyCollectionJsonObject == null
					|| mMyListenJsonObject == null || mMyNoteJsonObject == null) {
				return null;
			}

			ResponseMyBuyCourseJsonObject mMyBuyCourseJsonObject;
			// A malformed bought body returns null straight away.
			try {
				mMyBuyCourseJsonObject = new Gson().fromJson(responseString,
						ResponseMyBuyCourseJsonObject.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
			// 40000 is the only accepted code. A null parse or any other code yields null, so none
			// of the four lists gets an adapter.
			if (mMyBuyCourseJsonObject == null
					|| Integer.valueOf(mMyBuyCourseJsonObject.getCode()) != 40000) {
				mMyBuyCourseJsonObject = null;
			}
			return mMyBuyCourseJsonObject;
		}

		/**
		 * Runs on the main thread and dismisses the dialog whatever the result. On success it
		 * creates all four adapters in one block; on null, the adapter fields stay null.
		 */
		protected void onPostExecute(ResponseMyBuyCourseJsonObject result) {
			if (mLoginProgressDialog.isShowing())
				mLoginProgressDialog.dismiss();
			if (result != null) {
				MyCourseListAdapter buyAdapter = new MyCourseListAdapter(
						MyCourseActivity.this, result.getData());
				mBuyListView.setAdapter(buyAdapter);

				mMyCourseCollectionViewListViewAdapter = new MyCourseCollectionViewListViewAdapter(
						mMyCollectionJsonObject.getData(),
						MyCourseActivity.this);
				mMyCourseCollectionListView
						.setAdapter(mMyCourseCollectionViewListViewAdapter);

				// Kept in a field so DeleteMyListenList can remove entries from the very list this
				// adapter was given.
				mListenCourseInfos =mMyListenJsonObject
						.getData();
				
				mMyCourseListenViewListViewAdapter = new MyCourseListenViewListViewAdapter(
						mListenCourseInfos,
						MyCourseActivity.this);
				mMyCourseListenListView
						.setAdapter(mMyCourseListenViewListViewAdapter);

				// Kept for the note delete and update tasks, which refresh the adapter from this
				// object.
				mNoteDetail =mMyNoteJsonObject.getData();
				
				mMyCourseNoteViewListViewAdapter = new MyCourseNoteViewListViewAdapter(
						mMyNoteJsonObject.getData(), MyCourseActivity.this);
				mMyCourseNoteListView
						.setAdapter(mMyCourseNoteViewListViewAdapter);

			}
			super.onPostExecute(result);
		}
	}

	// 删除我的微课/速课/直播
	private class DeleteMyListenList extends
			AsyncTask<String, Void, BaseJsonObject> {
		/**
		 * params[0] is the comma-joined listen id string built in the delete confirmation; it is
		 * sent as listenIds along with memberCode.
		 */
		@Override
		protected BaseJsonObject doInBackground(String... params) {

			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("memberCode", GlobalUtil
					.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("listenIds", params[0]));
			String responseString;
			try {
				responseString = HttpPostUtil
						.sendHttpPostRequest(
								YHttpUtil.URL_DELETE_LISTENER_TRY,
								requestParms, MyCourseActivity.this);
			} catch (NetWorkException e) {
				Log.e("app", "network error!");
				return null;
			}

			// A malformed body becomes null, which onPostExecute treats the same as a network
			// failure.
			try {
				return new Gson().fromJson(responseString,
						BaseJsonObject.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
		}

		/**
		 * Success means a code equal to HTTP_RESPONSE_OK. Each ticked record is then removed from
		 * the shared list by equals, and the adapter is refreshed with that list. A null result or
		 * any other code shows the network-error toast.
		 */
		protected void onPostExecute(BaseJsonObject result) {
			if (mLoginProgressDialog.isShowing())
				mLoginProgressDialog.dismiss();
			if (result != null && Integer.valueOf(result.getCode()) == YHttpUtil.HTTP_RESPONSE_OK) {
				for (ListenCourseInfo aList : mModelMyListenerList) {
					mListenCourseInfos.remove(aList);
				}
				mMyCourseListenViewListViewAdapter.refreshList(mListenCourseInfos);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}
	}

	// 删除我的笔记
	private class DeleteMyNoteList extends
			AsyncTask<String, Void, BaseJsonObject> {
		@Override
		protected BaseJsonObject doInBackground(String... params) {

			// The joined course note codes are sent under the key course_note_id, with no member
			// code.
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms
					.add(new BasicNameValuePair("course_note_id", params[0]));
			String responseString;
			try {
				responseString = HttpPostUtil
						.sendHttpPostRequest(
								YHttpUtil.URL_DELETE_MYNOTE,
								requestParms, MyCourseActivity.this);
			} catch (NetWorkException e) {
				Log.e("app", "network error!");
				return null;
			}

			try {
				return new Gson().fromJson(responseString,
						BaseJsonObject.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
		}

		/**
		 * On success, each ticked note is removed from mNoteDetail's list, the one the adapter was
		 * built from, and the adapter is refreshed. Any other outcome shows the network-error
		 * toast.
		 */
		protected void onPostExecute(BaseJsonObject result) {
			if (mLoginProgressDialog.isShowing())
				mLoginProgressDialog.dismiss();
			if (result != null && Integer.valueOf(result.getCode()) == YHttpUtil.HTTP_RESPONSE_OK) {
				for (MyNoteData aList : mModeNoteDatas) {
					mNoteDetail.getDatas().remove(aList);
				}
				mMyCourseNoteViewListViewAdapter.refreshList(mNoteDetail);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}
	}

	// 更新笔记
	private class UpdateNote extends AsyncTask<String, Void, BaseJsonObject> {
		@Override
		protected BaseJsonObject doInBackground(String... params) {

			// Sends the note code, the edited content and a from_addr value of "3".
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("course_note_code",
					params[0]));
			requestParms.add(new BasicNameValuePair("note_content", params[1]));
			requestParms.add(new BasicNameValuePair("from_addr", "3"));
			String responseString;
			try {
				responseString = HttpPostUtil
						.sendHttpPostRequest(
								YHttpUtil.URL_UPDATE_MYNOTE,
								requestParms, MyCourseActivity.this);
			} catch (NetWorkException e) {
				Log.e("app", "network error!");
				return null;
			}

			try {
				return new Gson().fromJson(responseString,
						BaseJsonObject.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
		}

		/**
		 * On success the adapter is refreshed from mNoteDetail, which holds the new text only if
		 * the row's tag is the same object kept in that list. On failure the toast appears, but
		 * the note object keeps the edited text.
		 */
		protected void onPostExecute(BaseJsonObject result) {
			if (mLoginProgressDialog.isShowing())
				mLoginProgressDialog.dismiss();
			if (result != null && Integer.valueOf(result.getCode()) == YHttpUtil.HTTP_RESPONSE_OK) {
				mMyCourseNoteViewListViewAdapter.refreshList(mNoteDetail);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}
	}

	/** Whether the listen course or note is ticked for deletion (adapters reset their boxes from it). */
	public boolean isSelected(Object item) {
		// Checks both selection lists with equals, so one method serves the listen and note
		// adapters alike. An item stays selected from its tick until its matching untick.
		return mModelMyListenerList.contains(item) || mModeNoteDatas.contains(item);
	}

}
