/*
 * Lets the user bind their Weibo and QQ accounts for sharing. initView sets each button's label
 * from the "isbindsina" and "isbindqq" flags in the app's shared preferences. A click on a button
 * starts the matching login. On success the callback sets the flag to true and shows the unbind
 * label, so the label survives a restart. Weibo SSO returns its result through onActivityResult,
 * which must pass it to the SsoHandler created in loginByWeibo.
 */
package com.renvafen.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.renvafen.sdk.weibo.AccessTokenKeeper;
import com.renvafen.util.GlobalUtil;

import org.json.JSONObject;

public class SettingBindShareActivity extends Activity implements
		View.OnClickListener {

	private Button mBindQQButton ;
	private Button mBindSinaButton ;
	private ImageView mBackArrowImageView ;
	private Tencent mTencent ;
	private WeiboAuth mWeiboAuth ;
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.activity_setting_bindshare_layout) ;
		initView() ; 
	}

	/**
	 * Reads both flags once, on creation. A missing key counts as unbound because of the false
	 * default, so the button shows the bind label.
	 */
	private void initView()
	{
		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id)  ;
		mBackArrowImageView.setOnClickListener(this) ;
		mBindQQButton = (Button) findViewById(R.id.button_bind_qq_button)  ;
		mBindQQButton.setOnClickListener(this) ;
		mBindSinaButton = (Button) findViewById(R.id.button_bind_sina_button) ;
		mBindSinaButton.setOnClickListener(this) ;
		SharedPreferences mPreferences= GlobalUtil.getSharePrefrece(getApplicationContext()) ;
		if(mPreferences.getBoolean("isbindqq", false))
		{
			mBindQQButton.setText("取消绑定") ;
		}
		else
		{
			mBindQQButton.setText("绑定") ;
		}
		
		if(mPreferences.getBoolean("isbindsina", false))
		{
			mBindSinaButton.setText("取消绑定") ;
		}
		else
		{
			mBindSinaButton.setText("绑定") ;
		}
	}
	
	/**
	 * Builds a fresh WeiboAuth and SsoHandler on every click. The handler is kept in a field so
	 * onActivityResult can hand it the result of the authorization screen.
	 */
	private void loginByWeibo()
	{
		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write") ;
		 mSsoHandler = new SsoHandler(this, mWeiboAuth);
		 mSsoHandler.authorize(new AuthListener(this));
	}
	
	
	/**
	 * Receives the Weibo authorization outcome. It is an inner class so it can write mAccessToken
	 * and relabel mBindSinaButton on the enclosing activity.
	 */
	public class AuthListener implements WeiboAuthListener 
	 {
	     private Activity mActivity;

	     public AuthListener(Activity activity) 
	     {
	    	 mActivity = activity;
	     }

	     public void onComplete(Bundle values)
	     {
	    	 // Parses the token from the returned bundle. Only a valid session is stored through
	    	 // AccessTokenKeeper and marks the account bound; otherwise a log line is written and
	    	 // the label and flag stay as they were.
	    	 mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		     if (mAccessToken .isSessionValid())
		     {	
		    	 AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
		    	 Toast.makeText(SettingBindShareActivity.this, "绑定成功", Toast.LENGTH_SHORT).show() ;
		    	 mBindSinaButton.setText("取消绑定") ;
		    	 SharedPreferences mPreferences = GlobalUtil.getSharePrefrece(getApplicationContext()) ;
		    	 SharedPreferences.Editor mEditor = mPreferences.edit() ;
		    	 mEditor.putBoolean("isbindsina", true) ;
		    	 // commit writes synchronously, so the flag is stored before any later initView
		    	 // reads it.
		    	 mEditor.commit() ;
		     } 
		     else
		     {
		    	 Log.v("tag", "error") ;
			 }
	     }

		/**
		 * Cancelling leaves the label and flag unchanged.
		 */
		@Override
		public void onCancel() {
		}

	     public void onWeiboException(WeiboException e)
	     {
	    	 Log.e("tag", "Auth exception : " + e.getMessage()) ;
	     }
	 }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    super.onActivityResult(requestCode, resultCode, data) ;
		    // mSsoHandler stays null until the Weibo button has been pressed, so results from
		    // other activities skip the SSO callback.
		    if (mSsoHandler != null) {
		        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		    }
		}
	 /**
	  * Creates a Tencent instance and starts a login only when it reports no valid session. If a
	  * session is already valid, nothing happens: no toast, no flag and no label change.
	  */
	 private void loginByQQ()
	 {
		 mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());  
		 IUiListener mListener ;
		 if (!mTencent.isSessionValid())
		 {  
	         // An anonymous subclass overrides doComplete, so the QQ success path stores
	         // "isbindqq" and relabels the QQ button the same way the Weibo listener does.
	         mListener = new BaseUiListener() {  
	             @Override  
	             protected void doComplete(JSONObject values) 
	             { 
	            	 Log.v("tag", "qq login"+values.toString()) ;
	            	 Toast.makeText(SettingBindShareActivity.this, "绑定成功", Toast.LENGTH_SHORT).show() ;
	            	 SharedPreferences mPreferences = GlobalUtil.getSharePrefrece(getApplicationContext()) ;
	            	 SharedPreferences.Editor mEditor = mPreferences.edit()  ;
	            	 mEditor.putBoolean("isbindqq", true) ;
	            	 mEditor.commit() ;
			    	 mBindQQButton.setText("取消绑定") ;
	            	 
	             }  
	         };  
	         
	         // Requests the "all" scope. Results reach mListener through BaseUiListener's
	         // onComplete, onError or onCancel.
	         mTencent.login(this, "all", mListener);
	         
	     }  
	 }
	 
	/**
	 * Base QQ callback. onComplete logs the response and hands it to doComplete, which does
	 * nothing here and is the hook subclasses override. Errors are only logged and cancellation is
	 * ignored.
	 */
	private class BaseUiListener implements IUiListener  
	 {  
	     @Override  
	     public void onComplete(JSONObject response) {  
	    	 Log.v("tag", ">>>>success>>>response>>>>>>"+ response.toString()) ;
	         doComplete(response);  
	     }  
	     protected void doComplete(JSONObject values) {
	     }  
	      
	     @Override  
	     public void onError(UiError e) {  
	    	 Log.e("tag", ">>>>>>>response>>>>code:" + e.errorCode + ", msg:"
						+ e.errorMessage + ", detail:" + e.errorDetail) ;
	     }  
	     @Override  
	     public void onCancel() {  
	     }  
	 }

	@Override
	public void onClick(View v)
	{
		// Routes the back arrow, the two bind buttons and a sign-up button by view id; ids not
		// listed do nothing.
		switch(v.getId())
		{
		case R.id.imageview_titlebar_backarrow_id:
			finish() ;
			break ;
		case R.id.button_bind_sina_button :
			loginByWeibo() ;
			break ;
		case R.id.button_bind_qq_button :
			loginByQQ() ;
			break ;
		case R.id.button_signup_topassword_button :
		{
			Intent i =new Intent(SettingBindShareActivity.this, SignUpPasswordActivity.class) ;
			startActivity(i) ;
		}
			break ;
		}
		
	}
}
