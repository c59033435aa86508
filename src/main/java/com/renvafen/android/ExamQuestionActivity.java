/*
 * Loads one exam paper from the server, shows its questions in a ViewPager, and records the user's
 * answers as option controls report changes to this activity. onCreate reads the paper object from
 * the intent and starts InitMainData. That task posts the paper parameters, parses the JSON into
 * an AndroidModelExam, seeds the per-page maps, puts every question on GlobalUtil's error list and
 * installs the adapter. The radio and checkbox callbacks then write answers into examCardMap and
 * the static page maps, recheck correctness, and add or remove the question on the error list. The
 * answer-card button hands all of this to ExamAnwserActivity, whose result can reload the pager
 * over all questions or only the wrong ones.
 */
package com.renvafen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.renvafen.android.view.ExamDetailAdapter;
import com.renvafen.model.AndroidExamDetail;
import com.renvafen.model.AndroidModelExam;
import com.renvafen.model.AndroidPaperSecondChild;
import com.renvafen.model.BaseJsonObject;
import com.renvafen.model.ResponseExamAnwserJsonObject;
import com.renvafen.model.ResponseExamDetailListJsonObject;
import com.renvafen.model.ResponseMyExamStoreJsonObject;
import com.renvafen.net.HttpPostUtil;
import com.renvafen.util.ExamConvertUtil;
import com.renvafen.util.GlobalUtil;
import com.renvafen.util.YHttpUtil;
import com.renvafen.util.NetWorkException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 试题详情界面
 */
public class ExamQuestionActivity extends Activity implements  View.OnClickListener,CompoundButton.OnCheckedChangeListener,android.widget.RadioGroup.OnCheckedChangeListener{
	/**
	 * Intent extra key; read with a default of true and forwarded to the answer screen as
	 * "isfree".
	 */
	public static final String IS_FREE="is_free";//是否购买过
	public static final String TENONE_OBJECT="object";//首页试卷对象
	public static final String TITLE_TEXT_STRING = "title_text";//标题
	/**
	 * LOOK_ALL, IS_LOOK_DESC and SHOW_DESC are read from the answer screen's result in
	 * onActivityResult to pick how the pager is reloaded.
	 */
	public static final String LOOK_ALL = "look_all";//查看全部
	public static final String IS_LOOK_DESC = "is_look_desc";//解析标识
	public static final String SHOW_DESC = "show_desc";//解析标识
	private ImageView mCourseDetailImageViewBack;
	public ViewPager mExamDetailPagers;
	private LinearLayout mLinearLayoutBottomDatika;
	private ResponseMyExamStoreJsonObject.ResponseMyExamJsonObject mTenOneJsonBean;
	private String titleStrings;
	
	
	/**
	 * Keyed by page position. The value is the page's answer: a letter String for single choice, a
	 * List of letters for multiple choice, or the child-id Map for questions with sub-questions.
	 * Being static, these maps outlive the activity, so onCreate clears them.
	 */
	public static Map<Integer,Object> examViewPagerMap = new HashMap<Integer,Object>();
	/**
	 * Per page position, true only once the stored answer matches the correct one; initData seeds
	 * every page with false.
	 */
	public static Map<Integer,Boolean> examViewPagerMapErroOrCorrect =new HashMap<Integer,Boolean>();
	/*用于保存答案*/
	public HashMap<String, Object> examCardMap = new HashMap<String, Object>();
	private AndroidModelExam androidModelExam;//试题列表
	/**
	 * Request code that ties the answer screen's result to this activity in onActivityResult.
	 */
	private final int START_QUEST_CODE_ANWSER = 1000;
	private int sizeAll;//数量
	private boolean isCollect;
	private ProgressDialog mLoginProgressDialog;
	private ImageView mExamTypeImageView;
	/**
	 * Sent to the answer screen and overwritten by its result, so the flag survives repeated trips
	 * to the answer card.
	 */
	private boolean isExamed =true;//是否答完题
	/**
	 * Passed to the answer screen and replaced by what it returns, so a submitted result is
	 * carried on the next visit.
	 */
	private ResponseExamAnwserJsonObject returnResult;//保存答案json对象
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_question_layout);
		// The static maps still hold the previous paper's pages at this point; initData refills
		// them only after the new paper loads.
		examViewPagerMap.clear();
		examViewPagerMapErroOrCorrect.clear();
		initView();
		/* 初始化变量 */
		titleStrings = getIntent().getStringExtra(TITLE_TEXT_STRING);
		// Must be present: initExamData dereferences it at once, so a missing extra throws here.
		mTenOneJsonBean = (ResponseMyExamStoreJsonObject.ResponseMyExamJsonObject) getIntent().getSerializableExtra(TENONE_OBJECT);
		initExamData(mTenOneJsonBean);
		// Showing the dialog after starting the task is safe because onPostExecute, which
		// dismisses it, runs on this same main thread only after onCreate returns.
		mLoginProgressDialog = GlobalUtil.getProgressDialog(this);
		mLoginProgressDialog.show();
		//清空错题
		GlobalUtil.mAndroidExamDetailsError =new ArrayList<AndroidExamDetail>();
	}
	
	/**
	 * @Title: initView
	 * @Description: 加载View
	 */
	private void initView() {
		
		// The page-change callbacks are empty, so nothing reacts to swiping.
		mExamDetailPagers = (ViewPager) findViewById(R.id.exma_detail_pagers);
		mExamDetailPagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
		@Override
		public void onClick(View v) {
			// Handles the title-bar back arrow, the collect button and the answer-card button; any
			// other id is ignored.
			switch (v.getId()) {
			case R.id.imageview_titlebar_backarrow_id:
				finish();
				break;
			case R.id.examquestion_linerayout_showcollect_id:
				//判断是否是游客登陆
				if(GlobalUtil.loginByVistor(getApplicationContext())){
					Intent intentL = new Intent(this, LoginActivity.class);
					startActivity(intentL);
					return;
				}
				// The collect view's tag must hold the current question's AndroidExamDetail; only
				// its question id is posted.
				AndroidExamDetail mExamDetail =(AndroidExamDetail)v.getTag();
				isCollect = !isCollect;
				new AddCollectionExamData().execute(mExamDetail.getQuestion_id());
				
				break;
			case R.id.linearlayout_exam_bottom_datika_id:
				//答题卡--进入答案界面
				
				Log.v("tag", "exam card = " +new Gson().toJson(examCardMap));
				
				// The answer-card view's tag must hold the whole AndroidModelExam; it travels as
				// "androidobj" with the answers and any earlier result.
				Intent intennt = new Intent(this, ExamAnwserActivity.class);
				intennt.putExtra("papercode", mTenOneJsonBean
						.getPaperId());
				intennt.putExtra("papername", mTenOneJsonBean
						.getPaperName());
				intennt.putExtra("isfree", getIntent().getBooleanExtra(IS_FREE, true));
				intennt.putExtra("isExamed", isExamed);//是否已经答完题目
				AndroidModelExam mAndroidModelExam =( AndroidModelExam)v.getTag();
				Bundle mMBundle = new Bundle();
				mMBundle.putSerializable("androidobj",mAndroidModelExam);
				mMBundle.putSerializable("examJson",examCardMap);
				mMBundle.putSerializable("returnResult",returnResult);
				intennt.putExtras(mMBundle);
				// The reply arrives in onActivityResult under START_QUEST_CODE_ANWSER.
				startActivityForResult(intennt, START_QUEST_CODE_ANWSER);
				break;

			default:
				break;
			}
		}
		
		/**
		 * @Title: initExamData
		 * @Description: 初始化试题
		 */
		private void initExamData(ResponseMyExamStoreJsonObject.ResponseMyExamJsonObject mTenOneJsonBean){
			
			// Argument order matches params[0..4] in InitMainData: paper id, paper source, submit
			// source "3", submit type, then the goods id, or the exam capacity id when the goods
			// id is null.
			new InitMainData()
			.execute(mTenOneJsonBean.getPaperId(),
					mTenOneJsonBean.getPaperSource(), "3",
					mTenOneJsonBean.getSubmitType(), mTenOneJsonBean.getGoodsId()==null?mTenOneJsonBean.getExamCapacityId():mTenOneJsonBean.getGoodsId());
		}
		
		/**
		 * @Title: initData
		 * @Description: 初始化HashMap
		 */
		private void initData(int allSize){
			// Gives every page index a key, for example 0 to 19 for 20 questions, with no answer
			// and marked wrong.
			for(int i=0;i<allSize;i++){
				examViewPagerMap.put(i, null);
				examViewPagerMapErroOrCorrect.put(i,false);
			}
		}
		
		
		
		/** 初始化考试 */
		private class InitMainData extends
				AsyncTask<String, Void, AndroidModelExam> {

			@Override
			protected AndroidModelExam doInBackground(String... params) {
				// Stays null on a network error, on unparsable JSON or on a null parse, and
				// onPostExecute treats null as "no paper".
				AndroidModelExam mAndroidModelExam = null;
				String responseString;
				List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
				requestParms.add(new BasicNameValuePair("paper_code", params[0]));
				requestParms.add(new BasicNameValuePair("paper_source", params[1]));
				requestParms.add(new BasicNameValuePair("submit_source", params[2]));
				requestParms.add(new BasicNameValuePair("submit_type", params[3]));
				requestParms.add(new BasicNameValuePair("goods_code", params[4]));
				// member_code is sent only for a logged-in id that is neither null nor "0".
				if(GlobalUtil.getLoginUserId(getApplicationContext())!=null&&!GlobalUtil.getLoginUserId(getApplicationContext()).equals("0")){
					requestParms.add(new BasicNameValuePair("member_code", GlobalUtil
							.getLoginUserId(getApplicationContext())));}
				try {
					responseString = HttpPostUtil.sendHttpPostRequest(
							YHttpUtil.URL_CREATE_EXAM,
							requestParms,
							ExamQuestionActivity.this);

				} catch (NetWorkException e) {
					Log.e("ydu", "network error!");

					return mAndroidModelExam;
				}
				Gson gson = new Gson();

				ResponseExamDetailListJsonObject mExamDetailJsonObject;
				try {
					mExamDetailJsonObject = gson
							.fromJson(responseString,
									ResponseExamDetailListJsonObject.class);
				} catch (JsonParseException e) {
					// not JSON, such as a proxy's error page: no paper
					return mAndroidModelExam;
				}
				// Gson yields null for a null or empty response string, which lands in the else
				// branch.
				if (mExamDetailJsonObject != null) {
					return ExamConvertUtil.cnvertToAndroidExam(mExamDetailJsonObject.getData());
				} else
					return mAndroidModelExam;
			}

			@Override
			protected void onPostExecute(AndroidModelExam result) {
				// Dismissed first so the dialog closes on both success and failure.
				if (mLoginProgressDialog.isShowing()) {
					mLoginProgressDialog.dismiss();
				}
				if (null != result) {
					
					Log.v("tag", ">>paper name>>" +result.getPaper_name());
					
					//初始化页数和答案存放的Map
					initData(result.getmAndroidExamDetails().size());
					//先把所有试题都记为错题
					for(AndroidExamDetail mAndroidExamDetail:result.getmAndroidExamDetails()){
						GlobalUtil.mAndroidExamDetailsError.add(mAndroidExamDetail);
					}
					
					mExamDetailAdapter = new ExamDetailAdapter(result,
							ExamQuestionActivity.this,titleStrings);
					sizeAll=result.getmAndroidExamDetails().size();
					mExamDetailPagers.setAdapter(mExamDetailAdapter);
					// Kept so onActivityResult can reload the pager over all questions.
					androidModelExam =result;
					
				} else {
					// Without a paper there is nothing to show, so the screen closes.
					Toast.makeText(getApplicationContext(), "没有获取到试卷信息", Toast.LENGTH_SHORT).show();
					finish();
					
				}
				super.onPostExecute(result);
			}

		}
		/**
		 * Null until InitMainData succeeds; onActivityResult uses it when the answer screen
		 * returns.
		 */
		ExamDetailAdapter mExamDetailAdapter;
		
		
		/** 保存到答题卡 单选*/
		private void addExamToCard(RadioGroup group,String answerId) {
			// Sub-question case: examCardMap holds a Map from child id to its letter, so picking
			// again only replaces that child's letter.
			if (group.getTag() instanceof AndroidPaperSecondChild) {
				AndroidPaperSecondChild mModelExamDetailChild = (AndroidPaperSecondChild) group
						.getTag();
				Map<String,String> map;
				if (examCardMap.get(mModelExamDetailChild.getQuestion_id()) != null) {
					map =(Map<String,String>)examCardMap.get(mModelExamDetailChild
							.getQuestion_id());
					map.put(mModelExamDetailChild.getId(), answerId);
				} else {
					map =new HashMap<String,String>();
					map.put(mModelExamDetailChild.getId(), answerId);//做题答案A
				}
				examCardMap.put(mModelExamDetailChild.getQuestion_id(), map);//试卷
				
				examViewPagerMap.put(Integer.valueOf(group.getTag(R.id.tag_postion).toString()),map);
				
				//每个小题都答对才算对
				boolean isRight = true;
				// The question counts as right only if every child matches. For children c1
				// (correct A) and c2 (correct C), answering only c1 with A leaves c2 null, so it
				// stays wrong.
				for(AndroidPaperSecondChild child : ((AndroidExamDetail)group.getTag(R.id.tag_obj)).getList()){
					if(!child.getCorrect_answer().equals(map.get(child.getId())))
						isRight = false;
				}
				if(isRight){
					examViewPagerMapErroOrCorrect.put(Integer.valueOf(group.getTag(R.id.tag_postion).toString()),true);
					//清空错题
					GlobalUtil.mAndroidExamDetailsError.remove(group.getTag(R.id.tag_obj));
				}else{
					examViewPagerMapErroOrCorrect.put(Integer.valueOf(group.getTag(R.id.tag_postion).toString()),false);
					if(!GlobalUtil.mAndroidExamDetailsError.contains(group.getTag(R.id.tag_obj)))
						GlobalUtil.mAndroidExamDetailsError.add((AndroidExamDetail)group.getTag(R.id.tag_obj));
				}
				
			}
			// Plain single choice: the letter itself is stored, and it is right only if it equals
			// the correct answer exactly, for example "B".
			if (group.getTag() instanceof AndroidExamDetail) {
				AndroidExamDetail mModelExamDetailChild = (AndroidExamDetail) group
						.getTag();
				// 单选题
				examCardMap.put(mModelExamDetailChild.getQuestion_id(), answerId);
				
				examViewPagerMap.put(Integer.valueOf(group.getTag(R.id.tag_postion).toString()),answerId);
				if(mModelExamDetailChild.getCorrect_answer().equals(answerId)){
					examViewPagerMapErroOrCorrect.put(Integer.valueOf(group.getTag(R.id.tag_postion).toString()),true);
					GlobalUtil.mAndroidExamDetailsError.remove(group.getTag(R.id.tag_obj));
				}else{
					examViewPagerMapErroOrCorrect.put(Integer.valueOf(group.getTag(R.id.tag_postion).toString()),false);
					if(!GlobalUtil.mAndroidExamDetailsError.contains(group.getTag(R.id.tag_obj)))
						GlobalUtil.mAndroidExamDetailsError.add((AndroidExamDetail)group.getTag(R.id.tag_obj));
				}
				
			}
		}
			
		/** 单选选择事件 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only radiogroup_list_id is handled. Its five buttons map to A to E, and any other
			// checked id, such as -1 when the group is cleared, is ignored.
			switch (group.getId()) {
			case R.id.radiogroup_list_id:
				switch (checkedId) {
				case R.id.radiogroup_list_id_one:
					addExamToCard(group,"A");
					break;
				case R.id.radiogroup_list_id_two:
					addExamToCard(group,"B");
					break;
				case R.id.radiogroup_list_id_three:
					addExamToCard(group,"C");
					break;
				case R.id.radiogroup_list_id_four:
					addExamToCard(group,"D");
					break;
				case R.id.radiogroup_list_id_five:
					addExamToCard(group,"E");
					break;
				

				default:
					break;
				}
				break;
			
			
			default:
				break;
			}
		
			
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Acts only on replies to our request that carry extras.
			if(requestCode==START_QUEST_CODE_ANWSER
					&&data!=null&&data.getExtras()!=null){
				// Reloads the pager with refreshExamPagers(true, …) over all questions when
				// LOOK_ALL is set, otherwise over GlobalUtil's error list. It then resets the
				// adapter so the pager rebuilds its pages and starts at the first one.
				if(data.getBooleanExtra(IS_LOOK_DESC, false)){
					//查看解析OR查看全部
					if(data.getBooleanExtra(LOOK_ALL, false)){
						mExamDetailAdapter.refreshExamPagers(true,androidModelExam.getmAndroidExamDetails());
						mExamDetailPagers.setAdapter(mExamDetailAdapter);
						mExamDetailPagers.setCurrentItem(0);
						mExamDetailPagers.invalidate();
					}else{
						mExamDetailAdapter.refreshExamPagers(true,GlobalUtil.mAndroidExamDetailsError);
						mExamDetailPagers.setAdapter(mExamDetailAdapter);
						mExamDetailPagers.setCurrentItem(0);
						mExamDetailPagers.invalidate();
					}
					
				}else if(data.getBooleanExtra(SHOW_DESC, false)){//解析
					mExamDetailAdapter.refreshExamPagers(true,androidModelExam.getmAndroidExamDetails());
					mExamDetailPagers.setAdapter(mExamDetailAdapter);
					
					int currentI =data.getExtras().getInt("currentItem");
					mExamDetailPagers.setCurrentItem(currentI);
				}else{
					// No reload, only a jump to the chosen page.
					int currentI =data.getExtras().getInt("currentItem");
					mExamDetailPagers.setCurrentItem(currentI);
				}
				// Stored here so the next answer-card visit sends them back.
				isExamed = data.getBooleanExtra("isExamed", true);
				returnResult=(ResponseExamAnwserJsonObject)data.getSerializableExtra("returnResult");//答案json对象
			}
			
		}

		/** 多选选中事件 */
		@Override
		public void onCheckedChanged(CompoundButton view, boolean isChecked) {
			// The five checkboxes map to A to E, and isChecked decides whether the letter is added
			// or removed.
			switch (view.getId()) {
			case R.id.checkbox_list_id_one:
				addExamToCardMoreChoose(view,"A",isChecked);
				break;
			case R.id.checkbox_list_id_two:
				addExamToCardMoreChoose(view,"B",isChecked);
				break;
			case R.id.checkbox_list_id_three:
				addExamToCardMoreChoose(view,"C",isChecked);
				break;
			case R.id.checkbox_list_id_four:
				addExamToCardMoreChoose(view,"D",isChecked);
				break;
			case R.id.checkbox_list_id_five:
				addExamToCardMoreChoose(view,"E",isChecked);
				break;
			default:
				break;
			}
			
		}
		
		/** 多选保存 */
		private void addExamToCardMoreChoose(CompoundButton group,String answerId,boolean isChecked) {
			if (group.getTag() instanceof AndroidPaperSecondChild) {
				AndroidPaperSecondChild mModelExamDetailChild = (AndroidPaperSecondChild) group
						.getTag();
				Map<String, Object> map;
				if (examCardMap.get(mModelExamDetailChild.getQuestion_id()) != null) {
					map =(Map<String, Object>)examCardMap.get(mModelExamDetailChild
							.getQuestion_id());
					
					List<String> anwserList =(List<String>) map.get(mModelExamDetailChild.getId());
					// A child answered for the first time gets a fresh list inside the existing
					// question map.
					if(anwserList==null){
						anwserList= new CopyOnWriteArrayList<String>();
					}
					if(isChecked){
						anwserList.add(answerId);
					}else{
						// remove drops the first equal letter, and unchecking a letter that is not
						// in the list changes nothing.
						anwserList.remove(answerId);
					}
					
					map.put(mModelExamDetailChild.getId(), anwserList);
				} else {
					map =new HashMap<String, Object>();
					List<String> anwserList= new CopyOnWriteArrayList<String>();
					anwserList.add(answerId);
					map.put(mModelExamDetailChild.getId(), anwserList);
				}
				examCardMap.put(mModelExamDetailChild.getQuestion_id(), map);
				
				examViewPagerMap.put(Integer.valueOf(group.getTag(R.id.tag_postion).toString()),map);
				//每个小题选中的全部答案按字母排序后都与正确答案相同才算对
				boolean isRight = true;
				// Each child's letters are joined and sorted, then compared with its correct
				// answer with commas stripped. Checking C then A gives "CA", which sorts to "AC"
				// and matches "A,C"; a child with no list compares "".
				for(AndroidPaperSecondChild child : ((AndroidExamDetail)group.getTag(R.id.tag_obj)).getList()){
					StringBuffer mBuffer = new StringBuffer();
					if(map.get(child.getId())!=null)
						for(String letter : (List<String>) map.get(child.getId()))
							mBuffer.append(letter);
					char[] ca = mBuffer.toString().toCharArray();
					Arrays.sort(ca);
					if(!child.getCorrect_answer().replace(",", "").equals(new String(ca)))
						isRight = false;
				}
				if(isRight){
					examViewPagerMapErroOrCorrect.put(Integer.valueOf(group.getTag(R.id.tag_postion).toString()),true);
					//清空错题
					GlobalUtil.mAndroidExamDetailsError.remove(group.getTag(R.id.tag_obj));
				}else{
					examViewPagerMapErroOrCorrect.put(Integer.valueOf(group.getTag(R.id.tag_postion).toString()),false);
					if(!GlobalUtil.mAndroidExamDetailsError.contains(group.getTag(R.id.tag_obj)))
						GlobalUtil.mAndroidExamDetailsError.add((AndroidExamDetail)group.getTag(R.id.tag_obj));
				}
				
			}
			// Plain multiple choice: examCardMap maps the question id straight to the list of
			// checked letters.
			if (group.getTag() instanceof AndroidExamDetail) {
				AndroidExamDetail mModelExamDetailChild = (AndroidExamDetail) group
						.getTag();
				// 多选
				List<String> anwserList;
				if (examCardMap.get(mModelExamDetailChild.getQuestion_id()) != null) {
					anwserList =(List<String>)examCardMap.get(mModelExamDetailChild
							.getQuestion_id());
					
					if(isChecked){
						anwserList.add(answerId);
					}else{
						anwserList.remove(answerId);
					}
					
					examCardMap.put(mModelExamDetailChild.getQuestion_id(), anwserList);
				} else {
					 anwserList= new CopyOnWriteArrayList<String>();
					anwserList.add(answerId);
					examCardMap.put(mModelExamDetailChild.getQuestion_id(), anwserList);
				}
				
				examViewPagerMap.put(Integer.valueOf(group.getTag(R.id.tag_postion).toString()),anwserList);
				// 选中的答案按字母排序后再与正确答案比较
				String newStringOnly = "";
				if(anwserList!=null){
					StringBuffer mBuffer = new StringBuffer();
					for(int i=0;i<anwserList.size();i++){
						mBuffer.append(anwserList.get(i)+"");
					}
					char[] ca = mBuffer.toString().toCharArray();
			        Arrays.sort(ca);
					newStringOnly = new String(ca);
					
				}
				if((mModelExamDetailChild.getCorrect_answer()).replace(",", "").equals(newStringOnly)){
					examViewPagerMapErroOrCorrect.put(Integer.valueOf(group.getTag(R.id.tag_postion).toString()),true);
					//清空错题
					GlobalUtil.mAndroidExamDetailsError.remove(group.getTag(R.id.tag_obj));
				}else{
					examViewPagerMapErroOrCorrect.put(Integer.valueOf(group.getTag(R.id.tag_postion).toString()),false);
					if(!GlobalUtil.mAndroidExamDetailsError.contains(group.getTag(R.id.tag_obj)))
						GlobalUtil.mAndroidExamDetailsError.add((AndroidExamDetail)group.getTag(R.id.tag_obj));
				}
				
				
				
				
			}
			
			
		}
		
		/**
		 * Posts the member id and question id to the collection endpoint; it returns null on a
		 * network error or a null response, and stays null on unparsable JSON.
		 */
		private class AddCollectionExamData extends AsyncTask<String,Void,BaseJsonObject>{
			
			
			@Override
			protected BaseJsonObject doInBackground(String... params) {
				BaseJsonObject object =null;
				String responseString ;
				List<NameValuePair> requestParms = new ArrayList<NameValuePair>();
				requestParms.add(new BasicNameValuePair("memberId", GlobalUtil.getLoginUserId(getApplicationContext())));
				requestParms.add(new BasicNameValuePair("questionId", params[0]));
				try {
					responseString =HttpPostUtil.sendHttpPostRequest(YHttpUtil.URL_ADD_MY_EXAM_COLLECTION, requestParms, ExamQuestionActivity.this);
					if(responseString==null)
						return object;
				} catch (NetWorkException e) {
					Log.e("ydu", "network error!");
					return object;
				}

				Gson gson = new Gson();
				try {
					object = gson.fromJson(responseString, BaseJsonObject.class);
				} catch (JsonParseException e) {
					// not JSON, such as a proxy's error page: shown as a network error
				}
				
				return object;
			}
			
			@Override
			protected void onPostExecute(BaseJsonObject result) {
				// Code "40000" shows the success toast and "40001" the already-collected toast;
				// any other code, or null, shows the network-error message.
				if(result!=null&&result.getCode().equals("40000")){
					//成功
					Toast.makeText(ExamQuestionActivity.this,"试题收藏成功", Toast.LENGTH_SHORT).show();
				}else if(result!=null&&result.getCode().equals("40001")){
					Toast.makeText(ExamQuestionActivity.this,"您已收藏过该试题", Toast.LENGTH_SHORT).show();
					
				}else{
					Toast.makeText(getApplicationContext(), R.string.global_networkerror_string, Toast.LENGTH_SHORT).show();
				}
				
				super.onPostExecute(result);
			}
		}

		
	    @Override
	    protected void onPause() {
	        super.onPause();
	        // Paired with onResume so the analytics library sees each visible session of this
	        // screen.
	        MobclickAgent.onPause(this);
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(this);
	    }

	@Override
	protected void onDestroy() {
		// A load still running when the screen goes leaves its dialog showing: it goes too.
		if (mLoginProgressDialog.isShowing()) {
			mLoginProgressDialog.dismiss();
		}
		super.onDestroy();
	}
}
