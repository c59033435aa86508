/*
 * Robolectric tests of the logged-in "My school" screens, run against the shared test server: the
 * learning records list, the message centre and the course table calendar. Each test logs in, puts
 * data on the server where it needs it, opens a screen by tapping its tile on a fresh
 * MainActivity, and builds the screen from the intent that tap started. Deletions and sends are
 * checked twice: in the visible list text and again by asking the server through post. Page
 * overrides set on the server are cleared in a finally block, so later tests get normal answers.
 */
package com.renvafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvafen.android.mycalander.DateWidgetDayCell;
import com.renvafen.model.ResponseLearnRecordJsonObject.LearnRecodeInfo;
import com.renvafen.model.ResponseMyMessageListJsonObject.MessageInfo;
import com.renvafen.model.ResponseVideoListJsonObject.VideoInfo;
import com.renvafen.util.GlobalUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** My school tab, logged in: learning records, message centre and course table. */
public class MySchoolRecordsMessagesTableTest extends AppTestBase {
    /**
     * Milliseconds per day (86,400,000). The 24L keeps the arithmetic in long, so offsets like now
     * - 3 * DAY and differences of epoch times stay exact.
     */
    static final long DAY = 24L * 3600 * 1000;

    /** Taps a tile of MainActivity's My school page and starts the screen it opens. */
    static <T extends Activity> T open(int tile, Class<T> screen) {
        // A new MainActivity is built and fully set up on every call, so the tile's click listener
        // exists before the tap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        // The tap is expected to start exactly one screen; the class-name check fails at once if
        // the tile leads somewhere else.
        Intent intent = nextStarted(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the target from the captured intent gives it whatever extras the tile put in.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps edit and waits until the record rows show their check boxes. */
    private static void editMode(Activity a, final ExpandableListView list) {
        a.findViewById(R.id.imageview_titlebar_edit_id).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Row B is used because openRecords always seeds it. Edit mode counts as on only
                // once that row's check box is visible.
                return recordRow(list, B).findViewById(R.id.checkbox_edit_learn_record_id).isShown();
            }
        });
    }

    /**
     * Scans only the rows now attached to the list, not adapter positions, so the wanted row must
     * be laid out. Group header rows are skipped because their tag is not a LearnRecodeInfo. If no
     * row matches, it fails with the course name in the message.
     */
    static View recordRow(ExpandableListView list, String course) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v.getTag() instanceof LearnRecodeInfo && ((LearnRecodeInfo) v.getTag()).getCourseName().equals(course)) {
                return v;
            }
        }
        throw new AssertionError("no row " + course);
    }

    static void confirm(Activity a, int button) {
        a.findViewById(button).performClick();
        // The positive button of the latest alert dialog is clicked, and the main looper is then
        // idled so the work it posts, such as starting a request, runs before the caller checks
        // anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int serverRecords(String me) throws Exception {
        // Counts the member's records in the server's data array. This proves a deletion reached
        // the server and not only the screen.
        return post("/learnRecord/getList", "memberCode", me).getAsJsonArray("data").size();
    }

    /**
     * Course titles the server shows for v1001, v2001 and v4001 in that order, as the expected
     * text in learnRecordsGroupedPlayedAndDeleted pins down.
     */
    static final String A = "第一讲 慢性阻塞性肺疾病", B = "第一讲 急性阑尾炎", C = "第一讲 生命体征的观察";

    /**
     * Seeds one record per group: v1001 watched to 125 s now (today), v2001 to 45 s a day earlier
     * (yesterday), and v4001 to 30 s three days earlier (earlier). It waits for C because C is the
     * last row in display order.
     */
    static MyLearnRecordActivity openRecords(String me, long now) {
        server.addRecord(me, "v1001", "125", now);
        server.addRecord(me, "v2001", "45", now - DAY);
        server.addRecord(me, "v4001", "30", now - 3 * DAY);
        final MyLearnRecordActivity a = open(R.id.relativelayout_mylearn_record_id, MyLearnRecordActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(a.findViewById(R.id.expandableList)).contains(C);
            }
        });
        return a;
    }

    @Test
    public void learnRecordsGroupedPlayedAndDeleted() throws Exception {
        final String me = login();
        long now = System.currentTimeMillis();
        final MyLearnRecordActivity a = openRecords(me, now);
        final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableList);
        // Each group is a header followed by the record's formatted time, its title and its
        // watched point. The 125 s of v1001 show as 2 min 5 s (2 × 60 + 5).
        assertEquals("今天\n" + GlobalUtil.formatTimeToString("" + now) + "\n" + A + "\n看到2分5秒\n昨天\n"
                + GlobalUtil.formatTimeToString("" + (now - DAY)) + "\n" + B + "\n看到45秒\n更早\n"
                + GlobalUtil.formatTimeToString("" + (now - 3 * DAY)) + "\n" + C + "\n看到30秒\n", screenText(list));

        View row = recordRow(list, B);
        // Tapping B's row plays that record: the intent carries vid v2001 and the goods id g1002
        // that belongs to the record on the server.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent play = nextStarted(a);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("v2001", ((VideoInfo) play.getSerializableExtra("video_info")).getVid());
        assertEquals("g1002", play.getStringExtra("goodsid"));

        // Tick only B, delete and confirm. Once B is gone, A and C must still be shown and the
        // server must hold 2 of the 3 records.
        editMode(a, list);
        recordRow(list, B).findViewById(R.id.checkbox_edit_learn_record_id).performClick();
        confirm(a, R.id.bottom_delete_button_id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !screenText(list).contains(B);
            }
        });
        assertTrue(screenText(list).contains(A) && screenText(list).contains(C));
        assertEquals(2, serverRecords(me));

        // The edit icon is tapped again before clear-all. The wait needs both the server count at
        // 0 and A gone from the screen, and C must be gone too.
        a.findViewById(R.id.imageview_titlebar_edit_id).performClick();
        confirm(a, R.id.button_clean_button);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return serverRecords(me) == 0 && !screenText(list).contains(A);
            }
        });
        assertFalse(screenText(list).contains(C));
    }

    /** Nothing chosen is refused; a failed clear-all leaves no selection behind, so a later delete takes only the chosen record. */
    @Test
    public void learnRecordDeleteTakesOnlyTheChosen() throws Exception {
        String me = login();
        final MyLearnRecordActivity a = openRecords(me, System.currentTimeMillis());
        final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableList);
        editMode(a, list);
        // With nothing ticked, delete gives the "choose a record" toast instead of deleting.
        confirm(a, R.id.bottom_delete_button_id);
        assertEquals("请选择要删除的记录", toast());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the clear-all fails with the network error. The saved NetworkInfo
        // is put back so the delete that follows can reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        confirm(a, R.id.button_clean_button);
        networkError(a);
        shadowOf(cm).setActiveNetworkInfo(net);

        // Only B is ticked now. If the failed clear-all had left everything selected, A and C
        // would also vanish and the server count would drop below 2.
        recordRow(list, B).findViewById(R.id.checkbox_edit_learn_record_id).performClick();
        confirm(a, R.id.bottom_delete_button_id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !screenText(list).contains(B);
            }
        });
        assertTrue(screenText(list), screenText(list).contains(A) && screenText(list).contains(C));
        assertEquals(2, serverRecords(me));
    }

    /** A proxy's HTML page in place of an answer is a network error, not a crash; nothing is lost. */
    @Test
    public void htmlPagesInPlaceOfAnswersAreFailures() throws Exception {
        String page = "<html><body><h1>502 Bad Gateway</h1></body></html>";
        String[] paths = { "/learnRecord/getList", "/messageCenter/listSender", "/learnRecord/delete",
                "/messageCenter/listGroupMessage", "/messageCenter/send" };
        String me = login();
        try {
            for (String path : paths) {
                // Every listed path answers the proxy page until the finally block clears it.
                server.setPage(path, page);
            }
            // Both screens must report a network error while their list requests get HTML.
            networkError(open(R.id.relativelayout_mylearn_record_id, MyLearnRecordActivity.class));
            networkError(open(R.id.relativelayout_mymessage_center_id, MyMessageCenterActivity.class));
            // Only the two list paths are restored. Delete, thread loading and send keep failing,
            // so each of those failures can be checked on its own.
            server.setPage(paths[0], null);
            server.setPage(paths[1], null);

            final MyLearnRecordActivity a = openRecords(me, System.currentTimeMillis());
            final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableList);
            editMode(a, list);
            recordRow(list, B).findViewById(R.id.checkbox_edit_learn_record_id).performClick();
            confirm(a, R.id.bottom_delete_button_id);
            networkError(a);
            // The failed delete keeps B on screen and leaves all 3 records on the server.
            assertTrue(screenText(list).contains(B));
            assertEquals(3, serverRecords(me));

            final MyMessageCenterActivity center = open(R.id.relativelayout_mymessage_center_id, MyMessageCenterActivity.class);
            final ListView senders = (ListView) center.findViewById(R.id.listview_message_list_id);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return senders.getChildCount() > 0;
                }
            });
            senders.performItemClick(senders.getChildAt(0), 0, 0);
            MyMessageCenterDetailActivity talk = Robolectric.buildActivity(MyMessageCenterDetailActivity.class,
                    nextStarted(center)).setup().get();
            // Opening the thread fails because listGroupMessage still answers HTML, and sending
            // fails the same way.
            networkError(talk);
            ((EditText) talk.findViewById(R.id.dittext_message_content_id)).setText("请问内科学先看哪一讲？");
            talk.findViewById(R.id.imageview_send_id).performClick();
            networkError(talk);
        } finally {
            for (String path : paths) {
                server.setPage(path, null);
            }
        }
    }

    @Test
    public void messageCentreConversationAndReply() throws Exception {
        login();
        final MyMessageCenterActivity center = open(R.id.relativelayout_mymessage_center_id, MyMessageCenterActivity.class);
        final ListView senders = (ListView) center.findViewById(R.id.listview_message_list_id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(senders).contains("王老师");
            }
        });
        // The senders list starts with the welcome message. Tapping the first row opens that
        // conversation.
        assertTrue(screenText(senders).startsWith("欢迎加入示例网校"));
        senders.performItemClick(senders.getChildAt(0), 0, 0);
        Intent intent = nextStarted(center);
        // The thread's top reply id is kept so the server's message count for the thread can be
        // queried later.
        String top = ((MessageInfo) intent.getSerializableExtra("messageobj")).getTopReplyId();
        final MyMessageCenterDetailActivity talk = Robolectric.buildActivity(MyMessageCenterDetailActivity.class, intent)
                .setup().get();
        final ListView msgs = (ListView) talk.findViewById(R.id.listview_message_list_detail_id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(msgs).contains("欢迎加入示例网校");
            }
        });

        // Sending with the content box empty gives the network-error toast, and the thread on the
        // server still holds its 1 message.
        talk.findViewById(R.id.imageview_send_id).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return toast() != null;
            }
        });
        assertEquals(talk.getString(R.string.global_networkerror_string), toast());
        assertEquals(1, post("/messageCenter/listGroupMessage", "topReplyId", top).getAsJsonArray("data").size());

        ((EditText) talk.findViewById(R.id.dittext_message_content_id)).setText("请问内科学先看哪一讲？");
        talk.findViewById(R.id.imageview_send_id).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(msgs).contains("请问内科学先看哪一讲？");
            }
        });
        // A real send adds the text to the list, shows the success toast and clears the box. The
        // new row (index 1) uses the right-hand layout.
        assertEquals("发送成功", toast());
        assertEquals("", ((EditText) talk.findViewById(R.id.dittext_message_content_id)).getText().toString());
        assertTrue(msgs.getChildAt(1).findViewById(R.id.linearlayout_right_view_id).isShown());
    }

    /**
     * Today at 00:00:00.000 local time. Differences of such calendars are whole multiples of DAY
     * in the tests below.
     */
    static Calendar midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Taps the calendar cell of this day and returns the toast it gives. */
    static String tapDay(Activity a, Calendar day) {
        ViewGroup table = (ViewGroup) a.findViewById(R.id.linearlayoout_coursetable_id);
        // Row 0 of the table is skipped; the loop starts at 1, so only the rows after it are read
        // as day cells. Days are matched by year and day of year, because the grid can also show
        // days of the next or previous month.
        for (int r = 1; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                DateWidgetDayCell cell = (DateWidgetDayCell) row.getChildAt(i);
                Calendar d = cell.getDate();
                if (d.get(Calendar.YEAR) == day.get(Calendar.YEAR) && d.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                    // A down and then an up event at (1, 1) are sent, because the cell answers
                    // touch events, not performClick. The toast it then shows is the day's plan.
                    cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
                    return toast();
                }
            }
        }
        throw new AssertionError("day not shown");
    }

    static String month(Calendar c) {
        // Caption text is year, 年, month, 月. Calendar.MONTH counts from 0, so January (0) shows as
        // 1月.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }

    @Test
    public void courseTableMonthsPlansExamDaysAndAdvice() throws Exception {
        String me = login();
        Calendar today = midnight();
        Calendar next = midnight();
        // The day is set to 15 before the month is added, so the result is always the 15th of next
        // month. From 31 January it gives 15 February, with no clamping of the 31st.
        next.set(Calendar.DAY_OF_MONTH, 15);
        next.add(Calendar.MONTH, 1);
        // Plans are put at 09:00 today and at 09:00 on that later day.
        server.addPlan(me, "复习内科学第一章", today.getTimeInMillis() + 9 * 3600 * 1000);
        server.addPlan(me, "做一套模拟试卷", next.getTimeInMillis() + 9 * 3600 * 1000);
        final MyCourseTableActivity a = open(R.id.relativelayout_mycoursetable_id, MyCourseTableActivity.class);
        final TextView days = (TextView) a.findViewById(R.id.textview_exam_day_number_id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return days.getText().length() > 0;
            }
        });
        Calendar exam = midnight();
        exam.set(Calendar.MONTH, Calendar.AUGUST);
        exam.set(Calendar.DAY_OF_MONTH, 23);
        // The exam day is the next 23 August strictly after today; on 23 August or later it moves
        // to next year. For example, today 20 August gives 3 days on the counter.
        if (!exam.after(today)) {
            exam.add(Calendar.YEAR, 1);
        }
        assertEquals("" + (exam.getTimeInMillis() - today.getTimeInMillis()) / DAY, days.getText().toString());
        TextView caption = (TextView) a.findViewById(R.id.Top_Date);
        assertEquals(month(today), caption.getText().toString());
        assertEquals("复习内科学第一章", tapDay(a, today));

        a.findViewById(R.id.btn_next_month).performClick();
        assertEquals(month(next), caption.getText().toString());
        assertEquals("做一套模拟试卷", tapDay(a, next));
        // Two taps back from next month reach the month before today's. before is set to the 1st
        // first, so going back from the 31st cannot clamp into a different month.
        a.findViewById(R.id.btn_pre_month).performClick();
        a.findViewById(R.id.btn_pre_month).performClick();
        Calendar before = midnight();
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.add(Calendar.MONTH, -1);
        assertEquals(month(before), caption.getText().toString());

        // The expert-advice button opens ShowSuggestActivity. Its list must start with the first
        // phase and its date range, and must also contain the second phase.
        a.findViewById(R.id.button_to_zhuanjia_button).performClick();
        Intent intent = nextStarted(a);
        ShowSuggestActivity advice = Robolectric.buildActivity(ShowSuggestActivity.class, intent).setup().get();
        String shown = screenText(advice.findViewById(R.id.listview_suggest_list_id));
        assertTrue(shown, shown.startsWith("第一阶段：基础复习\n03月01日-05月31日\n按系统通读") && shown.contains("第二阶段：强化冲刺"));
    }
}
