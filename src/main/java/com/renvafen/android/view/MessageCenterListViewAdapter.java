/*
 * Fills a message list where each row shows the content, the sender's nickname, the formatted send
 * time and a marker for new messages. The one-argument constructor starts with an empty list until
 * refreshAdapter replaces it and calls notifyDataSetChanged to rebind the rows. Rows are recycled
 * through convertView, so every field, including the marker's visibility, is set on each call.
 */
package com.renvafen.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvafen.android.R;
import com.renvafen.model.ResponseMyMessageListJsonObject;
import com.renvafen.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterListViewAdapter extends BaseAdapter {

	private List<ResponseMyMessageListJsonObject.MessageInfo> mModelList;
	private Activity mActivity;
	
	public MessageCenterListViewAdapter(Activity activity) {
		mModelList = new ArrayList<ResponseMyMessageListJsonObject.MessageInfo>();
		this.mActivity =activity;
	}
	
	public MessageCenterListViewAdapter(Activity activity,List<ResponseMyMessageListJsonObject.MessageInfo> mMessageCenterModels) {
		// The adapter keeps the given list reference itself.
		mModelList = mMessageCenterModels;
		this.mActivity =activity;
	}
	
	public void refreshAdapter(List<ResponseMyMessageListJsonObject.MessageInfo> mMessageCenterModels){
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
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_message_center_layout, null);
		}
		TextView mTextViewTitle = (TextView)convertView.findViewById(R.id.textview_titlebar_message_text_id);
		mTextViewTitle.setText(mModelList.get(position).getContent());
		TextView mTextViewBody = (TextView)convertView.findViewById(R.id.textview_titlebar_message_body_text_id);
		mTextViewBody.setText(mModelList.get(position).getSenderNickname());
		TextView mTextViewTime = (TextView)convertView.findViewById(R.id.textview_titlebar_message_time_text_id);
		// The raw send time is formatted through GlobalUtil before display.
		mTextViewTime.setText(GlobalUtil.formatTimeToString(mModelList.get(position).getSendTime()));
		ImageView mNewImageView = (ImageView)convertView.findViewById(R.id.imageview_isnew_id);
		// Only a status of exactly "0" shows the marker; any other value hides it. getStatus()
		// must be non-null. INVISIBLE keeps the marker's space so the text stays aligned.
		if(mModelList.get(position).getStatus().equals("0"))
			mNewImageView.setVisibility(View.VISIBLE);
		else
			mNewImageView.setVisibility(View.INVISIBLE);
		// The row's tag holds the whole message object.
		convertView.setTag(mModelList.get(position));
		return convertView;
	}
	
	
}
