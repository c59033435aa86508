/*
 * Supplies the rows of a list of notes taken from a single MyNoteDetail and its data list. Each
 * row shows the note text, its creation time and a label for the platform it came from. An edit
 * button and a checkbox report to the activity, each tagged with the note. refreshList swaps the
 * whole detail object and redraws.
 */
package com.renvafen.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renvafen.android.MyCourseActivity;
import com.renvafen.android.R;
import com.renvafen.model.ResponseMyNoteJsonObject.MyNoteDetail;

public class MyCourseNoteViewListViewAdapter extends BaseAdapter implements View.OnClickListener {

	private MyNoteDetail mModelList;

	private MyCourseActivity mActivity;
	
	/**
	 * Refers to the checkbox of the row bound last.
	 */
	private CheckBox mMyCourseNoteCheckBox;

	public MyCourseNoteViewListViewAdapter(MyNoteDetail list,
			MyCourseActivity activity) {
		mModelList = list;
		mActivity = activity;
	}
	
	/**
	 * Replaces the whole detail object; a null one is allowed and just gives an empty list.
	 */
	public void refreshList(MyNoteDetail list){
		mModelList = list;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		// A null detail or a null data list gives 0 rows, so the list never calls getItem or
		// getView for it.
		return mModelList!=null&&mModelList.getDatas()!=null?mModelList.getDatas().size():0;
	}

	/**
	 * No null check here; it relies on getCount having returned more than 0.
	 */
	public Object getItem(int position) {
		return mModelList.getDatas().get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_mycourse_note_layout, null);
		}
		TextView mFromTypeTextView = (TextView) convertView
				.findViewById(R.id.textview_fromtype_text_id);
		TextView mCreateTimeTextView = (TextView) convertView
				.findViewById(R.id.textview_createtime_text_id);
		// The note content goes into an EditText instead of a plain TextView.
		EditText mNoteContentTextView = (EditText) convertView
				.findViewById(R.id.textview_notecontent_text_id);
		mNoteContentTextView.setText(mModelList.getDatas().get(position).getNote_content());
		mCreateTimeTextView.setText(mModelList.getDatas().get(position).getCreated_time());

		//	1 为web,2 为iphone,3 为android平台,4为ipad
		switch (Integer.valueOf(mModelList.getDatas().get(position).getFrom_addr())) {
		// from_addr is parsed with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException before any case; values outside 1 to 4 set no text.
		case 1:
			mFromTypeTextView.setText("　来自网页");
			break;
		case 2:
			mFromTypeTextView.setText("　来自iPhone");
			break;
		case 3:
			mFromTypeTextView.setText("　来自Android");
			break;
		case 4:
			mFromTypeTextView.setText("　来自iPad");
			break;
		}
		Button mEditButton = (Button) convertView
				.findViewById(R.id.button_edit_note_button_id);
		// The activity handles edit clicks and reads the note from the button's tag.
		mEditButton.setOnClickListener(mActivity);
		mEditButton.setTag(mModelList.getDatas().get(position));
		
		mMyCourseNoteCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_mycourse_edit_note_id);
		if (flage){
			mMyCourseNoteCheckBox.setVisibility(View.VISIBLE);
			
		}
		else{
			mMyCourseNoteCheckBox.setVisibility(View.GONE);
		}
		// A recycled box is first reset to this note's real selection (listener detached).
		mMyCourseNoteCheckBox.setOnCheckedChangeListener(null);
		mMyCourseNoteCheckBox.setChecked(mActivity.isSelected(mModelList.getDatas().get(position)));
		mMyCourseNoteCheckBox.setOnCheckedChangeListener(mActivity);
		// The tag lets the activity's check listener know which note was toggled.
		mMyCourseNoteCheckBox.setTag(mModelList.getDatas().get(position));
		return convertView;
	}
	
	/**
	 * Edit-mode flag; setFlage does not redraw by itself.
	 */
	private boolean flage = false;

	public boolean isFlage() {
		return flage;
	}

	public void setFlage(boolean flage) {
		this.flage = flage;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
