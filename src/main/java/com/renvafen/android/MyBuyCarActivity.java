/*
 * Shows the cart's courses, lets the user tick rows, keeps the selected count and total price up
 * to date, and submits the ticked courses as an order. Row selection lives in checkBoxCarList,
 * keyed by each course's position in mMList, and both the totals and the order JSON are read from
 * that map. On start a progress dialog is shown, the cart is loaded and a discount request runs in
 * the background; a failed response closes the screen. Paying posts the order, calls the pay-input
 * URL, and on code 40000 opens MyBuyCarPeeActivity with the order number and amount.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvafen.android.view.MyBuyCarListAdapter;
import com.renvafen.android.view.MyCourseListenViewListViewAdapter;
import com.renvafen.android.view.MyCourseNoteViewListViewAdapter;
import com.renvafen.dialog.AlertDialogF;
import com.renvafen.dialog.PopMenuDialog;
import com.renvafen.model.BaseJsonObject;
import com.renvafen.model.ResponseHotImageJsonObject;
import com.renvafen.model.ResponseMainCourseJsonObject;
import com.renvafen.model.ResponseMyDiscountJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyBuyCarActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	private ImageView mMyCourseTitleBarRightImageView, mBackArrowImageView,mEidtImageView;
	private TextView mMyCourseTitleBarRightTextView,mAllFeeTextView,mCheckNumBerTextView;
	private Button mBottomDeleteButton,mButtonBuy,mButtonCheck;
	private PopMenuDialog mPopMenuDialog;
	private LinearLayout mCourseBottomMainLinearLayout,
	mCourseBottomDeleteLinearLayout;
	private MyCourseListenViewListViewAdapter mMyCourseListenViewListViewAdapter;
	private MyCourseNoteViewListViewAdapter mMyCourseNoteViewListViewAdapter;
	private CheckBox mCheckAllCheckBox;
	private ListView mBuyCarListView;
	private MyBuyCarListAdapter mMyBuyCarListAdapter;
	/**
	 * Keys are row positions 0..n-1 of mMList and values say whether that row is ticked; the
	 * select-all loops use size() as the upper key, so the keys must stay contiguous from 0.
	 */
	private Map<Integer,Boolean> checkBoxCarList = new HashMap<Integer,Boolean>();
	private ProgressDialog mLoginProgressDialog;
	/**
	 * Cart courses in display order; an index here is the same number as a key in checkBoxCarList.
	 */
	private List<ResponseMainCourseJsonObject.MainCourse> mMList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybuycar_layout);
		
		initView();
		// The dialog is shown before any request starts, and GetDisCountListTask.onPostExecute
		// dismisses it.
		mLoginProgressDialog = GlobalUtil.getProgressDialog(this);
		mLoginProgressDialog.show();
		initBuyCarList();
		getDisCountList();
	}

	/**
	 * 初始化界面各控件
	 */
	private void initView() {
		mPopMenuDialog = new PopMenuDialog(this);
		mPopMenuDialog.setCanceledOnTouchOutside(true);
		View dialogView = getLayoutInflater().inflate(
				R.layout.dialog_popmenu_update_photoimage, null);
		mPopMenuDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mCourseBottomMainLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_bottom_mycourse_main_id);
		mCourseBottomDeleteLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_bottom_mycourse_delete_id);

		mMyCourseTitleBarRightImageView = (ImageView) findViewById(R.id.imageview_mycourse_titlebar_edit_id);
		mMyCourseTitleBarRightImageView.setOnClickListener(this);

		mMyCourseTitleBarRightTextView = (TextView) findViewById(R.id.textview_mycourse_titlebar_text_right_id);
		mMyCourseTitleBarRightTextView.setOnClickListener(this);
		
		mAllFeeTextView = (TextView) findViewById(R.id.button_allfee_textview_id);
		mCheckNumBerTextView = (TextView) findViewById(R.id.button_numbersize_textview_id);

		mBackArrowImageView = (ImageView)findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
		
		mBuyCarListView = (ListView) findViewById(R.id.List_my_buy_car_id);
		mBuyCarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			}
        })	;
		mCheckAllCheckBox = (CheckBox)findViewById(R.id.radiobutton_checkall_id);
		mCheckAllCheckBox.setOnClickListener(this);
		
		mButtonBuy = (Button)findViewById(R.id.bottom_pay_now_button_id);
		mButtonBuy.setOnClickListener(this);
		
		mButtonCheck = (Button)findViewById(R.id.button_checkx_button);
		mButtonCheck.setOnClickListener(this);
	}
    
	/**
	 * 初始化购买清单（下载照常进行）
	 */
	private void initBuyCarList() {
		mMList = GlobalUtil.getBuyCarList(this);
		// Every row starts unticked, so count and total begin empty.
		for(int i=0;i<mMList.size();i++){
			checkBoxCarList.put(i,false);
		}
		mMyBuyCarListAdapter = new MyBuyCarListAdapter(this, mMList,checkBoxCarList);
		mBuyCarListView.setAdapter(mMyBuyCarListAdapter);
		
	}
	
	private void getDisCountList(){
		new GetDisCountListTask().execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id://返回
			// The back arrow returns 100 and the bottom check button returns 200, so the caller
			// can tell the two exits apart.
			setResult(100);
			finish();
			break;
		case R.id.imageview_mycourse_titlebar_edit_id://清空购物车
			new AlertDialogF.Builder(MyBuyCarActivity.this)
			.setTitle(R.string.mycourse_view_dialog_title_string)
			.setMessage("确定清空购物车？")
			.setPositiveButton("清空",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							// The stored cart is deleted and the list gets a new adapter over an
							// empty list; count and fee are reset to "0" so a later pay tap only
							// shows the toast.
							GlobalUtil.deleteBuyCarList(MyBuyCarActivity.this);
							mBuyCarListView.setAdapter(new MyBuyCarListAdapter(MyBuyCarActivity.this,
					                   new ArrayList<ResponseMainCourseJsonObject.MainCourse>(),
					                   null));
							mCheckNumBerTextView.setText("0");
							mAllFeeTextView.setText("0");
						}
					})
			.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
						}
					})
			.show();
			break;
		case R.id.radiobutton_checkall_id:
			// The checkbox has already toggled when the click arrives, so this is the new state.
			boolean isChecked = mCheckAllCheckBox.isChecked();
			if(isChecked){//全选
				// Overwrites the existing keys 0..size-1 without adding any; the count shown is
				// then the full cart size.
				for(int i=0;i<checkBoxCarList.size();i++){
					checkBoxCarList.put(i,true);
				}
				mMyBuyCarListAdapter.refreshAdapter(checkBoxCarList);
				mCheckNumBerTextView.setText(checkBoxCarList.size()+"");
			}else{//全反选
				// Clearing every key leaves the count at "0", which makes the pay button show the
				// toast.
				for(int i=0;i<checkBoxCarList.size();i++){
					checkBoxCarList.put(i,false);
				}
				mMyBuyCarListAdapter.refreshAdapter(checkBoxCarList);
				mCheckNumBerTextView.setText("0");
			}
			break;
		case R.id.button_checkx_button:
			setResult(200);
			finish();
			break;
		case R.id.bottom_pay_now_button_id:
			// A count of "0" shows the toast. Otherwise the fee text must parse to more than zero,
			// so a selection totalling 0.0 does nothing.
			if(mCheckNumBerTextView.getText().equals("0")){
				Toast.makeText(this, "请选择要支付的课程", Toast.LENGTH_SHORT).show();
			}else if(mAllFeeTextView.getText().toString()!=null
					&&Float.valueOf(mAllFeeTextView.getText().toString())>0.0f){
				mLoginProgressDialog.show();
				// The JSON goes in as params[0] and the displayed total as params[1] of the order
				// task.
				String peeString = getPeeJsonString(checkBoxCarList);
				new GetPeeNumberTask().execute(peeString,mAllFeeTextView.getText().toString());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only row checkboxes are handled; each one's tag holds its row position as text, which
		// becomes the map key.
		if((buttonView.getId()==R.id.checkbox_mybuycar_id)){
			checkBoxCarList.put(Integer.valueOf(buttonView.getTag().toString()), isChecked);
			mMyBuyCarListAdapter.refreshAdapter(checkBoxCarList);
			int x=0;
			float feeString = 0.0f;
			// Count and total are recomputed over the whole map on each change. Example: rows
			// priced "10" and "5.5" ticked gives x=2 and the fee text "15.5". A ticked row with an
			// empty or null price adds to the count but not to the fee.
			for(Map.Entry<Integer, Boolean> entry:checkBoxCarList.entrySet()){
				if(entry.getValue()==true){
					x++;
					if(mMList.get(entry.getKey()).getReal_price()!=null
							&&!mMList.get(entry.getKey()).getReal_price().equals("")){
						feeString=feeString+Float.valueOf(mMList.get(entry.getKey()).getReal_price());
					}
				}
			}
			mAllFeeTextView.setText(""+feeString);
			mCheckNumBerTextView.setText(x+"");
			// Select-all follows the rows: it becomes checked only when every row is ticked, and
			// unchecking any row clears it.
			if(x==checkBoxCarList.size()){
				mCheckAllCheckBox.setChecked(true);
			}else{
				mCheckAllCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * <p>
	 * 组装服务器提交的Json格式数据
	 * </p>
	 * 
	 * @return [{"goodsId":"1","count":"1"},{"goodsId":"2","count":"1"}]
	 */
	private String getPeeJsonString(Map<Integer,Boolean> checkBoxCarList) {
		StringBuffer mStringBuffer = new StringBuffer();
		List<PeeModel> epModels = new ArrayList<PeeModel>();
		// Only ticked rows with a non-empty id are sent, each with count "1". Example: ids "7" and
		// "9" ticked give [{"goodsId":"7","count":"1"},{"goodsId":"9","count":"1"}], in the map's
		// iteration order.
		for(Map.Entry<Integer, Boolean> entry:checkBoxCarList.entrySet()){
			if(entry.getValue()==true&&mMList.get(entry.getKey()).getId()!=null
					&&!mMList.get(entry.getKey()).getId().equals("")){
				String feeString = mMList.get(entry.getKey()).getId();
				PeeModel model = new PeeModel();
				model.setCount("1");
				model.setGoodsId(feeString);
				epModels.add(model);
			}
		}
		// Gson names the JSON keys after PeeModel's fields, so renaming a field changes what the
		// server receives.
		Gson gson = new Gson();
		mStringBuffer.append(gson.toJson(epModels));
		return mStringBuffer.toString();
	}

	/**
	 * One order line for the submitted JSON; both fields stay strings so they serialize as quoted
	 * values.
	 */
	class PeeModel {
		private String goodsId;
		private String count;

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

	}
	
	private class GetDisCountListTask extends
	AsyncTask< String, Void,  ResponseMyDiscountJsonObject> {

		@Override
		protected  ResponseMyDiscountJsonObject doInBackground( String... params) {
			ResponseMyDiscountJsonObject mLoginJsonObject = null;
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
				// The request carries only the logged-in user's id as memberCode.
				requestParms.add(new BasicNameValuePair("memberCode",GlobalUtil.getLoginUserId(getApplicationContext())));
				// 服务器端返回的Json数据，以字符串形式保存
				String responseString;
				try {
					responseString = HttpPostUtil.sendHttpPostRequest(
							YHttpUtil.URL_DISCOUNT, requestParms, MyBuyCarActivity.this);
					// A null response and a NetWorkException both return null, which onPostExecute
					// treats as a network error.
					if (responseString == null) {
						return mLoginJsonObject;
					}
				} catch (NetWorkException e) {
					Log.e("app", "network error!");
					return mLoginJsonObject;
				}
				Gson gson = new Gson();
				try {
					// Malformed JSON also returns null; a parsed object only tells onPostExecute
					// that the request worked.
					mLoginJsonObject = gson.fromJson(responseString, ResponseMyDiscountJsonObject.class);
				} catch (JsonSyntaxException e) {
					return null;
				}
				return mLoginJsonObject;
		}

		@Override
		protected void onPostExecute( ResponseMyDiscountJsonObject result) {
			// On failure a toast is shown and the activity finishes, and the dialog is still
			// dismissed below.
			if (result == null) {
				Toast.makeText(MyBuyCarActivity.this, R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
				MyBuyCarActivity.this.finish();
			} 
			if(mLoginProgressDialog.isShowing()){
				mLoginProgressDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * <p> 提交订单，获取订单号 </p>
	 * 
	 */
	private class GetPeeNumberTask extends
			AsyncTask<String, Void, BaseJsonObject> {
		/**
		 * Kept from params[1] during the background run so onPostExecute can forward the amount.
		 */
		private String peeMoney;

		@Override
		protected BaseJsonObject doInBackground(String... params) {
			BaseJsonObject mLoginJsonObject = null;
			List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
			peeMoney = params[1];
			// goodsInfoJson is the string from getPeeJsonString, and totalPrice is the fee text
			// exactly as displayed.
			requestParms.add(new BasicNameValuePair("goodsInfoJson", params[0]));
			requestParms.add(new BasicNameValuePair("memberCode", GlobalUtil.getLoginUserId(getApplicationContext())));
			requestParms.add(new BasicNameValuePair("totalPrice", params[1]));
			requestParms.add(new BasicNameValuePair("source", "android"));
			// 服务器端返回的Json数据，以字符串形式保存
			String responseString;
			try {
				responseString = HttpPostUtil.sendHttpPostRequest(
						YHttpUtil.URL_GET_PEENUMBER, requestParms, MyBuyCarActivity.this);
				if (responseString == null) {
					return mLoginJsonObject;
				}
			} catch (NetWorkException e) {
				Log.e("app", "network error!");
				return mLoginJsonObject;
			}
			Gson gson = new Gson();
			try {
				mLoginJsonObject = gson
						.fromJson(responseString, BaseJsonObject.class);
			} catch (JsonSyntaxException e) {
				// A parse failure returns null, so onPostExecute skips the pay screen and only
				// dismisses the dialog.
				return null;
			}
			
			// After the order number comes back, a GET to the pay-input URL sends the amount, user
			// id, nickname and order number. Any exception in this block is only printed, so the
			// order result from the first request is still returned.
			try {
				
				// Each value is encoded on its own, so the address stays a URL.
				String loginUserName = URLEncoder.encode(GlobalUtil.getSharePrefrece(getApplicationContext()).getString("nickname", ""), "UTF-8");
				String loginUserId = URLEncoder.encode(GlobalUtil.getLoginUserId(getApplicationContext()), "UTF-8");
				String hotresponseString = HttpPostUtil.sendHttpGetRequest(YHttpUtil.URL_PAY_INPUT+"&Amount="+URLEncoder.encode(params[1],"UTF-8")+"&userid="+loginUserId+"&username="+loginUserName+"&memberid="+loginUserId+"&membername="+loginUserName+"&BillNo="+URLEncoder.encode(mLoginJsonObject.getOrderSN(),"UTF-8"), 
						MyBuyCarActivity.this);
				 Gson gson1 = new Gson() ;
		    	 // The pay-input reply is parsed into a local that goes out of scope here; the
		    	 // method's result comes only from the order response.
		    	 ResponseHotImageJsonObject object = gson1.fromJson(hotresponseString, ResponseHotImageJsonObject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return mLoginJsonObject;
		}

		@Override
		protected void onPostExecute(BaseJsonObject result) {
			// Code 40000 is treated as success. The pay screen then gets the order number from the
			// response and the amount saved in peeMoney.
			if (result != null && Integer.valueOf(result.getCode()).intValue()==40000) {
				Intent intent = new Intent(MyBuyCarActivity.this,MyBuyCarPeeActivity.class);
				intent.putExtra(MyBuyCarPeeActivity.PEE_NUMBER, result.getOrderSN());
				intent.putExtra(MyBuyCarPeeActivity.PEE_MONEY, peeMoney);
				startActivity(intent);
			}
			// The dialog is dismissed whether or not the order succeeded, so a failed order leaves
			// the user on the cart screen.
			if(mLoginProgressDialog.isShowing()){
				mLoginProgressDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

}
