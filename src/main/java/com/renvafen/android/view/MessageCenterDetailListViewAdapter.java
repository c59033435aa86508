/*
 * Shows a message conversation where each row reveals its left or right panel depending on whether
 * the logged-in user sent the message. The one-argument constructor starts with an empty list, so
 * getCount returns 0 until refreshAdapter supplies data. refreshAdapter swaps in a new list and
 * calls notifyDataSetChanged so the ListView rebinds its rows.
 */
package com.renvafen.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvafen.android.R;
import com.renvafen.model.ResponseMyMessageListJsonObject;
import com.renvafen.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterDetailListViewAdapter extends BaseAdapter {

	private List<ResponseMyMessageListJsonObject.MessageInfo> mModelList;
	private Activity mActivity;
	
	public MessageCenterDetailListViewAdapter(Activity activity) {
		mModelList = new ArrayList<ResponseMyMessageListJsonObject.MessageInfo>();
		this.mActivity =activity;
	}
	
	public MessageCenterDetailListViewAdapter(Activity activity,List<ResponseMyMessageListJsonObject.MessageInfo> mMessageCenterModels) {
		// The adapter keeps the given list reference itself.
		mModelList = mMessageCenterModels;
		this.mActivity =activity;
	}
	
	public void refreshAdapter(List<ResponseMyMessageListJsonObject.MessageInfo> mMessageCenterModels){
		// The reference must be replaced before notifying, because the ListView calls getCount and
		// getView again from this point.
		mModelList = mMessageCenterModels;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_message_center_detail_layout, null);
		}
		LinearLayout mLayoutMessageLeftView = (LinearLayout)convertView.findViewById(R.id.linearlayout_messageleft_id);
		LinearLayout mLayoutMessageRightView = (LinearLayout)convertView.findViewById(R.id.linearlayout_right_view_id);		
		// Messages sent by the logged-in user use the right panel and all others use the left, so
		// getSendMemberId() must be non-null. Both panels are set in each branch because a
		// recycled convertView keeps the previous row's visibility. INVISIBLE keeps the hidden
		// panel's space in the layout.
		if(mModelList.get(position).getSendMemberId().equals(GlobalUtil.getLoginUserId(mActivity))){
			mLayoutMessageLeftView.setVisibility(View.INVISIBLE);
			mLayoutMessageRightView.setVisibility(View.VISIBLE);
		}else{
			mLayoutMessageLeftView.setVisibility(View.VISIBLE);
			mLayoutMessageRightView.setVisibility(View.INVISIBLE);
		}
			
		TextView mTextViewTitle = (TextView)convertView.findViewById(R.id.textview_titlebar_message_body_text_id);
		mTextViewTitle.setText(mModelList.get(position).getContent());
		TextView mTextViewBody = (TextView)convertView.findViewById(R.id.textview_titlebar_message_senter_left_text_id);
		mTextViewBody.setText(mModelList.get(position).getSenderNickname());
		
		
		// The row's tag is the message's top reply id, not the message object.
		convertView.setTag(mModelList.get(position).getTopReplyId());
		return convertView;
	}
	
	
}
