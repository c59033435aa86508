/*
 * Shows one course passed in through the launching intent and lets the user try a free lesson, put
 * the course in the cart, add it to their collection, call a service line, or share a fixed
 * promotional text to QQ Zone, Weibo or WeChat. onCreate reads the course, initView binds the
 * views and builds two reusable dialogs, and initData fills in the text, while every click
 * registered here arrives at the one onClick switch. Weibo and WeChat share results come back
 * through onNewIntent into onResponse and onResp, which turn result codes into toasts. The cover
 * image loads on a one-thread executor into a soft-reference memory cache, and collecting runs as
 * an AsyncTask that posts to the server and then updates the collect icon.
 */
package com.renvafen.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
import com.renvafen.model.BaseJsonObject;
import com.renvafen.model.LearnCourseModel;
import com.renvafen.model.MyCourseNoteModel;
import com.renvafen.model.ResponseMainCourseJsonObject;
import com.renvafen.model.ResponseVideoListJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, Weibo share responses and WeChat responses, so
 * all three kinds of callback land in methods of this class.
 */
public class CourseDetailActivity extends Activity implements View.OnClickListener,IWeiboHandler.Response ,IWXAPIEventHandler{
	private ImageView mCourseImageView;
	private TextView mTitlenameTextView;
	private TextView mCourseDetailYuanjiaTextView;
	private TextView mRealPriceTextView;
	private TextView mStartRatingBar;
	private TextView mTextViewContent;
	private TextView mTextViewtoPeople;
	private TextView mTextViewGoal;
	private TextView mTextViewService;
	private ImageView mCallServiceImageView;
	private LinearLayout mBottomCollectLayout;
	private LinearLayout mCourseDetailBottomShareLayout;
	private ImageView mCourseDetailCollectImageView;
	private TextView mCourseDetailCollectTextView;
	
	private PopMenuDialog mPopMenuDialog;
	private ImageView mCourseDetailImageViewBack;
	private Button mTryListenButton;
	private TextView mCallButtonTextView;
	private TextView mCancelButtonTextView;
	private TextView mCallNumberTextView;
	private PopMenuDialog mPopupDialogShare;
	private LinearLayout mDialogShareQQZoneLayout;
	private LinearLayout mDialogShareSinaLayout;
	private LinearLayout mDialogShareWeixinLayout;
	/**
	 * Static, so the free-listen list set in onCreate is shared by every instance of this screen,
	 * and opening another course replaces it; it may be null when the course has no free lessons.
	 */
	public static List<ResponseVideoListJsonObject.VideoInfo> mMyVideoInfoList;
	private TextView mTeachertextview;
	private TextView mTecherDescTextView;
	private Button mBuyButton;
	// 主页传递过来的课程实体
	private ResponseMainCourseJsonObject.MainCourse mMainCourse;
	/**
	 * Kept because initSinaWeibo runs much later, on a share tap, and needs to know whether this
	 * activity was recreated from saved state.
	 */
	private Bundle mySavedInstanceState;
	private boolean isCollect;
	/**
	 * Intent extra key under which the caller must put a serializable MainCourse; onCreate reads
	 * the course's fields at once and does not check for null.
	 */
	public static final String MAINCOURSE_OBJ = "maincourse";
	/**
	 * Request code for the cart screen; onActivityResult matches on it to decide whether to close
	 * this screen too.
	 */
	public static final int START_CODE = 805;
	private IWXAPI api;
	/**
	 * A pool of one thread, so cover downloads run one after another off the UI thread.
	 */
	private ExecutorService executorService;
	/**
	 * Keyed by the full image URL; soft references let the system reclaim a drawable under memory
	 * pressure, after which loadImage downloads it again.
	 */
	private Map<String, SoftReference<Drawable>> imageCache;
	List<LearnCourseModel> mModeListMyCollect = new ArrayList<LearnCourseModel>();
	List<LearnCourseModel> mModelListListen = new ArrayList<LearnCourseModel>();
	List<MyCourseNoteModel> mModelListNote = new ArrayList<MyCourseNoteModel>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cache and the executor are created before initView because initView calls loadImage,
		// which uses both.
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		setContentView(R.layout.activity_course_detail_layout);
		// The course must be read before initView, since the cover URL is built from its image
		// domain and URI.
		mMainCourse = (ResponseMainCourseJsonObject.MainCourse) getIntent().getSerializableExtra(MAINCOURSE_OBJ);
		executorService = Executors.newFixedThreadPool(1);
		mMyVideoInfoList = mMainCourse.getFree_listen();
		initView();
		initData(mMainCourse);
		mySavedInstanceState = savedInstanceState;
	}

	// 从界面获取每个item中需要显示内容的id
	private void initView() {
		mCourseImageView = (ImageView) findViewById(R.id.imageview_detail_course_image_id);
		loadImage("http://"+mMainCourse.getImg_domain()+mMainCourse.getImg_uri(),mCourseImageView);
		mTitlenameTextView = (TextView) findViewById(R.id.textview_course_detail_title_id);
		mCourseDetailYuanjiaTextView = (TextView) findViewById(R.id.course_detail_textview_value_yuanjia_id);
		// Draws the original price struck through, next to the real price shown in the plain view
		// below.
		mCourseDetailYuanjiaTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mRealPriceTextView = (TextView) findViewById(R.id.textview_course_detail_realprice_id);
		// Despite its id, this is a TextView, and initData puts the teacher name into it.
		mStartRatingBar = (TextView) findViewById(R.id.ratingbar1);
		mTextViewContent = (TextView) findViewById(R.id.textview_course_detail_content_id);
		mTextViewtoPeople = (TextView) findViewById(R.id.textview_course_detail_topeople_id);
		mTextViewGoal = (TextView) findViewById(R.id.textview_course_detail_goal_id);
		mTextViewService = (TextView) findViewById(R.id.textview_course_detail_service_id);

		// 客服Imageview
		mCallServiceImageView = (ImageView) findViewById(R.id.imageview_service_call_id);
		mCallServiceImageView.setOnClickListener(this);	

		mBottomCollectLayout = (LinearLayout) findViewById(R.id.course_detail_linerayout_collect_id);
		mBottomCollectLayout.setOnClickListener(this);
		
		mCourseDetailBottomShareLayout = (LinearLayout)findViewById(R.id.coursedetail_linerayout_share_id);
		mCourseDetailBottomShareLayout.setOnClickListener(this);
		
		// init popupMenu
		mPopMenuDialog = new PopMenuDialog(this);
		mPopMenuDialog.setCanceledOnTouchOutside(true);
		// The call dialog is inflated once and reused; its call and cancel texts send their clicks
		// back to onClick.
		View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_popmenu_call_phone, null);
		mPopMenuDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// dialog call Button
		mCallButtonTextView = (TextView) dialogView.findViewById(R.id.textview_popup_call_phone_id);
		mCancelButtonTextView = (TextView) dialogView.findViewById(R.id.textview_popup_cancel_phone_id);
		mCallButtonTextView.setOnClickListener(this);
		mCancelButtonTextView.setOnClickListener(this);
		// dialog desc
		mCallNumberTextView = (TextView) dialogView.findViewById(R.id.textview_popup_course_detail_phonenumber_id);
		
		// init dialog
		mPopupDialogShare = new PopMenuDialog(this);
		mPopupDialogShare.setCanceledOnTouchOutside(true);
		// The share dialog is also built once, and each of its three targets is handled in onClick
		// by view id.
		View shareDialogView = this.getLayoutInflater().inflate(R.layout.dialog_popmenu_share, null);
		mPopupDialogShare.setContentView(shareDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialogShareQQZoneLayout = (LinearLayout) shareDialogView.findViewById(R.id.linearlayout_dialog_share_qqzone_id);
		mDialogShareQQZoneLayout.setOnClickListener(this);
		mDialogShareSinaLayout = (LinearLayout) shareDialogView.findViewById(R.id.linear_share_sina_id);
		mDialogShareSinaLayout.setOnClickListener(this);
		mDialogShareWeixinLayout = (LinearLayout) shareDialogView.findViewById(R.id.linear_share_weixin_id);
		mDialogShareWeixinLayout.setOnClickListener(this);
		
		mCourseDetailCollectImageView = (ImageView) findViewById(R.id.imageview_course_detail_collect_id);
		mCourseDetailCollectTextView = (TextView) findViewById(R.id.coursedetail_bottom_collect_text_id);
		
		mCourseDetailImageViewBack = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mCourseDetailImageViewBack.setOnClickListener(this);

		mTryListenButton = (Button) findViewById(R.id.button_listen_try_button);
		mTryListenButton.setOnClickListener(this);

		mTeachertextview = (TextView) findViewById(R.id.textview_detail_teacher_name_id);
		mTecherDescTextView = (TextView) findViewById(R.id.textview_detail_techer_desc_id);
		mBuyButton = (Button) findViewById(R.id.button_buy_button);
		mBuyButton.setOnClickListener(this);
	}

	// set data to item
	private void initData(ResponseMainCourseJsonObject.MainCourse mCourse) {
		// The teacher name fills both this view and the teacher section below.
		mStartRatingBar.setText(mCourse.getTeacher_name());
		mTitlenameTextView.setText(mCourse.getGoods_name());
		// The list price goes to the struck-through view and the real price to the plain one.
		mCourseDetailYuanjiaTextView.setText(mCourse.getPrice());
		mRealPriceTextView.setText(mCourse.getReal_price());
		mTextViewContent.setText(mCourse.getGoods_desc());
		mTextViewtoPeople.setText(mCourse.getFor_man());
		// The course carries no goal or service text, so these two stay hidden rather than repeat the price.
		mTextViewGoal.setVisibility(View.GONE);
		mTextViewService.setVisibility(View.GONE);
		mTeachertextview.setText(mCourse.getTeacher_name());
		mTecherDescTextView.setText(mCourse.getTeacher_desc());
	}

	// show popupDialog
	private void showPopUpDialog(View view) {
		// The tapped view and the fixed values 10 and 0 are handed to the dialog's placement
		// before it is shown.
		mPopMenuDialog.setDialogLoaction(view, 10, 0);
		mPopMenuDialog.show();
		mPopMenuDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Creates a fresh WeChat API on every share tap and registers the app only when WeChat is
	 * installed; the returned flag lets the caller send only then, and the api field stays set
	 * either way, so onNewIntent will pass intents to it.
	 */
	private boolean initWeixin(){
		api = WXAPIFactory.createWXAPI(this,"YOUR_WEIXIN_APP_ID", true);
		
		if(api.isWXAppInstalled()){
			api.registerApp("YOUR_WEIXIN_APP_ID");
		}else{
			Toast.makeText(getApplicationContext(), "需要安装微信，才可分享", Toast.LENGTH_SHORT).show();
		}
		return api.isWXAppInstalled();
	}
	
	private String buildTransaction(final String type) {
		// Makes a transaction id from the type and the current time in milliseconds, so type
		// "text" at time 12345 gives "text12345", and a null type gives just "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	private void sendMessageToWeixin(){
		WXTextObject textObj = new WXTextObject();
		textObj.text = "我在示例课堂学习，可以下载课程，走在路上也能学习哦，超实用的，赶紧下一个一起学习吧 http://www.course-site.example/help/mobileTeaching (来自@示例课堂)";
		
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = "分享到朋友圈";
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// Posts to the WeChat timeline scene rather than to a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	// show share popupDialog
	private void showSharePopUpDialog(View view) {
		// Places the share dialog at the bottom, centered horizontally, rather than at the tapped
		// view as the call dialog is.
		mPopupDialogShare.setDialogLoaction(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mPopupDialogShare.show();
		mPopupDialogShare.setCanceledOnTouchOutside(true);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.imageview_service_call_id:
			showPopUpDialog(v);
			break;
		case R.id.button_listen_try_button:
			Intent intent = new Intent(this, VideoPlayActivity.class);
			intent.putExtra("fromcoursedetial",1);
			// The goods id and course id extras both carry the same course id.
			intent.putExtra("goodsid", mMainCourse.getId());
			intent.putExtra("courseid", mMainCourse.getId());
			Bundle mBundle = new Bundle();
			// The player starts only when the first free-listen item exists and has a video id;
			// that item goes both into the static GlobalUtil.videoInfo and into the bundle, and
			// otherwise the user gets a toast instead.
			if(mMainCourse.getFree_listen()!=null && mMainCourse.getFree_listen().size()>0 && mMainCourse.getFree_listen().get(0).getVid()!=null){
				GlobalUtil.videoInfo = mMainCourse.getFree_listen().get(0);
				mBundle.putSerializable("video_info", mMainCourse.getFree_listen().get(0));
				intent.putExtras(mBundle);
				startActivity(intent);
			}else{
				Toast.makeText(this, "该课程暂无视听", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.button_buy_button:
			// A true result from loginByVistor sends the user to the login screen instead of
			// acting.
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				Intent intentL = new Intent(this, LoginActivity.class);
				startActivity(intentL);
			}else{
				// The course JSON is saved only when it is not in the cart yet; downloads go on.
				if (!GlobalUtil.isInBuyCar(this, new Gson().toJson(mMainCourse))) {
					// The course is passed to the cart helpers as its Gson JSON string.
					GlobalUtil.saveBuyCar(this, new Gson().toJson(mMainCourse));
				}
				Intent i = new Intent(this, MyBuyCarActivity.class);
				// Started for a result so that onActivityResult can close this screen when the
				// cart reports result 200.
				startActivityForResult(i, START_CODE);
			}

			break;
		case R.id.course_detail_linerayout_collect_id:
			if (GlobalUtil.loginByVistor(getApplicationContext())) {
				Intent intentL = new Intent(this, LoginActivity.class);
				startActivity(intentL);
			}else{
				isCollect = !isCollect;

				// The collection request needs the first free-listen video id, so a course without
				// one sends nothing and shows no message; the analytics event is logged only when
				// the request goes out.
				if(mMainCourse.getFree_listen()!=null && mMainCourse.getFree_listen().size() > 0 && mMainCourse.getFree_listen().get(0).getVid() !=null){
					MobclickAgent.onEvent(this, "collect");
					// Arguments are ordered goods id then video id, matching params[0] and
					// params[1] in doInBackground.
					new AddCourseCollectionData().execute(mMainCourse.getId(), mMainCourse.getFree_listen().get(0).getVid());				
				}
			}
			break;

		case R.id.coursedetail_linerayout_share_id:
			showSharePopUpDialog(v);
			break;
		case R.id.textview_popup_cancel_phone_id:
			mPopMenuDialog.dismiss();
			break;

		case R.id.textview_popup_call_phone_id:
			mPopMenuDialog.dismiss();
			// ACTION_CALL dials straight away without the dialer's confirmation and needs the
			// CALL_PHONE permission.
			Intent myIntentDial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			startActivity(myIntentDial);

			break;
		case R.id.linearlayout_dialog_share_qqzone_id:
			if (mPopupDialogShare.isShowing()) {
				mPopupDialogShare.dismiss();
			}
		    // A new Tencent instance is created on each tap and stored in the field that
		    // shareQQZone uses.
		    tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			shareQQZone();
			break;

		case R.id.linear_share_sina_id:
			// The Weibo API is rebuilt on every tap before the environment check; a
			// WeiboShareException from that check is shown to the user as a long toast.
			initSinaWeibo(mySavedInstanceState);
			if (mPopupDialogShare.isShowing()) {
				mPopupDialogShare.dismiss();
			}
			try {
				if (mWeiboShareAPI.checkEnvironment(true)) {
					mWeiboShareAPI.registerApp(); 
					// The message is sent only after the environment check passes and the app is
					// registered.
					sendMessage(true, true, false, false, false, false);
				} 
			} catch (WeiboShareException e) {
				e.printStackTrace();
				Toast.makeText(this,e.getMessage(), Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.linear_share_weixin_id:
			if (mPopupDialogShare.isShowing()) {
				mPopupDialogShare.dismiss();
			}
			// initWeixin shows its own toast when WeChat is missing, so nothing more is needed
			// here on false.
			if(initWeixin()){
				sendMessageToWeixin();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case START_CODE:
			// Result 200 from the cart closes this detail screen as well; any other result leaves
			// it open.
			if (resultCode == 200) {
				this.finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Tencent tencent;

	/**
	 * Builds a fixed share bundle with a title, the promotional text, a target URL and a one-item
	 * image URL list.
	 */
	private void shareQQZone() {
		Bundle params = new Bundle();
		// 图文分享
		params.putInt("req_type", 1);
		params.putString("title", "示例课堂");
		params.putString("summary", "我在示例课堂学习，可以下载课程，走在路上也能学习哦，超实用的，赶紧下一个一起学习吧 http://www.course-site.example/help/mobileTeaching (来自@示例课堂)");
        params.putString("targetUrl", "http://www.course-site.example/help/mobileTeaching");
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("http://pic.course-site.example/no_pic_share.jpg");
        
        params.putStringArrayList("imageUrl", imageUrls);
        
		doShareToQzone(params); 
	}
	/**
	 * Runs the QQ Zone share call on a new background thread; the listener only logs the outcome,
	 * so the user sees no toast for it.
	 */
	private void doShareToQzone(final Bundle params){
		final Activity activity = this;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				tencent.shareToQzone(activity, params, new IUiListener() {
					
					@Override
					public void onError(UiError e) {
						Log.v("tag", "............error"+e.errorMessage);
					}
					
					@Override
					public void onComplete(JSONObject response) {
						Log.v("tag", "............onComplete");
					}
					
					@Override
					public void onCancel() {
						Log.v("tag", "............cancel");
					}
				});
			}
		}).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo results are handled once the Weibo API exists; WeChat results once the WeChat API
		// has been created.
		if (intent != null && mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
		if(intent != null && null != api){
			// Stored as the current intent so later getIntent calls return this one rather than
			// the launch intent.
			this.setIntent(intent);
			api.handleIntent(intent, this);
		}
	}
	
	/***************sina start***************/
	/** 微博微博分享接口实例 */
    private IWeiboShareAPI  mWeiboShareAPI = null;
    
	/**
	 * When Weibo is not installed, a download listener is registered that only shows a toast if
	 * the user cancels the download.
	 */
	private void initSinaWeibo(Bundle savedInstanceState){
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		if(!mWeiboShareAPI.isWeiboAppInstalled()){
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Toast.makeText(CourseDetailActivity.this, 
							R.string.weibosdk_demo_cancel_download_weibo, 
	                        Toast.LENGTH_SHORT).show();
				}
			});
		}
		// A non-null saved state means the activity was recreated, so any Weibo response carried
		// by the launch intent is handled now.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0: 成功, 1: 取消, 2: 失败
		switch (baseResp.errCode) {
        case 0:
        	Toast.makeText(this, 
									R.string.weibosdk_demo_toast_share_success, 
									Toast.LENGTH_LONG).show();
			break;
		case 1:
            Toast.makeText(this, 
									R.string.weibosdk_demo_toast_share_canceled, 
									Toast.LENGTH_LONG).show();
			break;
		// A failure appends the SDK's error message to the failure text; codes other than 0, 1 and
		// 2 show nothing.
		case 2:
            Toast.makeText(this, 
									getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
									Toast.LENGTH_LONG).show();
			break;
		}
	}
	private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebpage, 
            boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        // When the installed Weibo app does not support the share API, only a hint toast is shown
        // and nothing is sent.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            // A support level of 10351 or higher gets the multi-message request and anything lower
            // the single-message one, so 10351 itself goes the multi path.
            if (supportApi >= 10351) {
                sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
            } else {
            	 sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo);
            }
        } else {
            Toast.makeText(this, 
							R.string.weibosdk_demo_not_support_api_hint, 
							Toast.LENGTH_SHORT).show();
        }
    }
	private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, 
            boolean hasMusic, boolean hasVideo, boolean hasVoice) {
		
		// The text object is attached only when hasText is set, and the transaction id is the
		// current time in milliseconds.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}
		
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		mWeiboShareAPI.sendRequest(request);
	}
		private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage, 
            boolean hasMusic, boolean hasVideo) {
			
			// The older single-message form carries the text as its one media object rather than
			// as a text field.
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
			// The same promotional text is used for the WeChat and QQ Zone shares.
			TextObject textObject = new TextObject();
			textObject.text = "我在示例课堂学习，可以下载课程，走在路上也能学习哦，超实用的，赶紧下一个一起学习吧 http://www.course-site.example/help/mobileTeaching (来自@示例课堂)";
			return textObject;
		}
		private ImageObject getImageObj() {
			ImageObject imageObject = new ImageObject();
			BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getResources().getDrawable(R.drawable.back_arrow_bg);
			imageObject.setImageObject(bitmapDrawable.getBitmap());
			return imageObject;
		}
	/***************sina end***************/
		@Override
		public void onReq(BaseReq req) {
			
		}
		@Override
		public void onResp(BaseResp resp) {
			// Code 0 maps to success and -2 to cancel; every other code falls to the failure text,
			// and all three strings are shared with the Weibo handler.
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
		 * A cached entry whose reference is still alive is set at once; a missing or cleared entry
		 * is downloaded on the executor.
		 */
		private void loadImage(final String url,final ImageView imageView){
			Log.v("tag", "loadImage url ="+url);
			if (imageCache.containsKey(url)) {
				SoftReference<Drawable> softReference = imageCache.get(url);
				if (softReference.get() != null) {
					imageView.setImageDrawable(softReference.get());
					return;
				}
			}
			
			// The Handler is bound to the calling thread, the UI thread when called from initView,
			// so the posted runnable sets the image there.
			final Handler handler = new Handler();
			// 缓存中没有图像，则从网络上取出数据，并将取出的数据缓存到内存中
			executorService.submit(new Runnable() {
				public void run() {
					
					try {
						// The part after the last slash becomes the source name, so ".../a/b.jpg"
						// gives "b.jpg".
						String imageName = url.substring(url.lastIndexOf("/") + 1);
						final Drawable drawable = Drawable.createFromStream( new URL(url).openStream(), imageName);
						// The drawable is cached before being posted, so a later call for the same
						// URL finds it.
						imageCache.put(url, new SoftReference<Drawable>(drawable));
						handler.post(new Runnable() {
							public void run() {
								imageView.setImageDrawable(drawable);
							}
						});
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		}
		@Override
		protected void onPause() {
			super.onPause();
			// The analytics pause and resume calls are paired with the activity's own lifecycle so
			// session time is counted only while it is visible.
			MobclickAgent.onPause(this);
		}
		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}
		/**
		 * Posts one collection request and returns null for a network error, a null response, an
		 * empty body or a body that is not JSON, so onPostExecute can treat every null the same
		 * way.
		 */
		private class AddCourseCollectionData
		extends AsyncTask<String, Void, BaseJsonObject> {
		
		@Override
		protected BaseJsonObject doInBackground(String... params) {
			BaseJsonObject object = null;
	
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			// The member code is the logged-in user's id, which the collect click has already
			// checked for.
			requestParms.add(new BasicNameValuePair("memberCode", GlobalUtil
					.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("goodsCode", params[0]));
			requestParms.add(new BasicNameValuePair("vidCode",params[1]));
			// A fixed typeId of "8" is sent with every collection request.
			requestParms.add(new BasicNameValuePair("typeId", "8"));
	
			String responseString;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_ADD_MAIN_COLLECTION, requestParms, CourseDetailActivity.this);
				// A null response is returned as null without being parsed.
				if (responseString == null) {
					return object;
				}
			} catch (NetWorkException e) {
				Log.e("ydu", "network error!");
				return object;
			}
	
			Gson gson = new Gson();
			// Gson returns null for an empty response body and the catch below gives null for a
			// body that is not JSON; onPostExecute reports null as a network error.
			try {
				object = gson.fromJson(responseString, BaseJsonObject.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
			return object;
		}
	
		@Override
		protected void onPostExecute(BaseJsonObject result) {
			// Only code 50013 counts as success and switches the collect icon and label to the
			// hover look; any other non-null result shows the server's message.
			if (result != null && Integer.valueOf(result.getCode())==50013) {
				Toast.makeText(getApplicationContext(), "课程收藏成功, 进我的网校可查看", Toast.LENGTH_SHORT).show();
				mCourseDetailCollectImageView.setImageResource(R.drawable.icon_mycourse_collect_hover);
				mCourseDetailCollectTextView.setTextColor(getResources().getColor(R.color.bottom_text_hover_color));
			} else if (result == null) {
				Toast.makeText(getApplicationContext(),
						R.string.global_networkerror_string, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}
}
