/*
 * Plays a downloaded video file from the user's download folder. The intent extra names two files
 * there, "<name>data" and "<name>log.last". Each time the SurfaceView's surface is created,
 * playVideo() rebuilds the MediaPlayer and starts a background thread that patches the data file.
 * That thread restores the data file's first 10 bytes from a ".tea" sidecar and writes the log
 * bytes over its tail, then posts to mHandler, which prepares the player on the main thread and
 * starts a 500 ms Timer for the seek bars and time labels. onStop() copies those 10 bytes back
 * into the sidecar and zeroes them in the data file. Portrait ("shu") and landscape ("heng")
 * controls drive the same player, and their control bar is hidden by a 5-second timer thread
 * unless lastShowControllerTimes was refreshed.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renvafen.model.ResponseVideoListJsonObject;
import com.renvafen.service.VideoPlayService;
import com.renvafen.util.GlobalUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放离线下载的视频
 */
public class VideoPlayFromDownloadActivity extends Activity implements
		View.OnClickListener, SurfaceHolder.Callback,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, View.OnTouchListener {

	/**
	 * Intent extra key. Its value is appended directly to the download folder path, with no
	 * separator before the "data" and "log.last" suffixes added in onCreate().
	 */
	public static final String VIDEO_PATH = "video_path";

	/**
	 * Created in onCreate(). It is used by the two voice buttons and by fling gestures, which hand
	 * it the current mMediaPlayer.
	 */
	private VideoPlayService videoPlayService;
	
	private SurfaceHolder holder;
	private SurfaceView mPreview;
	/**
	 * Replaced by each playVideo() call and given its data source only later, in mHandler.
	 * releaseMediaPlayer() sets it to null, so code after onDestroy() must check for null.
	 */
	private MediaPlayer mMediaPlayer;
	private SeekBar seekbar;
	private ImageView mToBigView;
	private ImageView mToSmallView;
	/**
	 * Passed to handleVideoPlayVoiceSwitch(), which returns the new value. Both voice buttons
	 * share this one flag, and mHandler resets it to true for every newly loaded file.
	 */
	private boolean voiceCloseFlag = true; //声音开关

	/**
	 * Only one control bar belongs to each orientation: mVideoShuControolView and
	 * mVideoDetailLayout are shown in portrait, and mVideoHengControolLayout in landscape.
	 * onCreate, toShowShulayout, the tobig click and onConfigurationChanged all keep these three
	 * consistent.
	 */
	private LinearLayout mVideoDetailLayout,mVideoShuControolView,mVideoHengControolLayout;//长视频，视频控制菜单栏

	// 横屏模式下，播放 暂停按钮，快进按钮，后退按钮，时间等
	private ImageView mHengPlayImageView, mHengBackPlayImageView,mHengToPlayImageView;
	private SeekBar seekBarHeng; // 一个滚动条

	// 竖屏模式下一个视屏播放菜单
	private ImageView mShuPlayImageView, mShuBackPlayImageView,mShuToPlayImageView;
	private TextView mShuCurrentTimeView, mShuAllTimeView,
			mHengCurrentTimeView, mHengAllTimeView;

	// 横屏模式下屏幕标题显示
	private ImageView mBackImageView;// 返回
	//竖屏模式下屏幕标题返回按钮
	private ImageView mShuBackImageView;
	private RelativeLayout mHengTitleLayout;// 标题

	// 底部信息栏 横屏
	private LinearLayout mButtonNoteLayout, mButtonMuluLayout,
			mButtonQuestionLayout;

	private TextView mTextViewVideo;
	// 底部信息栏 竖屏
	private LinearLayout mShuDownLoadLayout, mShuShareLayout, mShuCollectionLayout;
	/**
	 * Red markers under the bottom tabs. After any tab click exactly one of the three is VISIBLE
	 * and the other two are INVISIBLE.
	 */
	private View mShowMuluRedView, mShowDayiRedView, mShowNoteRedView;
	private TextView mSHowMulutextView, mSHowNotetextView,mShwoQuestionTextView,mHengQuestioTextView,mHengNoteTextView;
	private EditText mNoteContent, mQuestionContent;
	private LinearLayout mSHowQuestionLayout;
	private Button mSendNoteButton, mSendQuestionButton;

	private ListView mButtomListViewMulu; // 目录
	private ImageView mHengPlayVoiceImageView, mShuPlayVoiceImageView;
	
	//课程收藏
	private TextView mCourseDetailCollectTextView;
	private ImageView mCourseDetailCollectImageView;
	private TextView currentTimeTextView;
	
	/**
	 * Cancelled and replaced each time mHandler loads a file, and cancelled again in onDestroy().
	 */
	private Timer mTimer;// 时间
	private TimerTask mTimerTask;

	GestureDetector gestureDetector;

	private String path,courseTypeId;
	
	// 存放当前目录
	ResponseVideoListJsonObject.VideoInfo mTenOneJsonBean;
	/**
	 * Holds only the most recently started hide thread. Older threads are not stopped and still
	 * post their hide message when they wake, if the time check passes.
	 */
	private HandleMediaControllerThread handleMediaControllerThread;

	private ProgressDialog mLoginProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		// Bundle.getInt returns 0 for a missing key, so a saved position of 0 and no saved state
		// both leave startTime at 0.
		if (savedInstanceState != null) {
			if (savedInstanceState.getInt(CURRENT_TIME) != 0) {
				startTime = savedInstanceState.getInt(CURRENT_TIME);
			}
		}
		// Example: a path extra of "abc" gives "<download dir>/abcdata" as the video and
		// "<download dir>/abclog.last" as the log that playVideo() writes into it.
		videopath  = getIntent().getStringExtra(VIDEO_PATH);
		filePathA = GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(this))+File.separator+videopath+"data";
		filePathB = GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(this))+File.separator+videopath+"log.last";
		// initView() must run first, because the orientation branches below use the views it looks
		// up.
		initView();
		// Overrides the field default of 270. Portrait mode sizes the surface to full display
		// width by this height.
		videoHeight = getResources().getInteger(R.integer.video_heigth);
		// The activity may be created while already in landscape, so the initial layout follows
		// the current orientation. Landscape fills the whole display; portrait uses full width by
		// videoHeight.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Display display = getWindowManager().getDefaultDisplay();

			mHengTitleLayout.setVisibility(View.VISIBLE);
			mVideoDetailLayout.setVisibility(View.GONE);
			mVideoShuControolView.setVisibility(View.GONE);
			mVideoHengControolLayout.setVisibility(View.VISIBLE);
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					display.getWidth(), display.getHeight());
			mPreview.setLayoutParams(layoutParams);

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			//横屏隐藏
			mHengTitleLayout.setVisibility(View.GONE);
			mVideoDetailLayout.setVisibility(View.VISIBLE);	
			mVideoShuControolView.setVisibility(View.VISIBLE);
			mVideoHengControolLayout.setVisibility(View.GONE);	
			Display display = getWindowManager().getDefaultDisplay();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					display.getWidth(), videoHeight);
			mPreview.setLayoutParams(layoutParams);
			
		}

		// The gesture detector must exist before onTouch() forwards events to it. Touch events
		// only arrive after onCreate() returns, so creating it last is enough.
		videoPlayService = new VideoPlayService();
		// 给手势类
		gestureDetector = new GestureDetector(this, onGestureListener);
	}
	
	/**
	 * 初始化页面信息操作
	 */
	private void initView() {
		// 设置主要控件
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		seekBarHeng = (SeekBar) findViewById(R.id.seekbar_heng);
		// Both seek bars pause the Timer's progress updates while dragged, through isChanging, and
		// seek the player when released.
		seekbar.setOnSeekBarChangeListener(new MySeekbar());
		seekBarHeng.setOnSeekBarChangeListener(new MySeekbarHeng());
		currentTimeTextView = (TextView) findViewById(R.id.currentTimeTextView);
		mPreview = (SurfaceView) findViewById(R.id.surface);
		//点击 surface 显示或隐藏控制菜单
		mPreview.setOnClickListener(this);
		// Registering the callback is what starts playback: surfaceCreated() calls playVideo(),
		// not onCreate() or onResume().
		holder = mPreview.getHolder();
		holder.addCallback(this);

		// 每个界面的上方标题栏控制菜单
		mBackImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);// 返回
		mBackImageView.setOnClickListener(this);

		mShuBackImageView = (ImageView) findViewById(R.id.shu_imageview_titlebar_backarrow_id);// 返回
		mShuBackImageView.setOnClickListener(this);

		mHengTitleLayout = (RelativeLayout) findViewById(R.id.heng_layout_title_id);
		// 视频全屏显示竖屏显示切换
		mToSmallView = (ImageView) findViewById(R.id.imageview_bottom_tosmall_id);
		mToSmallView.setOnClickListener(this);
		mToBigView = (ImageView) findViewById(R.id.imageview_bottom_tobig_id);
		mToBigView.setOnClickListener(this);

		// 视频长视屏 线性布局
		mVideoDetailLayout = (LinearLayout) findViewById(R.id.video_detail_layout_id);
		mVideoShuControolView = (LinearLayout) findViewById(R.id.shu_linearlayoout_video_controll_id);
		mVideoHengControolLayout = (LinearLayout) findViewById(R.id.heng_linearlayoout_video_controll_id);
		
		// This id has no case in onClick(), so a tap on the landscape bar falls to default and
		// does nothing.
		mVideoHengControolLayout.setOnClickListener(this);
		
		mHengQuestioTextView = (TextView) findViewById(R.id.textview_titlebar_heng_question_id);
		mHengQuestioTextView.setOnClickListener(this);

		mHengNoteTextView = (TextView) findViewById(R.id.textview_titlebar_heng_note_id);
		mHengNoteTextView.setOnClickListener(this);
		
		//竖屏时候的按钮
		mShuPlayImageView = (ImageView) findViewById(R.id.shu_imageview_bottom_playbutton_id);
		mShuPlayImageView.setOnClickListener(this);
		mShuBackPlayImageView = (ImageView) findViewById(R.id.shu_imageview_bottom_backbutton_id);
		mShuBackPlayImageView.setOnClickListener(this);
		mShuToPlayImageView = (ImageView) findViewById(R.id.shu_imageview_bottom_tobutton_id);
		mShuToPlayImageView.setOnClickListener(this);
		//横屏时候的按钮
		mHengPlayImageView = (ImageView) findViewById(R.id.imageview_bottom_playbutton_id);
		mHengPlayImageView.setOnClickListener(this);
		mHengBackPlayImageView = (ImageView) findViewById(R.id.imageview_bottom_backbutton_id);
		mHengBackPlayImageView.setOnClickListener(this);
		mHengToPlayImageView = (ImageView) findViewById(R.id.imageview_bottom_tobutton_id);
		mHengToPlayImageView.setOnClickListener(this);

		mShuCurrentTimeView = (TextView) findViewById(R.id.shu_textview_currenttime_id);
		mShuAllTimeView = (TextView) findViewById(R.id.shu_textview_alltime_id);
		mHengCurrentTimeView = (TextView) findViewById(R.id.heng_textview_currenttime_id);
		mHengAllTimeView = (TextView) findViewById(R.id.heng_textview_alltime_id);


		// 竖屏模式下底部信息栏按钮
		mShuCollectionLayout = (LinearLayout) findViewById(R.id.shu_course_detail_linerayout_collect_id);
		mShuCollectionLayout.setOnClickListener(this);
		mShuShareLayout = (LinearLayout) findViewById(R.id.shu_coursedetail_linerayout_share_id);
		mShuShareLayout.setOnClickListener(this);
		mShuDownLoadLayout = (LinearLayout) findViewById(R.id.shu_main_linearlayout_showdownload_id);
		mShuDownLoadLayout.setOnClickListener(this);
		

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

		mNoteContent = (EditText) findViewById(R.id.textview_notecontent_id);
		mQuestionContent = (EditText) findViewById(R.id.textview_questioncontent_id);
		mShowMuluRedView = (View) findViewById(R.id.view_showmulu_id_red);
		mShowDayiRedView = (View) findViewById(R.id.view_showdayi_id_red);
		mShowNoteRedView = (View) findViewById(R.id.view_shownote_id_red);
		
		mSendQuestionButton = (Button) findViewById(R.id.button_send_videoquestion_button);
		mSendQuestionButton.setOnClickListener(this);
		
		
		mTextViewVideo = (TextView) findViewById(R.id.textview_heng_bottom_list_id);
		mTextViewVideo.setOnClickListener(this);
		
		// Same view as mPreview. If this touch listener's onTouch() returns true, the event is
		// consumed and the view's own click handling does not see it.
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceView.setOnTouchListener(this);

	}

	/**
	 * 切换成 竖屏 播放
	 */
	private void toShowShulayout() {
		// Sets the portrait layout before the orientation request. The surface becomes display
		// width by videoHeight, using the display size read right after the request.
		mHengTitleLayout.setVisibility(View.GONE);
		mVideoDetailLayout.setVisibility(View.VISIBLE);
		mVideoShuControolView.setVisibility(View.VISIBLE);
		mVideoHengControolLayout.setVisibility(View.GONE);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //切換竖屏
		Display display = getWindowManager().getDefaultDisplay();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				display.getWidth(), videoHeight);
		mPreview.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:// 返回
		case R.id.shu_imageview_titlebar_backarrow_id:
			finish();
			break;
		// handleMediaControllerHandler ignores msg.what, so the value 100 only triggers the
		// show/hide toggle.
		case R.id.surface://显示或隐藏控制菜单
			handleMediaControllerHandler.sendEmptyMessage(100);
			break;
		// Each of the three tab cases sets the same three panels, three markers and three text
		// colours, so exactly one tab appears selected afterwards.
		case R.id.textview_showmulu_id:
			/**
			 * 点击目录
			 */
			mButtonNoteLayout.setVisibility(View.GONE);
			mButtonMuluLayout.setVisibility(View.VISIBLE);
			mButtonQuestionLayout.setVisibility(View.GONE);

			mShowMuluRedView.setVisibility(View.VISIBLE);
			mShowDayiRedView.setVisibility(View.INVISIBLE);
			mShowNoteRedView.setVisibility(View.INVISIBLE);

			mShwoQuestionTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
			mSHowMulutextView.setTextColor(getResources().getColor(R.color.bottom_text_hover_red_color));
			mSHowNotetextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));

			break;

		case R.id.layout_video_question_id: // 显示答疑
			mButtonNoteLayout.setVisibility(View.GONE);
			mButtonMuluLayout.setVisibility(View.GONE);
			mButtonQuestionLayout.setVisibility(View.VISIBLE);

			mShowMuluRedView.setVisibility(View.INVISIBLE);
			mShowDayiRedView.setVisibility(View.VISIBLE);
			mShowNoteRedView.setVisibility(View.INVISIBLE);

			mSHowNotetextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
			mSHowMulutextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
			mShwoQuestionTextView.setTextColor(getResources().getColor(R.color.bottom_text_hover_red_color));
			break;

		case R.id.textview_shownote_id:// 显示笔记
			mButtonNoteLayout.setVisibility(View.VISIBLE);
			mButtonMuluLayout.setVisibility(View.GONE);
			mButtonQuestionLayout.setVisibility(View.GONE);
			

			mShowMuluRedView.setVisibility(View.INVISIBLE);
			mShowDayiRedView.setVisibility(View.INVISIBLE);
			mShowNoteRedView.setVisibility(View.VISIBLE);

			mSHowNotetextView.setTextColor(getResources().getColor(R.color.bottom_text_hover_red_color));
			mSHowMulutextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
			mShwoQuestionTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));

			break;
			
		case R.id.shu_imageview_bottom_backbutton_id:// 竖屏后退按钮
		case R.id.imageview_bottom_backbutton_id:// 横向后退按钮
			// Refreshing the timestamp keeps an already running hide thread from hiding the bar
			// right after this press.
			lastShowControllerTimes = System.currentTimeMillis();
			// Example: at 12000 ms the player seeks to 7000 ms. Playback is paused for the seek,
			// and the OnSeekCompleteListener set in mHandler starts it again. That is why the
			// pause icon is set at once.
			int pos = mMediaPlayer.getCurrentPosition();
			pos -= 5000;// 点击后退按钮 视频 后退 5 秒
			mMediaPlayer.pause();
			
			mMediaPlayer.seekTo(pos);
			
			mShuPlayImageView.setImageResource(R.drawable.pause_icon);
			mHengPlayImageView.setImageResource(R.drawable.pause_icon);
			
			break;
		case R.id.shu_imageview_bottom_playbutton_id:// 竖屏播放按钮
		case R.id.imageview_bottom_playbutton_id:// 横向播放按钮
			// The icon shows the action the next tap will take. While playing, the tap pauses and
			// shows the play icon; otherwise it starts and shows the pause icon.
			if (mMediaPlayer.isPlaying()) {
				mShuPlayImageView
								.setImageResource(R.drawable.video_play_playbutton_bg);
				mHengPlayImageView.setImageResource(R.drawable.video_play_playbutton_bg);
				mMediaPlayer.pause();
			} else {
				mShuPlayImageView.setImageResource(R.drawable.pause_icon);
				mHengPlayImageView.setImageResource(R.drawable.pause_icon);
				mMediaPlayer.start();
			}
			break;
		case R.id.shu_imageview_bottom_tobutton_id:// 竖屏快进按钮
		case R.id.imageview_bottom_tobutton_id:// 横向快进按钮
			// Works the same as the back button, but moves 5000 ms forward. Example: 12000 ms
			// seeks to 17000 ms, and seek completion restarts playback.
			lastShowControllerTimes = System.currentTimeMillis();
			int pos1 = mMediaPlayer.getCurrentPosition();
			pos1 += 5000;// 点击快进按钮 视频 快进 5 秒
			Log.v(TAG, mMediaPlayer.getDuration()+"??????????????????????"+pos1);
			mMediaPlayer.pause();
			mMediaPlayer.seekTo(pos1);
			
			mShuPlayImageView.setImageResource(R.drawable.pause_icon);
			mHengPlayImageView.setImageResource(R.drawable.pause_icon);
			
			break;

		case R.id.shu_imageview_bottom_voice_id:// 声音开关竖屏
			// The service receives the player, the icon to update and the current flag; its return
			// value becomes the shared flag.
			voiceCloseFlag = videoPlayService.handleVideoPlayVoiceSwitch(mMediaPlayer,mShuPlayVoiceImageView,voiceCloseFlag);
			break;
			
		case R.id.imageview_bottom_tobig_id:// 横屏显示
			mHengTitleLayout.setVisibility(View.VISIBLE);// 标题栏出现
			mVideoDetailLayout.setVisibility(View.GONE);
			mVideoShuControolView.setVisibility(View.GONE);
			mVideoHengControolLayout.setVisibility(View.VISIBLE);
			
			// Switches to landscape. The layout params use the display size read right after the
			// orientation request.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换横向屏幕
			Display display = getWindowManager().getDefaultDisplay();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					display.getWidth(), display.getHeight());
			mPreview.setLayoutParams(layoutParams);
			break;
		case R.id.imageview_bottom_tosmall_id:// 切换竖屏显示
			toShowShulayout();
			break;

		case R.id.imageview_bottom_voice_id:// 声音开关横屏
			voiceCloseFlag = videoPlayService.handleVideoPlayVoiceSwitch(mMediaPlayer,mHengPlayVoiceImageView,voiceCloseFlag);
			break;

		default:
			break;
		}
	}

	/**
	 * Path of the downloaded video file; its first 10 bytes are saved to and restored from
	 * filePathA + ".tea".
	 */
	private String filePathA;
	/**
	 * Path of the log file whose bytes are written into the data file's tail before playback.
	 */
	private String filePathB;
	/**
	 * Set only after the background thread in playVideo() has finished writing the data file. A
	 * non-null value lets mHandler load it and tells onStop() to blank the header again.
	 */
	private String filePlayPath;
	private int videoHeight = 270;
	/**
	 * Releases any previous player, keeping its position, and creates a new one. File preparation
	 * is handed to a background thread, which signals mHandler or toastHandler when done.
	 */
	private void playVideo() {
		// A surface that comes back (Home, screen off) replaces the old player, which goes on from its position.
		if (mMediaPlayer != null) {
			startTime = mMediaPlayer.getCurrentPosition();
			releaseMediaPlayer();
		}
		// Clearing both readiness flags means the new player must report both onPrepared and
		// onVideoSizeChanged before startVideoPlayback() runs.
		doCleanUp();
		try {
			mMediaPlayer = new MediaPlayer();
			// File reads and writes happen off the main thread. The player itself is configured
			// later on the main thread, in mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.v("Tag", ">>><><><><><><><><><><><><><><><><>");
						File file1=new File(filePathA); //离线文件
						File file2=new File(filePathB); //离线日志
						long seekLength = 0;
						// Both files must exist. Otherwise the message goes through toastHandler,
						// because a Toast has to be shown from the main thread.
						if(file1.exists()&&file2.exists()){
							StringBuffer sb=new StringBuffer();
		
							//读离线文件
							RandomAccessFile dataFile=new RandomAccessFile(filePathA, "rwd");
							//读离线日志
							RandomAccessFile logFile=new RandomAccessFile(filePathB, "rwd");
							String addFilePath = filePathA+".tea";
							File addfile=new File(addFilePath);
							// When the sidecar exists, its first 10 bytes are copied back over the
							// data file's first 10 bytes, which onStop() zeroed. The log then
							// overwrites exactly the last log-length bytes. Example: data
							// 1,000,000 bytes and log 100 bytes gives a seek to 999,900, and the
							// length stays the same.
							if(addfile.exists()){
								RandomAccessFile teaFile=new RandomAccessFile(addFilePath, "rwd");
								byte[] header =new byte[10];
								teaFile.seek(0);
								teaFile.read(header,0,10);
								dataFile.seek(0);
								dataFile.write(header);  //写回文件头
								teaFile.close();
								Log.v("tag",  dataFile.length()+"-"+logFile.length());
								seekLength = dataFile.length()-logFile.length();
							}else{
								// Without a sidecar the log is written from 100 bytes before the
								// end. Example: data 1000 bytes and log 60 bytes writes bytes 900
								// to 959 and leaves 960 to 999 as they were; a log longer than 100
								// bytes extends the file.
								seekLength = dataFile.length()-100L; //没有 .tea 文件时，减去100L
							}
							dataFile.seek(seekLength);  //文件末尾 减去日志的长度，用来存放日志的内容
							// The whole log is read into memory. Its length is cast to int, so the
							// buffer is sized from the log file's length.
							byte[] logBytes =new byte[(int) logFile.length()];
							logFile.read(logBytes);
							dataFile.write(logBytes);
							dataFile.close();
							logFile.close();
							//创建.tea 文件
							try {
								// On first play the sidecar is created as the data file's current
								// first 10 bytes followed by 100 zero bytes, 110 bytes in all.
								// This is the same layout onStop() writes.
								if(!addfile.exists()){
									RandomAccessFile teaFile=new RandomAccessFile(addFilePath, "rwd");
									RandomAccessFile dataFile2=new RandomAccessFile(filePathA, "rwd");
									byte[] header =new byte[10];
									dataFile2.read(header,0,10);
									teaFile.seek(0);
									teaFile.write(header);  //把头写进去
									byte[] padding =new byte[100];
									teaFile.write(padding); //写入100个0字节
									teaFile.close();
									dataFile2.close();
								}
							} catch (Exception e) {
								// A failure here is only logged; playback still goes ahead,
								// because filePlayPath is set below.
								Log.e("tag-e", e.getMessage());
							}
							// filePlayPath is set only after every write above has finished. The
							// empty message then makes mHandler, created on the main thread, load
							// the file there.
							filePlayPath = filePathA;
							Log.v("tag-filePlayPath", filePlayPath);
							mHandler.sendEmptyMessage(100);
						}else{
							Message msg = Message.obtain();
							msg.obj = "此文件已经损坏，请删除后重新下载";
							toastHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						// Any other I/O failure only prints a trace. Neither handler is signalled,
						// so nothing plays and no toast appears.
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			// This catch covers only creating the player and starting the thread. Errors inside
			// the thread are handled within run().
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
	}

	private void doCleanUp() {
		// Resets the size and readiness state that onVideoSizeChanged() and onPrepared() rebuild
		// for each player.
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	/**
	 * Every new surface gets a new MediaPlayer; playVideo() releases the old one and keeps its position.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		playVideo();
		Log.v(TAG, "surfaceCreated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		Log.v(TAG, "surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// The player is not released here. It keeps running until the next surfaceCreated()
		// replaces it or onDestroy() releases it.
		Log.v(TAG, "surfaceDestroyed");
	}

	private static final String TAG = "tag";
	/**
	 * Bundle key under which onSaveInstanceState() stores the position in milliseconds and
	 * onCreate() reads it back.
	 */
	private static final String CURRENT_TIME = "currentposition";
	/**
	 * Playback position in milliseconds that startVideoPlayback() seeks to.
	 */
	private int startTime = 0;
	/**
	 * True while the user drags either seek bar. The Timer task then skips its progress and time
	 * updates, so the thumb does not jump under the finger.
	 */
	private boolean isChanging = false;

	/**
	 * Set by onVideoSizeChanged() and onPrepared() in either order. Whichever callback comes
	 * second sees both flags set and calls startVideoPlayback().
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private int mVideoWidth;
	private int mVideoHeight;
	private String videopath = null;
	

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called");
		// A zero width or height returns before the flag is set, so playback waits for a later
		// size report.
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
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d(TAG, "onPrepared called");
		// If the size is not known yet, onVideoSizeChanged() will start playback later. The hide
		// thread started below runs in either case.
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
		handleMediaControllerThread = new HandleMediaControllerThread();
		handleMediaControllerThread.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops any further Timer runs before the player is released. A run already in
		// progress catches its own exceptions.
		if(mTimer != null){
			mTimer.cancel();
		}
		releaseMediaPlayer();
		doCleanUp();
	}
	
	@Override
	protected void onStop() {
		//退出时把文件前10个字节保存到 .tea 文件，并将原文件前10个字节清零
		if(filePlayPath!=null){
			File centerFile = new File(filePlayPath);
			if(centerFile.exists()){
				try {
					RandomAccessFile file = new RandomAccessFile(filePlayPath,"rwd");
					byte[] header =new byte[10];
					file.read(header, 0, 10);
					// Overwrites the sidecar's first 110 bytes with the current header and 100
					// zero bytes, the same layout created in playVideo().
					RandomAccessFile addFile = new RandomAccessFile(filePlayPath+".tea","rwd");
					addFile.seek(0);
					addFile.write(header);
					addFile.write(new byte[100]);
					// Zeroes the data file's first 10 bytes until the next playVideo() copies them
					// back.
					file.seek(0);
					byte[] emptyHeader = new byte[10];
					file.write(emptyHeader);
					file.close();
					addFile.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		super.onStop();
	}

	@Override
	protected void onPause() {// 回到主页或者返回,退出
		// 暂停播放
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// 恢复播放
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void releaseMediaPlayer() {
		// The null check makes repeated calls harmless. Setting the field to null lets later null
		// checks see the player is gone.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void startVideoPlayback() {
		// Playback itself begins in the OnSeekCompleteListener set in mHandler, once this method's
		// seekTo completes. This method only seeks and fills the total-time labels.
		Log.v(TAG, "startVideoPlayback");
		// startTime is 0 unless onCreate() restored a saved position or playVideo() kept the old player's.
		mMediaPlayer.seekTo(startTime);
		
		// 视频总时间
		long between = mMediaPlayer.getDuration() / 1000;
		// Example: a duration of 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s, shown as
		// "01:2:5". Minutes and seconds get no leading zero, and the hour always gets one.
		long hour = between / 3600;
		long minute = between % 3600 / 60;
		long second = between % 60;
		mHengAllTimeView.setText("0" + hour + ":" + minute + ":" + second);
		mShuAllTimeView.setText("0" + hour + ":" + minute + ":" + second);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		 // Saves the position in milliseconds so a recreated activity seeks back to it in
		 // startVideoPlayback().
		 outState.putInt(CURRENT_TIME, mMediaPlayer.getCurrentPosition());
		 Log.v(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs on the main thread for the Timer task's message every 500 ms. Example: 65,000 ms shows
	 * "00:1:5/", and the trailing slash joins the label to the total-time label.
	 */
	Handler currentTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mMediaPlayer!=null){
				long between = mMediaPlayer.getCurrentPosition() / 1000;
				long hour = between / 3600;
				long minute = between % 3600 / 60;
				long second = between % 60;
				mShuCurrentTimeView.setText("0"+hour + ":" + minute + ":"+ second + "/");
				mHengCurrentTimeView.setText("0"+hour + ":" + minute + ":"+ second + "/");
				super.handleMessage(msg);
			}
		}
	};
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				// Without a prepared file path there is nothing to load. This happens if the
				// background thread did not finish its writes.
				if(filePlayPath == null){
					return;
				}
				voiceCloseFlag = true;
				
				// The data source and display are set before prepare(). prepare() blocks the main
				// thread until the player is ready.
				mMediaPlayer.setDataSource(filePlayPath);
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				mMediaPlayer.prepare();
				mMediaPlayer.setOnBufferingUpdateListener(VideoPlayFromDownloadActivity.this);
				mMediaPlayer.setOnCompletionListener(VideoPlayFromDownloadActivity.this);
				// Every seek ends here: the button seeks, seek-bar releases, startVideoPlayback()
				// and any seek made through VideoPlayService. Each time, playback restarts, the
				// pause icon is shown and a new hide thread begins.
				mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {  
		            @Override  
		            public void onSeekComplete(MediaPlayer mp) {  
						mShuPlayImageView.setImageResource(R.drawable.pause_icon);
						mHengPlayImageView.setImageResource(R.drawable.pause_icon);
						mMediaPlayer.start();
						handleMediaControllerThread = new HandleMediaControllerThread();
						handleMediaControllerThread.start();
	                }  
	            });
				mMediaPlayer.setOnPreparedListener(VideoPlayFromDownloadActivity.this);
				mMediaPlayer.setOnVideoSizeChangedListener(VideoPlayFromDownloadActivity.this);
				
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// The maximum is the duration in milliseconds, so a seek bar's progress can be
				// passed straight to seekTo().
				seekbar.setMax(mMediaPlayer.getDuration());
				seekBarHeng.setMax(mMediaPlayer.getDuration());

				// The old timer is cancelled so two tasks never update the bars and labels for
				// different players.
				if (mTimer != null) {
					mTimer.cancel();
				}
				mTimer = new Timer();
				mTimerTask = new TimerTask() {
					@Override
					public void run() {
						if (isChanging == true) {
						} else {
							try {
								currentTimeHandler.sendEmptyMessage(300);
								// Exceptions here are caught and logged, so a run that meets a
								// released player does not end the Timer thread.
								seekbar.setProgress(mMediaPlayer.getCurrentPosition());
								seekBarHeng.setProgress(mMediaPlayer.getCurrentPosition());
							} catch (Exception e) {
								Log.e(TAG, "seekbar   error: " + e.getMessage());
							}
						}
					}
				};
				// The update runs at once and then every 500 ms on the Timer thread. The time
				// labels are changed through currentTimeHandler on the main thread.
				mTimer.schedule(mTimerTask, 0, 500);
			} catch (IllegalArgumentException e1) {
				// Any failure while loading leaves the player unprepared, with no timer running
				// and nothing playing.
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sleeps 5 s, then hides the bar only if nothing has refreshed lastShowControllerTimes in the
	 * meantime. Example: shown at t=0 and back pressed at t=3 s, the check at t=5 s sees 2 s and
	 * leaves the bar. The thread started by that seek's completion checks again later.
	 */
	private class HandleMediaControllerThread extends Thread {
		@Override
		public void run() {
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

	private Handler hideMediaControllerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hides only the bar that belongs to the current orientation, and only if it is
			// showing.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mVideoHengControolLayout.getVisibility() == View.VISIBLE) {
					mVideoHengControolLayout.setVisibility(View.GONE);
				}
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mVideoShuControolView.getVisibility() == View.VISIBLE) {
					mVideoShuControolView.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Milliseconds when the control bar was last shown or used. Hide threads compare it with the
	 * clock after their 5-second sleep.
	 */
	private long lastShowControllerTimes = 0;
	private Handler handleMediaControllerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each tap toggles the bar for the current orientation. Showing it also starts a new
			// 5-second hide thread, and earlier threads are not stopped.
			lastShowControllerTimes = System.currentTimeMillis();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if(mVideoHengControolLayout.getVisibility() == View.VISIBLE) {
					mVideoHengControolLayout.setVisibility(View.GONE);
				} else {
					mVideoHengControolLayout.setVisibility(View.VISIBLE);
					handleMediaControllerThread = new HandleMediaControllerThread();
					handleMediaControllerThread.start();
				}
			} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				if(mVideoShuControolView.getVisibility() == View.VISIBLE) {
					mVideoShuControolView.setVisibility(View.GONE);
				} else {
					mVideoShuControolView.setVisibility(View.VISIBLE);
					handleMediaControllerThread = new HandleMediaControllerThread();
					handleMediaControllerThread.start();
				}
			}
		}
	};

	/**
	 * 控制滚动条
	 */
	class MySeekbar implements SeekBar.OnSeekBarChangeListener {
		// 触发操作，拖动
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		}

		// 表示进度条刚开始拖动，开始拖动时候触发的事件
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Starting a drag refreshes the hide timer and stops the Timer task from overwriting
			// the progress.
			lastShowControllerTimes = System.currentTimeMillis();
			isChanging = true;
		}

		// 停止拖动时候
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Pauses, then seeks to the released position in milliseconds. The seek-complete
			// listener restarts playback.
			mMediaPlayer.pause();
			mMediaPlayer.seekTo(seekbar.getProgress());
			isChanging = false;
		}
	}

	class MySeekbarHeng implements SeekBar.OnSeekBarChangeListener {
		// 触发操作，拖动
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

		}

		// 表示进度条刚开始拖动，开始拖动时候触发的事件
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			lastShowControllerTimes = System.currentTimeMillis();
			isChanging = true;
		}

		// 停止拖动时候
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks without pausing first. The seek-complete listener still restarts playback and
			// the progress updates.
			mMediaPlayer.seekTo(seekBarHeng.getProgress());
			isChanging = false;
		}
	}

	/**
	 * Shows one row per VideoInfo. Each row is labelled with res_name, or video_name when res_name
	 * is null, and tagged with its VideoInfo.
	 */
	public class MyVideoDetailMuluListAdapter extends BaseAdapter {

		private VideoPlayFromDownloadActivity mActivity;
		private List<ResponseVideoListJsonObject.VideoInfo> mVideoInfoList;

		public MyVideoDetailMuluListAdapter(
				VideoPlayFromDownloadActivity mVideoPlayActivity,
				List<ResponseVideoListJsonObject.VideoInfo> mVideoInfoList) {
			this.mActivity = mVideoPlayActivity;
			this.mVideoInfoList = mVideoInfoList;
		}

		@Override
		public int getCount() {
			return mVideoInfoList.size();
		}

		@Override
		public Object getItem(int index) {
			return mVideoInfoList.get(index);
		}

		@Override
		public long getItemId(int positon) {
			// Every row reports id 0, so callers must identify rows by position or by the view's
			// tag.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// Reuses a recycled row view when one is given and inflates a new one only when
			// needed.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.myschool_mycourse_video_mulu_layout, null);
			}

			tv = (TextView) convertView.findViewById(R.id.textview_titlebar_text_id);
			if (mVideoInfoList.get(position).getRes_name() == null) {
				tv.setText(mVideoInfoList.get(position).getVideo_name());
			} else {
				tv.setText(mVideoInfoList.get(position).getRes_name());
			}
			convertView.setTag(mVideoInfoList.get(position));
			return convertView;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this instead of recreating the activity only when the activity declares it
		// handles orientation changes. It applies the same layout rules as onCreate().
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Display display = getWindowManager().getDefaultDisplay();

			mHengTitleLayout.setVisibility(View.VISIBLE);
			mVideoDetailLayout.setVisibility(View.GONE);
			mVideoShuControolView.setVisibility(View.GONE);
			mVideoHengControolLayout.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					display.getWidth(), display.getHeight());
			mPreview.setLayoutParams(layoutParams);

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mHengTitleLayout.setVisibility(View.GONE);
			mVideoDetailLayout.setVisibility(View.VISIBLE);
			mVideoShuControolView.setVisibility(View.VISIBLE);
			mVideoHengControolLayout.setVisibility(View.GONE);
			Display display = getWindowManager().getDefaultDisplay();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					display.getWidth(), videoHeight);
			mPreview.setLayoutParams(layoutParams);
		}
	}

	// 左右滑动时快进或后退
	public GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
        	float deltaX = e2.getX()-e1.getX();
			// Only the sign of the horizontal movement matters: a right swipe passes RIGHT to doMove()
			// and a left swipe passes LEFT.
			if (deltaX > 0) {
				videoPlayService.doMove(VideoPlayService.RIGHT, mMediaPlayer);
			} else if (deltaX < 0) {
				videoPlayService.doMove(VideoPlayService.LEFT, mMediaPlayer);
			}
			// Reports the fling as handled even when the horizontal movement is zero and no seek
			// happens.
			return true;
        }
    };
	
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the surface goes to the gesture detector. Its return value decides
		// whether the view's own click handling also sees the event.
		return gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Shows the string in msg.obj on the main thread, for messages posted from playVideo()'s
	 * background thread.
	 */
	Handler toastHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	};
}
