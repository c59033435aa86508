/*
 * Shows the mock-exam layout filled with generated placeholder entries instead of loading from a
 * server. initView builds ten numbered ExamModel items and shows them through ExamAllListAdapter.
 * The menu button opens a popup whose grid is looked up but gets no adapter or click listener in
 * this class. The back arrow finishes the screen.
 */
package com.renvafen.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvafen.android.view.ExamAllListAdapter;
import com.renvafen.dialog.PopMenuDialog;
import com.renvafen.model.ExamListModel;
import com.renvafen.model.ExamModel;

import java.util.ArrayList;
import java.util.List;

public class MockExamHeaderActivity extends Activity implements View.OnClickListener{
	private ListView mExamListView;
	private ExamAllListAdapter mExamAllListAdapter;
	/**
	 * 返回按钮
	 */
	private ImageView mCourseDetailImageViewBack;
	/**
	 * 添加收藏那一部分的layout
	 */
	private LinearLayout mBottomCollectLayout;
	
	/**
	 * 分享时内容展示的layout
	 */
	private LinearLayout mCourseDetailBottomShareLayout;
	/**
	 * 菜单按钮
	 */
	private ImageView mExamTypeImageView;
	
	/**
	 * popwindow的展示
	 */
	private PopMenuDialog mPopupDialogShare;
	
	/**
	 * 科目类型选择菜单
	 */
	private PopMenuDialog mPopMenuDialog;
	
	/**
	 * popwindow显示科目类型
	 */
	private GridView mGridViewExamType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mock_exam_layout);
		initView();
	}
	
	private void initView(){
		mCourseDetailImageViewBack = (ImageView) findViewById(R.id.imageview_titlebar_backarrow_id);
		mCourseDetailImageViewBack.setOnClickListener(this);
		mExamTypeImageView = (ImageView)findViewById(R.id.imageview_select_examtype_id);
		mExamTypeImageView.setOnClickListener(this);
		
		mExamListView = (ListView) findViewById(R.id.listview_allexamlist__id);
		List<ExamListModel> mModelList = new ArrayList<ExamListModel>();
		List<ExamModel> mExamModelList = new ArrayList<ExamModel>();
		// Each entry gets suffix i and id "122"+i; for example, i=3 gives the id "1223".
		for (int i = 0; i < 10; i++) {
			mExamModelList.add(new ExamModel("中医助理医师中医诊断练习题"+i,"122"+i));
		}
		for (int i = 0; i < 12; i++) {
			// All twelve entries hold the same ten-item list object.
			mModelList.add(new ExamListModel("临床执业"+i, mExamModelList));
		}
		// Only the ten ExamModel items reach the list, not the twelve grouped entries.
		mExamAllListAdapter = new ExamAllListAdapter(mExamModelList, this);
		mExamListView.setAdapter(mExamAllListAdapter);
		mPopMenuDialog = new PopMenuDialog(this);
		mPopMenuDialog.setCanceledOnTouchOutside(true);
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_popmenu_examtype, null);
		mPopMenuDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT)); 
		
		mGridViewExamType = (GridView) dialogView.findViewById(R.id.gridview_examtype_id);
		
	}
	
	/**
	 * 显示pupupwindow
	 */
	private void showPopUpDialog(View view){
		// Anchors the popup to the tapped view at offset 0,0 before showing it.
		mPopMenuDialog.setDialogLoaction(view, 0, 0);
		mPopMenuDialog.show();
		mPopMenuDialog.setCanceledOnTouchOutside(true); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_titlebar_backarrow_id:
			finish();
			break;
		case R.id.imageview_select_examtype_id:
			showPopUpDialog(v);
		default:
			break;
		}
	}
	

}
