/*
 * Displays a list of suggestions that the launching screen passes in through the intent.
 */
package com.renvafen.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvafen.android.view.SuggestListAdapter;
import com.renvafen.model.ResponseSuggestListJsonObject;

public class ShowSuggestActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra key under which the caller must put a serializable
	 * ResponseSuggestListJsonObject.
	 */
	public static final String SUGGESTOBJ = "sugguest";
	private ImageView mBackArrowImageView;
	private ListView mSuggestListView;
	private ResponseSuggestListJsonObject mResponseSuggestListJsonObject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_suggest_layout);
		// initView calls getData on this object with no null check, so the extra must be present
		// before this activity starts.
		mResponseSuggestListJsonObject = (ResponseSuggestListJsonObject) getIntent()
				.getSerializableExtra(SUGGESTOBJ);
		initView();
	}

	private void initView() {
		mBackArrowImageView = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mBackArrowImageView.setOnClickListener(this);
		mSuggestListView = (ListView) findViewById(R.id.listview_suggest_list_id);
		mSuggestListView.setAdapter(new SuggestListAdapter(
				mResponseSuggestListJsonObject.getData(), this));

	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		default:
			break;

		}
	}
}
