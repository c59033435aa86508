/*
 * Drives the My courses and My questions screens as a logged-in member. Each test seeds data
 * through post calls and the shared server field, opens a screen with Robolectric and waits for a
 * list adapter. It then clicks tabs, rows, checkboxes and dialog buttons, and checks both the
 * intent started next and what the server returns afterwards. The helpers open screens, wait for
 * exact row counts, build row views straight from the adapter and confirm delete dialogs. The last
 * test makes chosen paths answer with an HTML page and restores them in a finally block.
 */
package com.renvafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.view.View;

import com.renvafen.model.ResponseMainCourseJsonObject.MainCourse;
import com.renvafen.model.ResponseVideoListJsonObject.VideoInfo;
import com.renvafen.util.GlobalUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** My school: My courses (bought, trial, collections, notes tabs) and My questions, as a logged-in member. */
public class MyCourseQuestionJobsTest extends AppTestBase {

    /** Starts the screen with this intent, or with a plain one when it is null. */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent)
                .setup().get();
    }

    /**
     * The count must be exact, not a minimum, so it also proves a delete left the right number of
     * rows: two rows with one ticked must become one.
     */
    private static void waitRows(final ListView list, final int rows) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    /**
     * The row view is built fresh from the adapter with no convert view, so its text reflects the
     * adapter data at that position even if the ListView has laid out no children.
     */
    private static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    /**
     * The id is passed as 0; the intent the click started is returned, read through nextStarted,
     * so callers can check its target class and extras.
     */
    private static Intent clickRow(Activity activity, ListView list, int pos) {
        list.performItemClick(row(list, pos), pos, 0);
        return nextStarted(activity);
    }

    /**
     * Waits only until this tab's list has an adapter, then clicks the tab and asserts the row
     * count at once with no further wait, so every test seeds the server before calling this.
     */
    private static MyCourseActivity openTab(int tab, int listId, int rows) {
        final MyCourseActivity a = open(MyCourseActivity.class, null);
        final ListView list = (ListView) a.findViewById(listId);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        a.findViewById(tab).performClick();
        assertEquals(rows, list.getAdapter().getCount());
        return a;
    }

    /**
     * Delete asks for confirmation, so the positive button of the most recent alert dialog is
     * pressed; an alert opened after the delete prompt would be pressed instead.
     */
    private static void deleteTicked(Activity a) {
        a.findViewById(R.id.bottom_delete_button_id).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The player intent carries the video as a Serializable VideoInfo under video_info; any other
     * stored type makes this cast throw ClassCastException.
     */
    private static String vid(Intent player) {
        return ((VideoInfo) player.getSerializableExtra("video_info")).getVid();
    }

    @Test
    public void boughtCourseListsItsVideosAndPlaysOne() throws Exception {
        String uid = login();
        // Buys one unit of goods g1001 and marks that order paid, which gives the bought tab
        // exactly one row.
        String sn = post("/order/pay", "memberCode", uid, "goodsInfoJson", "[{\"goodsId\":\"g1001\",\"count\":\"1\"}]",
                "totalPrice", "380.0").get("orderSN").getAsString();
        assertTrue(server.markPaid(sn));
        MyCourseActivity a = openTab(R.id.mycourse_linerayout_showbuy_id, R.id.List_mycoursee_id, 1);
        ListView bought = (ListView) a.findViewById(R.id.List_mycoursee_id);
        assertTrue(screenText(row(bought, 0)).contains("临床执业医师·内科学精讲班"));

        // The intent started by the tap builds the second screen, so that screen reads exactly the
        // extras the first one put in.
        Intent second = clickRow(a, bought, 0);
        assertEquals(MyBuyCourseSecondListActivity.class.getName(), second.getComponent().getClassName());
        MyBuyCourseSecondListActivity videos = open(MyBuyCourseSecondListActivity.class, second);
        ListView list = (ListView) videos.findViewById(R.id.listview_doctor_maintypelist__id);
        // This course has three videos; row 1 is the second, whose vid is v1002.
        waitRows(list, 3);
        assertTrue(screenText(videos.getWindow().getDecorView()).contains("临床执业医师·内科学精讲班"));
        assertTrue(screenText(row(list, 1)).contains("第二讲 冠心病"));

        // From the bought video list the player gets fromcoursedetial 2; the trial tab passes 4
        // and the collections tab 5, as the other tests check.
        Intent player = clickRow(videos, list, 1);
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("fromcoursedetial", 0));
        assertEquals("v1002", vid(player));
    }

    @Test
    public void trialTabPlaysBuysAndDeletesTheTicked() throws Exception {
        String uid = login();
        // Two learn records for videos of two different goods give the trial tab two rows, and the
        // tab title shows that count in brackets.
        post("/learnRecord/save", "memberCode", uid, "videoCode", "v1001", "playTime", "5");
        post("/learnRecord/save", "memberCode", uid, "videoCode", "v4001", "playTime", "5");
        MyCourseActivity a = openTab(R.id.mycourse_linerayout_showclisten_id, R.id.listview_mycourse_listen_id, 2);
        ListView list = (ListView) a.findViewById(R.id.listview_mycourse_listen_id);
        assertTrue(screenText(a.getWindow().getDecorView()).contains("试听课程（2）"));

        Intent player = clickRow(a, list, 0);
        assertEquals(4, player.getIntExtra("fromcoursedetial", 0));
        assertEquals("v1001", vid(player));

        // The buy button in row 1 adds that row's goods to the cart kept through GlobalUtil and
        // opens the cart screen; the last cart entry is the one just added, checked as name, goods
        // id and price joined by bars.
        row(list, 1).findViewById(R.id.button_mylisten_button).performClick();
        assertEquals(MyBuyCarActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        List<MainCourse> cart = GlobalUtil.getBuyCarList(a);
        MainCourse added = cart.get(cart.size() - 1);
        assertEquals("护士·基础护理学|g1004|120", added.getGoods_name() + "|" + added.getId() + "|" + added.getReal_price());

        // Edit mode shows the row checkboxes; ticking row 0 and confirming removes goods g1001
        // from the server's listen list while g1004 stays.
        a.findViewById(R.id.imageview_mycourse_titlebar_edit_id).performClick();
        row(list, 0).findViewById(R.id.checkbox_mycourse_edit_listen_id).performClick();
        deleteTicked(a);
        waitRows(list, 1);
        String left = post("/home/memberListenList", "memberCode", uid).toString();
        assertFalse(left.contains("g1001"));
        assertTrue(left.contains("g1004"));
    }

    @Test
    public void collectedVideoPlays() throws Exception {
        String uid = login();
        // Collects video v2002 of goods g1002; besides the player intent, the static
        // mListenerVideoList on MyCourseActivity is read directly and must hold that video first.
        post("/home/collect", "memberCode", uid, "goodsCode", "g1002", "vidCode", "v2002");
        MyCourseActivity a = openTab(R.id.mycourse_linerayout_showcollect_id, R.id.listview_mycourse_collection_id, 1);
        ListView list = (ListView) a.findViewById(R.id.listview_mycourse_collection_id);
        assertTrue(screenText(row(list, 0)).contains("李老师"));

        Intent player = clickRow(a, list, 0);
        assertEquals(5, player.getIntExtra("fromcoursedetial", 0));
        assertEquals("v2002", vid(player));
        assertEquals("v2002", MyCourseActivity.mListenerVideoList.get(0).getVid());
    }

    @Test
    public void noteIsEditedSavedAndDeleted() throws Exception {
        String uid = login();
        // Saving two notes gives two rows. After row 0 is edited, the server list holds the new
        // text and no longer the second note, so rows run newest first and row 1 is the first
        // note.
        post("/courseNote/save", "member_code", uid, "note_content", "第一条笔记", "from_addr", "3");
        post("/courseNote/save", "member_code", uid, "note_content", "第二条笔记", "from_addr", "1");
        MyCourseActivity a = openTab(R.id.mycourse_linearlayout_shownote_id, R.id.listview_mycourse_note_id, 2);
        final ListView list = (ListView) a.findViewById(R.id.listview_mycourse_note_id);

        View first = row(list, 0);
        ((EditText) first.findViewById(R.id.textview_notecontent_text_id)).setText("改过的笔记");
        first.findViewById(R.id.button_edit_note_button_id).performClick();
        // The row is rebuilt from the adapter on each check, so the wait ends only when the
        // adapter data itself holds the edited text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(row(list, 0)).contains("改过的笔记");
            }
        });
        String saved = post("/courseNote/findCourseNoteList", "member_code", uid).toString();
        assertTrue(saved, saved.contains("改过的笔记") && !saved.contains("第二条笔记"));

        a.findViewById(R.id.imageview_mycourse_titlebar_edit_id).performClick();
        row(list, 1).findViewById(R.id.checkbox_mycourse_edit_note_id).performClick();
        deleteTicked(a);
        waitRows(list, 1);
        saved = post("/courseNote/findCourseNoteList", "member_code", uid).toString();
        assertTrue(saved.contains("改过的笔记"));
        assertFalse(saved.contains("第一条笔记"));
    }

    @Test
    public void questionIsAskedInTheChosenCategory() throws Exception {
        String uid = login();
        // The earlier question uses type 0. The new one is asked with spinner position 1, the
        // second of two categories, and the server must then store it with category code s102.
        post("/courseQuestion/save", "member_code", uid, "question", "早先的问题", "type", "0");
        final MyQuestionActivity a = open(MyQuestionActivity.class, null);
        final Spinner spinner = (Spinner) a.findViewById(R.id.type_item_spinner_content_id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return spinner.getAdapter() != null;
            }
        });
        ListView list = (ListView) a.findViewById(R.id.listview_quesiton_nore_id);
        assertTrue(screenText(row(list, 0)).contains("早先的问题"));
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("外科学", spinner.getAdapter().getItem(1));

        a.findViewById(R.id.mycourse_linerayout_showcollect_id).performClick();
        spinner.setSelection(1);
        // Submitting with empty text must first give the empty-question toast; only the second
        // submit, with text, waits for the success toast.
        a.findViewById(R.id.button_submit_button).performClick();
        assertEquals("问题不能为空", toast());
        ((EditText) a.findViewById(R.id.myquestion_question_content_id)).setText("心肌梗死怎么鉴别？");
        a.findViewById(R.id.button_submit_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "发布成功".equals(toast());
            }
        });
        String saved = post("/courseQuestion/findCourseQuestionList", "member_code", uid).toString();
        assertTrue(saved, saved.contains("心肌梗死怎么鉴别？") && saved.contains("s102"));
    }

    /** A recycled row shows its own row's tick, and delete removes only what is ticked. */
    @Test
    public void recycledRowsShowOnlyTheirOwnTick() throws Exception {
        String uid = login();
        post("/courseNote/save", "member_code", uid, "note_content", "笔记甲", "from_addr", "3");
        post("/courseNote/save", "member_code", uid, "note_content", "笔记乙", "from_addr", "3");
        post("/learnRecord/save", "memberCode", uid, "videoCode", "v1001", "playTime", "5");
        post("/learnRecord/save", "memberCode", uid, "videoCode", "v2001", "playTime", "5");
        MyCourseActivity a = openTab(R.id.mycourse_linerayout_showclisten_id, R.id.listview_mycourse_listen_id, 2);
        ListView listen = (ListView) a.findViewById(R.id.listview_mycourse_listen_id);
        a.findViewById(R.id.imageview_mycourse_titlebar_edit_id).performClick();
        View r = row(listen, 0);
        r.findViewById(R.id.checkbox_mycourse_edit_listen_id).performClick();
        // View r goes back in as the convert view for position 1: the tick set at position 0 must
        // not carry over, and binding position 0 again must bring it back, so ticks are kept per
        // position, not per view.
        listen.getAdapter().getView(1, r, listen);
        assertFalse(((CheckBox) r.findViewById(R.id.checkbox_mycourse_edit_listen_id)).isChecked());
        listen.getAdapter().getView(0, r, listen);
        assertTrue(((CheckBox) r.findViewById(R.id.checkbox_mycourse_edit_listen_id)).isChecked());
        // Only row 0, video v1001, was ticked, so one row is left and the other record's goods
        // g1002 stays on the server.
        deleteTicked(a);
        waitRows(listen, 1);
        assertTrue(post("/home/memberListenList", "memberCode", uid).toString().contains("g1002"));

        a.findViewById(R.id.textview_mycourse_titlebar_text_right_id).performClick();
        a.findViewById(R.id.mycourse_linearlayout_shownote_id).performClick();
        a.findViewById(R.id.imageview_mycourse_titlebar_edit_id).performClick();
        ListView notes = (ListView) a.findViewById(R.id.listview_mycourse_note_id);
        // The same check runs on the notes tab the other way round: row 1, the older note, is
        // ticked and the view is rebound to row 0, which must show no tick. Deleting then removes
        // only the older note.
        r = row(notes, 1);
        r.findViewById(R.id.checkbox_mycourse_edit_note_id).performClick();
        notes.getAdapter().getView(0, r, notes);
        assertFalse(((CheckBox) r.findViewById(R.id.checkbox_mycourse_edit_note_id)).isChecked());
        deleteTicked(a);
        waitRows(notes, 1);
        String left = post("/courseNote/findCourseNoteList", "member_code", uid).toString();
        assertTrue(left.contains("笔记乙") && !left.contains("笔记甲"));
    }

    /**
     * Waits for the most recent dialog to close, for steps where no toast or row count shows that
     * a request has finished.
     */
    private static void dialogGone() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /** A proxy's HTML page in place of an answer is a failure, not a crash; with nothing loaded, edit and ask do nothing. */
    @Test
    public void htmlPagesInPlaceOfAnswersAreFailures() throws Exception {
        // While set, each listed path answers with this gateway page instead of data, and the
        // finally block clears every path so later tests get normal answers.
        String page = "<html><body><h1>502 Bad Gateway</h1></body></html>";
        String[] paths = { "/home/memberGoods", "/home/collectList", "/home/memberListenList",
                "/courseNote/findCourseNoteList", "/home/videoList", "/courseNote/updateById", "/courseNote/deleteById",
                "/home/deleteMemberListen", "/courseQuestion/findCourseQuestionList", "/courseQuestion/add" };
        String uid = login();
        assertTrue(server.markPaid(post("/order/pay", "memberCode", uid, "goodsInfoJson",
                "[{\"goodsId\":\"g1001\",\"count\":\"1\"}]", "totalPrice", "380.0").get("orderSN").getAsString()));
        post("/learnRecord/save", "memberCode", uid, "videoCode", "v1001", "playTime", "5");
        post("/courseNote/save", "member_code", uid, "note_content", "笔记甲", "from_addr", "3");
        try {
            // Index 0, the bought list, stays normal at first while every other path answers with
            // the page; the trial tab then has no adapter at all, and entering edit mode must not
            // crash.
            for (int i = 1; i < paths.length; i++) {
                server.setPage(paths[i], page);
            }
            MyCourseActivity empty = open(MyCourseActivity.class, null);
            dialogGone();
            empty.findViewById(R.id.mycourse_linerayout_showclisten_id).performClick();
            empty.findViewById(R.id.imageview_mycourse_titlebar_edit_id).performClick();
            assertEquals(null, ((ListView) empty.findViewById(R.id.listview_mycourse_listen_id)).getAdapter());
            // Paths 1 to 3 (collections, listen list, note list) are restored and only the bought
            // list answers with the page, so a second screen is opened with that failure alone.
            for (int i = 1; i < 4; i++) {
                server.setPage(paths[i], null);
            }
            server.setPage(paths[0], page);
            open(MyCourseActivity.class, null);
            dialogGone(); // nothing loads either when only the bought list is a page
            server.setPage(paths[0], null);

            // With every list normal again, the bought course's video list, still a page, is
            // checked with networkError on the screen its tap opens.
            MyCourseActivity a = openTab(R.id.mycourse_linerayout_showbuy_id, R.id.List_mycoursee_id, 1);
            networkError(open(MyBuyCourseSecondListActivity.class,
                    clickRow(a, (ListView) a.findViewById(R.id.List_mycoursee_id), 0)));
            a.findViewById(R.id.mycourse_linearlayout_shownote_id).performClick();
            ListView notes = (ListView) a.findViewById(R.id.listview_mycourse_note_id);
            // Saving a note edit goes to updateById and deleting it to deleteById, both still
            // pages, so each step is followed by a networkError check; the trial-row delete
            // through deleteMemberListen is checked the same way.
            row(notes, 0).findViewById(R.id.button_edit_note_button_id).performClick();
            networkError(a);
            a.findViewById(R.id.imageview_mycourse_titlebar_edit_id).performClick();
            row(notes, 0).findViewById(R.id.checkbox_mycourse_edit_note_id).performClick();
            deleteTicked(a);
            networkError(a);
            a.findViewById(R.id.textview_mycourse_titlebar_text_right_id).performClick();
            a.findViewById(R.id.mycourse_linerayout_showclisten_id).performClick();
            a.findViewById(R.id.imageview_mycourse_titlebar_edit_id).performClick();
            row((ListView) a.findViewById(R.id.listview_mycourse_listen_id), 0)
                    .findViewById(R.id.checkbox_mycourse_edit_listen_id).performClick();
            deleteTicked(a);
            networkError(a);

            // The question list is a page when this screen opens. A question sent while
            // courseQuestion/add is still a page must not be stored, which is checked after only
            // the list path is restored.
            MyQuestionActivity q = open(MyQuestionActivity.class, null);
            networkError(q);
            q.findViewById(R.id.mycourse_linerayout_showcollect_id).performClick();
            ((EditText) q.findViewById(R.id.myquestion_question_content_id)).setText("心肌梗死怎么鉴别？");
            q.findViewById(R.id.button_submit_button).performClick();
            dialogGone();
            server.setPage("/courseQuestion/findCourseQuestionList", null);
            assertFalse(post("/courseQuestion/findCourseQuestionList", "member_code", uid).toString().contains("心肌梗死"));
            networkError(open(MyQuestionActivity.class, null)); // the category list is a page
        } finally {
            for (String path : paths) {
                server.setPage(path, null);
            }
        }
    }
}
