/*
 * Drives the exam screens end to end under Robolectric against the test server inherited from
 * AppTestBase: paper lists, taking and submitting a paper, the answer card and its report,
 * collected and wrong questions in My exam, and how each screen handles a paid paper, a visitor
 * and an HTML error page. Each test signs in as a visitor or a member, builds activities one by
 * one and hands each the Intent the previous one started, as read back by nextStarted. The helpers
 * at the end wait for pagers and lists to reach an expected count and then idle the main looper,
 * because pages and rows appear only after the loads finish and a layout pass runs. Some checks
 * read static state on ExamQuestionActivity and GlobalUtil directly.
 */
package com.renvafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvafen.util.GlobalUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** Exam jobs: paper lists, taking a paper, collecting questions, and My exam. */
public class ExamJobsTest extends AppTestBase {
    /**
     * Title of the paper the server lists as p1002; the paper list, the report and the record rows
     * all show it.
     */
    private static final String P1002 = "临床执业医师模拟考试（一）";
    /**
     * Body served in place of a JSON reply to check that a screen treats an unreadable page as a
     * network error.
     */
    private static final String HTML = "<html><body><h1>502 Bad Gateway</h1></body></html>";

    @Test
    public void paperListsFromTheFourHomeIconsWithCourseTypeFilter() {
        // The paper lists are reachable without a member, so only a visitor session is set up.
        visitor();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] icons = { R.id.imageview_bottom_nengliceshi_id, R.id.imageview_bottom_zhangjielianxi_id,
                R.id.imageview_bottom_monikaoshi_id, R.id.imageview_bottom_wangniantiku_id };
        // Each entry is the list's title bar, a newline, and the text of its first row; every list
        // here is expected to hold exactly one paper.
        String[] shown = { "智能测评\n内科学智能测评（一）", "单科练习\n内科学单元练习（一）", "模拟考试\n" + P1002, "往年题库\n护士往年真题（一）" };
        MockExamActivity list = null;
        // Each icon starts MockExamActivity with its own extras; after the loop, list holds the
        // fourth list, so the type filter below runs on that list.
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            // The activity is built from the Intent that the home screen started, so it sees the
            // same extras a real tap would give it.
            list = Robolectric.buildActivity(MockExamActivity.class, nextStarted(main)).setup().get();
            AbsListView rows = filled(list, R.id.listview_allexamlist__id, 1);
            assertEquals(shown[i] + "\n做题", text(list, R.id.textview_mycourse_titlebar_text_id) + "\n" + rowText(rows, 0));
        }
        list.findViewById(R.id.imageview_select_examtype_id).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        AbsListView types = (AbsListView) popup.findViewById(R.id.gridview_examtype_id);
        assertEquals("临床执业医师", rowText(types, 0));
        clickRow(types, 0); // this paper is a nurse paper: the physician type has none
        final View empty = list.findViewById(R.id.linearlayout_no_message_id);
        // Filtering reloads the list in the background, so the test waits for the empty view to
        // appear rather than checking it at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, list.findViewById(R.id.listview_allexamlist__id).getVisibility());
    }

    @Test
    public void takePaperAnswerCardSubmitResultAndWrongOnlyReview() {
        login();
        ExamQuestionActivity q = openPaper("To-5uED5bvc.", 0);
        // Four pages: single questions on pages 0 and 3, and two-row grouped questions on pages 1
        // and 2.
        ViewPager pager = pages(q, 4);
        assertEquals("模拟考试", text(page(pager, 0), R.id.textview_mycourse_titlebar_text_id));
        click(row(page(pager, 0), 0), R.id.radiogroup_list_id_two); // right, then changed to a wrong one
        click(row(page(pager, 0), 0), R.id.radiogroup_list_id_three);
        go(pager, 1);
        click(row(page(pager, 1), 0), R.id.radiogroup_list_id_three); // 1 wrong, 2 right: the page is wrong
        ListView list = (ListView) page(pager, 1).findViewById(R.id.listview_myexama1ora2_id);
        View rebound = list.getAdapter().getView(0, null, list); // the page was built before this answer
        assertTrue(((CompoundButton) rebound.findViewById(R.id.radiogroup_list_id_three)).isChecked());
        View recycled = list.getAdapter().getView(1, rebound, list); // the unanswered second child
        assertEquals(-1, ((RadioGroup) recycled.findViewById(R.id.radiogroup_list_id)).getCheckedRadioButtonId());
        click(row(page(pager, 1), 1), R.id.radiogroup_list_id_two);
        // The tag on the radio group is the object that the screen adds to the shared wrong list
        // when a child of the group is answered wrongly.
        Object grouped = row(page(pager, 1), 1).findViewById(R.id.radiogroup_list_id).getTag(R.id.tag_obj);
        // examViewPagerMapErroOrCorrect is keyed by page index, so false at 1 marks the whole
        // grouped page as wrong while one child is still wrong.
        assertTrue(!ExamQuestionActivity.examViewPagerMapErroOrCorrect.get(1) && GlobalUtil.mAndroidExamDetailsError.contains(grouped));
        // Answering the first child with option two is what later turns question 2 green in the
        // report.
        click(row(page(pager, 1), 0), R.id.radiogroup_list_id_two);
        go(pager, 2);
        click(row(page(pager, 2), 0), R.id.radiogroup_list_id_one);
        click(row(page(pager, 2), 1), R.id.radiogroup_list_id_three); // right, then changed to a wrong one
        click(row(page(pager, 2), 1), R.id.radiogroup_list_id_four);

        Intent cardIntent = openCard(q, pager, 2);
        ExamAnwserActivity card = Robolectric.buildActivity(ExamAnwserActivity.class, cardIntent).setup().get();
        AbsListView cells = filled(card, R.id.gridview_examtype_id, 4);
        for (int i = 0; i < 4; i++) {
            // Pages 0 to 2 have answers and show the hover cell; page 3 is still blank and shows
            // the normal cell.
            assertEquals(i < 3 ? R.drawable.datika_hover : R.drawable.datika_normal, bg(cells, i));
        }
        // Tapping cell 3 makes the card finish with a result that asks the paper to jump to page
        // 3.
        clickRow(cells, 3);
        // Activities built separately here are not linked, so the card's result code and Intent
        // are passed to the paper by hand, as the framework would when the card closes.
        shadowOf(q).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        settle();
        assertEquals(3, pager.getCurrentItem());
        View x = row(page(pager, 3), 0);
        assertEquals("多选题", text(x, R.id.textview_question_type_text_id));
        click(x, R.id.checkbox_list_id_one);
        click(x, R.id.checkbox_list_id_two);
        click(x, R.id.checkbox_list_id_three);
        go(pager, 0);
        // Leaving for page 0 and coming back makes the pager build page 3 again, so the check
        // below reads the boxes that were restored, not the ones clicked.
        go(pager, 3); // the page is built again and its boxes restored
        x = row(page(pager, 3), 0);
        assertTrue(((CompoundButton) x.findViewById(R.id.checkbox_list_id_three)).isChecked());
        click(x, R.id.checkbox_list_id_three);
        // Unticking C leaves [A, B] in examViewPagerMap for page 3, and the next line checks that
        // C's tag object joins the shared wrong list.
        assertEquals("[A, B]", String.valueOf(ExamQuestionActivity.examViewPagerMap.get(3)));
        assertTrue(GlobalUtil.mAndroidExamDetailsError.contains(x.findViewById(R.id.checkbox_list_id_three).getTag(R.id.tag_obj)));
        click(x, R.id.checkbox_list_id_three);
        // Ticking C again restores [A, B, C], the answer the report later marks as right.
        assertEquals("[A, B, C]", String.valueOf(ExamQuestionActivity.examViewPagerMap.get(3)));

        cardIntent = openCard(q, pager, 3);
        card = Robolectric.buildActivity(ExamAnwserActivity.class, cardIntent).setup().get();
        // Submitting posts the answers, and the result layout becomes visible only after the reply
        // arrives, hence the wait.
        card.findViewById(R.id.button_send_myexam_to_id).performClick();
        final View result = card.findViewById(R.id.linearlayout_exam_result_id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result.getVisibility() == View.VISIBLE;
            }
        });
        String report = screenText(card.getWindow().getDecorView());
        assertTrue(report, report.startsWith("考试报告\n" + P1002));
        // 4 of 6 is 66.7%, consistent with the 66% shown when the rate is cut to a whole number.
        assertTrue(report, report.contains("\n8\n") && report.contains("答题量：4/6") && report.contains("正确率：66%"));
        // The layout_zhexian_id container is expected to hold one child once the result arrives.
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.layout_zhexian_id)).getChildCount());
        AbsListView judged = filled(card, R.id.end_datika_gridview_exam_result_id, 4);
        // Matches the answers given above: page 0 ended wrong, page 1 right after its first child
        // was changed, page 2 wrong on its second row, page 3 [A, B, C].
        int[] colours = { R.drawable.red_icon, R.drawable.green_icon, R.drawable.red_icon, R.drawable.green_icon };
        for (int i = 0; i < 4; i++) {
            assertEquals("question " + (i + 1), colours[i], bg(judged, i));
        }

        // The wrong-only button also ends the card with a result, passed back by hand so the paper
        // reloads with only the red questions.
        card.findViewById(R.id.button_look_error_desc_id).performClick();
        shadowOf(q).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        // Two pages remain: question 1 becomes page 0 and question 3 becomes page 1, each showing
        // the saved answer and its explanation.
        pages(q, 2);
        View wrong1 = row(page(pager, 0), 0), wrong2 = page(pager, 1);
        assertTrue(((CompoundButton) wrong1.findViewById(R.id.radiogroup_list_id_three)).isChecked());
        assertEquals(View.VISIBLE, wrong1.findViewById(R.id.linearlayoout_exam_des_id).getVisibility());
        assertEquals("B", text(wrong1, R.id.textview_answer_item_text_id));
        assertTrue(((CompoundButton) row(wrong2, 0).findViewById(R.id.radiogroup_list_id_one)).isChecked());
        assertTrue(((CompoundButton) row(wrong2, 1).findViewById(R.id.radiogroup_list_id_four)).isChecked());
        assertEquals("C", text(row(wrong2, 1), R.id.textview_answer_item_text_id));
    }

    @Test
    public void collectQuestionFromPaperThenUncollectItInMyExam() {
        login();
        ExamQuestionActivity q = openPaper("oTb3mvSDD2U.", 0);
        View first = page(pages(q, 3), 0);
        first.findViewById(R.id.examquestion_linerayout_showcollect_id).performClick();
        toastShown("试题收藏成功");
        first.findViewById(R.id.examquestion_linerayout_showcollect_id).performClick();
        toastShown("您已收藏过该试题");

        MyExamActivity my = Robolectric.buildActivity(MyExamActivity.class).setup().get();
        AbsListView collected = filled(my, R.id.listview_myexam_collection_id, 1);
        // The collection row shows a subject and a count of collected questions.
        assertEquals("内科学\n共1道", rowText(collected, 0));
        clickRow(collected, 0);
        MyExamErrorQuestionActivity page = Robolectric.buildActivity(MyExamErrorQuestionActivity.class, nextStarted(my)).setup().get();
        View shown = page(pages(page, 1), 0);
        assertTrue(screenText(shown).contains("大叶性肺炎最常见的病原菌是"));
        shown.findViewById(R.id.linearlayout_exam_bottom_nocollection_id).performClick();
        toastShown("取消收藏试题成功");
        // The screen is built again because the collection list loads when the activity is set up.
        my = Robolectric.buildActivity(MyExamActivity.class).setup().get();
        filled(my, R.id.listview_myexam_collection_id, 0);
    }

    @Test
    public void myExamRecordOpensReportChartAndReviewThatCollects() {
        String member = login();
        // q1102 answers only its second child and q1103 answers both, so the report can be checked
        // for a grouped question that is partly blank.
        submit(member, "p1002", "{\"q1101\":\"C\",\"q1102\":{\"q1102-2\":\"B\"},\"q1103\":{\"q1103-1\":\"A\",\"q1103-2\":\"C\"},"
                + "\"q1104\":[\"C\",\"A\",\"B\",\"A\"]}");
        MyExamActivity my = Robolectric.buildActivity(MyExamActivity.class).setup().get();
        AbsListView records = filled(my, R.id.listview_myexam_examrecord_id, 1);
        // The date part is only checked by its shape, since it is the date on which the test runs.
        assertTrue(rowText(records, 0), rowText(records, 0).matches(P1002 + "\n\\d{4}-\\d\\d-\\d\\d , 共6道 , 做对4道"));
        clickRow(records, 0);
        final ExamReportActivity report = Robolectric.buildActivity(ExamReportActivity.class, nextStarted(my)).setup().get();
        AbsListView judged = filled(report, R.id.gridview_exam_result_id, 4);
        // The title bar fills later than the grid, so the test waits for any text before reading
        // the whole screen.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(report, R.id.textview_exam_result_titlebar_text_id).length() > 0;
            }
        });
        String shown = screenText(report.getWindow().getDecorView());
        assertTrue(shown, shown.contains("考试报告") && shown.contains("答题量：4/6") && shown.contains("\n8\n"));
        assertEquals(1, ((ViewGroup) report.findViewById(R.id.layout_zhexian_id)).getChildCount());
        assertEquals(R.drawable.red_icon, bg(judged, 0));
        assertEquals(R.drawable.red_icon, bg(judged, 1)); // its first sub-question is blank
        assertEquals(R.drawable.green_icon, bg(judged, 3));

        // Tapping cell 1 opens the review on question 2, which is why the pager starts at item 1
        // below.
        clickRow(judged, 1);
        ExamResultQuestionActivity review = Robolectric.buildActivity(ExamResultQuestionActivity.class, nextStarted(report)).setup().get();
        ViewPager pager = pages(review, 4);
        assertEquals(1, pager.getCurrentItem());
        ListView grouped = (ListView) page(pager, 1).findViewById(R.id.listview_myexama1ora2_id);
        View answered = row(page(pager, 1), 1);
        assertTrue(((CompoundButton) answered.findViewById(R.id.radiogroup_list_id_two)).isChecked());
        assertEquals("B", text(answered, R.id.textview_answer_item_text_id));
        // Reusing the answered row's view for position 0 checks that the adapter clears the
        // checked button rather than keeping the old one.
        View recycled = grouped.getAdapter().getView(0, answered, grouped); // the unanswered first child
        assertEquals(-1, ((android.widget.RadioGroup) recycled.findViewById(R.id.radiogroup_list_id)).getCheckedRadioButtonId());
        go(pager, 3);
        View x = row(page(pager, 3), 0);
        for (int id : new int[] { R.id.checkbox_list_id_one, R.id.checkbox_list_id_two, R.id.checkbox_list_id_three }) {
            assertTrue(((CompoundButton) x.findViewById(id)).isChecked());
        }
        assertFalse(((CompoundButton) x.findViewById(R.id.checkbox_list_id_four)).isChecked());
        // Collecting works from the review of a submitted paper as well as from a paper being
        // taken.
        page(pager, 3).findViewById(R.id.examquestion_linerayout_showcollect_id).performClick();
        toastShown("试题收藏成功");
    }

    @Test
    public void paperListClosedWhileLoadingTakesItsDialogAlong() {
        visitor();
        // An executor that never runs its tasks leaves the load pending, so the dialog is still up
        // when the activity goes through pause, stop and destroy.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable load) { // held: the load is still running when the screen goes
            }
        });
        ActivityController<MockExamActivity> list = Robolectric.buildActivity(MockExamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MockExamActivity.class).putExtra("examTypeId", "To-5uED5bvc.")).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        list.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void reviewShowsTitleTextWithImgAndKeepsEachTitleImageOnItsOwnRow() {
        String member = login();
        // Only q1102's first child is answered; the code returned here is what /exam/getContent is
        // called with below.
        String code = submit(member, "p1002", "{\"q1102\":{\"q1102-1\":\"B\"}}");
        // The real reply is fetched first and edited as text, so every other field stays as the
        // server sent it; the tag points at a png on the test server.
        String content = post("/exam/getContent", "stu_score_code", code, "member_code", member).toString()
                .replace("\"最可能的诊断是\"", "\"最可能的诊断是（见img1）\"")
                .replace("\"首选的治疗是\"", "\"首选的治疗是<img src=\\\"" + server.url() + "/img/q1102.png\\\">\"");
        // setPage overrides the path for every later request, so the finally block resets it with
        // null whatever the outcome.
        try {
            server.setPage("/exam/getContent", content);
            MyExamActivity my = Robolectric.buildActivity(MyExamActivity.class).setup().get();
            clickRow(filled(my, R.id.listview_myexam_examrecord_id, 1), 0);
            ExamReportActivity report = Robolectric.buildActivity(ExamReportActivity.class, nextStarted(my)).setup().get();
            clickRow(filled(report, R.id.gridview_exam_result_id, 4), 1);
            ExamResultQuestionActivity review = Robolectric.buildActivity(ExamResultQuestionActivity.class, nextStarted(report)).setup().get();
            View page = page(pages(review, 4), 1);
            // Text such as img1 without a tag is shown as it is in the title.
            assertEquals("最可能的诊断是（见img1）", text(row(page, 0), R.id.textview_examdetail_question_title_id));
            final ImageView image = (ImageView) row(page, 1).findViewById(R.id.imageview_examdetail_question_title_id);
            // The image is fetched over the network, so the test waits for its drawable; the text
            // part of the title is then shown without the tag.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return image.getDrawable() != null;
                }
            });
            assertEquals("首选的治疗是", text(row(page, 1), R.id.textview_examdetail_question_title_id));
            ListView list = (ListView) page.findViewById(R.id.listview_myexama1ora2_id);
            // Binding the row that holds the image to position 0 checks that a recycled row does
            // not keep the drawable of the title it showed before.
            View recycled = list.getAdapter().getView(0, row(page, 1), list);
            assertNull(((ImageView) recycled.findViewById(R.id.imageview_examdetail_question_title_id)).getDrawable());
        } finally {
            server.setPage("/exam/getContent", null);
        }
    }

    @Test
    public void myExamErrorQuestionsByPageAndPaperStore() {
        String member = login();
        submit(member, "p1002", "{\"q1101\":\"A\",\"q1102\":{\"q1102-1\":\"B\",\"q1102-2\":\"A\"},\"q1104\":[\"A\"]}");
        MyExamActivity my = Robolectric.buildActivity(MyExamActivity.class).setup().get();
        AbsListView subjects = filled(my, R.id.listview_myexam_examerror_id, 2);
        assertEquals("外科学", rowText(subjects, 1));
        clickRow(subjects, 1);
        MyExamErrorQuestionActivity errors = Robolectric.buildActivity(MyExamErrorQuestionActivity.class, nextStarted(my)).setup().get();
        ViewPager pager = pages(errors, 2);
        String reading = screenText(page(pager, 0));
        // The page counter reads 1/2, and the options end at D, so no E row may appear.
        assertTrue(reading, reading.contains("1/2") && reading.contains("首选的治疗是") && reading.contains("D: 胃肠减压") && !reading.contains("E:"));
        go(pager, 1);
        String more = screenText(page(pager, 1));
        assertTrue(more, more.contains("2/2") && more.contains("多选") && !more.contains("E:"));
        page(pager, 1).findViewById(R.id.mycourse_linerayout_addcollect_id).performClick();
        toastShown("试题收藏成功");
        // After one question is removed from the wrong list, the subject reopens with one page,
        // and the collect made just before shows in the collection list.
        page(pager, 1).findViewById(R.id.linearlayout_exam_bottom_remove_id).performClick();
        toastShown("成功移除错题");
        my = Robolectric.buildActivity(MyExamActivity.class).setup().get();
        assertEquals("外科学\n共1道", rowText(filled(my, R.id.listview_myexam_collection_id, 1), 0));
        clickRow(filled(my, R.id.listview_myexam_examerror_id, 2), 1);
        errors = Robolectric.buildActivity(MyExamErrorQuestionActivity.class, nextStarted(my)).setup().get();
        pages(errors, 1);

        // The paper store is opened from My exam, and a paper started from it carries the is_free
        // extra set to true.
        my.findViewById(R.id.layout_monishijuan_id).performClick();
        MyExamStoreActivity store = Robolectric.buildActivity(MyExamStoreActivity.class, nextStarted(my)).setup().get();
        AbsListView papers = filled(store, R.id.listview_myexam_allexamlist__id, 1);
        assertEquals("模拟试卷\n" + P1002 + "\n做题", text(store, R.id.textview_mycourse_titlebar_text_id) + "\n" + rowText(papers, 0));
        clickRow(papers, 0);
        Intent take = nextStarted(store);
        assertTrue(take.getBooleanExtra("is_free", false));
        ExamQuestionActivity q = Robolectric.buildActivity(ExamQuestionActivity.class, take).setup().get();
        assertEquals("模拟试卷", text(page(pages(q, 4), 0), R.id.textview_mycourse_titlebar_text_id));
    }

    @Test
    public void paidPaperNeedsPurchaseAndVisitorCollectAsksLogin() throws Exception {
        String member = login();
        // A null type opens the paid list; without a purchase the paper screen toasts and
        // finishes.
        ExamQuestionActivity refused = openPaper(null, 0);
        toastShown("没有获取到试卷信息");
        assertTrue(refused.isFinishing());
        // A paid order is created for goods g1001, and markPaid then marks it paid, after which
        // the same paid paper opens with two pages.
        JsonObject order = post("/order/pay", "memberCode", member,
                "goodsInfoJson", "[{\"goodsId\":\"g1001\"}]", "totalPrice", "380");
        assertTrue(server.markPaid(order.get("orderSN").getAsString()));
        ExamQuestionActivity bought = openPaper(null, 0);
        assertEquals("内科学智能测评（一）", text(page(pages(bought, 2), 0), R.id.textview_examdetail_papertitle_id));

        visitor();
        ExamQuestionActivity q = openPaper("a037yUEImFs.", 0);
        page(pages(q, 2), 0).findViewById(R.id.examquestion_linerayout_showcollect_id).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(q).getComponent().getClassName());
    }

    @Test
    public void htmlPageInPlaceOfAnAnswerShowsTheNetworkError() {
        String member = login();
        submit(member, "p1002", "{\"q1101\":\"A\"}");
        String error = RuntimeEnvironment.getApplication().getString(R.string.global_networkerror_string);
        String[] paths = { "/myQuestionBank/listExerciseErrorRecord", "/myQuestionBank/listExerciseRecord",
                "/myQuestionBank/listExamPaper", "/exam/getContent", "/myQuestionBank/listFreeExamPaper", "/exam/create", "/exam/submit" };
        try {
            // With only the error-record path broken, the record list still fills and the error
            // list gets no adapter.
            server.setPage(paths[0], HTML);
            MyExamActivity my = Robolectric.buildActivity(MyExamActivity.class).setup().get();
            filled(my, R.id.listview_myexam_examrecord_id, 1);
            assertNull(((AbsListView) my.findViewById(R.id.listview_myexam_examerror_id)).getAdapter());
            server.setPage(paths[1], HTML);
            // The first two overrides are still in place here; the paths are reset together in the
            // finally block, not one by one.
            Robolectric.buildActivity(MyExamActivity.class).setup();
            toastShown(error);
            server.setPage(paths[2], HTML);
            my.findViewById(R.id.layout_monishijuan_id).performClick();
            Robolectric.buildActivity(MyExamStoreActivity.class, nextStarted(my)).setup();
            toastShown(error);
            server.setPage(paths[3], HTML);
            // The record list on this My exam screen was filled before the break above, so its row
            // can still be tapped to open the report.
            clickRow(filled(my, R.id.listview_myexam_examrecord_id, 1), 0);
            Robolectric.buildActivity(ExamReportActivity.class, nextStarted(my)).setup();
            toastShown("没有获取到试卷信息");
            server.setPage(paths[4], HTML);
            Robolectric.buildActivity(MockExamActivity.class, new Intent(RuntimeEnvironment.getApplication(), MockExamActivity.class)
                    .putExtra("isfree", true).putExtra("examTypeId", "To-5uED5bvc.")).setup();
            toastShown(error);
            // The free-paper list and create paths are reset at once, because openPaper lists
            // papers and opens one through them in the steps that follow.
            server.setPage(paths[4], null);
            server.setPage(paths[5], HTML);
            openPaper("To-5uED5bvc.", 0);
            toastShown("没有获取到试卷信息");
            server.setPage(paths[5], null);
            server.setPage(paths[6], HTML);
            // Only the submit path is broken now, so the paper opens and the card's submit button
            // must show the error.
            ExamQuestionActivity q = openPaper("To-5uED5bvc.", 0);
            ExamAnwserActivity card = Robolectric.buildActivity(ExamAnwserActivity.class, openCard(q, pages(q, 4), 0)).setup().get();
            card.findViewById(R.id.button_send_myexam_to_id).performClick();
            toastShown(error);
        } finally {
            // Every path is reset so that later tests get the server's normal replies.
            for (String path : paths) {
                server.setPage(path, null);
            }
        }
    }

    /* ---- helpers ---- */

    /** Takes a paper on the server as the member, as ExamAnwserActivity submits it; returns the score code. */
    private static String submit(String member, String paper, String answers) {
        // The token from /exam/create must be sent back with the answers; answers is inserted as
        // raw JSON, so it must already be a valid object keyed by question.
        String token = post("/exam/create", "paper_code", paper, "member_code", member).getAsJsonObject("data").get("token").getAsString();
        // user_time is fixed at 200; stu_score_id from the reply is what getContent later takes as
        // stu_score_code.
        return post("/exam/submit", "submit_step", "1", "member_code", member, "user_answer",
                "{\"paper_code\":\"" + paper + "\",\"token\":\"" + token + "\",\"user_time\":\"200\",\"list\":" + answers + "}")
                .getAsJsonObject("data").get("stu_score_id").getAsString();
    }

    /** Opens a paper list as the home icons do (a null type is the paid list) and taps a row. */
    private static ExamQuestionActivity openPaper(String examTypeId, int row) {
        // isfree is true exactly when a type is given, so a null type always opens the paid list.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MockExamActivity.class)
                .putExtra("isfree", examTypeId != null).putExtra("examTypeId", examTypeId);
        MockExamActivity list = Robolectric.buildActivity(MockExamActivity.class, in).setup().get();
        // The list must hold exactly one paper, since filled waits for a count of 1, so only row 0
        // can be tapped.
        clickRow(filled(list, R.id.listview_allexamlist__id, 1), row);
        return Robolectric.buildActivity(ExamQuestionActivity.class, nextStarted(list)).setup().get();
    }

    private static Intent openCard(ExamQuestionActivity q, ViewPager pager, int page) {
        // Taps the answer-card button on the given page and returns the Intent it starts, so the
        // caller can build the card and later pass its result back.
        page(pager, page).findViewById(R.id.linearlayout_exam_bottom_datika_id).performClick();
        return nextStarted(q);
    }

    /** Lets the looper run layout passes: the pager and its lists fill their children while laid out. */
    private static void settle() {
        // Idles the main looper for 100 ms of clock time, which also runs tasks posted with a
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Waits until the pager's adapter holds exactly count pages, which also covers a reload to a
     * new count, then settles so the pages exist as children.
     */
    private static ViewPager pages(Activity a, final int count) {
        final ViewPager pager = (ViewPager) a.findViewById(R.id.exma_detail_pagers);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == count;
            }
        });
        settle();
        return pager;
    }

    /**
     * Moves without smooth scrolling and settles, so the new page and its neighbours are built
     * before the next lookup.
     */
    private static void go(ViewPager pager, int item) {
        pager.setCurrentItem(item, false);
        settle();
    }

    /** The pager's child showing page i (its counter reads "i+1/n"). */
    private static View page(ViewPager pager, int i) {
        // The pager keeps only the pages near the current one as children, so a page further away
        // is not found and the helper throws.
        for (int c = 0; c < pager.getChildCount(); c++) {
            View p = pager.getChildAt(c);
            TextView n = (TextView) p.findViewById(R.id.textview_question_number);
            // Question pages and error pages use different counter views, so the second id is
            // tried when the first is absent.
            n = n != null ? n : (TextView) p.findViewById(R.id.textview_numbers_id);
            // Matching the prefix with its slash keeps page 0 (1/) from matching page 10 (11/).
            if (n.getText().toString().startsWith((i + 1) + "/")) {
                return p;
            }
        }
        throw new AssertionError("page " + i + " not shown");
    }

    /** Row r of a question page's list, scrolled into view first. */
    private static View row(View page, int r) {
        ListView list = (ListView) page.findViewById(R.id.listview_myexama1ora2_id);
        // Only visible rows are children of the list, so a row off screen is selected and laid out
        // before it is read.
        if (r < list.getFirstVisiblePosition() || r > list.getLastVisiblePosition()) {
            list.setSelection(r);
            settle();
        }
        // Children are numbered from the first visible position, so row r sits at index r minus
        // that position.
        return list.getChildAt(r - list.getFirstVisiblePosition());
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    /**
     * Same wait as pages, for a list or grid: the adapter must exist and report exactly count
     * rows.
     */
    private static AbsListView filled(Activity a, int id, final int count) {
        final AbsListView list = (AbsListView) a.findViewById(id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        settle();
        return list;
    }

    private static void clickRow(AbsListView list, int i) {
        // The row view is built fresh by the adapter and never attached, which is enough for item
        // listeners that read the position.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
    }

    private static String rowText(AbsListView list, int i) {
        // A fresh view for the row is read and trimmed, so the text does not depend on which rows
        // are on screen.
        return screenText(list.getAdapter().getView(i, null, list)).trim();
    }

    private static String text(Object in, int id) {
        // Accepts an Activity or a View so the same lookup serves title bars and rows.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int bg(AbsListView grid, int i) {
        // Reports which drawable resource a cell's background was created from, the value the card
        // and report grids are compared by.
        View cell = grid.getAdapter().getView(i, null, grid);
        return shadowOf(cell.findViewById(R.id.linearlayoout_anwser_bg_id).getBackground()).getCreatedFromResId();
    }

}
