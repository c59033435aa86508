/*
 * Main screen activity with three panes (course center, personal center and downloads), and the
 * bottom bar shows one pane at a time. onCreate builds the views, then loads finished and
 * unfinished download records from SQLite into two static lists that the adapters, the progress
 * handler and the retry timer all share. A 5-second loop refreshes the download adapters on the
 * main thread. A 10-second timer restarts retrying downloaders when the device is on Wi-Fi.
 * Downloader progress messages reach mHandlera, which moves a finished item from the unfinished
 * list to the finished list. Network calls run in AsyncTasks, and onDestroy stops the loops and
 * pauses every downloader.
 */
package com.renvafen.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.renvafen.android.view.CustomViewPager;
import com.renvafen.android.view.DownLoadListViewAdapter;
import com.renvafen.android.view.DownloadingListAdapter;
import com.renvafen.android.view.MainLearnCourseAdapter;
import com.renvafen.android.view.PageControlView;
import com.renvafen.db.DBOpenHelper;
import com.renvafen.dialog.AlertDialogF;
import com.renvafen.dialog.PopMenuDialog;
import com.renvafen.download.FileService;
import com.renvafen.downloadnew.Dao;
import com.renvafen.downloadnew.DownloadInfo;
import com.renvafen.downloadnew.Downloader;
import com.renvafen.downloadnew.LastDownloader;
import com.renvafen.model.DownloadingModel;
import com.renvafen.model.HotImageModel;
import com.renvafen.model.ResponseHotImageJsonObject;
import com.renvafen.model.ResponseMainCourseJsonObject;
import com.renvafen.model.ResponseNewVersionObject;
import com.renvafen.model.ResponseOneCourseJsonObject;
import com.renvafen.model.UpdatePhotoResponseJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements both the click and the checked-change listener. The views wired in initView, the
 * pager pages and the list checkboxes therefore all call back into onClick or onCheckedChanged,
 * which branch on the view id.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Shows mDownLoadingList through mDownloadingListAdapter. It is hidden unless the downloads
	 * pane is on its second tab (showDownloadFlag 2) and the list is not empty.
	 */
	private ListView mDownLoadingListView;
	
	/**
	 * Static, so the same list object is reached from the handler, the refresh task and the delete
	 * dialogs. initDownLoadView replaces it with the rows read by getDownloadFile. After that,
	 * getDownloadingFile and mHandlera append to it whenever an unfinished record turns out to be
	 * complete.
	 */
	public static List<DownloadingModel> mDownLoadList = new ArrayList<DownloadingModel>();
	
	/**
	 * Static list of unfinished downloads. mHandlera adds progress to its items and removes
	 * finished ones on the main thread. The retry timer reads only a copy of it, and the clear and
	 * delete dialogs empty it or remove items from it.
	 */
	public static List<DownloadingModel> mDownLoadingList = new ArrayList<DownloadingModel>();
	
	/**
	 * Placeholder shown in place of mDownLoadListView when there are no finished downloads.
	 */
	private LinearLayout mNoDownLoadViewLayout;
	
	/**
	 * Placeholder shown in place of mDownLoadingListView when nothing is downloading.
	 */
	private LinearLayout mNoDownLoadingViewLayout;
	
	private ImageView mImageViewWeiboLogin,mImageViewQQLogin; // 微博、QQ登录
	
	/**
	 * Created in InitMainData.onPostExecute, and only once both the course list and the hot-image
	 * response have parsed.
	 */
	private MyPagerAdapter mViewPagerAdapter;
	
	/**
	 * Hot-image carousel inside the list header. Both manual swipes and the 2-second auto-advance
	 * in autoRunHotImage move it.
	 */
	private CustomViewPager mHotImagePagers;
	/**
	 * Dot indicator below the carousel. ViewPagerOnPageChangeListener moves the focused dot
	 * whenever a page is selected.
	 */
	private PageControlView mPageControl;
	
    // 标记是否已按过一次返回键
    private static boolean isExit = false;
	
	/**
	 * Registered after the update APK is queued with DownloadManager. It compares each completion
	 * broadcast against downloadId.
	 */
	private CompleteReceiver completeReceiver;
	/**
	 * ID returned by DownloadManager.enqueue for the update APK. It lets CompleteReceiver ignore
	 * completions of other downloads.
	 */
	private long downloadId;
	
	/**
	 * Scheduled in onCreate and cancelled in onDestroy. Nothing else stops it, so the retry pass
	 * keeps running while this activity exists.
	 */
	private Timer timer; // 失败下载自动重试
	
	/**
	 * Volatile because the refresh loop and the carousel thread read it off the main thread, and
	 * onDestroy sets it on the main thread. Without volatile, those threads might never see the
	 * change and would keep looping.
	 */
	private volatile boolean isScreenDestroyed = false; // 界面销毁后，刷新进度和热点图片翻页的线程停止
	
	/**
	 * Course list. The header (categories and carousel) and the footer (exam shortcuts) are added
	 * to it in initView, and its adapter is set later by InitMainData.
	 */
	private ListView mLearnCourseListView;
	
	private ImageView mUpdataImageView; // 更换头像
	
	/**
	 * Header layout inflated without a parent. Its carousel, dot indicator and four category icons
	 * are looked up inside it, not in the activity layout.
	 */
	private View mHeaderView;
	
	/**
	 * Footer layout holding the four exam shortcut icons, looked up inside this view.
	 */
	private View mBottomView;
	
	/** 选择的头像要处理的文件 */
	private File tempFile;
	
	/** 弹出菜单 */
	private PopMenuDialog  mPopMenuDialog;
	
	private ImageView mHeaderZhiyeyishiView;  //执业医师身份
	private ImageView mHeaderzhuliyishi; // 助理医师身份头像
	private ImageView mHeaderzhiyeyaoshi;  //执业药师身份
	private ImageView mHeaderzhiyehushi;  // 执业护士身份
	
	//章节联系按钮
	private ImageView mBottomzhangjielianxi;
	//能力测试按钮
	private ImageView mBottomnengliceshi;
	//模拟考试
	private ImageView mBottommonikaoshi;
	//往年题库
	private ImageView mBottomwangniantiku;
	
	private TextView mPopUpFromAblumTextView; // 从相册获取
	private TextView mPopUpFromCaremaTextView;  //从相机获取
	private TextView mPopUpCancelTextView; // 取消
	
	private LinearLayout mPopMenuLinearLayout; // 需要更换头像的布局视图
	
	//===============main bottom===========================
	private LinearLayout mMainBottomLayout, mMainBottomDeleteDownloadLayout; // 主页底部导航栏  和  底部删除 布局视图
	
	//=====================user ===========================
	private ImageView mLoginUserSexImageView; // 显示用户性别
	
	/**
	 * Row that opens the user center. Visitors get the login prompt dialog instead.
	 */
	private RelativeLayout mRelativeLayoutUserCenter;
	
	//=====================titlebar===================
	private TextView mTitleTextView;
	/**
	 * Opens the cart for logged-in users, and LoginActivity for visitors.
	 */
	private ImageView mTitleImageBuyCar; // 购物车 
	
	private TextView mLearnRecordTitleBarTextView;
	
	/**
	 * The three bottom-bar buttons. Each calls one of showCourseCenterView, showMySchoolView or
	 * showDownLoadView.
	 */
	private LinearLayout mLinearLayoutShowCourse,mLinearLayoutShowMySchool,mLinearLayoutDownLoad;
	/**
	 * Root views of the three panes, plus the no-network layout. Each show* method makes one pane
	 * visible and hides the other two.
	 */
	private View mainViewCourseCenter,mainViewMySchool,mainViewDownLoad,mainNoNetWorkLayout;
	/**
	 * Bottom-bar icons. Each show* method sets the hover drawable on its own icon and the normal
	 * drawable on the others.
	 */
	private ImageView mBottomMySchoolImageView,mBottomCourseImageView,myBottomDownLoadImageView; // 我的学校图标
	private TextView mBottomMySchoolTextView,mBottomCourseTextView,mBottomDownLoadTextView;
	private TextView mMyShcoolNickNameTextView ;  // 用户昵称
	private TextView mLoginTextView; // 注册登录
	private ImageView mWifiSettingView,mSettingView; // wifi setting ayout,setting layout
	private RelativeLayout mySchoolMyCourseLayout,myCourseTableLayout,
	                       mySchoolLearnRecordLayout,mySchoolMyExamLayout,
	                       mySchoolMyquetionLayout,mySchoolMessageCenterLayout; //我的课程，学习记录，我的考试 ,我的提问 ,点击发起click事件
	
	/**
	 * Credits and honor-level labels, filled in initView from the LEVEL_NAME and credits
	 * preferences. Each label is left untouched when its key is absent.
	 */
	TextView mTextViewXuefen, mTextViewLevel;
	
	//======================download view listview=============
	private ImageView mEditDownLoadImageView ;// 管理编辑
	private TextView mCancelEditTextView; // 标题取消
	private Button mDeleteDownLoadButton, mDeleteAllDownLoadButton, mNoNetworkToDownButton; // 删除按钮,无网络到我的下载按钮
	private DownLoadListViewAdapter mDownLoadeAdapter; // 已下载完成的适配器
	private DownloadingListAdapter mDownloadingListAdapter; // 正在下载的视频
	private ListView mDownLoadListView; // 已下载完成的视频列表
	private TextView mTextViewDownloaded, mTextViewDownloading ; //  已下载  和 正在下载切换
    
    /**
     * Storage summary line. It is formatted with sAgeFormat from two values: the size of the
     * user's download folder and the free space on external storage. It is recomputed after every
     * deletion, every completed download and every onResume.
     */
    private TextView mDownLoadString;
    /**
     * Format resource with two placeholders. It is read in initDownLoadView and must be set before
     * mHandlera's completion branch uses it.
     */
    String sAgeFormat;
	
	/**
	 * Set the first time a visitor opens the personal pane, so the login prompt appears at most
	 * once per activity instance.
	 */
	private boolean isNotiMySchool = false;
	/**
	 * Every edit, delete and clear action branches on this value to choose the list, adapter and
	 * placeholder it acts on.
	 */
	private int showDownloadFlag = 1; // 1 下载完成 2 正在下载

	/**
	 * Written by InitMainData.doInBackground on a worker thread and read in its onPostExecute. It
	 * stays null when the hot-image request or its parsing fails.
	 */
	ResponseHotImageJsonObject mHotImageJsonObject;
	
	/**
	 * Created and shown in onCreate only when the network is up. InitMainData and GetGoodsInfoData
	 * dismiss it when they finish, and the hot-image click shows it again.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Maps a row position in the current list to its checkbox state, keyed by the checkbox tag. It
	 * is replaced with an empty map on every tab switch and after every delete, so positions from
	 * one list are never applied to the other.
	 */
	private Map<Integer, Boolean> checkBoxCarList = new HashMap<Integer, Boolean>(); // 标记选择那一项
	
	/**
	 * Latest download speed per video URL. mHandlera writes it only when the message bundle
	 * carries updateSpeed=true.
	 */
	public static Map<String, Long> downloadSpeedMap = new HashMap<String, Long>();
	
	/**
	 * Receives what==1 messages from Downloader: obj is the video URL and arg1 the bytes just
	 * written. For example, an item at "1000" that gets arg1=500 becomes "1500". When that string
	 * equals the item's total length, the download counts as finished. The handler then marks it
	 * done in the database, discards its downloader, stamps the finish time and moves it to the
	 * finished list.
	 */
	private Handler mHandlera = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String url = (String) msg.obj;
				int length = msg.arg1;
				for (DownloadingModel mDownloadingModel : mDownLoadingList) {
					// Items are matched by video URL. That is also the key of
					// VideoPlayActivity.downloaders, so both sides identify the same download.
					if (mDownloadingModel.getBodyVideoUrl().equals(url)) {
						mDownloadingModel.setCurrentProgressLength(String
								.valueOf(Integer.valueOf(mDownloadingModel
										.getCurrentProgressLength()) + length));
						// Only an exact string match with the total length counts as completion.
						// With a total of "6900", a sum of 6900 completes the item, while 6800
						// keeps it in the downloading list.
						if (mDownloadingModel.getProgressLength().equals(
								String.valueOf(Integer.valueOf(mDownloadingModel
										.getCurrentProgressLength())))) { 
							// 下载完成
							// 改变数据库为完成
							GlobalUtil.fileService
									.handleDownloadSuccess(mDownloadingModel);
							// The downloader is reset and then removed from the shared map, so the
							// retry timer and the pause button can no longer find or restart it.
							VideoPlayActivity.downloaders.get(url).reset();
							VideoPlayActivity.downloaders.remove(url);
							// 完成后
							// 刷新界面
							mDownloadingModel.setDownloadedTime(String
									.valueOf(System.currentTimeMillis()));
							// The item is added to the finished list before it is removed from the
							// downloading list, so it is in at least one list at every point.
							mDownLoadList.add(mDownloadingModel);
							mDownLoadingList.remove(mDownloadingModel);
							Log.v("tag", ">>>>>>哈哈哈>>>>>下载完成");
					
								File dirFile = new File(GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this)));
								
								mDownLoadString.setText(String.format(sAgeFormat,
										GlobalUtil.FormetFileSize(GlobalUtil.getFileSize(dirFile)),
										GlobalUtil.getSDAvailableSize(MainActivity.this)));
							
						}
						
						// Speed updates ride on the same message as progress and are recorded
						// whether or not this message finished the item.
						Bundle bundle = msg.getData();
						if (bundle.getBoolean("updateSpeed")) {
							downloadSpeedMap.put(mDownloadingModel.getBodyVideoUrl(), bundle.getLong("speedSecond"));
						}
						// Ends the loop at the first match. This is required because the list may
						// have just been changed by remove(), and continuing the for-each after
						// that would throw ConcurrentModificationException.
						break;
					}
				}
			}
		};
	}; // hanlder end
	
	/**
	 * Passed to Downloader.getDownloaderInfors. Any message it receives shows the video-file error
	 * toast, whatever its what value.
	 */
	private Handler dh = new Handler(){
		public void handleMessage(android.os.Message msg) {
					Toast.makeText(MainActivity.this, "视频文件错误，请稍等再试，或删除后重新下载", Toast.LENGTH_SHORT).show();
				
		};
	} ;
	
	/**
	 * Setup order matters: the FileService must exist before initDownLoadView, the views before
	 * the data task, and the flags before the background loops start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		
		// Must come before initDownLoadView. getDownloadingFile calls
		// GlobalUtil.fileService.handleDownloadSuccess for records that turn out to be complete.
		GlobalUtil.fileService = new FileService(this);
		
		initView();
		
		
		initMySchoolView();
		
		initDownLoadView();
		
		// Offline, the no-network layout (with its button to the downloads pane) replaces the
		// course list, and no course or hot-image request is made.
		if (!GlobalUtil.isNetAvailable(getApplicationContext())) {
			mainNoNetWorkLayout.setVisibility(View.VISIBLE);
			mLearnCourseListView.setVisibility(View.GONE);
		} else {
			mainNoNetWorkLayout.setVisibility(View.GONE);
			mLearnCourseListView.setVisibility(View.VISIBLE);
			initMainActivityData();
			
			// Shown right after the task starts. It will still be on screen when onPostExecute
			// runs, because that callback is queued on the main thread behind onCreate.
			mProgressDialog = GlobalUtil.getProgressDialog(MainActivity.this);
			mProgressDialog.show();
		}
		
		GlobalUtil.activityList.add(MainActivity.this);
		
		// Must be true before the thread below starts, or its loop would exit on its first check.
		GlobalUtil.showDoadingProgress = true;
		//  自动运行刷新--------------
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs until onDestroy or a finishing onPause clears one of the flags. The flags
				// are only checked after each 5-second sleep, so the loop can run one more refresh
				// after the screen is gone.
				while (GlobalUtil.showDoadingProgress && !isScreenDestroyed) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// GetDownLoadingPregress does no background work. Executing it just gets its
					// onPostExecute adapter refresh onto the main thread.
					new GetDownLoadingPregress().execute();
				}
			}
		}).start();
		
		timer = new Timer();
		// First run is immediate, then one every 10 seconds. Each pass restarts only downloaders
		// that are already in the shared map and report retry(), and only when the active network
		// is Wi-Fi, whatever the onlywifidownload preference says.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mDownLoadingList == null
						|| mDownLoadingList.size() <= 0) {
					// Skips the pass when nothing is downloading.
					return;
				}
				for (DownloadingModel mdDownloadingModel : new ArrayList<DownloadingModel>(mDownLoadingList)) { // 主线程会增删该列表
					Downloader downloader = VideoPlayActivity.downloaders
							.get(mdDownloadingModel.getBodyVideoUrl());
					// Models without a registered downloader are left alone, so this pass never
					// creates new downloads.
					if (downloader != null && downloader.retry()) {
						ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo info = connectMgr
								.getActiveNetworkInfo();
						if (info != null
								&& info.getType() == ConnectivityManager.TYPE_WIFI) {
							// Restarts both files of an item: the main file at location path +
							// "data" from the body URL, and the "log.last" file from the first
							// video URL, both inside the logged-in user's download folder.
							toDownoadVideoNew(
									mdDownloadingModel
											.getVideoLocationPath()
											+ "data",
									mdDownloadingModel
											.getBodyVideoUrl(),
									new File(
											GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))));
							toDownoadVideoNewLast(
											mdDownloadingModel
													.getVideoLocationPath()
													+ "log.last",
											mdDownloadingModel
													.getFristVideourl(),
											new File(
													GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))));
						}
					}
				}

			}

		}, 0, 1000 * 10);
		
		// 检查新版本
		if (!GlobalUtil.SHOW_NEW_VERSION) {
			// The flag is set before the task starts and is never cleared here, so the version
			// check runs only once while GlobalUtil.SHOW_NEW_VERSION stays true, even if the
			// activity is recreated.
			GlobalUtil.SHOW_NEW_VERSION = true;
			new CheckNewVersionTask().execute();
		}
		
	} // OnCreate end
	
	
	
	/**
	 * Cancels the retry timer, then sets isScreenDestroyed so the refresh loop and the carousel
	 * thread stop at their next check. It then pauses every downloader in the shared map. Paused
	 * downloaders stay in the map, so a later screen can resume them.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		isScreenDestroyed = true;
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		GlobalUtil.showDoadingProgress = false;
		GlobalUtil.activityList.remove(MainActivity.this);
		Iterator<Map.Entry<String, Downloader>> iter = VideoPlayActivity.downloaders.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Downloader> entry = iter.next();
			Downloader val = entry.getValue();
			val.pause();
		}
		Log.v("tag", ">main activity>>>on destory");
		super.onDestroy();
	}
	
	
	/**
	 * Recomputes the storage line every time the screen returns, so space used or freed elsewhere
	 * in the app shows up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(mDownLoadString != null) {
			String sAgeFormat = this.getResources().getString(R.string.download_space_string);
			File dirFile = new File(GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(this)));
			mDownLoadString.setText(String.format(sAgeFormat,
					GlobalUtil.FormetFileSize(GlobalUtil.getFileSize(dirFile)),
					GlobalUtil.getSDAvailableSize(this)));
		}
	}



	@Override
	protected void onPause() {
		// The same cleanup as onDestroy, run early when the activity is finishing, so downloads
		// pause without waiting for onDestroy. The timer is still cancelled only in onDestroy.
		if (isFinishing()) {
			GlobalUtil.showDoadingProgress = false;
			GlobalUtil.activityList.remove(MainActivity.this);
			Iterator<Map.Entry<String, Downloader>> iter = VideoPlayActivity.downloaders.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Downloader> entry = iter.next();
				Downloader val = entry.getValue();
				val.pause();
			}
			Log.v("tag", ">main activity>>>on pause");
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}



	/**
	 * 初始化页面
	 */
	private void initView() {
		// Header and footer are inflated with a null parent and attached to the course list below.
		// All later lookups for their children go through these views.
		mHeaderView = getLayoutInflater().inflate(R.layout.view_main_header_layout, null);
		mBottomView = getLayoutInflater().inflate(R.layout.view_main_bottom_layout, null);
		
		mainViewCourseCenter = findViewById(R.id.layout_main_coursecenter_id);
		mainViewMySchool = findViewById(R.id.layout_main_myschool_id);
		mainViewDownLoad = findViewById(R.id.layout_main_download_id);
		mainNoNetWorkLayout = findViewById(R.id.layout_no_network_id);
		
		mNoNetworkToDownButton = (Button) findViewById(R.id.button_nonet_todownload_view_button);
		mNoNetworkToDownButton.setOnClickListener(this);
		
		mLinearLayoutShowMySchool = (LinearLayout) findViewById(R.id.main_linerayout_showmyschool_id);
		mLinearLayoutShowCourse = (LinearLayout) findViewById(R.id.main_linerayout_showcourse_id);
		mLinearLayoutDownLoad = (LinearLayout) findViewById(R.id.main_linearlayout_showdownload_id);
		
		mLinearLayoutShowCourse.setOnClickListener(this);
		mLinearLayoutShowMySchool.setOnClickListener(this);
		mLinearLayoutDownLoad.setOnClickListener(this);
		
		mBottomMySchoolImageView = (ImageView) findViewById(R.id.main_bottom_myschool_image_id);
		mBottomCourseImageView = (ImageView) findViewById(R.id.main_bottom_course_image_id);
		myBottomDownLoadImageView = (ImageView) findViewById(R.id.main_bottom_image_download_id);
		
		mBottomMySchoolTextView = (TextView) findViewById(R.id.main_bottom_myschool_text_id);
		mBottomCourseTextView = (TextView) findViewById(R.id.main_bottom_course_text_id);
		mBottomDownLoadTextView = (TextView) findViewById(R.id.main_bottom_text_download_id);
		
		// 执业医师
		mHeaderZhiyeyishiView = (ImageView) mHeaderView.findViewById(R.id.imageview_main_header_zhiyeyishi_id);
		mHeaderZhiyeyishiView.setOnClickListener(this);
		//助理医师
		mHeaderzhuliyishi = (ImageView) mHeaderView.findViewById(R.id.imageview_main_header_zhuliyishi_id);
		mHeaderzhuliyishi.setOnClickListener(this);
		//执业药师
		mHeaderzhiyeyaoshi = (ImageView) mHeaderView.findViewById(R.id.imageview_main_header_zhiyeyaoshi_id);
		mHeaderzhiyeyaoshi.setOnClickListener(this);
		//执业护士
		mHeaderzhiyehushi = (ImageView) mHeaderView.findViewById(R.id.imageview_main_header_zhiyehushi_id);
		mHeaderzhiyehushi.setOnClickListener(this);
		
		
		//章节联系 图标
		mBottomzhangjielianxi = (ImageView) mBottomView.findViewById(R.id.imageview_bottom_zhangjielianxi_id);
		mBottomzhangjielianxi.setOnClickListener(this);
		//能力测试图标
		mBottomnengliceshi = (ImageView) mBottomView.findViewById(R.id.imageview_bottom_nengliceshi_id);
		mBottomnengliceshi.setOnClickListener(this);
		//模拟考试图标
		mBottommonikaoshi = (ImageView) mBottomView.findViewById(R.id.imageview_bottom_monikaoshi_id);
		mBottommonikaoshi.setOnClickListener(this);
		//往年题库图标
		mBottomwangniantiku = (ImageView) mBottomView.findViewById(R.id.imageview_bottom_wangniantiku_id);
		mBottomwangniantiku.setOnClickListener(this);
		
		//标题文字
		mTitleTextView = (TextView) findViewById(R.id.textview_titlebar_text_id);
		mTitleTextView.setText(R.string.main_title_bar_string);
		
		mTitleImageBuyCar = (ImageView) findViewById(R.id.imageview_titlebar_mybuycar_id);
		mTitleImageBuyCar.setOnClickListener(this);
		
		mHotImagePagers = (CustomViewPager) mHeaderView.findViewById(R.id.hotimagepagers);
		// An empty click listener on the pager. Page taps are handled by each page's ImageView,
		// which passes clicks to this activity.
		mHotImagePagers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		mHotImagePagers.setOnPageChangeListener(new ViewPagerOnPageChangeListener());
		
		mPageControl = (PageControlView) mHeaderView.findViewById(R.id.expressionPageControl);
		// First drawable for unfocused dots, second for the focused one.
		mPageControl.initImageSourceId(R.drawable.main_control_unfocus,
				R.drawable.main_control_focus);
		
		mLearnCourseListView = (ListView) findViewById(R.id.listview_learingcourse_id);
		
		// Reads the MainCourse from the clicked row's tag rather than indexing by position. The
		// header row would shift positions by one.
		mLearnCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MainActivity.this, CourseDetailActivity.class);
				Bundle mBundle = new Bundle();
				// The row's tag must hold a ResponseMainCourseJsonObject.MainCourse, or this cast
				// fails.
				ResponseMainCourseJsonObject.MainCourse mainCourse = (ResponseMainCourseJsonObject.MainCourse) view.getTag();
				mBundle.putSerializable("maincourse", mainCourse);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		
		// Header and footer are added before any adapter is set, which older ListView versions
		// require. Passing false makes them unselectable, so they never reach the item click
		// listener.
		mLearnCourseListView.addHeaderView(mHeaderView, null, false);
		mLearnCourseListView.addFooterView(mBottomView, null, false);
		
		// Avatar source menu (album, camera, cancel). Its three text views call onClick, and
		// showPopUpDialog anchors it to the tapped avatar.
		mPopMenuDialog = new PopMenuDialog(MainActivity.this);
		mPopMenuDialog.setCanceledOnTouchOutside(true);
		
		// 添加弹出菜单布局视图
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_popmenu_update_photoimage, null);
		mPopMenuDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		mPopMenuLinearLayout = (LinearLayout) dialogView.findViewById(R.id.linearlayout_popmenu_updataphoto);
		mPopMenuLinearLayout.setOnClickListener(this);
		
		mTextViewXuefen = (TextView) findViewById(R.id.textview_myschool_xuefen_id);
		mTextViewLevel = (TextView) findViewById(R.id.textview_myschool_level_id);
		
		mUpdataImageView = (ImageView) findViewById(R.id.imageview_myschool_photo_id);
		mUpdataImageView.setOnClickListener(this);
		
		// set photo, fetched off the main thread (the platform refuses network there)
		final SharedPreferences mSharedPreferences = GlobalUtil.getSharePrefrece(getApplicationContext());
		// An absent photourl makes new URL(null) throw. The empty catch swallows that and any
		// download or decode failure, so the avatar keeps its layout image.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(mSharedPreferences.getString("photourl", null)) ;
					if (url != null) {
						// The bitmap is decoded on this worker thread and only handed to the
						// ImageView through runOnUiThread, since views may only be touched on the
						// main thread.
						final Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mUpdataImageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
				}
			}
		}).start();
		
		// Level and credits come from preferences stored elsewhere. A missing key leaves the
		// label's layout text unchanged.
		String levelName = mSharedPreferences.getString("LEVEL_NAME", null);
		if (levelName != null) {
			mTextViewLevel.setText("荣誉等级:" + levelName );
		}
		String xuefenS =  mSharedPreferences.getString("credits", null);
		if (xuefenS != null) {
			mTextViewXuefen.setText("学分:" + xuefenS);
		}
		
		mPopUpCancelTextView = (TextView) dialogView.findViewById(R.id.textview_popup_cancel_id);
		mPopUpCancelTextView.setOnClickListener(this);
		
		mPopUpFromAblumTextView = (TextView) dialogView.findViewById(R.id.textview_popup_from_ablum_id);
		mPopUpFromAblumTextView.setOnClickListener(this);
		
		mPopUpFromCaremaTextView = (TextView) dialogView.findViewById(R.id.textview_popup_from_camera_id);
		mPopUpFromCaremaTextView.setOnClickListener(this);
		
		// Normal bottom bar and delete bar. Edit mode swaps them, and cancel edit or a finished
		// delete swaps them back.
		mMainBottomLayout = (LinearLayout) findViewById(R.id.linearlayout_show_main_bottom_id);
		mMainBottomDeleteDownloadLayout = (LinearLayout) findViewById(R.id.linearlayout_bottom_mydownload_delete_id);
		
	} // initView end
	
	
	private void initDownLoadView() {
		// Wires the downloads pane and fills both download lists from the database. The finished
		// list is read first because reading the unfinished one may add to it.
		mEditDownLoadImageView = (ImageView) findViewById(R.id.imageview_edit_download_id);
		mEditDownLoadImageView.setOnClickListener(this);
		
		mCancelEditTextView = (TextView) findViewById(R.id.textview_mydownload_titlebar_text_right_id);
		mCancelEditTextView.setOnClickListener(this);
		
		mDeleteDownLoadButton = (Button) findViewById(R.id.bottom_delete_download_button_id);
		mDeleteDownLoadButton.setOnClickListener(this);
		
		mDeleteAllDownLoadButton = (Button) findViewById(R.id.button_delete_all_download_button);
		mDeleteAllDownLoadButton.setOnClickListener(this);
		
		mNoDownLoadViewLayout = (LinearLayout) findViewById(R.id.linear_nodownload_view_id);
		
		mNoDownLoadingViewLayout = (LinearLayout) findViewById(R.id.linear_nodownloading_view_id);
				
		mDownLoadListView = (ListView) findViewById(R.id.listview_dowload_successful_id);
		mDownLoadingListView = (ListView) findViewById(R.id.listview_dowload_ing_id);
		
		mTextViewDownloaded = (TextView) findViewById(R.id.textview_download_ed_id);
		mTextViewDownloaded.setOnClickListener(this);
		mTextViewDownloading = (TextView) findViewById(R.id.textview_download_ing_id);
		mTextViewDownloading.setOnClickListener(this);
				
		mDownLoadString = (TextView) findViewById(R.id.textview_download_string_id);
		sAgeFormat = this.getResources().getString(R.string.download_space_string);
		// The cache folder, the user's download folder and the space line are only handled while
		// external storage is mounted. Otherwise the space line keeps its layout text.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			GlobalUtil.createFileDir(Environment.getExternalStorageDirectory().getPath()+File.separator + "ydudeu_cache");
			GlobalUtil.createFileDir(GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(this)));
			File dirFile = new File(GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(this)));
			mDownLoadString.setText(String.format(sAgeFormat,
					GlobalUtil.FormetFileSize(GlobalUtil.getFileSize(dirFile)),
					GlobalUtil.getSDAvailableSize(this)));
		}
		// getDownloadFile must run first. getDownloadingFile appends newly completed records to
		// mDownLoadList, and assigning mDownLoadList afterwards would discard them.
		mDownLoadList = getDownloadFile();
		mDownLoadingList = getDownloadingFile();
		// The finished-list adapter is only created here when there are rows. Otherwise
		// GetDownLoadingPregress creates it on its first refresh five seconds later.
		if (mDownLoadList == null || mDownLoadList.size() == 0) {
			mNoDownLoadViewLayout.setVisibility(View.VISIBLE);
			mDownLoadListView.setVisibility(View.GONE);
		} else {
			mNoDownLoadViewLayout.setVisibility(View.GONE);
			mDownLoadListView.setVisibility(View.VISIBLE);
			mDownLoadeAdapter = new DownLoadListViewAdapter(mDownLoadList, MainActivity.this);
			mDownLoadListView.setAdapter(mDownLoadeAdapter);
		}
		
		mDownLoadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each finished row's tag must hold its DownloadingModel. Only the location path
				// is passed to the player.
				DownloadingModel mDModel = (DownloadingModel) view.getTag();
				Intent intent = new Intent(MainActivity.this, VideoPlayFromDownloadActivity.class);
				intent.putExtra("video_path", mDModel.getVideoLocationPath());
				startActivity(intent);
			}
		});
		
		// The downloading pane starts hidden because showDownloadFlag starts at 1, the finished
		// tab.
		mNoDownLoadingViewLayout.setVisibility(View.GONE);
		mDownLoadingListView.setVisibility(View.GONE);
		
		// The downloading adapter is likewise created only for a non-empty list. The tab click or
		// the refresh task creates it otherwise.
		if (mDownLoadingList != null && mDownLoadingList.size() > 0 ) {
			mDownloadingListAdapter = new DownloadingListAdapter(MainActivity.this, mDownLoadingList);
			mDownLoadingListView.setAdapter(mDownloadingListAdapter);
		}
		
		
	} // initDownLoadView end
	
	/**
	 * Reads the current user's rows from filedownloadsuccess into models, mapping createdtime to
	 * downloadedTime. It returns an empty list when there are none, and closes both cursor and
	 * database handle before returning.
	 */
	private List<DownloadingModel> getDownloadFile(){
		List<DownloadingModel> models = new ArrayList<DownloadingModel>();
		DBOpenHelper openHelper = DBOpenHelper.getInstance(this);
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// Its own reference, so that db.close() below leaves the shared database open for the download threads.
		db.acquireReference();
		Cursor cursor = db.query("filedownloadsuccess", null,"memberid=?", new String[]{GlobalUtil.getLoginUserId(this)}, null, null, null);
		while(cursor.moveToNext()){
			DownloadingModel mDownloadingModel = new DownloadingModel();
			mDownloadingModel.setVideoName(cursor.getString(cursor.getColumnIndex("videoname")));
			mDownloadingModel.setTeacherName(cursor.getString(cursor.getColumnIndex("teachername")));
			mDownloadingModel.setEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
			mDownloadingModel.setVideoLocationPath(cursor.getString(cursor.getColumnIndex("videolocationpath")));
			mDownloadingModel.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsid")));
			mDownloadingModel.setDownloadedTime(cursor.getString(cursor.getColumnIndex("createdtime")));
			mDownloadingModel.setMemberId(cursor.getString(cursor.getColumnIndex("memberid")));
			models.add(mDownloadingModel);
		}
		cursor.close();
		db.close();
		return models;
	}
	
	/**
	 * Reads the current user's rows from filedownloading, then recomputes each one's progress from
	 * the Dao thread records. Records found complete are moved into mDownLoadList and left out of
	 * the returned list.
	 */
	private List<DownloadingModel> getDownloadingFile() throws SQLiteException {
		List<DownloadingModel> models = new ArrayList<DownloadingModel>();
		DBOpenHelper openHelper = DBOpenHelper.getInstance(this);
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// Its own reference, so that db.close() below leaves the shared database open for the download threads.
		db.acquireReference();
		// Busy-waits in 10 ms steps while another thread or this one holds the database lock, then
		// queries.
		while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
			Log.w("tag", "select === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Cursor cursor = db.query("filedownloading", null, "memberid=?", new String[]{GlobalUtil.getLoginUserId(this)}, null, null, null);
		while(cursor.moveToNext()){
			DownloadingModel mDownloadingModel = new DownloadingModel();
			mDownloadingModel.setVideoName(cursor.getString(cursor.getColumnIndex("videoname")));
			mDownloadingModel.setTeacherName(cursor.getString(cursor.getColumnIndex("teachername")));
			mDownloadingModel.setEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
			mDownloadingModel.setVideoLocationPath(cursor.getString(cursor.getColumnIndex("videolocationpath")));
			mDownloadingModel.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsid")));
			mDownloadingModel.setCurrentProgressLength(cursor.getString(cursor.getColumnIndex("currentlength")));
			mDownloadingModel.setProgressLength(cursor.getString(cursor.getColumnIndex("alllength")));
			mDownloadingModel.setBodyVideoUrl(cursor.getString(cursor.getColumnIndex("videourl")));
			mDownloadingModel.setFristVideourl(cursor.getString(cursor.getColumnIndex("lastvideourl")));
			mDownloadingModel.setMemberId(cursor.getString(cursor.getColumnIndex("memberid")));
			models.add(mDownloadingModel);
		}
		cursor.close();
		synchronized (models) {
			List<DownloadingModel> tempList = new ArrayList<DownloadingModel>();
			for (DownloadingModel model : models) {
				Dao dao = new Dao(this.getApplicationContext());
				List<DownloadInfo> infos = dao.getInfos(model.getBodyVideoUrl(),model.getMemberId());
				int compeleteSize = 0;
				// Progress is the sum of completed sizes across every thread record for this URL
				// and member. For example, records of 3000 and 2000 give "5000". With no records,
				// the database value read above is kept.
				for (DownloadInfo info : infos) {
					compeleteSize += info.getCompeleteSize();   // 获取已经下载的文件大小
					model.setCurrentProgressLength(String.valueOf(compeleteSize));
				}
				// Adds 1900 to the progress before the completion test. With a total of "6900", a
				// summed size of 5000 becomes 6900 and matches.
				model.setCurrentProgressLength(String.valueOf(Integer
						.valueOf(model.getCurrentProgressLength()) + 1900));
				if (String.valueOf(model.getCurrentProgressLength()).equals(
						model.getProgressLength())) { 
					// 下载完成
					// 改变数据库为完成
					GlobalUtil.fileService.handleDownloadSuccess(model);
					// Matches are collected in tempList and removed after the loop, because
					// removing from models while iterating it would throw
					// ConcurrentModificationException.
					tempList.add(model);
					// Appends to the static finished list, which initDownLoadView has already
					// filled by this point.
					mDownLoadList.add(model);
				}
			}
			models.removeAll(tempList);
		}
		
		db.close();
		return models;
	}
	
	private Cursor getDownloadingCursor() throws SQLiteException {
		List<DownloadingModel> models = new ArrayList<DownloadingModel>();
		SQLiteDatabase db = GlobalUtil.fileService.openHelper.getReadableDatabase();
		while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
			Log.w("tag", "select === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Cursor cursor = db.query("filedownloading", null, "memberid=?", new String[]{GlobalUtil.getLoginUserId(this)}, null, null, null);
		return cursor;
	}
	
	/**
	 * 轮播图片地址列表
	 */
	private List<HotImageModel> getHotImmageListFromServer() {
		List<HotImageModel> mHotIList = new ArrayList<HotImageModel>();
		mHotIList.add(new HotImageModel("a", "http://www.eduapp.example/uploadfile/2013/1105/20131105055602537.jpg"));
		mHotIList.add(new HotImageModel("a", "http://www.eduapp.example/uploadfile/2013/1105/20131105115801483.jpg"));
		mHotIList.add(new HotImageModel("a", "http://www.eduapp.example/uploadfile/2013/1105/20131105114453953.jpg"));
		return mHotIList;
	}
	
	private void initMySchoolView() {
		// Fills the personal pane from preferences. Visitors get no gender icon and a visible
		// login link. Logged-in users get the icon for gender "1" or "2", the unknown icon for
		// anything else, and no login link.
		SharedPreferences mSharedPreferences = GlobalUtil.getSharePrefrece(getApplicationContext());
		mLoginUserSexImageView = (ImageView) findViewById(R.id.imageview_login_user_sex_id);
		if (GlobalUtil.loginByVistor(getApplicationContext())) {
			mLoginUserSexImageView.setVisibility(View.INVISIBLE);
		} else {
			mLoginUserSexImageView.setVisibility(View.VISIBLE);
			// A missing gender key reads as "", so it falls through to the unknown icon.
			if (mSharedPreferences.getString("gender", "").equals("1")) {
				mLoginUserSexImageView.setImageResource(R.drawable.icon_man);
			} else if (mSharedPreferences.getString("gender", "").equals("2")) {
				mLoginUserSexImageView.setImageResource(R.drawable.icon_woman);
			} else {
				mLoginUserSexImageView.setImageResource(R.drawable.icon_sex_unknow);
			}
		}
		
		mWifiSettingView = (ImageView) findViewById(R.id.imageview_wifisetting_id);
		mWifiSettingView.setOnClickListener(this);
		
		mSettingView = (ImageView) findViewById(R.id.imageview_setting_id);
		mSettingView.setOnClickListener(this);
		
		mySchoolLearnRecordLayout = (RelativeLayout) findViewById(R.id.relativelayout_mylearn_record_id);
		mySchoolLearnRecordLayout.setOnClickListener(this);
		
		mySchoolMyCourseLayout = (RelativeLayout) findViewById(R.id.relativelayout_mycourse_id);
		mySchoolMyCourseLayout.setOnClickListener(this);
		
		myCourseTableLayout = (RelativeLayout) findViewById(R.id.relativelayout_mycoursetable_id);
		myCourseTableLayout.setOnClickListener(this);
		
		mySchoolMyExamLayout = (RelativeLayout) findViewById(R.id.relativelayout_myexam_id);
		mySchoolMyExamLayout.setOnClickListener(this);
		
		mySchoolMyquetionLayout = (RelativeLayout) findViewById(R.id.relativelayout_myquestion_id);
		mySchoolMyquetionLayout.setOnClickListener(this);
		
		mySchoolMessageCenterLayout = (RelativeLayout) findViewById(R.id.relativelayout_mymessage_center_id);
		mySchoolMessageCenterLayout.setOnClickListener(this);
		
		mRelativeLayoutUserCenter = (RelativeLayout) findViewById(R.id.relativeLayout_user_setting_center_id);
		mRelativeLayoutUserCenter.setOnClickListener(this);
		
		mMyShcoolNickNameTextView = (TextView) findViewById(R.id.textview_myschool_usernickname_id);
		// The nickname defaults to an empty string when it was never stored.
		mMyShcoolNickNameTextView.setText(mSharedPreferences.getString("nickname", ""));
		
		mLoginTextView = (TextView) findViewById(R.id.textview_myschool_login_button_id);
		mLoginTextView.setOnClickListener(this);
		
		if (GlobalUtil.loginByVistor(getApplicationContext())) {
			mLoginTextView.setVisibility(View.VISIBLE);
		} else {
			mLoginTextView.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Prompts only visitors, and only the first time per activity because of isNotiMySchool. OK
	 * opens LoginActivity, and Cancel just closes the dialog.
	 */
	private void showDialogByVistor(){
		if (GlobalUtil.loginByVistor(getApplicationContext())) {
			if (!isNotiMySchool) {
				isNotiMySchool = true;
				new AlertDialogF.Builder(MainActivity.this)
				.setTitle(R.string.mycourse_view_dialog_title_string)
				.setMessage(R.string.no_login_notify_string)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked OK */
                    	Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            			startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                    }
                })
                .show();
			}
		}
	}
	
	private void showMySchoolView(){
		// Shows the personal pane and hides the other two, highlights its own tab, then gives
		// visitors the one-time login prompt.
		mainViewMySchool.setVisibility(View.VISIBLE);
		mainViewCourseCenter.setVisibility(View.GONE);
		mainViewDownLoad.setVisibility(View.GONE);
		
		mBottomMySchoolImageView.setImageResource(R.drawable.myschool_icon_hover);
		mBottomMySchoolTextView.setTextColor(getResources().getColor(R.color.bottom_text_hover_color));
		myBottomDownLoadImageView.setImageResource(R.drawable.download_icon_noraml);
		mBottomDownLoadTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		mBottomCourseImageView.setImageResource(R.drawable.main_course_noraml);
		mBottomCourseTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		
		showDialogByVistor();
	}
	
	private void showCourseCenterView(){
		// Shows the course pane, hides the other two and highlights only the course tab.
		mainViewMySchool.setVisibility(View.GONE);
		mainViewCourseCenter.setVisibility(View.VISIBLE);
		mainViewDownLoad.setVisibility(View.GONE);
		
		mBottomCourseImageView.setImageResource(R.drawable.main_course_hover);
		mBottomCourseTextView.setTextColor(getResources().getColor(R.color.bottom_text_hover_color));
		mBottomMySchoolImageView.setImageResource(R.drawable.myscholl_icon_normal);
		mBottomMySchoolTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		myBottomDownLoadImageView.setImageResource(R.drawable.download_icon_noraml);
		mBottomDownLoadTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
	}
	
	private void showDownLoadView(){
		// Shows the downloads pane and highlights its tab. Inside the pane, showDownloadFlag
		// decides which list or empty placeholder is visible, so the tab chosen earlier is kept.
		mainViewMySchool.setVisibility(View.GONE);
		mainViewCourseCenter.setVisibility(View.GONE);
		mainViewDownLoad.setVisibility(View.VISIBLE);
		
		mBottomMySchoolImageView.setImageResource(R.drawable.myscholl_icon_normal);
		mBottomMySchoolTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		mBottomCourseImageView.setImageResource(R.drawable.main_course_noraml);
		mBottomCourseTextView.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
		myBottomDownLoadImageView.setImageResource(R.drawable.downlaod_icon_hover);
		mBottomDownLoadTextView.setTextColor(getResources().getColor(R.color.bottom_text_hover_color));
		if (showDownloadFlag == 1){
			mNoDownLoadingViewLayout.setVisibility(View.GONE);
			mDownLoadingListView.setVisibility(View.GONE);
			
			if (mDownLoadList != null && mDownLoadList.size() != 0) { // 有下载完成视频
				mNoDownLoadViewLayout.setVisibility(View.GONE);
				mDownLoadListView.setVisibility(View.VISIBLE);
			} else {
				mNoDownLoadViewLayout.setVisibility(View.VISIBLE);
				mDownLoadListView.setVisibility(View.GONE);
			}
			
		} else {
			mNoDownLoadViewLayout.setVisibility(View.GONE);
			mDownLoadListView.setVisibility(View.GONE);
			
			if (mDownLoadingList != null && mDownLoadingList.size() > 0 ) { // 有下载视频
				mNoDownLoadingViewLayout.setVisibility(View.GONE);
				mDownLoadingListView.setVisibility(View.VISIBLE);
			} else {
				mNoDownLoadingViewLayout.setVisibility(View.VISIBLE);
				mDownLoadingListView.setVisibility(View.GONE);
			}
		}
	}
	
	private void showPopUpDialog(View view) {
		// The dialog is positioned from the tapped view before show().
		mPopMenuDialog.setDialogLoaction(view);
		mPopMenuDialog.show();
		mPopMenuDialog.setCanceledOnTouchOutside(true);
	}
	
	/** 设置选择图片文件请求标记*/
	private static int SELECT_PICTURE = 1000;
	
	/** 拍照选取标记*/
	private static int SELECT_CAMEAR = 1001;
	
	/**
	 * 从相册选择
	 */
	private void getImageFromAlbum() {	
		 // 创建文件夹存放图片
		File dirFile = new File(Environment
				.getExternalStorageDirectory().getPath()+ "/" + "ydudeu_cache");
		// Makes sure the ydudeu_cache folder exists before the picker runs.
		if(!dirFile.exists() && !dirFile.isDirectory()){
		  dirFile.mkdirs();
		}
		// Opens the system chooser for any image. The chosen file's path is resolved from the
		// returned intent in onActivityResult, not taken from the output extra.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("output", Uri.fromFile(tempFile));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				SELECT_PICTURE);
	}
	
	/**
	 * 从相机拍取照片
	 */
	private void getImageFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes straight to tempFile through EXTRA_OUTPUT. onActivityResult therefore
		// reads tempFile and does not look at the returned intent, which may be null in this mode.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, SELECT_CAMEAR);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album result: if the intent resolves to a file path, tempFile becomes that file, a
		// downsampled preview is shown and the upload starts. An unresolved path leaves everything
		// unchanged.
		if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
			if (data != null) {
				if (GlobalUtil.getImagePathByIntent(MainActivity.this, data) != null) {
					tempFile = new File(GlobalUtil.getImagePathByIntent(MainActivity.this, data));
					mUpdataImageView.setImageBitmap(readBitMap(MainActivity.this, tempFile));
					// 上传图片
					new UpdateUserPhotoTask().execute();
				}
			}
		}
		
		// Camera result: tempFile still points at GlobalUtil.PHOTO_IMAGE_FILE, set in onClick
		// before launching, so the preview and the upload read the captured photo.
		if (resultCode == RESULT_OK && requestCode == SELECT_CAMEAR) {
			mUpdataImageView.setImageBitmap(readBitMap(MainActivity.this, tempFile));
			//上传服务器
			new UpdateUserPhotoTask().execute();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 以最省内存的方式读取本地图片文件
	 * @param context
	 * @param filePath
	 * @return
	 */
	public Bitmap readBitMap(Context context, File filePath){
	     // Decodes at RGB_565 (2 bytes a pixel) with sample size 10. The decoder rounds the sample
	     // size down to a power of two, so 10 acts as 8: a 3200×2400 photo comes out 400×300. It
	     // returns null when the file is missing.
	     BitmapFactory.Options opt = new BitmapFactory.Options();
	     opt.inPreferredConfig = Bitmap.Config.RGB_565; 
	     opt.inPurgeable = true;
	     opt.inSampleSize = 10; // 缩放OPtions
	     opt.inInputShareable = true;
	     Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(filePath),null,opt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	     return bitmap;
	}
	
	
	// 获取热点 章节代码
	private void getGoodsInfo(ResponseHotImageJsonObject.ImageInfo imageInfo) {
		// The goods ID from the tapped hot image goes to GetGoodsInfoData, which opens the
		// matching course detail.
		new GetGoodsInfoData().execute(imageInfo.getGoods_id());
	}
	
	@Override
	public void onClick(View v) {
		// Single dispatcher for every click wired in this class, branching on the view id. This
		// includes views from the header, footer, popup menu, pager pages and download rows.
		switch (v.getId()) {
		case R.id.main_linearlayout_showdownload_id:
		// Shares the branch above, so the no-network button leads to the downloads pane.
		case R.id.button_nonet_todownload_view_button:
			showDownLoadView(); // 去显示下载界面
			break;
		case R.id.main_linerayout_showcourse_id:
			showCourseCenterView();
			break;
		case R.id.main_linerayout_showmyschool_id:
			showMySchoolView();
			break;
		// Clear all, after confirmation. showDownloadFlag picks both the message and which list
		// gets emptied.
		case R.id.button_delete_all_download_button:
			String messageBody = "";
			if (showDownloadFlag == 1) {
				messageBody = "确定清空全部已下载的视频？";
			} else {
				messageBody = "确定清空全部正在下载的视频？";
			}
			new AlertDialogF.Builder(MainActivity.this)
			.setTitle(R.string.mycourse_view_dialog_title_string)
			.setMessage(messageBody)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	switch (showDownloadFlag) {
					case 1: // 已下载完成
						// 从数据库删除，从内存删除，从缓存删除
						for (DownloadingModel mDownloadingModel : mDownLoadList) {
							
							// For each finished item: delete its database row, then its data,
							// log.last and data.tea files under the user's folder. File deletion
							// and the space refresh happen only while storage is mounted.
							GlobalUtil.fileService.deleteDownLoaded(mDownloadingModel.getVideoLocationPath(),mDownloadingModel.getMemberId());
							String filePathA = GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))
									+ File.separator + mDownloadingModel.getVideoLocationPath() + "data";
							String filePathB = GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))
									+ File.separator + mDownloadingModel.getVideoLocationPath() + "log.last";
							String filePathTea = filePathA + ".tea";
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								GlobalUtil.deleteFile(filePathA);
								GlobalUtil.deleteFile(filePathB);
								GlobalUtil.deleteFile(filePathTea);
								String sAgeFormat = MainActivity.this.getResources().getString(R.string.download_space_string);
								File dirFile = new File(GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this)));
								mDownLoadString.setText(String.format(sAgeFormat,
										GlobalUtil.FormetFileSize(GlobalUtil.getFileSize(dirFile)),
										GlobalUtil.getSDAvailableSize(MainActivity.this)));
							}
						}
						// After the loop, the list is emptied in place. The same static object
						// stays shared with the adapter and other screens.
						mDownLoadList.clear();
						// 重新刷新数据
						if (mDownLoadeAdapter != null) {
							// A new empty selection map is handed to the adapter with the
							// now-empty list, so no stale checkmarks remain.
							checkBoxCarList = new HashMap<Integer, Boolean>(); // 清空选择的
							mDownLoadeAdapter.refreshAdapter(mDownLoadList, checkBoxCarList);
						}
						
						if (mDownLoadList != null && mDownLoadList.size() > 0) {
							mNoDownLoadViewLayout.setVisibility(View.GONE);
						} else {
							mNoDownLoadViewLayout.setVisibility(View.VISIBLE);
						}
						break;
					case 2: // 正在下载
						// 删除数据库 
						for (DownloadingModel mDownloadingModel : mDownLoadingList) {
							// The downloader is removed from the shared map and paused first, so
							// no more progress messages arrive for it and the retry timer cannot
							// restart it.
							Downloader val = VideoPlayActivity.downloaders.remove(mDownloadingModel.getBodyVideoUrl());
							if (val != null) {
								val.pause();
							}
							// Deletes both the downloading record and the Dao thread records.
							// Without the latter, a later getDownloadingFile would not see this
							// URL anyway, but stale progress would remain in the Dao store.
							GlobalUtil.fileService.deleteDownLoading(mDownloadingModel.getBodyVideoUrl(),GlobalUtil.getLoginUserId(MainActivity.this));
							Dao dao = new Dao(MainActivity.this.getApplicationContext());
							dao.delete(mDownloadingModel.getBodyVideoUrl(), mDownloadingModel.getMemberId());
							String filePathA = GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))
									+ File.separator + mDownloadingModel.getVideoLocationPath() + "data";
							String filePathB = GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))
									+ File.separator + mDownloadingModel.getVideoLocationPath() + "log.last";
							String filePathTea = filePathA + ".tea";
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								GlobalUtil.deleteFile(filePathA);
								GlobalUtil.deleteFile(filePathB);
								GlobalUtil.deleteFile(filePathTea);
								String sAgeFormat = MainActivity.this.getResources().getString(R.string.download_space_string);
								File dirFile = new File(GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this)));
								mDownLoadString.setText(String.format(sAgeFormat,
										GlobalUtil.FormetFileSize(GlobalUtil.getFileSize(dirFile)),
										GlobalUtil.getSDAvailableSize(MainActivity.this)));
							}
						}
						mDownLoadingList.clear();
						// 重新刷新数据
						if (mDownloadingListAdapter != null) {
							checkBoxCarList = new HashMap<Integer, Boolean>(); // 清空选择的
							mDownloadingListAdapter.refreshAdapter(mDownLoadingList, checkBoxCarList);
						}
						if (mDownLoadingList != null && mDownLoadingList.size() > 0) {
							mNoDownLoadingViewLayout.setVisibility(View.GONE);
						} else {
							mNoDownLoadingViewLayout.setVisibility(View.VISIBLE);
						}
						break;

					default:
						break;
					}
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    /* User clicked Cancel */
                }
            })
            .show();
			break;
			
		// Deletes only the checked rows of the current tab, then leaves edit mode.
		case R.id.bottom_delete_download_button_id:
			
			String messageBody2 = "";
			if (showDownloadFlag == 1){
				messageBody2 = "确定删除已经下载的视频？";
			} else {
				messageBody2 = "确定删除正在下载的视频？";
			}
			new AlertDialogF.Builder(MainActivity.this)
			.setTitle(R.string.mycourse_view_dialog_title_string)
			.setMessage(messageBody2)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	switch (showDownloadFlag) {
					case 1: // 已下载完成
						// 从数据库删除，从内存删除，从缓存删除
						List<DownloadingModel> deleDownloadingModel = new ArrayList<DownloadingModel>();
						// Each key is a row position from the checkbox tag. Items are collected
						// first and removed together after the loop. For example, with positions 0
						// and 2 checked in a three-item list, removing position 0 at once would
						// shift the third item to index 1, and get(2) would fail.
						for (Map.Entry<Integer, Boolean> entry : checkBoxCarList.entrySet()) {
							try {
							// A position past the end of the list throws
							// IndexOutOfBoundsException. The catch below logs it and moves on to
							// the next entry.
							if (entry.getValue() && mDownLoadList.get(entry.getKey()) != null) {
								DownloadingModel mDownloadingModel = mDownLoadList.get(entry.getKey());
								deleDownloadingModel.add(mDownloadingModel);// 将选择的放入一个集合中，一次性删除
								GlobalUtil.fileService.deleteDownLoaded(mDownloadingModel.getVideoLocationPath(),mDownloadingModel.getMemberId());
								String filePathA = GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))
										+ File.separator + mDownloadingModel.getVideoLocationPath() + "data";
								String filePathB = GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))
										+ File.separator + mDownloadingModel.getVideoLocationPath() + "log.last";
								String filePathTea = filePathA + ".tea";
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
									GlobalUtil.deleteFile(filePathA);
									GlobalUtil.deleteFile(filePathB);
									GlobalUtil.deleteFile(filePathTea);
									String sAgeFormat = MainActivity.this.getResources().getString(R.string.download_space_string);
									File dirFile = new File(GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this)));
									mDownLoadString.setText(String.format(sAgeFormat,
											GlobalUtil.FormetFileSize(GlobalUtil.getFileSize(dirFile)),
											GlobalUtil.getSDAvailableSize(MainActivity.this)));
								}
							}
							} catch (IndexOutOfBoundsException exception) {
								Log.e("tag", "error index " + exception.getMessage());
							} 
						}
						mDownLoadList.removeAll(deleDownloadingModel);
						// 重新刷新数据
						if (mDownLoadeAdapter != null) {
							checkBoxCarList = new HashMap<Integer, Boolean>(); // 清空选择的
							mDownLoadeAdapter.refreshAdapter(mDownLoadList, checkBoxCarList);
						}
						
						if (mDownLoadList != null && mDownLoadList.size() > 0) {
							mNoDownLoadViewLayout.setVisibility(View.GONE);
						} else {
							mNoDownLoadViewLayout.setVisibility(View.VISIBLE);
						}
						break;
					case 2: // 正在下载
						// 删除数据库 
						List<DownloadingModel> deleDownloadingModel2 = new ArrayList<DownloadingModel>();
						for (Map.Entry<Integer, Boolean> entry : checkBoxCarList.entrySet()) {
							try {
							if (entry.getValue() && mDownLoadingList.get(entry.getKey()) != null) {
								DownloadingModel mDownloadingModel = mDownLoadingList.get(entry.getKey());
								deleDownloadingModel2.add(mDownloadingModel);
								// Same order as clear all: stop and unregister the downloader
								// before deleting its records and files.
								Downloader val = VideoPlayActivity.downloaders.remove(mDownloadingModel.getBodyVideoUrl());
								if (val != null) {
									val.pause();
								}
								Dao dao = new Dao(MainActivity.this.getApplicationContext());
								dao.delete(mDownloadingModel.getBodyVideoUrl(), mDownloadingModel.getMemberId());
								GlobalUtil.fileService.deleteDownLoading(mDownloadingModel.getBodyVideoUrl(),GlobalUtil.getLoginUserId(MainActivity.this));
								String filePathA = GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))
										+ File.separator + mDownloadingModel.getVideoLocationPath() + "data";
								String filePathB = GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))
										+ File.separator + mDownloadingModel.getVideoLocationPath() + "log.last";
								String filePathTea = filePathA + ".tea";
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
									GlobalUtil.deleteFile(filePathA);
									GlobalUtil.deleteFile(filePathB);
									GlobalUtil.deleteFile(filePathTea);
									String sAgeFormat = MainActivity.this.getResources().getString(R.string.download_space_string);
									File dirFile = new File(GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this)));
									mDownLoadString.setText(String.format(sAgeFormat,
											GlobalUtil.FormetFileSize(GlobalUtil.getFileSize(dirFile)),
											GlobalUtil.getSDAvailableSize(MainActivity.this)));
								}
							}
							} catch (IndexOutOfBoundsException exception) {
								Log.v("tag", ">>>>>>>>>>>>index out bund>>>>" + exception.getMessage());
							}
						}
						mDownLoadingList.removeAll(deleDownloadingModel2);
						// 重新刷新数据
						if (mDownloadingListAdapter != null) {
							checkBoxCarList = new HashMap<Integer, Boolean>(); // 清空选择的
							mDownloadingListAdapter.refreshAdapter(mDownLoadingList, checkBoxCarList);
						}
						if (mDownLoadingList != null && mDownLoadingList.size() > 0) {
							mNoDownLoadingViewLayout.setVisibility(View.GONE);
						} else {
							mNoDownLoadingViewLayout.setVisibility(View.VISIBLE);
						}
						break;

					default:
						break;
					}
                	
                	// Whatever was deleted, both adapters leave checkbox mode and the normal
                	// bottom bar comes back.
                	switch (showDownloadFlag) {
					case 1:
						if (mDownLoadeAdapter != null) {
							mDownLoadeAdapter.setFlage(false);
							mDownLoadeAdapter
									.notifyDataSetChanged();
						}
						break;
					case 2:
						if (mDownloadingListAdapter != null) {
							mDownloadingListAdapter.setFlage(false);// 全部取消编辑状态
							mDownloadingListAdapter.notifyDataSetChanged();
						}
						break;

					default:
						break;
					}
                	mEditDownLoadImageView.setVisibility(View.VISIBLE);
					mCancelEditTextView.setVisibility(View.GONE);
					mMainBottomLayout.setVisibility(View.VISIBLE);
					mMainBottomDeleteDownloadLayout.setVisibility(View.GONE);
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    /* User clicked Cancel */
                }
            })
            .show();
			break;
		case R.id.textview_download_ed_id:
			// Switches to the finished tab and drops any selections made on the other tab.
			showDownloadFlag = 1;
			checkBoxCarList = new HashMap<Integer, Boolean>(); // 清空选择
			
			if (mDownLoadList.size() > 0) {
				mNoDownLoadViewLayout.setVisibility(View.GONE);
			} else {
				mNoDownLoadViewLayout.setVisibility(View.VISIBLE);
			}
			
			mDownLoadingListView.setVisibility(View.GONE);
			mNoDownLoadingViewLayout.setVisibility(View.GONE);
			
			mDownLoadListView.setVisibility(View.VISIBLE);
			mTextViewDownloaded.setTextColor(getResources().getColor(R.color.bottom_text_hover_color));
			mTextViewDownloading.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
			
			break;
		case R.id.textview_download_ing_id:
			
			checkBoxCarList = new HashMap<Integer, Boolean>(); // 清空选择
			
			// Switches to the downloading tab with a fresh selection map, then refreshes the
			// adapter with the current list, or creates it if initDownLoadView skipped it.
			showDownloadFlag = 2;
			checkBoxCarList = new HashMap<Integer, Boolean>(); // 清空选择
			
			if (mDownLoadingList == null || mDownLoadingList.size() <= 0) {
				mNoDownLoadingViewLayout.setVisibility(View.VISIBLE);
			} else {
				mNoDownLoadingViewLayout.setVisibility(View.GONE);
			}
			
			mDownLoadingListView.setVisibility(View.VISIBLE);
			mDownLoadListView.setVisibility(View.GONE);
			mNoDownLoadViewLayout.setVisibility(View.GONE);
			
			mTextViewDownloading.setTextColor(getResources().getColor(R.color.bottom_text_hover_color));
			mTextViewDownloaded.setTextColor(getResources().getColor(R.color.bottom_text_normal_color));
			
			if (mDownloadingListAdapter != null) {
				mDownloadingListAdapter.refreshData(mDownLoadingList);
			} else {
				mDownloadingListAdapter = new DownloadingListAdapter(MainActivity.this, mDownLoadingList);
				mDownLoadingListView.setAdapter(mDownloadingListAdapter);
			}
			
			break;
		case R.id.imageview_titlebar_mybuycar_id:
			// Visitors go to LoginActivity instead of the cart.
			if(GlobalUtil.loginByVistor(getApplicationContext())) {
				Intent intentL = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intentL);
			} else {
				Intent buyIntent = new Intent(MainActivity.this, MyBuyCarActivity.class);
				startActivity(buyIntent);
			}
			break;
		case R.id.textview_popup_from_camera_id: // 照相
			mPopMenuDialog.dismiss();
			
			// Set before launching the camera, because the camera writes to tempFile and
			// onActivityResult reads it back.
			tempFile = new File(GlobalUtil.PHOTO_IMAGE_FILE);
			
			getImageFromCamera();
			break;
		case R.id.textview_popup_from_ablum_id: // 相册
			// Set here too, since getImageFromAlbum passes it as the output extra. The album
			// result later replaces it with the picked file.
			tempFile = new File(GlobalUtil.PHOTO_IMAGE_FILE);
			mPopMenuDialog.dismiss();
			getImageFromAlbum();
			break;
		case R.id.textview_popup_cancel_id: // 取消
			mPopMenuDialog.dismiss();
			break;
		case R.id.imageview_downloading_pause_id: 
			// The pause button's tag must hold the row's DownloadingModel. A downloader that is
			// active or waiting to retry gets paused.
			DownloadingModel mdDownloadingModel = (DownloadingModel) v
					.getTag();
			if (VideoPlayActivity.downloaders != null
					&& VideoPlayActivity.downloaders
							.get(mdDownloadingModel
									.getBodyVideoUrl()) != null
					&& (VideoPlayActivity.downloaders
							.get(mdDownloadingModel
									.getBodyVideoUrl())
							.isdownloading() || VideoPlayActivity.downloaders
							.get(mdDownloadingModel
									.getBodyVideoUrl()).retry())) {
				VideoPlayActivity.downloaders.get(
						mdDownloadingModel.getBodyVideoUrl())
						.pause();
				((ImageView) v)
						.setImageResource(R.drawable.download_pause);
				Toast.makeText(MainActivity.this, "暂停下载", Toast.LENGTH_SHORT).show();
			} else {
				// Otherwise the download resumes, but only if some network is up. With
				// onlywifidownload set (true by default), the active network must be Wi-Fi. With
				// it off, any network works. With no network nothing happens and the icon stays as
				// it is.
				if (GlobalUtil.isNetAvailable(getApplicationContext())) {
					SharedPreferences wifiPrefrece = GlobalUtil.getSharePrefrece(getApplicationContext());
					if (wifiPrefrece.getBoolean("onlywifidownload", true)) {
						ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo info = connectMgr
								.getActiveNetworkInfo();
						if (info != null
								&& info.getType() == ConnectivityManager.TYPE_WIFI) {
							// Both files start on a new thread so this click handler returns at
							// once. The icon switches to downloading right away, before the
							// downloaders report anything.
							new Thread(new Runnable() {

								@Override
								public void run() {
									toDownoadVideoNew(
											mdDownloadingModel
													.getVideoLocationPath()
													+ "data",
											mdDownloadingModel
													.getBodyVideoUrl(),
											new File(
													GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))));
									toDownoadVideoNewLast(
											mdDownloadingModel
													.getVideoLocationPath()
													+ "log.last",
											mdDownloadingModel
													.getFristVideourl(),
											new File(
													GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))));
								}
							}).start();
							((ImageView) v)
									.setImageResource(R.drawable.download_ing);
							Toast.makeText(MainActivity.this, "继续下载", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "仅wifi下可以下载", Toast.LENGTH_SHORT).show();
						}
					} else {
						new Thread(new Runnable() {

							@Override
							public void run() {
								toDownoadVideoNew(
										mdDownloadingModel
												.getVideoLocationPath()
												+ "data",
										mdDownloadingModel.getBodyVideoUrl(),
										new File(
												GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))));
								toDownoadVideoNewLast(
										mdDownloadingModel
												.getVideoLocationPath()
												+ "log.last",
										mdDownloadingModel.getFristVideourl(),
										new File(
												GlobalUtil.getUserDownLoadPath(GlobalUtil.getLoginUserId(MainActivity.this))));
							}
						}).start();
						((ImageView) v)
								.setImageResource(R.drawable.download_ing);
						Toast.makeText(MainActivity.this, "继续下载", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.imageview_edit_download_id: // 管理编辑
			
			// Edit mode only starts when the current tab's list has items and its adapter exists.
			// Otherwise a toast says there is nothing to edit.
			switch (showDownloadFlag) {
			case 1:
				if (mDownLoadList != null && mDownLoadList.size() > 0) {
					if (mDownLoadeAdapter != null) {
						mDownLoadeAdapter.setFlage(true);
						
						mDownLoadeAdapter.notifyDataSetChanged();
						
						mEditDownLoadImageView.setVisibility(View.GONE);
						mCancelEditTextView.setVisibility(View.VISIBLE);
						mMainBottomLayout.setVisibility(View.GONE);
						mMainBottomDeleteDownloadLayout.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(getApplicationContext(), "没有已下载视频",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if (mDownLoadingList != null
						&& mDownLoadingList.size() > 0) {
					if (mDownloadingListAdapter != null) {
						mDownloadingListAdapter.setFlage(true);// 全部设置为编辑状态
						mDownloadingListAdapter.notifyDataSetChanged();
						
						mEditDownLoadImageView.setVisibility(View.GONE);
						mCancelEditTextView.setVisibility(View.VISIBLE);
						mMainBottomLayout.setVisibility(View.GONE);
						mMainBottomDeleteDownloadLayout.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(getApplicationContext(), "没有正在下载视频",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
			
			
			
			break;
		case R.id.textview_mydownload_titlebar_text_right_id: // 取消编辑
			
			// Cancel edit: the current tab's adapter leaves checkbox mode and the normal bottom
			// bar returns. Selections in checkBoxCarList are kept until the next tab switch or
			// delete.
			switch (showDownloadFlag) {
			case 1:
				if (mDownLoadeAdapter != null) {
					mDownLoadeAdapter.setFlage(false);
					mDownLoadeAdapter
							.notifyDataSetChanged();
				}
				break;
			case 2:
				if (mDownloadingListAdapter != null) {
					mDownloadingListAdapter.setFlage(false);// 全部取消编辑状态
					mDownloadingListAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
			
			mEditDownLoadImageView.setVisibility(View.VISIBLE);
			mCancelEditTextView.setVisibility(View.GONE);
			mMainBottomLayout.setVisibility(View.VISIBLE);
			mMainBottomDeleteDownloadLayout.setVisibility(View.GONE);
			break;
		case R.id.relativeLayout_user_setting_center_id:
			// Visitors get the login prompt, and logged-in users go to the user center. Most
			// personal-pane rows below repeat this pattern with their own target activity.
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				new AlertDialogF.Builder(MainActivity.this)
				.setTitle(R.string.mycourse_view_dialog_title_string)
				.setMessage(R.string.no_login_notify_string)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked OK */
                    	Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            			startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                    }
                })
                .show();
			} else {
				Intent intent = new Intent(MainActivity.this, SettingUserCenterActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.imageview_myschool_photo_id:
			// Only logged-in users can change the avatar. The popup's album and camera items
			// continue in the popup branches above.
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				new AlertDialogF.Builder(MainActivity.this)
				.setTitle(R.string.mycourse_view_dialog_title_string)
				.setMessage(R.string.no_login_notify_string)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked OK */
                    	Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            			startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                    }
                })
                .show();
			} else {
				// 更换头像
				showPopUpDialog(v);
			}
			
			break;
		case R.id.textview_myschool_login_button_id: // 注册登录
			Intent intentLogin = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intentLogin);
			break;
		case R.id.imageview_setting_id: // 设置
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				new AlertDialogF.Builder(MainActivity.this)
				.setTitle(R.string.mycourse_view_dialog_title_string)
				.setMessage(R.string.no_login_notify_string)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked OK */
                    	Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            			startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                    }
                })
                .show();
			} else {
				Intent intent = new Intent(MainActivity.this, SettingMainActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.imageview_wifisetting_id: // 仅wifi下载
			SharedPreferences wifiSharedPreferences = GlobalUtil.getSharePrefrece(getApplicationContext());
			// Flips onlywifidownload, which defaults to true when never stored. A custom toast
			// centered 50 px low shows the new state, and commit() writes the preference before
			// the handler returns.
			if (wifiSharedPreferences.getBoolean("onlywifidownload", true)) { 
				View toView = getLayoutInflater().inflate(R.layout.my_toast_view, null);
				TextView mTextView = (TextView) toView.findViewById(R.id.textview_mytoast_id);
				mTextView.setText("已关闭，2G/3G网络正常联网");
				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER, 0, 50);
				toast.setView(toView);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				wifiSharedPreferences.edit().putBoolean("onlywifidownload", false).commit();
			} else {
				View toView = getLayoutInflater().inflate(R.layout.my_toast_view, null);
				TextView mTextView = (TextView) toView.findViewById(R.id.textview_mytoast_id);
				mTextView.setText("已开启，2G/3G网络不消耗流量");
				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER, 0, 50);
				toast.setView(toView);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				wifiSharedPreferences.edit().putBoolean("onlywifidownload", true).commit();
			}
			break;
		case R.id.relativelayout_mylearn_record_id: // 学习记录
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				new AlertDialogF.Builder(MainActivity.this)
				.setTitle(R.string.mycourse_view_dialog_title_string)
				.setMessage(R.string.no_login_notify_string)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked OK */
                    	Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            			startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                    }
                })
                .show();
			} else {
				Intent intent = new Intent(MainActivity.this, MyLearnRecordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.relativelayout_mycourse_id: // 我的课程
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				new AlertDialogF.Builder(MainActivity.this)
				.setTitle(R.string.mycourse_view_dialog_title_string)
				.setMessage(R.string.no_login_notify_string)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked OK */
                    	Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            			startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                    }
                })
                .show();
			} else {
				Intent intent = new Intent(MainActivity.this, MyCourseActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.relativelayout_myexam_id: //我的考试
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				new AlertDialogF.Builder(MainActivity.this)
				.setTitle(R.string.mycourse_view_dialog_title_string)
				.setMessage(R.string.no_login_notify_string)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked OK */
                    	Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            			startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                    }
                })
                .show();
			} else {
				Intent intent = new Intent(MainActivity.this, MyExamActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.relativelayout_myquestion_id: // 我的提问
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				new AlertDialogF.Builder(MainActivity.this)
				.setTitle(R.string.mycourse_view_dialog_title_string)
				.setMessage(R.string.no_login_notify_string)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked OK */
                    	Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            			startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                    }
                })
                .show();
			} else {
				Intent intent = new Intent(MainActivity.this, MyQuestionActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.relativelayout_mycoursetable_id: // 我的课程表
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				new AlertDialogF.Builder(MainActivity.this)
				.setTitle(R.string.mycourse_view_dialog_title_string)
				.setMessage(R.string.no_login_notify_string)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked OK */
                    	Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            			startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                    }
                })
                .show();
			} else {
				Intent intent = new Intent(MainActivity.this, MyCourseTableActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.relativelayout_mymessage_center_id: // 消息中心
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				new AlertDialogF.Builder(MainActivity.this)
				.setTitle(R.string.mycourse_view_dialog_title_string)
				.setMessage(R.string.no_login_notify_string)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked OK */
                    	Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            			startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                    }
                })
                .show();
			} else {
				Intent intent = new Intent(MainActivity.this, MyMessageCenterActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.imageview_bottom_zhangjielianxi_id: //章节联系
			// Each exam shortcut opens MockExamActivity with its own examTypeId and an isfree
			// flag.
			Intent intent = new Intent(MainActivity.this,MockExamActivity.class);
			intent.putExtra("examTypeId", "oTb3mvSDD2U.");
			intent.putExtra("isfree", true);//不免费时候为 false
			startActivity(intent);
			break;
		case R.id.imageview_bottom_nengliceshi_id: //能力测试
			// Ability test sends no examTypeId and sets isfree to false, unlike the other three
			// shortcuts.
			Intent i01 = new Intent(MainActivity.this,MockExamActivity.class);
			i01.putExtra("isfree", false);//不免费时候为 false
			startActivity(i01);
			break;
		case R.id.imageview_bottom_monikaoshi_id: //模拟考试
			Intent i02 = new Intent(MainActivity.this,MockExamActivity.class);
			i02.putExtra("examTypeId", "To-5uED5bvc.");
			i02.putExtra("isfree", true);//不免费时候为 false
			startActivity(i02);
			break;
		case R.id.imageview_bottom_wangniantiku_id: //往年题库
			Intent i03 = new Intent(MainActivity.this,MockExamActivity.class);
			i03.putExtra("examTypeId", "a037yUEImFs.");
			i03.putExtra("isfree", true);//不免费时候为 false
			startActivity(i03);
			break;
		case R.id.imageview_main_header_zhiyeyishi_id: // 执业医师
			// Each category icon opens DoctorMainTypeListActivity with its display title and
			// category ID.
			Intent i04 = new Intent(MainActivity.this,DoctorMainTypeListActivity.class);
			i04.putExtra("titlestring","执业医师");
			i04.putExtra("categoryid", "4i9Lfr5GkS4.");
			startActivity(i04);
			break;
		case R.id.imageview_main_header_zhuliyishi_id: // 助理医师
			Intent i05 = new Intent(MainActivity.this,DoctorMainTypeListActivity.class);
			i05.putExtra("titlestring","助理医师");
			i05.putExtra("categoryid", "PiCkQhCR1_w.");
			startActivity(i05);
			break;
		case R.id.imageview_main_header_zhiyeyaoshi_id: // 执业药师
			Intent i06 = new Intent(MainActivity.this,DoctorMainTypeListActivity.class);
			i06.putExtra("titlestring","执业药师");
			i06.putExtra("categoryid", "RZUzczIUOgo.");
			startActivity(i06);
			break;
		case R.id.imageview_main_header_zhiyehushi_id: // 执业护士
			Intent i07 = new Intent(MainActivity.this,DoctorMainTypeListActivity.class);
			i07.putExtra("titlestring","执业护士");
			i07.putExtra("categoryid", "-BLEw_JHlQs.");
			startActivity(i07);
			break;
		case R.id.imageview_hot_imageId: // 热点代码
			// The page's tag holds the ImageInfo set in MyPagerAdapter.instantiateItem. The
			// progress dialog shown here is dismissed by GetGoodsInfoData.
			ResponseHotImageJsonObject.ImageInfo imageInfo = (ResponseHotImageJsonObject.ImageInfo) v.getTag();
			mProgressDialog.show();
			getGoodsInfo(imageInfo);
			break;
		
		default:
			break;
		}
	} // on click end
	
	private void toDownoadVideoNew(String filePath, String url, File savedir) {
		// Builds the main file path as savedir + separator + filePath; "lesson1" + "data" under
		// the user folder gives ".../lesson1data". Reuses the downloader registered for this URL,
		// or creates one with a single thread that reports progress to mHandlera. It starts only
		// when that downloader is not already downloading, fetching its info with dh as the error
		// handler before download().
		String localfile = savedir + File.separator
				+ filePath;
		int threadcount = 1;
		Downloader downloader = VideoPlayActivity.downloaders.get(url);
		if (downloader == null) {
			downloader = new Downloader(url, localfile, threadcount,
					MainActivity.this, mHandlera, GlobalUtil.getLoginUserId(this));
			VideoPlayActivity.downloaders.put(url, downloader);
		}

		if (!downloader.isdownloading()) {
			downloader.getDownloaderInfors(dh);
			downloader.download();
		}
	}
	
	
	private void toDownoadVideoNewLast(String filePath, String url, File savedir) {
		// Downloads the companion log.last file with a single-thread LastDownloader. A new one is
		// made on every call and not put in the shared map, so the pause and delete paths here
		// cannot reach it.
		String localfile = savedir + File.separator
				+ filePath;
		int threadcount = 1;
		LastDownloader downloader = new LastDownloader(url,
				localfile, threadcount, this, GlobalUtil.getLoginUserId(this));
		downloader.download();
	}
	
	
	private void initMainActivityData() {
		new InitMainData().execute();
	}
	
	/**
	 * msg.what is used directly as the page index to show.
	 */
	final Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mHotImagePagers.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Every 2 seconds sends the next page index, wrapping at the list size: with 3 images it sends
	 * 0, 1, 2, 0, and so on. It stops once isScreenDestroyed is set. The caller only starts it for
	 * a non-empty list.
	 */
	private void autoRunHotImage(final List<ResponseHotImageJsonObject.ImageInfo> imageinfoList) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int i = 0;
				while (!isScreenDestroyed) {
					try {
						Thread.sleep(2000); // 延时2秒运行
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler1.sendEmptyMessage(i); // 发编号
				    i++;
					if (i == imageinfoList.size()) {
						i = 0;
					}
				}
			}
		}).start();
		
	}

	/**
	 * Pager adapter for the hot images. Each page's ImageView passes clicks to the activity with
	 * its ImageInfo as tag. Images load on a single background thread and are cached by URL.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		private List<ResponseHotImageJsonObject.ImageInfo> mHotIList;

		private final Map<Integer, WeakReference<Bitmap>> bitmapMap = new HashMap<Integer, WeakReference<Bitmap>>();

		/**
		 * SoftReference lets the VM reclaim cached drawables under memory pressure. loadImage then
		 * downloads them again.
		 */
		private Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

		/**
		 * One worker thread, so pages load one at a time in request order.
		 */
		private ExecutorService executorService = Executors.newFixedThreadPool(1);
		
		private MainActivity mActivity;

		public MyPagerAdapter(List<ResponseHotImageJsonObject.ImageInfo> mHotIList,MainActivity mActivity) {
			super();
			this.mHotIList = mHotIList;
			this.mActivity = mActivity;
		}

		@Override
		public int getCount() {
			return mHotIList.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// The page's ImageView carries the ImageInfo as its tag and the activity as its click
			// listener, which routes the tap to onClick's hot-image branch.
			View view = getLayoutInflater().inflate(R.layout.view_page_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageview_hot_imageId);
			loadImage(mHotIList.get(position).getImg_url(), imageView);
			
			imageView.setOnClickListener(mActivity);
			imageView.setTag(mHotIList.get(position));
			((ViewPager) collection).addView(view, 0);
			
			return view;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returns no state, so nothing is restored either.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		/**
		 * 加载图片
		 * 
		 * @param url
		 * @param imageView
		 */
		private void loadImage(final String url, final ImageView imageView) {
			// A cached drawable whose reference is still live is shown immediately. Otherwise the
			// image is downloaded on the executor.
			if (imageCache.containsKey(url)) {
				SoftReference<Drawable> softReference = imageCache.get(url);
				if (softReference.get() != null) {
					imageView.setImageDrawable(softReference.get());
					return;
				}
			}
			// The Handler is created on the calling main thread, so the posted runnable sets the
			// drawable back on the main thread.
			final Handler handler = new Handler();
			executorService.submit(new Runnable() {
				public void run() {
					try {
						String imageName = url.substring(url.lastIndexOf("/") + 1);
						final Drawable drawable = Drawable.createFromStream(new URL(url).openStream(), imageName);
						imageCache.put(url, new SoftReference<Drawable>(drawable));
						handler.post(new Runnable() {
							public void run() {
								imageView.setImageDrawable(drawable);
							}
						});
					} catch (Exception e) {
						// Because the task was passed to submit(), this exception is stored in the
						// returned Future and not thrown on any thread, so a failed image just
						// leaves its page blank.
						throw new RuntimeException(e);
					}					
				}
			});
		}

	}
	
	/**
	 * Uploads tempFile for the logged-in user and parses the JSON reply. A null reply or
	 * unparsable JSON yields null and the failure toast. On a success code, the returned URL is
	 * saved as photourl, which initView loads on the next start. Any non-null reply shows the
	 * server's message.
	 */
	private class UpdateUserPhotoTask extends AsyncTask<String, Void, UpdatePhotoResponseJsonObject> {

		@Override
		protected UpdatePhotoResponseJsonObject doInBackground(String... params) {
			String responseString = GlobalUtil.uploadUserImageToServer(tempFile, GlobalUtil.getLoginUserId(getApplicationContext()));
			Gson gson = new Gson();
			UpdatePhotoResponseJsonObject mresponseJsonObject;
			try {
				mresponseJsonObject = gson
						.fromJson(responseString, UpdatePhotoResponseJsonObject.class);
			} catch (JsonParseException e) {
				return null;
			}
			return mresponseJsonObject;
		}

		@Override
		protected void onPostExecute(UpdatePhotoResponseJsonObject result) {
			if (result == null) {
				Toast.makeText(MainActivity.this, "更改头像失败", Toast.LENGTH_SHORT).show();
			} else {
				// The code is compared as text against the string form of
				// YHttpUtil.HTTP_RESPONSE_OK.
				if (String.valueOf(YHttpUtil.HTTP_RESPONSE_OK).equals(result.getCode())) {
					Log.v("tag", "头像--------------url="+ result.getData());
					SharedPreferences mSharedPreferences = GlobalUtil.getSharePrefrece(getApplicationContext());
					mSharedPreferences.edit().putString("photourl", result.getData()).commit();
				}
				Toast.makeText(MainActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				super.onPostExecute(result);
			}
		}
		
		
		
	}
	
	
	private class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int pageNumber, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pageNumber) {
			// Fires for both swipes and auto-advance, keeping the focused dot on the shown page.
			mPageControl.snapCurrentIndex(pageNumber);
		}
	}
	
	// 初始化
	private class InitMainData extends AsyncTask<String, Void, ResponseMainCourseJsonObject> {

		@Override
		protected ResponseMainCourseJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			
			String responseString = null;
			
			// 获取热点图片
			try {
				String hotresponseString = HttpPostUtil.sendHttpGetRequest(YHttpUtil.URL_GETHOT_IMAGE, MainActivity.this);
				Gson gson = new Gson();
				mHotImageJsonObject = gson.fromJson(hotresponseString, ResponseHotImageJsonObject.class);
			} catch (NetWorkException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			
			
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_MAIN_COURSE_TYPE, requestParms, MainActivity.this);
				
			} catch (NetWorkException e) {
				Log.e("ydu","network error!");
				return null;
			}
			Gson gson = new Gson();
			try {
				return gson.fromJson(responseString, ResponseMainCourseJsonObject.class);
			} catch (JsonParseException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ResponseMainCourseJsonObject result) {
			// The dialog is dismissed whatever the outcome.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			
			// Hot images are only set up when the course list also loaded. The dot count and
			// auto-advance additionally need at least one image.
			if (result != null) {
				MainLearnCourseAdapter mMainLearnCourseAdapter = new MainLearnCourseAdapter(result.getData(), MainActivity.this);
				mLearnCourseListView.setAdapter(mMainLearnCourseAdapter);
				
				if (mHotImageJsonObject != null) {
					// 生成热点
					mViewPagerAdapter = new MyPagerAdapter(mHotImageJsonObject.getData(), MainActivity.this);
					mHotImagePagers.setAdapter(mViewPagerAdapter);
					
					if (mHotImageJsonObject.getData() != null && mHotImageJsonObject.getData().size() > 0 ) {
						
						mPageControl.setCount(mHotImageJsonObject.getData().size());
						mPageControl.snapCurrentIndex(0);
						
						autoRunHotImage(mHotImageJsonObject.getData());
						
					}
				}
				
			} else {
				Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(result);
		}
	}
	
	private class GetGoodsInfoData extends AsyncTask<String, Void, ResponseOneCourseJsonObject> {

		@Override
		protected ResponseOneCourseJsonObject doInBackground(String... params) {
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			
			requestParms.add(new BasicNameValuePair("goodsCode", params[0]));
			String responseString = null;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_ONE_GOODSINFO, requestParms, MainActivity.this);
			} catch (NetWorkException e) {
				Log.e("ydu","network error!");
				return null;
			}
			
			Gson gson = new Gson();
			
			ResponseOneCourseJsonObject responseOneCourseJsonObject;
			try {
				responseOneCourseJsonObject = gson.fromJson(responseString, ResponseOneCourseJsonObject.class);
			} catch (JsonParseException e) {
				return null;
			}
			
			return responseOneCourseJsonObject;
		}

		@Override
		protected void onPostExecute(ResponseOneCourseJsonObject result) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			
			if (result != null) {
				Intent intent = new Intent(MainActivity.this, CourseDetailActivity.class);
				Bundle mBundle = new Bundle();
				// Uses the same "maincourse" key as the course list click, so CourseDetailActivity
				// reads both the same way.
				mBundle.putSerializable("maincourse", result.getData());
				intent.putExtras(mBundle);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(result);
		}
	}
	
	// 获取更新正在下载进度
	private class GetDownLoadingPregress extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			if (mDownloadingListAdapter != null) {
				mDownloadingListAdapter.refreshData(mDownLoadingList);
			} else {
				mDownloadingListAdapter = new DownloadingListAdapter(MainActivity.this, mDownLoadingList);
				mDownLoadingListView.setAdapter(mDownloadingListAdapter);
			}
			
			if (mDownLoadeAdapter != null) {
				mDownLoadeAdapter.refreshData(mDownLoadList);
			} else {
				mDownLoadeAdapter = new DownLoadListViewAdapter(mDownLoadList, MainActivity.this);
				mDownLoadListView.setAdapter(mDownLoadeAdapter);
			}
			super.onPostExecute(result);
		}
		
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		switch (buttonView.getId()) {
		case R.id.checkbox_mydownload_id: // 已下载过
			
			checkBoxCarList.put(Integer.valueOf(buttonView.getTag().toString()), isChecked);
			
			if (mDownLoadeAdapter != null) {
				mDownLoadeAdapter.refreshAdapter(checkBoxCarList);
			}
			
			break;
		case R.id.checkbox_mydownloading_id: // 正在下载的视频
			
			checkBoxCarList.put(Integer.valueOf(buttonView.getTag().toString()), isChecked);
			
			if (mDownloadingListAdapter != null) {
				mDownloadingListAdapter.refreshAdapter(checkBoxCarList);
			}
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 安装应用
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static boolean install(Context context, String filePath) {
	    Intent i = new Intent(Intent.ACTION_VIEW);
	    File file = new File(filePath);
	    if(file == null || file.length() <= 0 || !file.exists() || !file.isFile()){
	        return false;
	    }
	    i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(i);
	    return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here without calling super, so the default back handling does not run
		// and exit() decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void exit() {
		// First press sets isExit, shows a toast and clears the flag 2000 ms later through
		// mHandler. A second press inside that window finishes the activity and ends the process
		// with System.exit(0).
		if (!isExit) {
			isExit = true;
			Toast.makeText(MainActivity.this, R.string.exit_toast, Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// 退出程序
			finish();
			System.exit(0);
		}
	}
	
	/**
	 * Clears isExit after the 2-second window, so the next back press counts as a first press
	 * again.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	
	/**
	 * 新版本检查
	 */
	@SuppressLint("NewApi") private class CheckNewVersionTask extends AsyncTask<String, Void, ResponseNewVersionObject> {
		@Override
		protected ResponseNewVersionObject doInBackground(String... params) {
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			requestParms.add(new BasicNameValuePair("type","1"));
			String responseString = null;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_CHECK_NEW_VERSION,requestParms, MainActivity.this);
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return null;
			}
			if (responseString  == null) {
				return null;
			}
			Gson gson = new Gson();

			ResponseNewVersionObject newVersionObject;
			try {
				newVersionObject = gson.fromJson(
						responseString, ResponseNewVersionObject.class);
			} catch (JsonParseException e) {
				return null;
			}

			return newVersionObject;
		}

		@Override
		protected void onPostExecute(final ResponseNewVersionObject result) {
			if (result != null) {
					// 获取当前的版本号
				    String pName = "com.renvafen.android";//包名
				    int versionCode;
				    try {   
				        PackageInfo pinfo = getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);   
				        versionCode = pinfo.versionCode;
				        // Compares the server's code, parsed as an int, with the installed
				        // versionCode. For example, installed 12 and server "13" shows the update
				        // dialog, while an equal or lower code shows nothing.
				        int codeServerInt = Integer.valueOf(result.getData().getCode());
				        if (codeServerInt > versionCode) {
				        	new AlertDialogF.Builder(MainActivity.this)
							.setTitle(R.string.mycourse_view_dialog_title_string)
							.setMessage("发现新版本，是否更新?")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int whichButton) {
			                        /* User clicked OK */
			                    	if (GlobalUtil.getAndroidSDKVersion() >= Build.VERSION_CODES.GINGERBREAD) {
				                    	DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
										String apkUrl = result.getData().getUrl();
										DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
										// The file name is the server code followed by
										// "renvafen.apk": code "13" gives "13renvafen.apk" under
										// Downloads/ydudeu_cache. CompleteReceiver rebuilds
										// exactly this path, so the two must change together.
										request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ydudeu_cache/" + result.getData().getCode() + "renvafen"+ ".apk");
										request.setTitle("医度掌上课堂");
										request.setDescription("新版本下载");
										request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
										// Stored so CompleteReceiver can tell this download's
										// completion broadcast from others.
										downloadId = downloadManager.enqueue(request);
										completeReceiver = new CompleteReceiver(result.getData().getCode());
										MainActivity.this.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				                    } else {
				                    	Intent intent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(result.getData().getUrl()));
										startActivity(intent);
				                    }
			                    }
			                })
			                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int whichButton) {
			                        /* User clicked Cancel */
			                    }
			                })
			                .show();
						}
				    } catch (PackageManager.NameNotFoundException e) {   
				    }
				super.onPostExecute(result);
			}
		}
	}
	
	public class CompleteReceiver extends BroadcastReceiver {
		private String versionCode = null;
		/**
		 * Keeps the server version code, which is part of the downloaded file's name.
		 */
		public CompleteReceiver(String versionCode) {
			this.versionCode = versionCode;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Completion broadcasts arrive for every DownloadManager download. A missing extra
			// reads as -1, and only the ID stored in downloadId goes on to install.
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeDownloadId == downloadId) {
				// Rebuilds the same external-storage path the request used,
				// Downloads/ydudeu_cache/<code>renvafen.apk, and hands it to
				// LoginActivity.install.
				StringBuilder apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
												.append(File.separator).append(Environment.DIRECTORY_DOWNLOADS)
												.append(File.separator).append("ydudeu_cache")
												.append(File.separator).append(versionCode + "renvafen.apk");
				LoginActivity.install(context, apkFilePath.toString());
			}
		}
	}
	
}
