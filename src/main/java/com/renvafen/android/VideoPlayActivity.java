/*
 * Plays one course video from a streamed URL in a MediaPlayer drawn on a SurfaceView, and switches
 * between a portrait layout (details, catalogue, notes, questions) and a full-screen landscape
 * layout. The stream URL is resolved off the main thread: InitChangeVideoUrlTask runs at start,
 * ChangeVideoUrlTask runs when another catalogue row is picked, and SeekToVideoUrlTask runs for
 * seeks and resumes by re-requesting the stream with a start offset. Playback begins only after
 * both onPrepared and onVideoSizeChanged have fired. The shown position is startTime plus the
 * player position, pushed to both seek bars by a timer. Selected catalogue rows can be queued for
 * offline download through GetVideoUrlTask, whose progress comes back through mHandlera into lists
 * shared with MainActivity; the screen also shares to Weibo, WeChat and QQ Zone and posts notes,
 * questions, favourites and a learning record.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.client.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.renvafen.dialog.PopMenuDialog;
import com.renvafen.download.DownloadProgressListener;
import com.renvafen.download.FileDownloader;
import com.renvafen.downloadnew.Downloader;
import com.renvafen.downloadnew.LastDownloader;
import com.renvafen.model.BaseJsonObject;
import com.renvafen.model.DownloadingModel;
import com.renvafen.model.ResponseVideoListJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.service.VideoPlayService;
import com.renvafen.util.CDNVideoPlayURLBuilder;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The activity is itself the listener for clicks, surface, player, checkbox, touch and share-SDK
 * callbacks, so the same instance is passed to each of those APIs.
 */
public class VideoPlayActivity extends Activity implements OnClickListener,
		SurfaceHolder.Callback, OnBufferingUpdateListener, OnCompletionListener,
		OnPreparedListener, OnVideoSizeChangedListener, OnCheckedChangeListener, IWeiboHandler.Response,IWXAPIEventHandler , OnTouchListener{
	public static final String COURSEID = "courseid";
	public static final String GOOD_ID = "goodsid";
	public static final String VIDEOURL = "videourl";
	public static final String VIDEOINFO = "video_info";
	/**
	 * Integer intent extra from 1 to 5 that picks which other screen's static video list backs the
	 * catalogue and the download selection; any other value leaves the adapter null.
	 */
	public static final String IS_FROM_COURSE_DETAIL = "fromcoursedetial";

	/**
	 * Receives download progress messages with what == 1, the body-segment URL in obj and the
	 * bytes of this chunk in arg1, and adds them to the matching DownloadingModel in
	 * MainActivity.mDownLoadingList. It is created on the main thread, so the model and list
	 * changes run there even though the Downloader posts from its own threads.
	 */
	private Handler mHandlera = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // 下载进度更新
				String url = (String) msg.obj;// 文件地址
				int length = msg.arg1;// 获取每次下载的长度
				for (DownloadingModel mDownloadingModel :
						MainActivity.mDownLoadingList) {
					if(mDownloadingModel.getBodyVideoUrl().equals(url)){
						// Lengths are kept as decimal strings, so each update parses, adds and
						// re-formats; for example a stored "1900" plus a chunk of 4096 becomes
						// "5996".
						int current = Integer.valueOf(mDownloadingModel.getCurrentProgressLength());
						mDownloadingModel.setCurrentProgressLength(String.valueOf(current+ length));
						Log.v(TAG, ">----mDownloadingModel.getProgressLength()=" + mDownloadingModel.getProgressLength() + ">>>>>>current="+mDownloadingModel.getCurrentProgressLength());
						// Completion is an exact string match between the total length and the
						// running count; with a total of "100000", the count starts at "1900" and
						// the body segment adds 98100 bytes, so the count reaches "100000" and the
						// download is finished.
						if(mDownloadingModel.getProgressLength().equals(String.valueOf(Integer.valueOf(mDownloadingModel.getCurrentProgressLength())))){
							GlobalUtil.fileService.handleDownloadSuccess(mDownloadingModel);
							// The finished Downloader is reset and dropped from the static map, so
							// a later request for the same URL builds a new one instead of reusing
							// this one.
							downloaders.get(url).reset();
							downloaders.remove(url);
							mDownloadingModel.setDownloadedTime(String.valueOf(System.currentTimeMillis()));
							MainActivity.mDownLoadList.add(mDownloadingModel);
							// The model is removed from the list this for-each loop is walking;
							// the break below ends the loop before the iterator is advanced again.
							MainActivity.mDownLoadingList.remove(mDownloadingModel);
							Log.v(TAG, ">>>>>>>>>video name =>>>"+mDownloadingModel.getVideoName());
							Log.v(TAG, ">>>>>>download end success");
						}
						Bundle bundle = msg.getData();
						// A speed is recorded only when the sender marks the message with
						// updateSpeed; the value is stored under the body URL in
						// MainActivity.downloadSpeedMap.
						if(bundle.getBoolean("updateSpeed")==true){
							MainActivity.downloadSpeedMap.put(mDownloadingModel.getBodyVideoUrl(), bundle.getLong("speedSecond"));
						}
						break;
					}
				}
			}
		}
	};
	public static Map<String,Downloader> downloaders = new HashMap<String, Downloader>();
	private static final String TAG = "tag";
	private final String CURRENT_TIME = "currentposition";
	/**
	 * Millisecond offset at which the current stream starts within the whole video. A seek reloads
	 * the stream from that point, so the absolute position is startTime plus the player's current
	 * position. It is restored from saved state and reset to 0 when a different video is chosen.
	 */
	private int startTime = 0;
	/**
	 * True while a seek bar is being dragged; the timer task skips its update so it does not move
	 * the thumb under the user's finger.
	 */
	private boolean isChanging = false;
	/**
	 * Kept only so initSinaWeibo can tell whether the activity was recreated.
	 */
	private Bundle mySavedInstanceState;
	private LinearLayout mVideoHengControolLayout;
	private ImageView mHengBackPlayImageView;
	private ImageView mHengPlayImageView;
	private ImageView mHengToPlayImageView;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GlobalUtil.cursor = (Cursor) msg.obj;
				break;
			case -1:
				Toast.makeText(VideoPlayActivity.this, "下载错误", Toast.LENGTH_LONG)
						.show();
				break;
			}
		};
	};
	/**
	 * When true, startVideoPlayback takes the player's duration as the seek bar maximum.
	 * SeekToVideoUrlTask clears it because a stream that starts at an offset has a shorter
	 * duration, and the maximum from the full stream must be kept.
	 */
	private boolean isFrist;
	private String goodsId;
	private MyVideoDetailMuluListAdapter mDownloadListVideoAdapter;
	/**
	 * Maps a catalogue row position to its checkbox state. onCheckedChanged fills it, the
	 * confirm-download button reads it, and both the confirm and cancel buttons replace it with an
	 * empty map.
	 */
	private Map<Integer, Boolean> checkBoxCarList = new HashMap<Integer, Boolean>();
	private TextView mHengQuestioTextView;
	private TextView mHengNoteTextView;
	private ImageView mToSmallView;
	private ImageView mToBigView;
	private RelativeLayout mHengTitleLayout;
	private ImageView mHengPlayVoiceImageView;
	private LinearLayout mVideoDetailLayout;
	private LinearLayout mVideoShuControolView;
	private ImageView mShuPlayImageView;
	private ImageView mShuBackPlayImageView;
	private ImageView mShuToPlayImageView;
	private ImageView mShuPlayVoiceImageView;
	private Button mSendNoteButton;
	private EditText mQuestionContent;
	private Button mSendQuestionButton;
	private ImageView mCourseDetailCollectImageView;
	private ListView mButtomListViewMulu;
	private LinearLayout mButtonNoteLayout;
	private LinearLayout mButtonMuluLayout;
	private LinearLayout mButtonQuestionLayout;
	private LinearLayout mSHowQuestionLayout;
	private TextView mSHowMulutextView;
	private TextView mShwoQuestionTextView;
	private ImageView mShuBackImageView;
	private TextView mSHowNotetextView;
	private LinearLayout mToShareCollLayoutView;
	private LinearLayout mToDownLoadView;
	private Button mCancelDownLoadVideo;
	private Button mOKDownLoadVideo;
	private ImageView mBackImageView;
	private EditText mNoteContent;
	private TextView mTextViewVideo;   //横屏时的目录按钮
	private View mShowMuluRedView;
	private View mShowDayiRedView;
	private View mShowNoteRedView;
	private int mVideoWidth;
	private int mVideoHeight;
	private SeekBar seekbar;
	private SeekBar seekBarHeng;
	private TextView currentTimeTextView;
	private LinearLayout mShuCollectionLayout;
	private LinearLayout mShuShareLayout;
	private LinearLayout mShuDownLoadLayout;
	private LinearLayout mDialogShareQQZoneLayout;
	private TextView mCourseDetailCollectTextView;
	private TextView mShuCurrentTimeView;
	private TextView mShuAllTimeView;
	private TextView mHengCurrentTimeView;
	private TextView mHengAllTimeView;
	private SurfaceHolder holder;
	private SurfaceView mPreview;
	/**
	 * Playback starts only when both this flag and the next are true; onVideoSizeChanged sets this
	 * one and onPrepared sets the other, in either order.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private MediaPlayer mMediaPlayer;
	private ProgressDialog mLoginProgressDialog;
	private TimerTask mTimerTask;
	private Timer mTimer;
	private Tencent tencent;
	private VideoPlayService videoPlayService;
	private PopMenuDialog mPopupDialogShare;
	private LinearLayout mDialogShareWeixinLayout;
	private LinearLayout mDialogShareSinaLayout;
	private String videoUrl = null;
	/**
	 * Portrait height of the video surface; 270 is only the default until onCreate reads the
	 * integer resource.
	 */
	private int videoHeight = 270;
	private TextView mDownLoadString;
	private ResponseVideoListJsonObject.VideoInfo mTenOneJsonBean;
	private String courseTypeId;
	/**
	 * Seek bar maximum in milliseconds, taken from the first full-length stream.
	 */
	private int videoMaxProgress = 0;
	/**
	 * Time of the last user interaction with the playback controls; HandleMediaControllerThread
	 * hides the controls only if 5 seconds have passed since then.
	 */
	private long lastShowControllerTimes = 0;
	private HandleMediaControllerThread handleMediaControllerThread;
	/**
	 * Passed to VideoPlayService.handleVideoPlayVoiceSwitch and replaced by its return value, so
	 * both the portrait and landscape voice buttons share one state; it is set back to true
	 * whenever a new player is created.
	 */
	private boolean voiceCloseFlag = true;
	/**
	 * Video ids whose download-URL lookup has started in this activity. It rejects a repeat
	 * request before the database holds a record, and an id is removed only after GetVideoUrlTask
	 * has saved its model.
	 */
	private List<String> tempDownloadingList=new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The CURRENT_TIME value in saved state is the absolute seek bar position, so it becomes
		// the stream offset; a saved 0 is ignored and startTime keeps its default of 0.
		super.onCreate(savedInstanceState);
		isFrist = true;
		setContentView(R.layout.activity_video_play);
		if (savedInstanceState != null
				&& savedInstanceState.getInt(CURRENT_TIME) != 0) {
			startTime = savedInstanceState.getInt(CURRENT_TIME);
		}
		mySavedInstanceState = savedInstanceState;
		videoHeight = getResources()
				.getInteger(R.integer.video_heigth);
		goodsId = getIntent().getStringExtra(GOOD_ID);
		courseTypeId = getIntent().getStringExtra(COURSEID);
		mLoginProgressDialog = GlobalUtil.getProgressDialog(this);
		// The VIDEOINFO extra must be present, because its vid and url are used a few lines below
		// without a null check.
		mTenOneJsonBean = (ResponseVideoListJsonObject.VideoInfo) getIntent().getSerializableExtra(VIDEOINFO);
		initView();
		// Sizes the surface for the orientation the activity was created in: the full display in
		// landscape, or the display width by videoHeight in portrait. onConfigurationChanged
		// repeats the same two branches.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			mHengTitleLayout.setVisibility(View.VISIBLE);// 底部出现标题
			mVideoDetailLayout.setVisibility(View.GONE);// 去除视频详细信息
			mVideoShuControolView.setVisibility(View.GONE);// 竖屏控制面板
			mVideoHengControolLayout.setVisibility(View.VISIBLE);
			Display display1 = getWindowManager().getDefaultDisplay();
			mPreview.setLayoutParams(new LayoutParams(
					display1.getWidth(), display1.getHeight()));
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			mHengTitleLayout.setVisibility(View.GONE);// 底部去除标题
			mVideoDetailLayout.setVisibility(View.VISIBLE);// 显示视频详细信息
			mVideoShuControolView.setVisibility(View.VISIBLE);// 竖屏控制面板
			mVideoHengControolLayout.setVisibility(View.GONE);
			Display display1 = getWindowManager().getDefaultDisplay();
			mPreview.setLayoutParams(new LayoutParams(display1.getWidth(),
					videoHeight));
		}

		/** 添加视频播放源 */
		mLoginProgressDialog.show();
		// The parameters are passed as vid then base URL; every URL task reads params[0] as the
		// vid and params[1] as the URL.
		new InitChangeVideoUrlTask().execute(
				mTenOneJsonBean.getVid(), mTenOneJsonBean.getUrl());
		mSendNoteButton = (Button) findViewById(R.id.button_send_videonote_button);
		mSendNoteButton.setOnClickListener(this);
		videoPlayService = new VideoPlayService();
		// The gesture detector has to exist before onTouch receives any event from the surface.
		gestureDetector = new GestureDetector(this, onGestureListener);
	}

	private void initView() {
		// Builds the share popup and looks up every view. It must run before the orientation block
		// in onCreate, which uses the layouts found here.
		mPopupDialogShare = new PopMenuDialog(this);
		mPopupDialogShare.setCanceledOnTouchOutside(true);
		View shareDialogView = getLayoutInflater().inflate(
				R.layout.dialog_popmenu_share, null);
		mPopupDialogShare.setContentView(shareDialogView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialogShareQQZoneLayout = (LinearLayout) shareDialogView
				.findViewById(R.id.linearlayout_dialog_share_qqzone_id);
		mDialogShareQQZoneLayout.setOnClickListener(this);
		mDialogShareSinaLayout = (LinearLayout) shareDialogView
				.findViewById(R.id.linear_share_sina_id);
		mDialogShareSinaLayout.setOnClickListener(this);
		mDialogShareWeixinLayout = (LinearLayout) shareDialogView
				.findViewById(R.id.linear_share_weixin_id);
		mDialogShareWeixinLayout.setOnClickListener(this);
		mToShareCollLayoutView = (LinearLayout) findViewById(R.id.linearlayout_bottom_shu_sha_id);
		mToDownLoadView = (LinearLayout) findViewById(R.id.linearlayout_bottom_download_to_id);
		mCancelDownLoadVideo = (Button) findViewById(R.id.button_cancel_download_button);
		mCancelDownLoadVideo.setOnClickListener(this);
		mOKDownLoadVideo = (Button) findViewById(R.id.button_ok_list_download_button);
		mOKDownLoadVideo.setOnClickListener(this);

		seekbar = (SeekBar) findViewById(R.id.seekbar);
		seekBarHeng = (SeekBar) findViewById(R.id.seekbar_heng);
		seekbar.setOnSeekBarChangeListener(new MySeekbar());
		seekBarHeng.setOnSeekBarChangeListener(new MySeekbarHeng());
		currentTimeTextView = (TextView) findViewById(R.id.currentTimeTextView);
		mPreview = (SurfaceView) findViewById(R.id.surface);
		mPreview.setOnClickListener(this);
		holder = mPreview.getHolder();
		holder.addCallback(this);
		// MediaPlayer needs push-buffer surfaces on old platform versions; newer versions ignore
		// this setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mBackImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackImageView.setOnClickListener(this);
		mShuBackImageView = (ImageView) findViewById(R.id.shu_imageview_titlebar_backarrow_id);
		mShuBackImageView.setOnClickListener(this);

		// 控制模块
		mHengTitleLayout = (RelativeLayout) findViewById(R.id.heng_layout_title_id);
		mToSmallView = (ImageView) findViewById(R.id.imageview_bottom_tosmall_id);
		mToSmallView.setOnClickListener(this);
		mToBigView = (ImageView) findViewById(R.id.imageview_bottom_tobig_id);
		mToBigView.setOnClickListener(this);
		mVideoDetailLayout = (LinearLayout) findViewById(R.id.video_detail_layout_id);// 布局
		mVideoShuControolView = (LinearLayout) findViewById(R.id.shu_linearlayoout_video_controll_id);// 竖屏控制
		mVideoHengControolLayout = (LinearLayout) findViewById(R.id.heng_linearlayoout_video_controll_id);
		mVideoHengControolLayout.setOnClickListener(this);
		mHengQuestioTextView = (TextView) findViewById(R.id.textview_titlebar_heng_question_id);
		mHengQuestioTextView.setOnClickListener(this);
		mHengNoteTextView = (TextView) findViewById(R.id.textview_titlebar_heng_note_id);
		mHengNoteTextView.setOnClickListener(this);

		// 播放控制器按钮
		mShuPlayImageView = (ImageView) findViewById(R.id.shu_imageview_bottom_playbutton_id);
		mShuPlayImageView.setOnClickListener(this);
		mShuBackPlayImageView = (ImageView) findViewById(R.id.shu_imageview_bottom_backbutton_id);
		mShuBackPlayImageView.setOnClickListener(this);
		mShuToPlayImageView = (ImageView) findViewById(R.id.shu_imageview_bottom_tobutton_id);
		mShuToPlayImageView.setOnClickListener(this);
		//横屏控制
		mHengPlayImageView = (ImageView) findViewById(R.id.imageview_bottom_playbutton_id);
		mHengPlayImageView.setOnClickListener(this);
		mHengBackPlayImageView = (ImageView) findViewById(R.id.imageview_bottom_backbutton_id);
		mHengBackPlayImageView.setOnClickListener(this);
		mHengToPlayImageView = (ImageView) findViewById(R.id.imageview_bottom_tobutton_id);
		mHengToPlayImageView.setOnClickListener(this);
		
		// 时间控制
		mShuCurrentTimeView = (TextView) findViewById(R.id.shu_textview_currenttime_id);
		mShuAllTimeView = (TextView) findViewById(R.id.shu_textview_alltime_id);
		mHengCurrentTimeView = (TextView) findViewById(R.id.heng_textview_currenttime_id);
		mHengAllTimeView = (TextView) findViewById(R.id.heng_textview_alltime_id);
		// 公有操作
		mShuCollectionLayout = (LinearLayout) findViewById(R.id.shu_course_detail_linerayout_collect_id);
		mShuCollectionLayout.setOnClickListener(this);
		mShuShareLayout = (LinearLayout) findViewById(R.id.shu_coursedetail_linerayout_share_id);
		mShuShareLayout.setOnClickListener(this);
		mShuDownLoadLayout = (LinearLayout) findViewById(R.id.shu_main_linearlayout_showdownload_id);
		mShuDownLoadLayout.setOnClickListener(this);
		//声音控制
		mHengPlayVoiceImageView = (ImageView) findViewById(R.id.imageview_bottom_voice_id);
		mHengPlayVoiceImageView.setOnClickListener(this);
		mShuPlayVoiceImageView = (ImageView) findViewById(R.id.shu_imageview_bottom_voice_id);
		mShuPlayVoiceImageView.setOnClickListener(this);
		mCourseDetailCollectImageView = (ImageView) findViewById(R.id.imageview_course_detail_collect_id);
		mCourseDetailCollectTextView = (TextView) findViewById(R.id.coursedetail_bottom_collect_text_id);

		mButtonNoteLayout = (LinearLayout) findViewById(R.id.linearlayout_sendnote_id);
		mButtonMuluLayout = (LinearLayout) findViewById(R.id.linear_mululayout_id);
		mButtonQuestionLayout = (LinearLayout) findViewById(R.id.linearlayout_sendquestion_id);
		mSHowMulutextView = (TextView) findViewById(R.id.textview_showmulu_id);
		mSHowMulutextView.setOnClickListener(this);
		mShwoQuestionTextView = (TextView) findViewById(R.id.textview_video_showdayi_id);
		mSHowQuestionLayout = (LinearLayout) findViewById(R.id.layout_video_question_id);
		mSHowQuestionLayout.setOnClickListener(this);
		mSHowNotetextView = (TextView) findViewById(R.id.textview_shownote_id);
		mSHowNotetextView.setOnClickListener(this);
		mButtomListViewMulu = (ListView) findViewById(R.id.listview_mululist_video_id);
		// 选中模块
		switch (getIntent().getIntExtra(IS_FROM_COURSE_DETAIL, -1)) {
		case 1:
			mDownloadListVideoAdapter = new MyVideoDetailMuluListAdapter(this,
					CourseDetailActivity.mMyVideoInfoList);
			mDownloadListVideoAdapter.setPlayingVideo(mTenOneJsonBean);
			mButtomListViewMulu.setAdapter(mDownloadListVideoAdapter);
			break;
		case 2:
			mDownloadListVideoAdapter = new MyVideoDetailMuluListAdapter(this,
					MyBuyCourseSecondListActivity.mMyVideoInfoList);
			mDownloadListVideoAdapter.setPlayingVideo(mTenOneJsonBean);
			mButtomListViewMulu.setAdapter(mDownloadListVideoAdapter);
			break;
		case 3:
			mDownloadListVideoAdapter = new MyVideoDetailMuluListAdapter(this,
					MyLearnRecordActivity.mMyVideoInfoList);
			mDownloadListVideoAdapter.setPlayingVideo(mTenOneJsonBean);
			mButtomListViewMulu.setAdapter(mDownloadListVideoAdapter);
			break;
		case 4:
			mDownloadListVideoAdapter = new MyVideoDetailMuluListAdapter(this,
					MyCourseActivity.mListenerVideoList);
			mDownloadListVideoAdapter.setPlayingVideo(mTenOneJsonBean);
			mButtomListViewMulu.setAdapter(mDownloadListVideoAdapter);
			break;
		case 5:
			mDownloadListVideoAdapter = new MyVideoDetailMuluListAdapter(this,
					MyCourseActivity.mListenerVideoList);
			mDownloadListVideoAdapter.setPlayingVideo(mTenOneJsonBean);
			mButtomListViewMulu.setAdapter(mDownloadListVideoAdapter);
			break;
		default:
			break;
		}
		// Each row's tag is its VideoInfo, set in getView. Tapping a row marks it as playing,
		// makes it the current video and lets ChangeVideoUrlTask replace the player.
		mButtomListViewMulu
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						mLoginProgressDialog.show();
						 ResponseVideoListJsonObject.VideoInfo item = (ResponseVideoListJsonObject.VideoInfo) view
								.getTag();
						mDownloadListVideoAdapter.setPlayingVideo(item);
						mDownloadListVideoAdapter.notifyDataSetChanged();
						mTenOneJsonBean = item;
						new ChangeVideoUrlTask().execute(
								item.getVid(), item.getUrl());
					}
				});
		mNoteContent = (EditText) findViewById(R.id.textview_notecontent_id);
		mQuestionContent = (EditText) findViewById(R.id.textview_questioncontent_id);
		mShowMuluRedView = findViewById(R.id.view_showmulu_id_red);
		mShowDayiRedView = findViewById(R.id.view_showdayi_id_red);
		mShowNoteRedView = findViewById(R.id.view_shownote_id_red);
		mSendQuestionButton = (Button) findViewById(R.id.button_send_videoquestion_button);
		mSendQuestionButton.setOnClickListener(this);
		mTextViewVideo = (TextView) findViewById(R.id.textview_heng_bottom_list_id);
		mTextViewVideo.setOnClickListener(this);

		// The same surface gets a click listener for toggling the controls and this touch
		// listener, which feeds horizontal flings to the gesture detector.
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceView.setOnTouchListener(this);
		mDownLoadString = (TextView) findViewById(R.id.textview_download_string_id);
	}

	/** 缩小视频界面显示第一屏的子view */
	private void toShowShulayout() {
		// Returns from landscape to the portrait layout and forces portrait orientation; the
		// landscape note, question and catalogue buttons call it before choosing their tab.
		mHengTitleLayout.setVisibility(View.GONE);// 底部去除标题
		mVideoDetailLayout.setVisibility(View.VISIBLE);// 显示视频详细信息
		mVideoShuControolView.setVisibility(View.VISIBLE);// 竖屏控制面板
		mVideoHengControolLayout.setVisibility(View.GONE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Display displayHeng = getWindowManager().getDefaultDisplay();
		mPreview.setLayoutParams(new LayoutParams(displayHeng.getWidth(),
				videoHeight));
	}

	/** 显示课程问题 */
	private void toShowShuQuestion() {
		// The three tabs exclude each other: only the question panel is visible, and only its
		// underline and text use the highlight colour.
		mButtonNoteLayout.setVisibility(View.GONE);
		mButtonMuluLayout.setVisibility(View.GONE);
		mButtonQuestionLayout.setVisibility(View.VISIBLE);
		mShowMuluRedView.setVisibility(View.INVISIBLE);
		mShowDayiRedView.setVisibility(View.VISIBLE);
		mShowNoteRedView.setVisibility(View.INVISIBLE);
		mSHowNotetextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mSHowMulutextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mShwoQuestionTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_hover_red_color));
	}

	/** 显示课程笔记 */
	private void toShowShuNote() {
		// Shows only the note panel and highlights the note tab, following the same pattern as the
		// other two tab methods.
		mButtonNoteLayout.setVisibility(View.VISIBLE);
		mButtonMuluLayout.setVisibility(View.GONE);
		mButtonQuestionLayout.setVisibility(View.GONE);
		mShowMuluRedView.setVisibility(View.INVISIBLE);
		mShowDayiRedView.setVisibility(View.INVISIBLE);
		mShowNoteRedView.setVisibility(View.VISIBLE);
		mSHowNotetextView.setTextColor(getResources().getColor(
				R.color.bottom_text_hover_red_color));
		mSHowMulutextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mShwoQuestionTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));

	}

	/** 显示目录 */
	private void toShowShuMulu() {
		// Shows only the catalogue panel and highlights its tab; the textview_showmulu_id branch
		// of onClick does the same steps inline.
		mButtonNoteLayout.setVisibility(View.GONE);
		mButtonMuluLayout.setVisibility(View.VISIBLE);
		mButtonQuestionLayout.setVisibility(View.GONE);
		mShowMuluRedView.setVisibility(View.VISIBLE);
		mShowDayiRedView.setVisibility(View.INVISIBLE);
		mShowNoteRedView.setVisibility(View.INVISIBLE);
		mShwoQuestionTextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
		mSHowMulutextView.setTextColor(getResources().getColor(
				R.color.bottom_text_hover_red_color));
		mSHowNotetextView.setTextColor(getResources().getColor(
				R.color.bottom_text_normal_color));
	}

	@Override
	public void onClick(View v) {
		// One dispatcher for every view wired to this activity, including the three entries inside
		// the share popup.
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
		case R.id.shu_imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.surface:
			// A tap on the video posts to handleMediaControllerHandler, which toggles the controls
			// for the current orientation.
			handleMediaControllerHandler.sendEmptyMessage(100); // 视频区域触摸事件
			break;

		case R.id.textview_titlebar_heng_note_id:
			toShowShulayout();
			toShowShuNote();
			break;
		case R.id.textview_titlebar_heng_question_id:
			toShowShulayout();
			toShowShuQuestion();
			break;
		case R.id.textview_showmulu_id:
			mButtonNoteLayout.setVisibility(View.GONE);
			mButtonMuluLayout.setVisibility(View.VISIBLE);
			mButtonQuestionLayout.setVisibility(View.GONE);
			mShowMuluRedView.setVisibility(View.VISIBLE);
			mShowDayiRedView.setVisibility(View.INVISIBLE);
			mShowNoteRedView.setVisibility(View.INVISIBLE);
			mShwoQuestionTextView.setTextColor(getResources().getColor(
					R.color.bottom_text_normal_color));
			mSHowMulutextView.setTextColor(getResources().getColor(
					R.color.bottom_text_hover_red_color));
			mSHowNotetextView.setTextColor(getResources().getColor(
					R.color.bottom_text_normal_color));
			break;
		case R.id.layout_video_question_id:
			mButtonNoteLayout.setVisibility(View.GONE);
			mButtonMuluLayout.setVisibility(View.GONE);
			mButtonQuestionLayout.setVisibility(View.VISIBLE);
			mShowMuluRedView.setVisibility(View.INVISIBLE);
			mShowDayiRedView.setVisibility(View.VISIBLE);
			mShowNoteRedView.setVisibility(View.INVISIBLE);
			mSHowNotetextView.setTextColor(getResources().getColor(
					R.color.bottom_text_normal_color));
			mSHowMulutextView.setTextColor(getResources().getColor(
					R.color.bottom_text_normal_color));
			mShwoQuestionTextView.setTextColor(getResources().getColor(
					R.color.bottom_text_hover_red_color));
			break;
		case R.id.textview_shownote_id:
			mButtonNoteLayout.setVisibility(View.VISIBLE);
			mButtonMuluLayout.setVisibility(View.GONE);
			mButtonQuestionLayout.setVisibility(View.GONE);
			mShowMuluRedView.setVisibility(View.INVISIBLE);
			mShowDayiRedView.setVisibility(View.INVISIBLE);
			mShowNoteRedView.setVisibility(View.VISIBLE);
			mSHowNotetextView.setTextColor(getResources().getColor(
					R.color.bottom_text_hover_red_color));
			mSHowMulutextView.setTextColor(getResources().getColor(
					R.color.bottom_text_normal_color));
			mShwoQuestionTextView.setTextColor(getResources().getColor(
					R.color.bottom_text_normal_color));
			break;
		case R.id.button_send_videonote_button:
			// Notes, questions, favourites and downloads all send a visitor to LoginActivity
			// instead of doing the action.
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				Intent intentL = new Intent(this, LoginActivity.class);
				startActivity(intentL);
			} else {
				if (mNoteContent.getText().toString() == null
						|| mNoteContent.getText().toString()
								.equals("")) {
					Toast.makeText(this, "请输入笔记内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The arguments arrive in the task as params[0] content, params[1] video id
					// and params[2] course id, in that order.
					new SendNoteContentToServer().execute(mNoteContent.getText()
							.toString(), mTenOneJsonBean.getVid(), courseTypeId);
				}
			}
			break;
		case R.id.button_send_videoquestion_button:
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				Intent intentL = new Intent(this, LoginActivity.class);
				startActivity(intentL);
			} else {
				if (mQuestionContent.getText().toString() == null
						|| mQuestionContent.getText().toString()
								.equals("")) {
					Toast.makeText(this, "请输入问题内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					new SendQuestionContentToServer().execute(mQuestionContent
							.getText().toString(), mTenOneJsonBean.getVid(), courseTypeId);
				}
			}
			break;
		case R.id.shu_course_detail_linerayout_collect_id:
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				Intent intentL = new Intent(this, LoginActivity.class);
				startActivity(intentL);
			} else {
				// A favourite is sent only when the current video has a vid; the analytics event
				// is recorded just before the request.
				if (mTenOneJsonBean != null
						&& mTenOneJsonBean.getVid() != null) {
					MobclickAgent.onEvent(this, "collect");
					new AddCourseCollectionData().execute(goodsId,
							mTenOneJsonBean.getVid());
				}
			}

			break;
		case R.id.shu_coursedetail_linerayout_share_id:
			showSharePopUpDialog(v);
			break;
		case R.id.shu_main_linearlayout_showdownload_id:
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				Intent intentL = new Intent(this, LoginActivity.class);
				startActivity(intentL);
			} else {
				// With no network this branch does nothing. With the onlywifidownload preference
				// on, which it is by default, selection mode opens only when the active network is
				// WiFi; a null NetworkInfo counts as not WiFi.
				if (GlobalUtil.isNetAvailable(this.getApplicationContext())) {
					if (GlobalUtil.getSharePrefrece(this.getApplicationContext()).getBoolean("onlywifidownload", true)) {
						ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo info = connectMgr
								.getActiveNetworkInfo();
						if ((info != null && info.getType() == ConnectivityManager.TYPE_WIFI)) {
							toDownLoadVideo();
						} else {
							Toast.makeText(this.getApplicationContext(), "仅wifi下可以下载", Toast.LENGTH_SHORT).show();
						}
					} else {
						toDownLoadVideo();
					}
				}
			}
			break;
		case R.id.button_cancel_download_button:
			// Cancel discards every selection and hides the checkboxes by switching the adapter
			// flag off and giving it the new empty map.
			checkBoxCarList = new HashMap<Integer, Boolean>();
			if (mDownloadListVideoAdapter != null) {
				mDownloadListVideoAdapter.setFlage(false);
				mDownloadListVideoAdapter.refreshAdapter(checkBoxCarList);
			}
			mToDownLoadView.setVisibility(View.GONE);
			mToShareCollLayoutView.setVisibility(View.VISIBLE);
			break;
		case R.id.button_ok_list_download_button:
			// First pass: checks that at least one entry is true, because unticking a box leaves a
			// false entry rather than removing it.
			boolean isNull = true;
			Iterator<Map.Entry<Integer, Boolean>> iterc = checkBoxCarList.entrySet().iterator();
			while (iterc.hasNext()) {
				Map.Entry<Integer, Boolean> entry = iterc.next();
				int key = entry.getKey();
				boolean val = entry.getValue();
				if (val) {
					isNull = false;
				}
			}
			if (isNull) {
				Toast.makeText(getApplicationContext(), "请选择要下载的视频", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			Toast.makeText(getApplicationContext(), "添加到下载列表，进离线管理看看", Toast.LENGTH_SHORT)
					.show();
			List<ResponseVideoListJsonObject.VideoInfo> oldVideoInfoList = new ArrayList<ResponseVideoListJsonObject.VideoInfo>();
			// Picks the same source list that initView gave the adapter. With any other source
			// value no adapter exists, no checkbox can fire, so the map is empty and the method
			// has already returned above.
			switch (getIntent().getIntExtra(IS_FROM_COURSE_DETAIL, -1)) {
			case 1:
				oldVideoInfoList = CourseDetailActivity.mMyVideoInfoList;
				break;
			case 2:
				oldVideoInfoList = MyBuyCourseSecondListActivity.mMyVideoInfoList;
				break;
			case 3:
				oldVideoInfoList = MyLearnRecordActivity.mMyVideoInfoList;
				break;
			case 4:
				oldVideoInfoList = MyCourseActivity.mListenerVideoList;
				break;
			case 5:
				oldVideoInfoList = MyCourseActivity.mListenerVideoList;
				break;
			default:
				break;
			}
			// Second pass: starts a download for each ticked position; for example {0:true,
			// 2:false, 3:true} queues list items 0 and 3.
			Iterator<Map.Entry<Integer, Boolean>> iter = checkBoxCarList.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, Boolean> entry = iter.next();
				int key = entry.getKey();
				boolean val = entry.getValue();
				if (val) {
					startDownloadVideo(oldVideoInfoList.get(key));
				}
			}
			checkBoxCarList = new HashMap<Integer, Boolean>();
			if (mDownloadListVideoAdapter != null) {
				mDownloadListVideoAdapter.setFlage(false);
				mDownloadListVideoAdapter.refreshAdapter(checkBoxCarList);
			}
			mToDownLoadView.setVisibility(View.GONE);
			mToShareCollLayoutView.setVisibility(View.VISIBLE);
			break;
		case R.id.shu_imageview_bottom_backbutton_id:
		case R.id.imageview_bottom_backbutton_id:   //回退5秒
			// Pressing a skip button counts as interaction, so a pending auto-hide is held back.
			lastShowControllerTimes = System.currentTimeMillis();
			if (mMediaPlayer == null) {
				break;
			}
			int pos = mMediaPlayer.getCurrentPosition();
			pos -= 5000; // milliseconds
			// Only one skip is allowed per 3 seconds; a background thread turns skipEnabled back
			// on. The player pauses and seeks within the current stream, and the seek-complete
			// listener restarts it, so startTime is not changed.
			if (skipEnabled) {
				skipEnabled = false;
				mMediaPlayer.pause();
				mMediaPlayer.seekTo(pos);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {// 等待三秒
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						skipEnabled = true;
					}
				}).start();
			}
			break;
		case R.id.shu_imageview_bottom_playbutton_id:
		case R.id.imageview_bottom_playbutton_id:
			if (mMediaPlayer == null) {
				break;
			}
			// Both the portrait and landscape play icons are updated together so they match
			// whichever layout is shown next.
			if (mMediaPlayer.isPlaying()) {
				mShuPlayImageView.setImageResource(R.drawable.video_play_playbutton_bg);
				mHengPlayImageView.setImageResource(R.drawable.video_play_playbutton_bg);
				mMediaPlayer.pause();
			} else {
				mShuPlayImageView.setImageResource(R.drawable.pause_icon);
				mHengPlayImageView.setImageResource(R.drawable.pause_icon);
				mMediaPlayer.start();
			}
			break;
		case R.id.shu_imageview_bottom_tobutton_id:
		case R.id.imageview_bottom_tobutton_id:  //前进5秒
			lastShowControllerTimes = System.currentTimeMillis();
			if (mMediaPlayer == null) {
				break;
			}
			int pos1 = mMediaPlayer.getCurrentPosition();
			pos1 += 5000;
			if (skipEnabled) {
				skipEnabled = false;
				mMediaPlayer.pause();
				mMediaPlayer.seekTo(pos1);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {// 等待三秒
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						skipEnabled = true;
					}
				}).start();
			}
			break;
		case R.id.shu_imageview_bottom_voice_id:
			// The portrait and landscape voice buttons pass the same flag in and out of the
			// service, so their state stays shared.
			voiceCloseFlag = videoPlayService.handleVideoPlayVoiceSwitch(
					mMediaPlayer, mShuPlayVoiceImageView, voiceCloseFlag);
			break;
		case R.id.imageview_bottom_tobig_id:// 全屏
			// Mirrors the landscape branch of onConfigurationChanged, then requests landscape and
			// sizes the surface to the full display.
			mHengTitleLayout.setVisibility(View.VISIBLE);// 底部出现标题
			mVideoDetailLayout.setVisibility(View.GONE);// 去除视频详细信息
			mVideoShuControolView.setVisibility(View.GONE);// 竖屏控制面板
			mVideoHengControolLayout.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Display displayHeng = getWindowManager().getDefaultDisplay();
			mPreview.setLayoutParams(new LayoutParams(displayHeng.getWidth(),
					displayHeng.getHeight()));
			break;
		case R.id.imageview_bottom_tosmall_id:// 缩回竖屏界面
			// Mirrors the portrait branch of onConfigurationChanged and returns the surface to
			// videoHeight.
			mHengTitleLayout.setVisibility(View.GONE);// 底部去除标题
			mVideoDetailLayout.setVisibility(View.VISIBLE);// 显示视频详细信息
			mVideoShuControolView.setVisibility(View.VISIBLE);// 竖屏控制面板
			mVideoHengControolLayout.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Display displayHeng1 = getWindowManager().getDefaultDisplay();
			mPreview.setLayoutParams(new LayoutParams(displayHeng1.getWidth(),
					videoHeight));
			break;
		case R.id.textview_heng_bottom_list_id:  //横屏幕目录
			toShowShulayout();
			toShowShuMulu();
			break;
		case R.id.imageview_bottom_voice_id :  //横屏声音控制
			voiceCloseFlag = videoPlayService.handleVideoPlayVoiceSwitch(
					mMediaPlayer, mHengPlayVoiceImageView, voiceCloseFlag);
			break;
		case R.id.linearlayout_dialog_share_qqzone_id:
			if (mPopupDialogShare.isShowing()) {
				mPopupDialogShare.dismiss();
			}
			// A new Tencent instance is created on every QQ Zone share before shareQQZone uses it.
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			shareQQZone();
			break;
		case R.id.linear_share_sina_id:
			// The Weibo API is created again on every click. checkEnvironment(true) can throw
			// WeiboShareException, which is shown as a toast, and the message is sent only when it
			// returns true.
			initSinaWeibo(mySavedInstanceState);
			if (mPopupDialogShare.isShowing()) {
				mPopupDialogShare.dismiss();
			}
			try {
				if (mWeiboShareAPI.checkEnvironment(true)) {
					mWeiboShareAPI.registerApp();
					sendMessage(true, true, false, false, false, false);
				}
			} catch (WeiboShareException e) {
				e.printStackTrace();
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.linear_share_weixin_id:
			if (mPopupDialogShare.isShowing()) {
				mPopupDialogShare.dismiss();
			}
			// A WeChat message is sent only if initWeixin found WeChat installed and registered
			// the app.
			if (initWeixin()) {
				sendMessageToWeixin();
			}
			break;
		default:
			break;
		}
	}

	/************************************************ 下载新 **************************************************************/
	
	/* 开始下载文件主体 */
	private void toDownoadVideoNew(String filePath,String url, File savedir,long fileS) {
		// Keeps one Downloader per body URL in the static map, with a single thread. A download
		// already in progress is left alone; otherwise the expected length (file size minus 1900)
		// is passed before download starts. Progress goes to mHandlera.
		String localfile = savedir + File.separator + filePath;
		int threadcount = 1;
		Downloader downloader = downloaders.get(url);
		if (downloader == null) {
			downloader = new Downloader(url, localfile, threadcount, this,
					mHandlera, GlobalUtil.getLoginUserId(this));
			downloaders.put(url, downloader);
		}
		if (!downloader.isdownloading()) {
			downloader.getDownloaderInfors((int)fileS);
			downloader.download();
		}
	}

	/* 开始下载文件末尾部分 */
	private void toDownoadVideoNewLast(String filePath, String url, File savedir) {
		// The tail segment gets a new LastDownloader on every call. It is not stored in the
		// downloaders map and gets no handler, so its progress never reaches mHandlera.
		String localfile = savedir + File.separator + filePath;
		int threadcount = 1;
		LastDownloader downloader = new LastDownloader(url, localfile,
				threadcount, this, GlobalUtil.getLoginUserId(this));
		downloader.download();
	}
	
	
	
	/************************************************ 下载 **************************************************************/
	/** 开始下载视频文件 */
	private void startDownloadVideo(ResponseVideoListJsonObject.VideoInfo videoInfo) {
		// The display name is res_name when present, otherwise video_name; the same rule names the
		// saved model and the catalogue rows.
		String videoname;
		if (videoInfo.getRes_name() == null) {
			videoname = videoInfo.getVideo_name();
		} else {
			videoname = videoInfo.getRes_name();
		}
		// A missing or blank login id stops the download with a toast that starts with the video
		// name.
		if (GlobalUtil.getLoginUserId(this) == null
				|| StringUtil.isBlank(GlobalUtil.getLoginUserId(this))) {
			Toast.makeText(getApplicationContext(),
					videoname + "请先登录!", Toast.LENGTH_SHORT).show();
			return;
		}
		// A new lookup starts only when fileService.selectOne is false for this vid and user and
		// the vid is not already pending in tempDownloadingList; otherwise the user is told the
		// download has already started.
		if ((!GlobalUtil.fileService.selectOne(videoInfo.getVid(),
				GlobalUtil.getLoginUserId(this))) && (!tempDownloadingList.contains(videoInfo.getVid()))) {
			tempDownloadingList.add(videoInfo.getVid());
			// Already-downloaded videos return here with a toast, and their vid stays in
			// tempDownloadingList.
			if (GlobalUtil.fileService.selectDownloadedOne(videoInfo.getVid(),
					GlobalUtil.getLoginUserId(this))) {
				Toast.makeText(getApplicationContext(),
						videoname + " 该视频已经下载",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {
					DownloadingModel model = new DownloadingModel();
					model.setGoodsId(goodsId);
					model.setProgressLength(videoInfo.getFile_size());
					if (videoInfo.getRes_name() == null) {
						model.setVideoName(videoInfo.getVideo_name());
					} else {
						model.setVideoName(videoInfo.getRes_name());
					}
					// The count starts at 1900 because the body request covers the file size minus
					// 1900 bytes; when the body finishes, the count equals the file size and
					// mHandlera marks the model done.
					model.setCurrentProgressLength("1900");
					model.setVideoLocationPath(videoInfo.getVid());
					model.setMemberId(GlobalUtil.getLoginUserId(this));
					// Parameters are base URL, vid and the list's file size; GetVideoUrlTask
					// replaces the progress length with the size reported by the server.
					new GetVideoUrlTask(model).execute(videoInfo.getUrl(), videoInfo.getVid(), videoInfo.getFile_size());
				} else {
					Toast.makeText(this, "没有检测到SD卡", Toast.LENGTH_LONG).show();
					return;
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), videoname + "  已经开始下载",
					Toast.LENGTH_SHORT).show();
		}

	}

	private void toDownLoadVideo() {
		// Enters selection mode: the download bar replaces the share and favourite bar, and the
		// adapter shows a checkbox on every row. No external storage means only a toast.
		MobclickAgent.onEvent(this, "video_download");
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mToDownLoadView.setVisibility(View.VISIBLE);
			mToShareCollLayoutView.setVisibility(View.GONE);
			if (mDownloadListVideoAdapter != null) {
				mDownloadListVideoAdapter.setFlage(true);
				mDownloadListVideoAdapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(this, "没有检测到SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/** 开始下载 */
	private void download(final String filePath, final String path,
			final File savedir) {
		new Thread(new Runnable() {
			public void run() {
				FileDownloader loader = new FileDownloader(VideoPlayActivity.this, path,
						savedir, 2, filePath);
				try {
					loader.download(new DownloadProgressListener() {
						public void onDownloadSize(int size, Cursor c) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							msg.obj = c;
							handler.sendMessage(msg);
						}
					}, GlobalUtil.getLoginUserId(VideoPlayActivity.this));

				} catch (Exception e) {
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}

	/**************************************************** 播放 **************************************************************/
	/************************ 快进视频播放源 ***********************/

	private boolean skipEnabled = true;

	private class SeekToVideoUrlTask extends AsyncTask< String,Void, String>{
		/**
		 * The start offset in seconds that is appended to the resolved stream URL.
		 */
		private int seekToWhere = 0;
		
		public SeekToVideoUrlTask(int seekToWhere){
			this.seekToWhere = seekToWhere;
		}
		@Override
		protected String doInBackground(String... params) {
			String responseString = null;
			String realVideoUrl = null;
			try {
				// Adds the vid_key parameter with & when the base URL already has a from= query
				// and with ? otherwise.
				if(params[1].contains("?from=")){
					responseString = HttpPostUtil.sendHttpGetRequest(params[1]+"&vid_key="+params[0], VideoPlayActivity.this);
				}else{
        			responseString = HttpPostUtil.sendHttpGetRequest(params[1]+"?vid_key="+params[0], VideoPlayActivity.this);
        		}
				if (responseString == null) {
					return null;
				}
			} catch (NetWorkException e){
				Log.e("ydu","network error!");
				return null;
			}
    		String keyString = null;
    		try {
				// The key lookup sends the last path segment of the first response as filename,
				// and adds the current milliseconds as r so that each request URL is different.
				keyString = HttpPostUtil.sendHttpGetRequest(YHttpUtil.URL_VIDEO_PLAY_GET_KEY+"?filename="+responseString.split("/")[responseString.split("/").length-1]+"&r="+System.currentTimeMillis(),VideoPlayActivity.this);
			} catch (NetWorkException e) {
				Log.e("ydu","network error!");
				return null;
			}
			realVideoUrl = GlobalUtil.getVideoUrl(responseString,keyString);
			// The start value is in seconds, because callers divide milliseconds by 1000; a seek
			// bar at 125000 ms gives start=125.
			realVideoUrl+="&start="+seekToWhere;
			return realVideoUrl;
		}
		
		@Override
		protected void onPostExecute(String result){
			if(result==null){
				mLoginProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Keeps the full-length maximum, because this stream starts at the offset and its own
			// duration is only the remainder.
			isFrist = false;
			videoUrl = result;
			try {
				 // The old player is released before its replacement is created. The timer task
				 // reads the mMediaPlayer field each time, so it follows the new player. Listeners
				 // set after prepareAsync still receive onPrepared, because the player delivers
				 // callbacks through the main looper after this method returns.
				 mMediaPlayer.release();
				mMediaPlayer = new MediaPlayer();
				voiceCloseFlag = true;
				mMediaPlayer.setDataSource(videoUrl.trim()); /**设置播放源※要Trim，否则报不合法参数异常*/
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				mMediaPlayer.prepareAsync();
				/**添加监听*/
				mMediaPlayer.setOnBufferingUpdateListener(VideoPlayActivity.this);
				mMediaPlayer.setOnCompletionListener(VideoPlayActivity.this);
				mMediaPlayer.setOnPreparedListener(VideoPlayActivity.this);
				mMediaPlayer.setOnVideoSizeChangedListener(VideoPlayActivity.this);
				// Restarts playback after any seek, including the skip buttons' pause and seek,
				// and shows the pause icon.
				mMediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener(){
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						mShuPlayImageView.setImageResource(R.drawable.pause_icon);
						mHengPlayImageView.setImageResource(R.drawable.pause_icon);
						mMediaPlayer.start();
					}
				});
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Returning false in every case means the player also calls onCompletion after an
				// error; only an I/O error is logged.
				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						switch (what) {
						case MediaPlayer.MEDIA_ERROR_UNKNOWN:
							return false;
						case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
							return false;
						case MediaPlayer.MEDIA_ERROR_IO:
							Log.e("Streaming Media", "MEDIA_ERROR_IO");
							return false;
						}
						return false;
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
		
	}
	
	class MySeekbar implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Starting a drag counts as interaction and freezes the timer's updates of the seek
			// bar.
			lastShowControllerTimes = System.currentTimeMillis();
			isChanging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mMediaPlayer == null) {
				isChanging = false;
				return;
			}
			// A seek pauses playback and loads a new stream from the chosen second. startTime
			// takes the absolute milliseconds, so after dragging to 300000 and playing 10 s, the
			// timer sets the bar to 310000.
			mMediaPlayer.pause();
			mLoginProgressDialog.show();
			new SeekToVideoUrlTask(seekBar.getProgress()/1000).execute(mTenOneJsonBean.getVid(), mTenOneJsonBean.getUrl());
			startTime = seekBar.getProgress();
			isChanging = false;
		}
	}
    
	class MySeekbarHeng implements OnSeekBarChangeListener {
		/**
		 * The landscape bar repeats the portrait logic and writes the same startTime and
		 * isChanging fields, so both bars show one position.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			lastShowControllerTimes = System.currentTimeMillis();
			isChanging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mMediaPlayer == null) {
				isChanging = false;
				return;
			}
			mMediaPlayer.pause();
			mLoginProgressDialog.show();
			new SeekToVideoUrlTask(seekBar.getProgress()/1000).execute(mTenOneJsonBean.getVid(), mTenOneJsonBean.getUrl());
			startTime = seekBar.getProgress();
			isChanging = false;

		}
	}

	/************************ 播放视频播放源 ***********************/
	private String path;

	/** 播放视频 */
	private void playVideo(String playUrl) {
		// Creates the first player and the only Timer. It is called only from
		// InitChangeVideoUrlTask; later player swaps reuse this timer. doCleanUp first clears the
		// readiness flags, so playback waits for both callbacks.
		doCleanUp();
		try {
			mMediaPlayer = new MediaPlayer();
			voiceCloseFlag = true;
			mMediaPlayer.setDataSource(playUrl.trim()); /**设置播放源※要Trim，否则报不合法参数异常*/
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
			/**添加监听*/
			mMediaPlayer.setOnBufferingUpdateListener(VideoPlayActivity.this);
			mMediaPlayer.setOnCompletionListener(VideoPlayActivity.this);
			mMediaPlayer.setOnPreparedListener(VideoPlayActivity.this);
			mMediaPlayer.setOnVideoSizeChangedListener(VideoPlayActivity.this);
			mMediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener(){
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					 mShuPlayImageView.setImageResource(R.drawable.pause_icon);
					 mHengPlayImageView.setImageResource(R.drawable.pause_icon);
					mMediaPlayer.start();
				}
			});
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							switch (what) {
							case MediaPlayer.MEDIA_ERROR_UNKNOWN:
								return false;
							case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
								return false;
							case MediaPlayer.MEDIA_ERROR_IO:
								Log.e("Streaming Media", "MEDIA_ERROR_IO");
								return false;
							}
							return false;
						}
					});

			/********** 控制视频播放情况 *********/
			mTimer = new Timer();
			// Runs on the Timer's own thread. The time text is updated through currentTimeHandler
			// so the TextViews are changed on the main thread.
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					if (isChanging == true) {
						return;
					}
					try {
						currentTimeHandler.sendEmptyMessage(300);
						// Absolute position is the stream offset plus the player position; for
						// example a startTime of 60000 plus 4500 ms played sets the bars to 64500.
						seekbar.setProgress(startTime
								+ mMediaPlayer.getCurrentPosition());
						seekBarHeng.setProgress(startTime
								+ mMediaPlayer.getCurrentPosition());
					} catch (Exception e) {
						Log.e(TAG, "seekbar   error: " + e.getMessage());
					}
				}
			};
			// The first update comes after 1 second, then one every 500 ms until onDestroy cancels
			// the timer.
			mTimer.schedule(mTimerTask, 1000, 500);
		} catch (Exception e) {
			Log.e(TAG, "-----------------error: " + e.getMessage(), e);
		}
	}

	/**
	 * Shows the seek bar position as "0" plus hours, minutes and seconds without padding; 3725000
	 * ms gives 3725 s, which is hour 1, minute 2, second 5, displayed as "01:2:5/".
	 */
	Handler currentTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mMediaPlayer != null) {
				long time = seekbar.getProgress() / 1000;
				long hour = time / 3600;
				long time1 = time % 3600;
				long minute = time1 / 60;
				time1 = time1 % 60;
				long second = time1;
				mShuCurrentTimeView
						.setText("0" + hour + ":" + minute + ":" + second
								+ "/");
				mHengCurrentTimeView
				.setText("0" + hour + ":" + minute + ":" + second
						+ "/");
				super.handleMessage(msg);
			}
		}

	};

	private void doCleanUp() {
		// Called only by playVideo and onDestroy. The tasks that swap players do not call it, so
		// after the first stream both flags stay true and the next callback starts playback.
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The three surface callbacks only log; the player is bound to the surface through
		// setDisplay(holder) whenever a player is created.
		Log.v(TAG, "surfaceCreated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.v(TAG, "surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(TAG, "surfaceDestroyed");
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called");
		// A report of zero width or height is ignored, so the size flag stays false and a later
		// report is still needed.
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height
					+ ")");
			return;
		}
		mIsVideoSizeKnown = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Dismisses the loading dialog, starts playback if the size is also known, and starts a
		// thread that hides the controls after 5 idle seconds.
		if (mLoginProgressDialog.isShowing()) {
			mLoginProgressDialog.dismiss();
		}
		Log.d(TAG, "onPrepared called");
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
		handleMediaControllerThread = new HandleMediaControllerThread();
		handleMediaControllerThread.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion");
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The learning record needs the live player, so it is sent before releaseMediaPlayer
		// clears the field. The play time is (startTime + position) / 1000 seconds; 300000 + 42000
		// gives "342". Each record gets a fresh random uuid.
		isFrist = true;
		if (mTimer != null) {
			mTimer.cancel();
		}
		// 播放器未创建（获取视频地址失败）时不保存学习记录
		if (mMediaPlayer != null) {
			new SaveLearnRecordTask().execute(mTenOneJsonBean.getVid(), UUID.randomUUID().toString(),(startTime + mMediaPlayer.getCurrentPosition())/1000+"",goodsId);
		}
		releaseMediaPlayer();
		doCleanUp();
	}

	@Override
	protected void onPause() {
		// Pausing here gives onResume a paused player with a position above 0.
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// A paused player with some progress is resumed by loading a new stream from the total
		// position: startTime 0 and position 60000 give startTime 60000 and start=60, and the new
		// stream begins at 0 so the sum stays right. A player that has not advanced is simply
		// started. On the first resume the player is still null, because the URL task has not
		// finished.
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()
				&& mMediaPlayer.getCurrentPosition() > 0) {
			mLoginProgressDialog.show();
			Log.v(TAG, ">>>>>>>>>>>>video play onresume==================="
					+ mMediaPlayer.getCurrentPosition());
			startTime += mMediaPlayer.getCurrentPosition();
			new SeekToVideoUrlTask(startTime/1000).execute(mTenOneJsonBean.getVid(), mTenOneJsonBean.getUrl());
			isChanging = false;
		} else if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void releaseMediaPlayer() {
		// Nulling the field makes every later null check skip the player.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback");
		// Starts playback and shows the total time using the same unpadded format as
		// currentTimeHandler; a 5400000 ms duration shows "01:30:0".
		mMediaPlayer.start();
		if (isFrist == true) {
			videoMaxProgress = mMediaPlayer.getDuration();
		}
		seekbar.setMax(videoMaxProgress);
		seekBarHeng.setMax(videoMaxProgress);
		long time = videoMaxProgress / 1000;
		long hour = time / 3600;
		long time1 = time % 3600;
		long minute = time1 / 60;
		time1 = time1 % 60;
		long second = time1;
		mHengAllTimeView.setText("0" + hour + ":" + minute + ":" + second);
		mShuAllTimeView.setText("0" + hour + ":" + minute + ":" + second);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the seek bar's absolute position, which onCreate turns back into startTime when it
		// is not zero.
		if (mMediaPlayer != null) {
			outState.putInt(CURRENT_TIME, seekbar.getProgress());
		}
		Log.v(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Applies the same landscape and portrait layouts as onCreate, based on the orientation
		// now in effect.
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			mHengTitleLayout.setVisibility(View.VISIBLE);// 底部出现标题
			mVideoDetailLayout.setVisibility(View.GONE);// 去除视频详细信息
			mVideoShuControolView.setVisibility(View.GONE);// 竖屏控制面板
			mVideoHengControolLayout.setVisibility(View.VISIBLE);
			Display display1 = getWindowManager().getDefaultDisplay();
			mPreview.setLayoutParams(new LayoutParams(
					display1.getWidth(), display1.getHeight()));
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			mHengTitleLayout.setVisibility(View.GONE);// 底部去除标题
			mVideoDetailLayout.setVisibility(View.VISIBLE);// 显示视频详细信息
			mVideoShuControolView.setVisibility(View.VISIBLE);// 竖屏控制面板
			mVideoHengControolLayout.setVisibility(View.GONE);
			Display display1 = getWindowManager().getDefaultDisplay();
			mPreview.setLayoutParams(new LayoutParams(display1.getWidth(),
					videoHeight));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checkbox's tag is its row position, set in getView. The map is updated and handed back
		// to the adapter so recycled rows show the right state.
		switch (buttonView.getId()) {
		case R.id.checkbox_isdownload_video_id:
			checkBoxCarList.put(Integer.valueOf(buttonView.getTag().toString()),
					isChecked);
			if (mDownloadListVideoAdapter != null) {
				mDownloadListVideoAdapter.refreshAdapter(checkBoxCarList);
			}
			break;
		default:
			break;
		}
	}

	/*******************************************************微信 分享*************************************************************/
	/** 微信分享 */
	private IWXAPI api;

	private boolean initWeixin() {
		// Creates the WeChat API on every share and registers the app only if WeChat is installed;
		// otherwise it shows a toast and returns false so no message is sent.
		boolean flage = true;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		if (api.isWXAppInstalled()) {
			api.registerApp("YOUR_WEIXIN_APP_ID");
		} else {
			Toast.makeText(getApplicationContext(), "需要安装微信，才可分享",
					Toast.LENGTH_SHORT).show();
			flage = false;
		}
		return flage;
	}

	/** 弹出扩展分享平台 */
	private void showSharePopUpDialog(View view) {
		// Opens the share popup anchored at the bottom centre relative to the tapped view.
		mPopupDialogShare.setDialogLoaction(view, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL);
		mPopupDialogShare.show();
		mPopupDialogShare.setCanceledOnTouchOutside(true);
	}

	/*******************************************************新浪 分享*************************************************************/
	/** 新浪微博分享 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	private void initSinaWeibo(Bundle savedInstanceState) {
		// Creates the Weibo API; if the Weibo app is missing, a listener shows a toast when the
		// user cancels the offered download. With saved state, the launching intent is checked for
		// a pending share response.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_SINA_APP_KEY");
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Toast.makeText(VideoPlayActivity.this,
							R.string.weibosdk_demo_cancel_download_weibo, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Maps Weibo result codes 0, 1 and 2 to success, cancel and failure toasts; any other code
		// shows nothing.
		switch (baseResp.errCode) {
		case 0: // 成功
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG)
					.show();
			break;
		case 1: // 取消
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG)
					.show();
			break;
		case 2: // 失败
			Toast.makeText(this,
					getString(R.string.weibosdk_demo_toast_share_failed)+"Error Message: "+baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}
	private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
		// Needs a Weibo app that supports the share API. An app reporting a level of 10351 or
		// higher gets a multi-part message, and lower levels get a single-part one.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351  ) {
				sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
			} else {
				sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo);
			}
		} else {
			Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT)
					.show();
		}
	}
	private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {

		// Only hasText affects the message; the transaction id is the current time in
		// milliseconds.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}
		
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}
	private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo) {
		
		// Single-part form: the text object becomes the message's only media object.
		WeiboMessage weiboMessage = new WeiboMessage();
		if (hasText) {
			weiboMessage.mediaObject = getTextObj();
		}
		
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}
	private TextObject getTextObj() {
		// Fixed promotional text that the WeChat and QQ Zone shares repeat.
		TextObject textObject = new TextObject();
		textObject.text = "我在示例网校学习，可以下载课程，走在路上也能学习哦，超实用的，赶紧下一个一起学习吧 http://www.videoschool.example/help/mobileTeaching (来自@示例网校)";
		return textObject;
	}
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.back_arrow_bg);
        imageObject.setImageObject(bitmapDrawable.getBitmap());
		return imageObject;
	}
	
	/***************************** 微信分享****************************************/
	@Override
	public void onResp(BaseResp resp) {
		// WeChat result codes: 0 is success, -2 is cancel, and every other code is failure; the
		// toasts reuse the Weibo share strings.
		int result = 0;

		switch (resp.errCode) {
		case 0: // 成功
			result = R.string.weibosdk_demo_toast_share_success;
			break;
		case -2: // 取消
			result = R.string.weibosdk_demo_toast_share_canceled;
			break;
		default:
			result = R.string.weibosdk_demo_toast_share_failed;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	/**
	 * Required by IWXAPIEventHandler; requests from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	private void sendMessageToWeixin() {
		// Sends the promotional text to the WeChat timeline scene with a "text" transaction
		// prefix.
		final WXTextObject textObj = new WXTextObject();
		textObj.text = "我在示例网校学习，可以下载课程，走在路上也能学习哦，超实用的，赶紧下一个一起学习吧 http://www.videoschool.example/help/mobileTeaching (来自@示例网校)";
		
		final WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = "分享到朋友圈";

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");		
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// The transaction is the type followed by the current milliseconds, for example "text"
		// plus the time, or just the time when type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/******************************************* QQ空间分享 *********************************************************/
	private void shareQQZone() {
		// Builds the QQ Zone share bundle: title, summary, a target page and a one-element image
		// URL list.
		final Bundle params = new Bundle();
		params.putInt("req_type", 1); // 图文分享
		params.putString("title", "示例网校");
		params.putString("summary","我在示例网校学习，可以下载课程，走在路上也能学习哦，超实用的，赶紧下一个一起学习吧 http://www.videoschool.example/help/mobileTeaching (来自@示例网校)");
		params.putString("targetUrl","http://www.videoschool.example/help/mobileTeaching");
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add("http://static.videoschool.example/images/img/logo1.png");
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}

	private void doShareToQzone(final Bundle params) {
		// The share call runs on a new thread, and its listener only logs cancel, completion or
		// error.
		final VideoPlayActivity activity1 = this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(activity1, params, new IUiListener() {
					@Override
					public void onCancel() {
						Log.v(TAG, "............cancel");

					}

					@Override
					public void onComplete(JSONObject response) {
						Log.v(TAG, "............onComplete");

					}

					@Override
					public void onError(UiError e) {
						Log.v(TAG, "............error" + e.errorMessage);

					}

				});
			}
		}).start();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The share SDKs return results by sending a new intent to this activity; each SDK handles
		// it only if its API was created by an earlier share.
		super.onNewIntent(intent);
		if (intent != null && mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
		if (intent != null && api != null) {
			api.handleIntent(intent, this);
		}

	}

	/**
	 * 控制视频播放器的MediaControllerView的线程
	 */
	private class HandleMediaControllerThread extends Thread {
		@Override
		public void run() {
			// Each thread waits 5 seconds and hides the controls only if nothing touched them
			// meanwhile. If the controls are shown at 0 s and skip is pressed at 3 s, the thread
			// wakes at 5 s, sees 2 s elapsed and leaves them visible. Hiding is posted to a
			// handler because views may change only on the main thread.
			try {
				Thread.sleep(5000);
				if (System.currentTimeMillis() - lastShowControllerTimes > 5000) {
					hideMediaControllerHandler.sendEmptyMessage(300);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	// 切换控制界面显示handler
	private Handler handleMediaControllerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Toggles the control panel for the current orientation; showing it records the time
			// and starts a new 5-second hide thread.
			lastShowControllerTimes = System.currentTimeMillis();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
				if (mVideoHengControolLayout.getVisibility() == View.VISIBLE) {
					mVideoHengControolLayout.setVisibility(View.GONE);
				} else {
					mVideoHengControolLayout.setVisibility(View.VISIBLE);
					handleMediaControllerThread = new HandleMediaControllerThread();
					handleMediaControllerThread.start();
				}

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
				if (mVideoShuControolView.getVisibility() == View.VISIBLE) {
					mVideoShuControolView.setVisibility(View.GONE);
				} else {
					mVideoShuControolView.setVisibility(View.VISIBLE);
					handleMediaControllerThread = new HandleMediaControllerThread();
					handleMediaControllerThread.start();
				}
			}
		}
	};

	// 控制隐藏界面handler
	private Handler hideMediaControllerHandler = new Handler() {
		// Hides whichever control panel matches the current orientation, if it is still visible.
		public void handleMessage(Message msg) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
				if (mVideoHengControolLayout.getVisibility() == View.VISIBLE) {
					mVideoHengControolLayout.setVisibility(View.GONE);
				}
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
				if (mVideoShuControolView.getVisibility() == View.VISIBLE) {
					mVideoShuControolView.setVisibility(View.GONE);
				}
			}
		}
	};
	private GestureDetector gestureDetector;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Forwards every surface touch to the gesture detector, whose result decides whether the
		// event is consumed.
		return gestureDetector.onTouchEvent(event);
	}
	/* 触摸控制**************************************************************************************************************** */
	public OnGestureListener onGestureListener = new SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The fling direction comes from the horizontal distance: rightward calls doMove with
			// RIGHT, leftward with LEFT, and zero does nothing.
			float x = e2.getX() - e1.getX();
			if (x > 0) {
				videoPlayService.doMove(VideoPlayService.RIGHT, mMediaPlayer);

			} else if (x < 0) {
				videoPlayService.doMove(VideoPlayService.LEFT, mMediaPlayer);

			}
			return true;
		}
	};
	/** 提示文本 */
	Handler toastHandler = new Handler() {
		// Lets background work such as GetVideoUrlTask show a toast on the main thread by posting
		// the text as obj.
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
					.show();
		};
	};

	/***************************************************联网  异步访问getVideoUrlTask*****************************************************/
	
private class GetVideoUrlTask extends AsyncTask<String, Void, String> {

		/**
		 * The model is filled in step by step and then saved and added to the shared downloading
		 * list.
		 */
		private DownloadingModel model;

		public GetVideoUrlTask(DownloadingModel model) {
			this.model = model;
		}

		@Override
		protected String doInBackground(String... params) {
			String responseString = null;
			try {
				// Adds vid_key with & when the URL already has any query string and with ?
				// otherwise.
				responseString = HttpPostUtil.sendHttpGetRequest(
						params[0] + (params[0].contains("?") ? "&" : "?") + "vid_key=" + params[1],
						VideoPlayActivity.this);
				if (responseString == null) {
					return null;
				}
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return null;
			}
			// The response's last path segment must contain a dot. A URL ending in abc.mp4 gives a
			// probe URL in the same directory ending abc_mp4_0_1.down, which asks the server for
			// the file size.
			String fileName = responseString.split("/")[(responseString
					.split("/")).length - 1];
			String bodyString = responseString.substring(0,
					responseString.lastIndexOf("/"))
					+ "/"
					+ fileName.split("\\.")[0]
					+ "_"
					+ fileName.split("\\.")[1]
					+ "_" + 0 + "_" + 1 + ".down";
			bodyString = bodyString.trim();
			String fileSize = null;
			try {
				fileSize = HttpPostUtil.getDownLoadFile(
						bodyString.trim(), VideoPlayActivity.this);
			} catch (Exception e) {
				Log.e(TAG,
						e.getMessage() + model.getVideoName() + "文件有错，请从新下载");
			}
			// A missing or zero size stops the download with a toast naming the video.
			if (fileSize == null || fileSize.equals("0")) {
				Message message = Message.obtain();
				message.obj = model.getVideoName() + "文件有错，请从新下载";
				toastHandler.sendMessage(message);
				return null;
			}
			model.setProgressLength(fileSize);
			long availableSize = GlobalUtil.getSDAvailableSize();
			long fileSize2 = 0;
			try {
				// If the size cannot be parsed, fileSize2 stays 0 and the space check passes.
				fileSize2 = Long.valueOf(fileSize);
			} catch (Exception e) {
			}
			Log.v(TAG, String.valueOf(availableSize));
			// For a size of 100000 the body URL ends _0_98100.down and the tail URL ends
			// _98000_100000.down; the body URL is the key used by mHandlera and the downloaders
			// map.
			if (availableSize >= fileSize2) {
				bodyString = responseString.substring(0,
						responseString.lastIndexOf("/"))
						+ "/"
						+ fileName.split("\\.")[0]
						+ "_"
						+ fileName.split("\\.")[1]
						+ "_"
						+ 0
						+ "_"
						+ (Long.valueOf(fileSize) - 1900) + ".down";
				String lastString = responseString.substring(0,
						responseString.lastIndexOf("/"))
						+ "/"
						+ fileName.split("\\.")[0]
						+ "_"
						+ fileName.split("\\.")[1]
						+ "_"
						+ (Long.valueOf(fileSize) - 2000)
						+ "_"
						+ Long.valueOf(fileSize) + ".down";
				lastString = lastString.trim();
				bodyString = bodyString.trim();
				model.setFristVideourl(lastString);
				model.setBodyVideoUrl(bodyString);
				// 保存到数据库
				GlobalUtil.fileService.saveDownLoading("0", model);
				boolean flag = false;
				// The model is added to the shared list only if no entry has the same body URL and
				// the list does not already contain it.
				for (DownloadingModel dm : MainActivity.mDownLoadingList) {
					if(dm.getBodyVideoUrl().equals(model.getBodyVideoUrl())){
						flag = true;
					}
				}
				if(!MainActivity.mDownLoadingList.contains(model) && !flag){
					MainActivity.mDownLoadingList.add(model);
				}
				tempDownloadingList.remove(params[1]);
				// The body goes to vid + "data" and the tail to vid + "log.last" in the user's
				// download directory. The body's expected length is the size minus 1900, matching
				// the starting count of "1900".
				toDownoadVideoNew(params[1] + "data", bodyString, new File(
						GlobalUtil.getUserDownLoadPath(GlobalUtil
								.getLoginUserId(VideoPlayActivity.this))),
						(Long.valueOf(fileSize) - 1900));
				toDownoadVideoNewLast(params[1] + "log.last", lastString, new File(
						GlobalUtil.getUserDownLoadPath(GlobalUtil
								.getLoginUserId(VideoPlayActivity.this))));
			} else {
				Message message = Message.obtain();
				message.obj = "磁盘空间已满";
				toastHandler.sendMessage(message);
				return null;
			}
			return bodyString;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				super.onPostExecute(result);
			}
		}

	}

	/************************************************** 异步访问添加评论Task ****************************************************************************************************/
	/** 访问服务添加问题内容 */
	private class SendQuestionContentToServer extends
			AsyncTask<String, Void, BaseJsonObject> {

		/**
		 * Posts the question with the member code and type "1". Only response code 40000 gives a
		 * success toast and clears the input; other codes and failures show nothing.
		 */
		@Override
		protected BaseJsonObject doInBackground(String... params) {
			BaseJsonObject baseJsonObject = null;
			// 设置请求参数
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("member_code",
					GlobalUtil.getLoginUserId(getApplicationContext()))); // 会员主键
			requestParms.add(new BasicNameValuePair("type", "1"));
			requestParms.add(new BasicNameValuePair("question", params[0]));
			requestParms.add(new BasicNameValuePair("video_code", params[1])); // 视频主键
			requestParms.add(new BasicNameValuePair("knowledgepoint_top_code",
					params[2])); // 课程主键
			String responseJsonStr;
			try {
				responseJsonStr = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_MY_QUESTION_SUBMIT,
						requestParms, VideoPlayActivity.this);
			} catch (NetWorkException e){
				Log.e("ydu","network error!");
				return null;
			}
			if (responseJsonStr == null) {
				return null;
			}
			Gson gson = new Gson();
			baseJsonObject = gson.fromJson(responseJsonStr, BaseJsonObject.class);

			return baseJsonObject;
		}

		@Override
		protected void onPostExecute(BaseJsonObject result) {
			if (result != null) {
				if (Integer.valueOf(result.getCode()) == 40000) {
					Toast.makeText(VideoPlayActivity.this, "提交成功", Toast.LENGTH_SHORT)
							.show();
					mQuestionContent.getText().clear();
					super.onPostExecute(result);
				}
			}
		}

	}

	private class SendNoteContentToServer extends
			AsyncTask<String, Void, BaseJsonObject> {

		@Override
		protected BaseJsonObject doInBackground(String... params) {
			// Same request shape as the question task, with note_content and from_addr "3"; code
			// 40000 clears the note input.
			BaseJsonObject baseJsonObject = null;
			// 设置请求参数
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("member_code",
					GlobalUtil.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("type", "1"));
			requestParms.add(new BasicNameValuePair("note_content", params[0]));
			requestParms.add(new BasicNameValuePair("from_addr", "3"));
			requestParms.add(new BasicNameValuePair("video_code", params[1])); // 视频主键
			requestParms.add(new BasicNameValuePair("knowledgepoint_top_code",
					params[2])); // 课程主键
			String responseJsonStr;
			try {
				responseJsonStr = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_SEND_NOTE, requestParms,
						VideoPlayActivity.this);
			} catch (NetWorkException e){
				Log.e("ydu","network error!");
				return null;
			}
			if (responseJsonStr == null) {
				return null;
			}
			Gson gson = new Gson();
			baseJsonObject = gson.fromJson(responseJsonStr, BaseJsonObject.class);
			return baseJsonObject;
		}

		@Override
		protected void onPostExecute(BaseJsonObject result) {
			if (result != null) {
				if(Integer.valueOf(result.getCode())==40000){
				Toast.makeText(VideoPlayActivity.this, "提交成功",
						Toast.LENGTH_SHORT).show();
				mNoteContent.getText().clear();
				super.onPostExecute(result);
			}
			}
		}

	}

	private class AddCourseCollectionData extends
			AsyncTask<String, Void, BaseJsonObject> {

		@Override
		protected BaseJsonObject doInBackground(String... parms) {
			// Adds the video to favourites with typeId "8". Only code 50013 counts as success and
			// highlights the favourite icon; null shows a network error, and any other code shows
			// the server's message.
			BaseJsonObject baseJsonObject = null;
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("memberCode",
					GlobalUtil.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("goodsCode",
					parms[0])); // 课程主键
			requestParms.add(new BasicNameValuePair("vidCode", parms[1])); // 视频主键
			requestParms.add(new BasicNameValuePair("typeId", "8"));

			String responseJsonStr;
			try {
				responseJsonStr = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_ADD_MAIN_COLLECTION,
						requestParms, VideoPlayActivity.this);
			} catch (NetWorkException e){
				Log.e("ydu","network error!");
				return null;
			}
			if (responseJsonStr == null) {
				return null;
			}
			Gson gson = new Gson();
			baseJsonObject = gson.fromJson(responseJsonStr,
					BaseJsonObject.class);

			return baseJsonObject;
		}

		@Override
		protected void onPostExecute(BaseJsonObject result) {
			if (result != null
					&& Integer.valueOf(result.getCode()) == 50013) {
				Toast.makeText(getApplicationContext(),
						"课程收藏成功, 进我的网校可查看", Toast.LENGTH_SHORT).show();
				mCourseDetailCollectImageView
						.setImageResource(R.drawable.icon_mycourse_collect_hover);
				mCourseDetailCollectTextView.setTextColor(getResources()
						.getColor(R.color.bottom_text_hover_color));
			} else if (result == null) {
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	public class MyVideoDetailMuluListAdapter extends BaseAdapter {

		/**
		 * Lists the same video list the activity chose, highlights the playing video, and shows
		 * download checkboxes while flage is true. Its own map is replaced by the activity's
		 * through refreshAdapter.
		 */
		private VideoPlayActivity mActivity;
		private List<ResponseVideoListJsonObject.VideoInfo> mVideoInfoList;
		private boolean flage = false;
		private Map<Integer, Boolean> checkBoxCarList = new HashMap<Integer, Boolean>();
		private ResponseVideoListJsonObject.VideoInfo mPlayingVideo;

		public boolean isFlage() {
			return flage;
		}

		public void setFlage(boolean flage) {
			this.flage = flage;
		}

		public void refreshAdapter(Map<Integer, Boolean> checkBoxCarList) {
			this.checkBoxCarList = checkBoxCarList;
			notifyDataSetChanged();
		}

		public void setPlayingVideo(ResponseVideoListJsonObject.VideoInfo mVideoInfo) {
			mPlayingVideo = mVideoInfo;
		}

		public MyVideoDetailMuluListAdapter(VideoPlayActivity mVideoPlayActivity,
				List<ResponseVideoListJsonObject.VideoInfo> mVideoInfoList) {
			this.mActivity = mVideoPlayActivity;
			this.mVideoInfoList = mVideoInfoList;
		}

		@Override
		public int getCount() {
			return mVideoInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mVideoInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so every row property, including checkbox visibility and checked
			// state, is set again on every call.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.myschool_mycourse_video_mulu_layout, null);
			}
			CheckBox mIsCheckDownloadCheckbox = (CheckBox) convertView
					.findViewById(R.id.checkbox_isdownload_video_id);
			TextView tv = ((TextView) convertView
					.findViewById(R.id.textview_titlebar_text_id));
			if (mVideoInfoList.get(position).getRes_name() == null) {
				tv.setText(mVideoInfoList.get(position).getVideo_name());
			} else {
				tv.setText(mVideoInfoList.get(position).getRes_name());
			}
			// mPlayingVideo must be set before the first row is drawn; initView sets it right
			// after creating the adapter.
			if (mVideoInfoList.get(position).getVid()
					.equals(mPlayingVideo.getVid())) {
				tv.setTextColor(getResources()
						.getColor(R.color.bottom_text_hover_red_color));
			} else {
				tv.setTextColor(getResources().getColor(
						R.color.bottom_text_normal_color));
			}
			if (flage) {
				mIsCheckDownloadCheckbox.setVisibility(View.VISIBLE);
			} else {
				mIsCheckDownloadCheckbox.setVisibility(View.GONE);
			}
			// The tag is set before setChecked. On a recycled row the activity listener from the
			// earlier binding is still attached, so any change fired here is stored under the new
			// position with the value already in the map.
			mIsCheckDownloadCheckbox.setTag(position);
			if (checkBoxCarList == null || checkBoxCarList.size() == 0) {
				mIsCheckDownloadCheckbox.setChecked(false);
			} else {
				if (checkBoxCarList.get(position) == null) {
					mIsCheckDownloadCheckbox.setChecked(false);
				} else {
					mIsCheckDownloadCheckbox.setChecked(checkBoxCarList
							.get(position));
				}
			}
			mIsCheckDownloadCheckbox.setOnCheckedChangeListener(mActivity);
			// The row tag carries the VideoInfo that the item-click listener reads.
			convertView.setTag(mVideoInfoList.get(position));
			return convertView;
		}

	}

	private class ChangeVideoUrlTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Resolves a full-length URL for a newly chosen video with the same two requests as
			// SeekToVideoUrlTask, but without a start parameter.
			String videoString = null;
			String responseString = null;
			try {
				if (params[1].contains("?from=")) {
					responseString = HttpPostUtil.sendHttpGetRequest(params[1]
							+ "&vid_key=" + params[0], VideoPlayActivity.this);
				} else {
					responseString = HttpPostUtil.sendHttpGetRequest(params[1]
							+ "?vid_key=" + params[0], VideoPlayActivity.this);
				}
				if (responseString == null) {
					return videoString;
				}
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return videoString;
			}
			String keyString;
			try {
				keyString = HttpPostUtil.sendHttpGetRequest(
						YHttpUtil.URL_VIDEO_PLAY_GET_KEY+"?filename="
								+ responseString.split("/")[responseString
										.split("/").length - 1] + "&r="
								+ System.currentTimeMillis(),
						VideoPlayActivity.this);
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return videoString;
			}
			videoString = GlobalUtil.getVideoUrl(responseString, keyString);
			Log.v(TAG, "last video url=" + videoString);
			return videoString;
		}

		@Override
		protected void onPostExecute(String result) {
			if(result==null){
				mLoginProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// A new video means a new duration, so the next startVideoPlayback resets the seek bar
			// maximum; startTime goes back to 0 once the player is set up.
			isFrist = true;
			videoUrl = result;
			try {
				mMediaPlayer.release();
				mMediaPlayer = new MediaPlayer();
				voiceCloseFlag = true;
				mMediaPlayer.setDataSource(videoUrl.trim()); /**设置播放源※要Trim，否则报不合法参数异常*/
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				mMediaPlayer.prepareAsync();
				/**添加监听*/
				mMediaPlayer.setOnBufferingUpdateListener(VideoPlayActivity.this);
				mMediaPlayer.setOnCompletionListener(VideoPlayActivity.this);
				mMediaPlayer.setOnPreparedListener(VideoPlayActivity.this);
				mMediaPlayer.setOnVideoSizeChangedListener(VideoPlayActivity.this);
				mMediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener(){
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						Log.v(TAG, ">>>>>>>>>>>>aaa>>>>>>seek to end ...........");
						mShuPlayImageView.setImageResource(R.drawable.pause_icon);
						 mHengPlayImageView.setImageResource(R.drawable.pause_icon);
						mMediaPlayer.start();
					}
				});
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						switch (what) {
						case MediaPlayer.MEDIA_ERROR_UNKNOWN:
							return false;
						case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
							return false;
						case MediaPlayer.MEDIA_ERROR_IO:
							Log.e("Streaming Media", "MEDIA_ERROR_IO");
							return false;
						}
						return false;
					}
				});
				startTime = 0;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	private class InitChangeVideoUrlTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String videoString = null;
			String responseString = null;
			// Stays 0 unless the CDN-state call returns code 40000 with data 1; network errors, an
			// empty or non-JSON body, or a non-numeric code all leave it 0.
			int cdnState = 0;
			try {
				String responseJsonStr = HttpPostUtil.sendHttpGetRequest(
						YHttpUtil.URL_GET_CDN_STATE, VideoPlayActivity.this);
				JsonParser jp = new JsonParser();
				JsonElement jroot = jp.parse(responseJsonStr);
				JsonObject jo = jroot.getAsJsonObject();
				JsonElement je = jo.get("code");
				Integer code = null;
				try {
					code = je.getAsInt();
				} catch (Exception e) {
				}
				if (code != null && code == 40000) {
					JsonElement element = jo.get("data");
					try {
						cdnState = element.getAsInt();
					} catch (Exception e) {
					}
				}
			} catch (NetWorkException e1) {
				e1.printStackTrace();
			} catch (RuntimeException e1) { // 无响应或非JSON：用原视频地址
				e1.printStackTrace();
			}
			// With a CDN state of 1 the URL is built locally from the vid; otherwise it is
			// resolved with the same two requests as the other URL tasks.
			if (cdnState == 1) {
				// CDN 视频地址
				videoString = CDNVideoPlayURLBuilder.builder(params[0],
						VideoPlayActivity.this);
			} else {
				// 原视频地址
				try {
					if (params[1].contains("?from=")) {
						responseString = HttpPostUtil.sendHttpGetRequest(
								params[1] + "&vid_key=" + params[0],
								VideoPlayActivity.this);
					} else {
						responseString = HttpPostUtil.sendHttpGetRequest(
								params[1] + "?vid_key=" + params[0],
								VideoPlayActivity.this);
					}
					if (responseString == null) {
						return videoString;
					}
				} catch (NetWorkException e) {
					Log.e("ydu", "network error!");
					return videoString;
				}
				String keyString;
				try {
					keyString = HttpPostUtil.sendHttpGetRequest(
							YHttpUtil.URL_VIDEO_PLAY_GET_KEY+"?filename="
									+ responseString.split("/")[responseString
											.split("/").length - 1] + "&r="
									+ System.currentTimeMillis(),
							VideoPlayActivity.this);
				} catch (NetWorkException e) {
					Log.e("ydu", "network error!");
					return videoString;
				}
				videoString = GlobalUtil.getVideoUrl(responseString, keyString);
			}
			return videoString;
		}

		@Override
		protected void onPostExecute(String result) {
			if(result==null){
				mLoginProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Only this first successful resolution goes through playVideo, which creates the
			// player and the progress timer.
			videoUrl = result;
			playVideo(videoUrl);
			super.onPostExecute(result);
		}

	}

	private class SaveLearnRecordTask extends
	AsyncTask<String, Void, BaseJsonObject> {

		@Override
		protected BaseJsonObject doInBackground(String... parms) {
			BaseJsonObject baseJsonObject = null;
			// Records the playback position in seconds with a random uuid and recordSource "2". It
			// is started from onDestroy, and its result code is parsed but not acted on.
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("memberCode",GlobalUtil.getLoginUserId(VideoPlayActivity.this
						.getApplicationContext())));
			requestParms.add(new BasicNameValuePair("videoCode", parms[0])); // 视频code
			requestParms.add(new BasicNameValuePair("uuid", parms[1]));
			requestParms.add(new BasicNameValuePair("playTime", parms[2])); 
			requestParms.add(new BasicNameValuePair("recordSource", "2")); 
			
			String responseJsonStr;
			try {
				responseJsonStr = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_ADD_LEARN_RECORD,
								requestParms, VideoPlayActivity.this);
			}catch (NetWorkException e){
				Log.e("ydu","network error!");
				return null;
			}
			if (responseJsonStr == null) {
				return null;
			}
			Gson gson = new Gson();
			baseJsonObject = gson.fromJson(responseJsonStr,BaseJsonObject.class);

			return baseJsonObject;
		}

		@Override
		protected void onPostExecute(BaseJsonObject result) {
			if (result != null) {
				Integer.valueOf(result.getCode()).intValue();
			}
			super.onPostExecute(result);
		}
	}
}
