/*
 * Converts one parsed exam-detail response into the app's exam model. Paper-level fields are
 * copied one to one, then every section of the paper list becomes flat AndroidExamDetail entries,
 * appended to a single list in section order and then item order. The section's question_type_name
 * picks how each item is copied. A2, X, A1 and A copy the title, answers, correct answer,
 * explanation and the section's part score. A3, A4, B1 and B copy a shared detail text plus a list
 * of child sub-questions. Nothing is kept between calls; each call builds new objects.
 */
package com.renvafen.util;

import com.renvafen.model.AndroidExamDetail;
import com.renvafen.model.AndroidModelExam;
import com.renvafen.model.AndroidPaperSecondChild;
import com.renvafen.model.ResponseExamDetailListJsonObject.ExamDetailData;
import com.renvafen.model.ResponseExamDetailListJsonObject.PaperList;
import com.renvafen.model.ResponseExamDetailListJsonObject.PaperSecondChild;
import com.renvafen.model.ResponseExamDetailListJsonObject.PaperSecondList;

import java.util.ArrayList;
import java.util.List;

public class ExamConvertUtil
{
	/**
	 * Returns null when mData is null; otherwise returns a new model whose detail list holds one
	 * entry per item of each recognised section. getPaper_list(), each section's
	 * getQuestion_type_name() and getList(), and each grouped item's getList() are dereferenced
	 * directly, so they must be non-null. Example: a section A1 with 3 items and a section B with
	 * 2 items of 4 children each give 5 details, and the last two carry 4 children apiece.
	 */
	public static AndroidModelExam cnvertToAndroidExam(ExamDetailData mData)
	{
		AndroidModelExam mAndroidModelExam = new AndroidModelExam();
		// Collected over every section and attached to the model once, after the loop.
		List<AndroidExamDetail> mAndroidExamDetails = new ArrayList<AndroidExamDetail>();
		if (mData != null)
		{
			mAndroidModelExam.setPaper_code(mData.getPaper_code());
			mAndroidModelExam.setGoods_code(mData.getGoods_code());
			mAndroidModelExam.setPaper_name(mData.getPaper_name());
			mAndroidModelExam.setPaper_type(mData.getPaper_type());
			mAndroidModelExam.setPaper_pattern(mData.getPaper_pattern());
			mAndroidModelExam.setPaper_question_search(mData.getPaper_question_search());
			mAndroidModelExam.setOrg_id(mData.getOrg_id());
			mAndroidModelExam.setOrg_name(mData.getOrg_name());
			mAndroidModelExam.setPaper_desc(mData.getPaper_desc());
			mAndroidModelExam.setPaper_pic(mData.getPaper_pic());
			mAndroidModelExam.setPaper_time(mData.getPaper_time());
			mAndroidModelExam.setPaper_pass_score(mData.getPaper_pass_score());
			mAndroidModelExam.setToken(mData.getToken());
			mAndroidModelExam.setPaper_score(mData.getPaper_score());
			
			List<PaperList> mDataPaperList = mData.getPaper_list();
			// Section order from the response is kept. Each section passes through all the type
			// checks below, and since the names tested are distinct, at most one branch runs per
			// section. A section with any other name, or a differently cased one such as a2, adds
			// nothing.
			for (PaperList mPaperList : mDataPaperList)
			{
				// String.equals is exact and case-sensitive, so surrounding spaces also prevent a
				// match.
				if (mPaperList.getQuestion_type_name().equals("A2"))
				{
					for (PaperSecondList mPaperSecondList : mPaperList.getList())
					{
						AndroidExamDetail mAndroidExamDetail = new AndroidExamDetail();
						
						mAndroidExamDetail.setQuestion_id(mPaperSecondList.getId());
						mAndroidExamDetail.setQuestion_type(mPaperSecondList.getQuestion_type());
						// The type name and template come from the section, not the item, so every
						// detail in one section shares them.
						mAndroidExamDetail.setQuestion_type_name(mPaperList.getQuestion_type_name());
						mAndroidExamDetail.setQuestion_type_template(mPaperList.getQuestion_type_template());
						mAndroidExamDetail.setK_subject_id(mPaperSecondList.getK_subject_id());
						mAndroidExamDetail.setTitle(mPaperSecondList.getTitle());
						mAndroidExamDetail.setAnswers(mPaperSecondList.getAnswer());
						mAndroidExamDetail.setCorrect_answer(mPaperSecondList.getCorrect_answer());
						mAndroidExamDetail.setCorrect_desc(mPaperSecondList.getCorrect_desc());
						// Part score comes from the section, so all items of a section get the
						// same value; the grouped branches below never set it.
						mAndroidExamDetail.setPart_score(mPaperList.getPart_score());
						
						mAndroidExamDetails.add(mAndroidExamDetail);
					}
				}	
				// Grouped shape: the item's shared detail text is copied instead of title and
				// answers, and its sub-questions become child entries.
				if (mPaperList.getQuestion_type_name().equals("A4"))
				{
					for (PaperSecondList mPaperSecondList : mPaperList.getList())
					{
						AndroidExamDetail mAndroidExamDetail = new AndroidExamDetail();
						
						mAndroidExamDetail.setQuestion_type(mPaperSecondList.getQuestion_type());
						mAndroidExamDetail.setQuestion_type_name(mPaperList.getQuestion_type_name());
						mAndroidExamDetail.setQuestion_type_template(mPaperList.getQuestion_type_template());
						mAndroidExamDetail.setK_subject_id(mPaperSecondList.getK_subject_id());
						mAndroidExamDetail.setQuestion_id(mPaperSecondList.getId());
						mAndroidExamDetail.setDetail(mPaperSecondList.getDetail());
						
						// A fresh child list per item, so children of different items never share
						// one list; an item with no children gets an empty list rather than none.
						List<AndroidPaperSecondChild> mChilds = new ArrayList<AndroidPaperSecondChild>();
						for (PaperSecondChild mPaperSecondChild : mPaperSecondList.getList())
						{
							AndroidPaperSecondChild mAndroidPaperSecondChild = new AndroidPaperSecondChild();
							mAndroidPaperSecondChild.setCorrect_answer(mPaperSecondChild.getCorrect_answer());
							mAndroidPaperSecondChild.setCorrect_desc(mPaperSecondChild.getCorrect_desc());
							mAndroidPaperSecondChild.setDele_status(mPaperSecondChild.getDele_status());
							mAndroidPaperSecondChild.setId(mPaperSecondChild.getId());
							mAndroidPaperSecondChild.setQuestion_answer(mPaperSecondChild.getQuestion_answer());
							mAndroidPaperSecondChild.setQuestion_id(mPaperSecondChild.getQuestion_id());
							mAndroidPaperSecondChild.setQuestion_title(mPaperSecondChild.getQuestion_title());
							mChilds.add(mAndroidPaperSecondChild);
						}
						// Attached only after all children are copied; the detail is added to the
						// output once, whatever the child count.
						mAndroidExamDetail.setList(mChilds);
						mAndroidExamDetails.add(mAndroidExamDetail);
					}
				}
				
				// Same flat copy as A2, with the setters called in a different order that does not
				// change the result.
				if (mPaperList.getQuestion_type_name().equals("X"))
				{
					for (PaperSecondList mPaperSecondList : mPaperList.getList())
					{
						AndroidExamDetail mAndroidExamDetail = new AndroidExamDetail();
						mAndroidExamDetail.setQuestion_type(mPaperSecondList.getQuestion_type());
						mAndroidExamDetail.setQuestion_type_name(mPaperList.getQuestion_type_name());
						mAndroidExamDetail.setQuestion_type_template(mPaperList.getQuestion_type_template());
						mAndroidExamDetail.setK_subject_id(mPaperSecondList.getK_subject_id());
						mAndroidExamDetail.setQuestion_id(mPaperSecondList.getId());
						mAndroidExamDetail.setTitle(mPaperSecondList.getTitle());
						mAndroidExamDetail.setAnswers(mPaperSecondList.getAnswer());
						mAndroidExamDetail.setCorrect_answer(mPaperSecondList.getCorrect_answer());
						mAndroidExamDetail.setCorrect_desc(mPaperSecondList.getCorrect_desc());
						mAndroidExamDetail.setPart_score(mPaperList.getPart_score());
						mAndroidExamDetails.add(mAndroidExamDetail);
					}
				}
				
				// Copies exactly like the A4 branch; a change to the child fields has to be made
				// in every grouped branch to keep them alike.
				if (mPaperList.getQuestion_type_name().equals("A3"))
				{
					for (PaperSecondList mPaperSecondList : mPaperList.getList())
					{
						AndroidExamDetail mAndroidExamDetail = new AndroidExamDetail();
						
						mAndroidExamDetail.setQuestion_type(mPaperSecondList.getQuestion_type());
						mAndroidExamDetail.setQuestion_type_name(mPaperList.getQuestion_type_name());
						mAndroidExamDetail.setQuestion_type_template(mPaperList.getQuestion_type_template());
						mAndroidExamDetail.setK_subject_id(mPaperSecondList.getK_subject_id());
						mAndroidExamDetail.setQuestion_id(mPaperSecondList.getId());
						mAndroidExamDetail.setDetail(mPaperSecondList.getDetail());
						
						List<AndroidPaperSecondChild> mChilds = new ArrayList<AndroidPaperSecondChild>();
						for (PaperSecondChild mPaperSecondChild : mPaperSecondList.getList())
						{
							AndroidPaperSecondChild mAndroidPaperSecondChild = new AndroidPaperSecondChild();
							mAndroidPaperSecondChild.setCorrect_answer(mPaperSecondChild.getCorrect_answer());
							mAndroidPaperSecondChild.setCorrect_desc(mPaperSecondChild.getCorrect_desc());
							mAndroidPaperSecondChild.setDele_status(mPaperSecondChild.getDele_status());
							mAndroidPaperSecondChild.setId(mPaperSecondChild.getId());
							mAndroidPaperSecondChild.setQuestion_answer(mPaperSecondChild.getQuestion_answer());
							mAndroidPaperSecondChild.setQuestion_id(mPaperSecondChild.getQuestion_id());
							mAndroidPaperSecondChild.setQuestion_title(mPaperSecondChild.getQuestion_title());
							mChilds.add(mAndroidPaperSecondChild);
						}
						mAndroidExamDetail.setList(mChilds);
						mAndroidExamDetails.add(mAndroidExamDetail);
					}
				}
				
				// Either spelling, B1 or B, takes the grouped path and keeps its own spelling in
				// question_type_name.
				if (mPaperList.getQuestion_type_name().equals("B1")||mPaperList.getQuestion_type_name().equals("B"))
				{
					for (PaperSecondList mPaperSecondList : mPaperList.getList())
					{
						AndroidExamDetail mAndroidExamDetail = new AndroidExamDetail();
						
						mAndroidExamDetail.setQuestion_type(mPaperSecondList.getQuestion_type());
						mAndroidExamDetail.setQuestion_type_name(mPaperList.getQuestion_type_name());
						mAndroidExamDetail.setQuestion_type_template(mPaperList.getQuestion_type_template());
						mAndroidExamDetail.setK_subject_id(mPaperSecondList.getK_subject_id());
						mAndroidExamDetail.setQuestion_id(mPaperSecondList.getId());
						mAndroidExamDetail.setDetail(mPaperSecondList.getDetail());
						
						List<AndroidPaperSecondChild> mChilds = new ArrayList<AndroidPaperSecondChild>();
						for (PaperSecondChild mPaperSecondChild : mPaperSecondList.getList())
						{
							AndroidPaperSecondChild mAndroidPaperSecondChild = new AndroidPaperSecondChild();
							mAndroidPaperSecondChild.setCorrect_answer(mPaperSecondChild.getCorrect_answer());
							mAndroidPaperSecondChild.setCorrect_desc(mPaperSecondChild.getCorrect_desc());
							mAndroidPaperSecondChild.setDele_status(mPaperSecondChild.getDele_status());
							mAndroidPaperSecondChild.setId(mPaperSecondChild.getId());
							mAndroidPaperSecondChild.setQuestion_answer(mPaperSecondChild.getQuestion_answer());
							mAndroidPaperSecondChild.setQuestion_id(mPaperSecondChild.getQuestion_id());
							mAndroidPaperSecondChild.setQuestion_title(mPaperSecondChild.getQuestion_title());
							mChilds.add(mAndroidPaperSecondChild);
						}
						mAndroidExamDetail.setList(mChilds);
						
						mAndroidExamDetails.add(mAndroidExamDetail);
					}
				}
				
				// A1 and the bare A share the flat copy used by A2 and X.
				if (mPaperList.getQuestion_type_name().equals("A1")||mPaperList.getQuestion_type_name().equals("A"))
				{
					for (PaperSecondList mPaperSecondList : mPaperList.getList())
					{
						AndroidExamDetail mAndroidExamDetail = new AndroidExamDetail();
						
						mAndroidExamDetail.setQuestion_id(mPaperSecondList.getId());
						mAndroidExamDetail.setQuestion_type(mPaperSecondList.getQuestion_type());
						mAndroidExamDetail.setQuestion_type_name(mPaperList.getQuestion_type_name());
						mAndroidExamDetail.setQuestion_type_template(mPaperList.getQuestion_type_template());
						mAndroidExamDetail.setK_subject_id(mPaperSecondList.getK_subject_id());
						mAndroidExamDetail.setTitle(mPaperSecondList.getTitle());
						mAndroidExamDetail.setAnswers(mPaperSecondList.getAnswer());
						mAndroidExamDetail.setCorrect_answer(mPaperSecondList.getCorrect_answer());
						mAndroidExamDetail.setCorrect_desc(mPaperSecondList.getCorrect_desc());
						mAndroidExamDetail.setPart_score(mPaperList.getPart_score());
						
						mAndroidExamDetails.add(mAndroidExamDetail);
						
					}
				}
			}
			
			// Set even when no section matched, in which case the model carries an empty list,
			// never null.
			mAndroidModelExam.setmAndroidExamDetails(mAndroidExamDetails);
			return mAndroidModelExam;
		}
		// Only reached when mData is null; callers get no empty model in that case.
		return null;
	}
}
