/*
 * Robolectric tests of the video features against the test server: online trial and bought-course
 * play, notes, questions and collecting from the player, downloads to shadowed external storage,
 * the downloads tab, offline play and WeChat share results. setUp resets the state that persists
 * between tests, such as the static downloaders, the network and storage stats. It also hooks the
 * shadow media player so every player created is recorded in players and gets a duration in ms
 * equal to its source's byte count. started() hands out the newest player beyond the count in
 * used, so each call takes one new player; tests call it after every action that should create
 * one. Navigation helpers reach every screen through the same clicks a user makes and build each
 * screen from the intent the click started.
 */
package com.renvafen.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.renvafen.downloadnew.Dao;
import com.renvafen.downloadnew.DownloadInfo;
import com.renvafen.downloadnew.Downloader;
import com.renvafen.model.ResponseVideoListJsonObject.VideoInfo;
import com.renvafen.util.GlobalUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/** Video jobs: online play, note/question/collect from the player, downloads, the downloads tab, offline play. */
public class VideoJobsTest extends AppTestBase {
    /**
     * Free space the download tab is expected to report: 1 << 19 available blocks times the shadow
     * block size, the same available count registered in setUp.
     */
    private static final long FREE_BYTES = (1L << 19) * ShadowStatFs.BLOCK_SIZE;
    /**
     * Every MediaPlayer created during the test, in creation order, filled by the create listener
     * from setUp.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    /**
     * How many entries of players started() has already handed out; the next call waits for a
     * player past this index.
     */
    private int used;

    @Before
    public void setUp() {
        GlobalUtil.SHOW_NEW_VERSION = true;
        // downloaders is static, so downloads left running by a previous test are paused and
        // dropped here. Otherwise they could keep writing files while this test runs.
        for (Downloader d : VideoPlayActivity.downloaders.values()) {
            d.pause();
        }
        VideoPlayActivity.downloaders.clear();
        // Media pieces are served at once unless a test sets a delay; the downloads-tab test uses
        // 500 ms to catch downloads part way.
        server.setMediaPieceDelay(0);
        // Wi-Fi is the default, so downloads are allowed; downloadNeedsWifiWhenSetAndAChosenVideo
        // switches to mobile itself.
        network(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage has 1 << 20 blocks in total, half of them free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        // The device's player: an address plays when the server serves it, a file when it is on disk; a byte lasts 1 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            String src = ReflectionHelpers.getField(ds, "dataSource");
            try {
                // Duration is the byte count in ms, so a 30,000-byte source lasts 30 s. A missing
                // file has length 0, and an empty source or a failed fetch gives null, which
                // leaves that source with no media to play.
                int n = src.startsWith("http") ? fetch(src).length : (int) new File(src).length();
                return n > 0 ? new ShadowMediaPlayer.MediaInfo(n, 0) : null;
            } catch (IOException e) {
                return null;
            }
        });
    }

    @Test
    public void trialPlaysFromCourseDetailWithItsControls() throws Exception {
        VideoPlayActivity player = openTrial(visitorHome()).get();
        MediaPlayer mp = started();
        // The play address is the media URL the server names for this video, with a "?key=" query
        // added.
        assertTrue(source(mp), source(mp).startsWith(mediaUrl(player) + "?key="));
        // The seek bar's maximum is the duration in ms.
        assertEquals(mp.getDuration(), ((SeekBar) player.findViewById(R.id.seekbar)).getMax());
        // The total-time label is "00:0:" followed by whole seconds; a 30,000 ms video shows
        // "00:0:30".
        assertEquals("00:0:" + mp.getDuration() / 1000, text(player, R.id.shu_textview_alltime_id));

        player.findViewById(R.id.shu_imageview_bottom_playbutton_id).performClick();
        assertFalse(mp.isPlaying());
        player.findViewById(R.id.shu_imageview_bottom_playbutton_id).performClick();
        assertTrue(mp.isPlaying());
        // After 20 s of play the forward button asks for a seek to 20,000 + 5,000 = 25,000 ms,
        // within 50 ms.
        play(20);
        player.findViewById(R.id.shu_imageview_bottom_tobutton_id).performClick();
        assertEquals(25000, shadowOf(mp).getPendingSeek(), 50);
        idle();
        assertTrue(mp.isPlaying());
        Thread.sleep(3100); // the skip buttons ignore presses for 3 s
        int at = mp.getCurrentPosition(); // the seek bar's timer may have drawn frames, each moving the clock
        player.findViewById(R.id.shu_imageview_bottom_backbutton_id).performClick();
        // The back button asks for a seek to the current position minus 5,000 ms.
        assertEquals(at - 5000, shadowOf(mp).getPendingSeek(), 50);

        // The voice button switches the left volume between 0 and 1.
        player.findViewById(R.id.shu_imageview_bottom_voice_id).performClick();
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0f);
        player.findViewById(R.id.shu_imageview_bottom_voice_id).performClick();
        assertEquals(1f, shadowOf(mp).getLeftVolume(), 0f);

        // The enlarge button switches to landscape and shows the landscape controls; the shrink
        // button switches back to portrait and its controls.
        player.findViewById(R.id.imageview_bottom_tobig_id).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(View.VISIBLE, player.findViewById(R.id.heng_linearlayoout_video_controll_id).getVisibility());
        player.findViewById(R.id.imageview_bottom_tosmall_id).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertEquals(View.VISIBLE, player.findViewById(R.id.shu_linearlayoout_video_controll_id).getVisibility());
    }

    @Test
    public void visitorIsSentToLoginFromThePlayersActions() throws Exception {
        VideoPlayActivity player = openTrial(visitorHome()).get();
        started();
        // Each of the four actions, tapped by a visitor, starts LoginActivity instead of doing its
        // job.
        for (int id : new int[] { R.id.button_send_videonote_button, R.id.button_send_videoquestion_button,
                R.id.shu_course_detail_linerayout_collect_id, R.id.shu_main_linearlayout_showdownload_id }) {
            player.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted(player).getComponent().getClassName());
        }
    }

    @Test
    public void boughtCourseSwitchesFromCatalogueAndSeeks() throws Exception {
        home();
        VideoPlayActivity player = openBought(0);
        MediaPlayer first = started();
        assertTrue(source(first).startsWith(mediaUrl(player) + "?key="));

        ListView catalogue = (ListView) player.findViewById(R.id.listview_mululist_video_id);
        // The catalogue shows every entry of the static list that MyBuyCourseSecondListActivity
        // filled.
        assertEquals(MyBuyCourseSecondListActivity.mMyVideoInfoList.size(), catalogue.getAdapter().getCount());
        VideoInfo second = (VideoInfo) catalogue.getAdapter().getItem(1);
        // Picking row 1 releases the first player (END) and creates a new one for the second
        // video's address.
        click(catalogue, 1);
        MediaPlayer next = started();
        assertEquals(State.END, shadowOf(first).getState());
        assertTrue(source(next).startsWith(mediaUrl(second.getVid()) + "?key="));
        SeekBar bar = (SeekBar) player.findViewById(R.id.seekbar);
        assertEquals(next.getDuration(), bar.getMax());

        // A seek in online play makes a new player whose address ends in "&start=20", the seek
        // point in seconds. Its duration is 20,000 ms shorter, because the server serves only the
        // rest, while the bar keeps the full maximum.
        seek(player, 20000);
        MediaPlayer seeked = started();
        assertEquals(State.END, shadowOf(next).getState());
        assertTrue(source(seeked), source(seeked).startsWith(mediaUrl(second.getVid()) + "?key="));
        assertTrue(source(seeked), source(seeked).endsWith("&start=20"));
        assertEquals(bar.getMax() - 20000, seeked.getDuration());
        play(5);
        waitFor(() -> bar.getProgress() >= 25000); // the seek point plus the time played
    }

    @Test
    public void leavingThePlayerSavesTheRecordWhichPlaysAgain() throws Exception {
        // 6 s are played, then a seek to 20 s and 5 s more play, and the screen is paused, stopped
        // and destroyed, which saves the record.
        ActivityController<VideoPlayActivity> trial = openTrial(home());
        started();
        play(6);
        seek(trial.get(), 20000);
        started();
        play(5);
        trial.pause().stop().destroy();

        Activity records = Robolectric.buildActivity(MyLearnRecordActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) records.findViewById(R.id.expandableList);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // The first child of group 0 is built straight from the adapter; its list position is 1,
        // right after its group header.
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        String vid = video(trial.get()).getVid();
        // The record keeps 25 s. The 6 s played before the seek do not add to it.
        assertTrue(screenText(row), screenText(row).contains("看到25秒")); // the seek point plus the time played
        list.performItemClick(row, 1, 0);
        VideoPlayActivity again = Robolectric.buildActivity(VideoPlayActivity.class, nextStarted(records)).setup().get();
        // Tapping the record opens the player on the same video with a new play address.
        assertEquals(vid, video(again).getVid());
        assertTrue(source(started()).startsWith(mediaUrl(vid) + "?key="));
    }

    @Test
    public void noteQuestionAndCollectFromThePlayer() throws Exception {
        VideoPlayActivity player = openTrial(home()).get();
        // Notes and questions are looked up on the server by member, in the member_code form
        // field.
        String member = "member_code=" + GlobalUtil.getLoginUserId(player);
        // Sending with the box empty shows the "enter content" toast. send then checks a real note
        // and clears the box, and the server list must contain the text.
        player.findViewById(R.id.textview_shownote_id).performClick();
        player.findViewById(R.id.button_send_videonote_button).performClick();
        assertEquals("请输入笔记内容", toast());
        send(player, R.id.textview_notecontent_id, "慢阻肺的诊断要点", R.id.button_send_videonote_button);
        assertTrue(call("/courseNote/findCourseNoteList", member).contains("慢阻肺的诊断要点"));

        player.findViewById(R.id.layout_video_question_id).performClick();
        player.findViewById(R.id.button_send_videoquestion_button).performClick();
        assertEquals("请输入问题内容", toast());
        send(player, R.id.textview_questioncontent_id, "肺功能检查何时做？", R.id.button_send_videoquestion_button);
        assertTrue(call("/courseQuestion/findCourseQuestionList", member).contains("肺功能检查何时做？"));

        // The first collect succeeds; the second tells the member the course is already collected.
        player.findViewById(R.id.shu_course_detail_linerayout_collect_id).performClick();
        waitFor(() -> "课程收藏成功, 进我的网校可查看".equals(toast()));
        player.findViewById(R.id.shu_course_detail_linerayout_collect_id).performClick();
        waitFor(() -> "您已收藏过该课程".equals(toast()));
    }

    @Test
    public void downloadFromThePlayerFetchesBodyAndTail() throws Exception {
        VideoPlayActivity player = openTrial(home()).get();
        String member = GlobalUtil.getLoginUserId(player), vid = video(player).getVid();
        download(player, 0);
        assertEquals("添加到下载列表，进离线管理看看", toast());
        // The download is done when the downloaded query finds the video and selectOne no longer
        // does.
        waitFor(() -> GlobalUtil.fileService.selectDownloadedOne(vid, member));
        assertFalse(GlobalUtil.fileService.selectOne(vid, member));
        File dir = new File(GlobalUtil.getUserDownLoadPath(member));
        // The member's download folder lies on the shadowed external storage.
        assertTrue(dir.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        File tail = new File(dir, vid + "log.last");
        waitFor(() -> tail.length() == 2000);
        byte[] whole = wholeFile(vid);
        // The data file holds the whole file except its last 1,900 bytes, and log.last holds its
        // last 2,000, so they overlap by 100 bytes. For a 10,000-byte file: data is bytes 0–8,099
        // and the tail is 8,000–9,999.
        assertArrayEquals(Arrays.copyOfRange(whole, 0, whole.length - 1900), Files.readAllBytes(new File(dir, vid + "data").toPath()));
        assertArrayEquals(Arrays.copyOfRange(whole, whole.length - 2000, whole.length), Files.readAllBytes(tail.toPath()));
        // The finished video is added to MainActivity's static downloaded list under its name.
        assertEquals(video(player).getVideo_name(), MainActivity.mDownLoadList.get(0).getVideoName());

        // Asking again for the same video only gives the "already downloaded" toast.
        download(player, 0);
        waitFor(() -> (video(player).getVideo_name() + " 该视频已经下载").equals(toast()));
    }

    @Test
    public void downloadNeedsWifiWhenSetAndAChosenVideo() throws Exception {
        VideoPlayActivity player = openTrial(home()).get();
        // On mobile data, with the default Wi-Fi-only setting, the download panel stays hidden and
        // a toast says why.
        network(ConnectivityManager.TYPE_MOBILE);
        player.findViewById(R.id.shu_main_linearlayout_showdownload_id).performClick();
        assertEquals("仅wifi下可以下载", toast());
        assertEquals(View.GONE, player.findViewById(R.id.linearlayout_bottom_download_to_id).getVisibility());

        Activity setting = Robolectric.buildActivity(SettingWifiLoadActivity.class).setup().get();
        // Choosing "all networks" on the settings screen lets the panel open, and OK with no video
        // ticked is refused by a toast.
        setting.findViewById(R.id.radiobutton_allnet_id).performClick();
        player.findViewById(R.id.shu_main_linearlayout_showdownload_id).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.linearlayout_bottom_download_to_id).getVisibility());
        player.findViewById(R.id.button_ok_list_download_button).performClick();
        assertEquals("请选择要下载的视频", toast());
        player.findViewById(R.id.button_cancel_download_button).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.linearlayout_bottom_download_to_id).getVisibility());
    }

    @Test
    public void downloadsTabShowsProgressPausesResumesAndDeletes() throws Exception {
        MainActivity main = home();
        VideoPlayActivity player = openBought(0);
        String member = GlobalUtil.getLoginUserId(main);
        File dir = new File(GlobalUtil.getUserDownLoadPath(member));
        // Each media piece now takes 500 ms, so the three downloads are still running when the tab
        // is read.
        server.setMediaPieceDelay(500);
        download(player, 0, 1, 2);
        main.findViewById(R.id.main_linearlayout_showdownload_id).performClick();
        main.findViewById(R.id.textview_download_ing_id).performClick();
        ListView running = (ListView) main.findViewById(R.id.listview_dowload_ing_id);
        // The wait needs 3 running rows, the first past 4 %, and a log.last file for each running
        // download.
        waitFor(() -> running.getAdapter() != null && running.getAdapter().getCount() == 3 && percent(row(running, 0)) > 4
                && MainActivity.mDownLoadingList.stream().allMatch(m -> new File(dir, m.getVideoLocationPath() + "log.last").exists()));

        row(running, 0).findViewById(R.id.imageview_downloading_pause_id).performClick();
        assertEquals("暂停下载", toast());
        // The paused row's title is kept to find it later in the finished list.
        String paused = ((TextView) row(running, 0).findViewById(R.id.textview_titlebar_text_id)).getText().toString();
        // deleting a running download stops that one alone: the paused one stays paused, the other goes on
        String gone = MainActivity.mDownLoadingList.get(2).getVideoLocationPath();
        main.findViewById(R.id.imageview_edit_download_id).performClick();
        ((CheckBox) row(running, 2).findViewById(R.id.checkbox_mydownloading_id)).performClick();
        main.findViewById(R.id.bottom_delete_download_button_id).performClick();
        confirm();
        // One row is left: row 2 was deleted and row 1 finished in the meantime.
        waitFor(() -> running.getAdapter().getCount() == 1);
        int stopped = percent(row(running, 0));
        // 800 ms of real time, with the looper drained, must not move the paused download's
        // percent, and it must still be under 100.
        idleFor(800);
        assertEquals(stopped, percent(row(running, 0)));
        assertTrue(stopped < 100);
        // Both files of the deleted download are removed from the folder.
        assertFalse(new File(dir, gone + "data").exists() || new File(dir, gone + "log.last").exists());

        // deleting the finished video leaves the resumed download running to its end
        main.findViewById(R.id.textview_download_ed_id).performClick();
        ListView finished = (ListView) main.findViewById(R.id.listview_dowload_successful_id);
        waitFor(() -> finished.getAdapter() != null && finished.getAdapter().getCount() == 1);
        String done = MainActivity.mDownLoadList.get(0).getVideoLocationPath();
        // The same button resumes the paused download, which must then pass its earlier percent.
        row(running, 0).findViewById(R.id.imageview_downloading_pause_id).performClick();
        assertEquals("继续下载", toast());
        waitFor(() -> percent(row(running, 0)) > stopped);
        main.findViewById(R.id.imageview_edit_download_id).performClick();
        ((CheckBox) row(finished, 0).findViewById(R.id.checkbox_mydownload_id)).performClick();
        main.findViewById(R.id.bottom_delete_download_button_id).performClick();
        confirm();
        // Deleting the finished video removes its two files and its downloaded entry while the
        // resumed download keeps running.
        assertEquals(0, finished.getAdapter().getCount());
        assertFalse(new File(dir, done + "data").exists() || new File(dir, done + "log.last").exists());
        assertFalse(GlobalUtil.fileService.selectDownloadedOne(done, member));
        // The resumed download then ends and becomes the only finished row, under the title saved
        // before the pause.
        waitFor(() -> running.getAdapter().getCount() == 0 && finished.getAdapter().getCount() == 1);
        assertTrue(screenText(row(finished, 0)).contains(paused));
        String kept = MainActivity.mDownLoadList.get(0).getVideoLocationPath();
        // Only its data and log.last files are left in the folder.
        assertEquals(2, dir.list().length);

        // Delete-all empties the folder and the list. The space line shows 0 used against the free
        // space, and the empty view is shown.
        main.findViewById(R.id.button_delete_all_download_button).performClick();
        confirm();
        assertEquals(0, finished.getAdapter().getCount());
        assertEquals(0, dir.list().length);
        assertFalse(GlobalUtil.fileService.selectDownloadedOne(kept, member));
        assertEquals(space(main, 0), text(main, R.id.textview_download_string_id));
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_nodownload_view_id).getVisibility());
    }

    @Test
    public void offlinePlayMakesTheFileWholeAndPlaysIt() throws Exception {
        VideoPlayFromDownloadActivity player = openDownloaded().get();
        // The player starts only after the surface reports it is created.
        surface(player, true);
        MediaPlayer mp = started();
        String vid = player.getIntent().getStringExtra("video_path");
        // The file played must equal the server's whole file, so the player plays one file made
        // from the body and the tail.
        assertArrayEquals(wholeFile(vid), Files.readAllBytes(new File(source(mp)).toPath()));

        player.findViewById(R.id.shu_imageview_bottom_playbutton_id).performClick();
        assertFalse(mp.isPlaying());
        player.findViewById(R.id.shu_imageview_bottom_playbutton_id).performClick();
        assertTrue(mp.isPlaying());
        play(20);
        player.findViewById(R.id.shu_imageview_bottom_tobutton_id).performClick();
        assertEquals(25000, shadowOf(mp).getPendingSeek(), 50);
        idle();
        int at = mp.getCurrentPosition(); // the seek bar's timer may have drawn frames, each moving the clock
        player.findViewById(R.id.shu_imageview_bottom_backbutton_id).performClick();
        assertEquals(at - 5000, shadowOf(mp).getPendingSeek(), 50);
        idle();
        SeekBar bar = (SeekBar) player.findViewById(R.id.seekbar);
        assertEquals(mp.getDuration(), bar.getMax());
        // The listener is called by hand around setProgress, because a setProgress from code alone
        // does not start and stop a drag. Letting go at 30,000 asks for exactly that seek and
        // playback goes on.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(30000);
        drag.onStopTrackingTouch(bar);
        assertEquals(30000, shadowOf(mp).getPendingSeek());
        idle();
        assertTrue(mp.isPlaying());
    }

    /** After Home and back the surface comes again; one player goes on from where it was. */
    @Test
    public void offlinePlayerGoesOnAfterHomeWithOnePlayer() throws Exception {
        ActivityController<VideoPlayFromDownloadActivity> offline = openDownloaded();
        VideoPlayFromDownloadActivity player = offline.get();
        surface(player, true);
        MediaPlayer before = started();
        play(15);
        // Home: the activity is paused and stopped and the surface destroyed. On return the
        // surface is created again.
        offline.pause().stop();
        surface(player, false);
        offline.restart().start().resume();
        surface(player, true);
        MediaPlayer after = started();
        // The old player is released, and the single new one resumes at 15,000 ms and plays the
        // same whole file.
        assertEquals(State.END, shadowOf(before).getState());
        assertEquals(15000, after.getCurrentPosition(), 50);
        String vid = player.getIntent().getStringExtra("video_path");
        assertArrayEquals(wholeFile(vid), Files.readAllBytes(new File(source(after)).toPath()));
    }

    @Test
    public void offlinePlayerRefusesAMissingFile() throws Exception {
        VideoPlayFromDownloadActivity player = Robolectric.buildActivity(VideoPlayFromDownloadActivity.class,
                new android.content.Intent().putExtra("video_path", "v-none")).setup().get();
        surface(player, true);
        waitFor(() -> "此文件已经损坏，请删除后重新下载".equals(toast()));
        assertTrue(players.isEmpty() || shadowOf(players.get(0)).getState() == State.IDLE);
    }

    /** No network: the player says so and takes its dialog away, when it opens (its controls then do nothing) and on a seek. */
    @Test
    public void playerWithoutNetworkSaysSoAndKeepsItsControls() throws Exception {
        MainActivity main = home();
        ListView courses = (ListView) main.findViewById(R.id.listview_learingcourse_id);
        waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() > 2);
        click(courses, 1);
        Activity detail = Robolectric.buildActivity(CourseDetailActivity.class, nextStarted(main)).setup().get();
        String error = detail.getString(R.string.global_networkerror_string);
        ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before the trial opens. The player must show the error toast and
        // close its dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        detail.findViewById(R.id.button_listen_try_button).performClick();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, nextStarted(detail)).setup().get();
        waitFor(() -> error.equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
        // Tapping each control and seeking must create no player and must not show the dialog
        // again.
        for (int id : new int[] { R.id.shu_imageview_bottom_playbutton_id, R.id.shu_imageview_bottom_backbutton_id,
                R.id.shu_imageview_bottom_tobutton_id, R.id.shu_imageview_bottom_voice_id }) {
            player.findViewById(id).performClick();
        }
        seek(player, 20000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(players.isEmpty());

        // With Wi-Fi back a new trial plays. Losing the network again and then seeking gives the
        // same error, and the dialog closes.
        network(ConnectivityManager.TYPE_WIFI);
        detail.findViewById(R.id.button_listen_try_button).performClick();
        VideoPlayActivity again = Robolectric.buildActivity(VideoPlayActivity.class, nextStarted(detail)).setup().get();
        started();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Earlier toasts are cleared so the wait only matches a toast shown by this seek.
        ShadowToast.reset();
        seek(again, 20000);
        waitFor(() -> error.equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The video service answers an HTML page for the CDN switch, and addresses without a query string. */
    @Test
    public void playerAndDownloadTakeAPageAndAddressesWithoutAQuery() throws Exception {
        String[] paths = { "/cdn/cdnSwitchState", "/goods/goodsList", "/scheduling2/getVideo" };
        try {
            // The CDN switch answers HTML, and the goods list is rewritten so its getVideo address
            // has no query. Play and download must still work from the server's plain media URL.
            server.setPage(paths[0], "<html><body><h1>502 Bad Gateway</h1></body></html>");
            server.setPage(paths[1], call(paths[1], "").replace("getVideo?from=3", "getVideo"));
            MainActivity main = home();
            String member = GlobalUtil.getLoginUserId(main);
            VideoPlayActivity player = openTrial(main).get();
            String vid = video(player).getVid();
            assertTrue(source(started()).startsWith(mediaUrl(vid) + "?key="));
            download(player, 0);
            waitFor(() -> GlobalUtil.fileService.selectDownloadedOne(vid, member));

            // With this switch answer and getVideo2 answering the plain media URL, the play
            // address takes another form: host, 32 hex characters, more hex, then the media path.
            server.setPage(paths[0], "{\"code\":40000,\"data\":1}");
            server.setPage(paths[2], mediaUrl(vid));
            // Every source now gets a fixed 30 s, since that address form is not fetched.
            ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
            openTrial(main);
            assertTrue(source(started()).matches("http://video\\.example/[0-9a-f]{32}/[0-9a-f]+" + new URL(mediaUrl(vid)).getPath()));
        } finally {
            for (String path : paths) {
                server.setPage(path, null);
            }
        }
    }

    /** A WeChat share answer shows its result, with no Weibo share tried first. */
    @Test
    public void weChatShareAnswerIsShown() throws Exception {
        ActivityController<VideoPlayActivity> c = openTrial(visitorHome());
        started();
        c.get().findViewById(R.id.shu_coursedetail_linerayout_share_id).performClick();
        // A WeChat install is faked only inside the try, and the finally block removes it again
        // for other tests.
        WXAPIFactory.installForTest(true);
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.linear_share_weixin_id).performClick();
            // The share answer arrives as a new intent with error code 0, which must give the
            // success toast.
            c.newIntent(new Intent().putExtra("_wxapi_baseresp_errcode", 0));
            assertEquals(c.get().getString(R.string.weibosdk_demo_toast_share_success), toast());
        } finally {
            WXAPIFactory.installForTest(false);
        }
    }

    /** Recycled rows of the finished list: a video that the tab finds finished when it opens shows no other row's time. */
    @Test
    public void recycledFinishedRowShowsOnlyItsOwnTime() throws Exception {
        home();
        VideoPlayActivity player = openBought(0);
        String member = GlobalUtil.getLoginUserId(player), first = video(player).getVid();
        download(player, 0);
        waitFor(() -> GlobalUtil.fileService.selectDownloadedOne(first, member));
        // the second download ends while the app does not run its messages, as when it was away
        String second = ((VideoInfo) ((ListView) player.findViewById(R.id.listview_mululist_video_id)).getAdapter().getItem(1)).getVid();
        // Body length uses the same 1,900-byte split as the data file.
        int body = wholeFile(second).length - 1900;
        // The range address of the body: the media URL's extension becomes "_ext_0_<body>.down".
        // For example ".../a.mp4" with a body of 8,100 becomes ".../a_mp4_0_8100.down". This
        // address is the key the download rows are stored under.
        String url = mediaUrl(second).replaceFirst("\\.(\\w+)$", "_$1_0_" + body + ".down");
        download(player, 1);
        long end = System.currentTimeMillis() + 15000;
        // The database is polled with real sleeps, without idling the looper, until the stored
        // sizes add up to the body. Completion messages on the main thread never run, and the loop
        // gives up after 15 s.
        while (new Dao(player).getInfos(url, member).stream().mapToInt(DownloadInfo::getCompeleteSize).sum() < body) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // The screen is only created, not started or resumed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        ListView finished = (ListView) main.findViewById(R.id.listview_dowload_successful_id);
        // The tab must find the second video finished on its own when it loads, giving 2 rows.
        assertEquals(2, finished.getAdapter().getCount());
        View recycled = row(finished, 0);
        TextView time = (TextView) recycled.findViewById(R.id.textview_downloadtime_text_id);
        assertTrue(time.getText().length() > 0);
        // Binding row 1 into row 0's view must clear the time that row 0 left there.
        finished.getAdapter().getView(1, recycled, finished);
        assertEquals("", time.getText().toString());
        // the home list's load ends here, not in the next test, where it would close a dialog of this one
        ListView courses = (ListView) main.findViewById(R.id.listview_learingcourse_id);
        waitFor(() -> courses.getAdapter() != null);
    }

    /* ---- the user's ways into the screens ---- */

    private MainActivity visitorHome() {
        // The visitor button on the login screen starts MainActivity, which is built from that
        // intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textview_login_by_visitor).performClick();
        return Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
    }

    /** A new member signs up on the server and logs in on LoginActivity. */
    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class, loginOnScreen()).setup().get();
    }

    /** Home, the first course, its detail, "试听". */
    private ActivityController<VideoPlayActivity> openTrial(MainActivity main) {
        ListView courses = (ListView) main.findViewById(R.id.listview_learingcourse_id);
        // The wait requires more than 2 entries before position 1 is tapped, then the trial button
        // on the detail screen.
        waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() > 2);
        click(courses, 1);
        Activity detail = Robolectric.buildActivity(CourseDetailActivity.class, nextStarted(main)).setup().get();
        detail.findViewById(R.id.button_listen_try_button).performClick();
        return Robolectric.buildActivity(VideoPlayActivity.class, nextStarted(detail)).setup();
    }

    /** The member pays for the first course; My Course, the bought course, its video at row. */
    private VideoPlayActivity openBought(int row) throws IOException {
        String member = GlobalUtil.getLoginUserId(RuntimeEnvironment.getApplication());
        // The course is bought at its real price read from goodsInfo, and the order is marked paid
        // on the server so My Course lists it.
        String price = JsonParser.parseString(call("/goods/goodsInfo", "goodsCode=g1001"))
                .getAsJsonObject().getAsJsonObject("data").get("real_price").getAsString();
        String order = JsonParser.parseString(call("/order/pay", "memberCode=" + member
                + "&goodsInfoJson=[{\"goodsId\":\"g1001\",\"count\":\"1\"}]&totalPrice=" + price))
                .getAsJsonObject().get("orderSN").getAsString();
        assertTrue(server.markPaid(order));
        Activity mine = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        ListView bought = (ListView) mine.findViewById(R.id.List_mycoursee_id);
        waitFor(() -> bought.getAdapter() != null && bought.getAdapter().getCount() > 0);
        click(bought, 0);
        Activity list = Robolectric.buildActivity(MyBuyCourseSecondListActivity.class, nextStarted(mine)).setup().get();
        ListView videos = (ListView) list.findViewById(R.id.listview_doctor_maintypelist__id);
        // The wait requires more than one video, so both row 0 and row 1 exist for the tests that
        // switch videos.
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() > 1);
        click(videos, row);
        return Robolectric.buildActivity(VideoPlayActivity.class, nextStarted(list)).setup().get();
    }

    /** Downloads the trial video, then opens it from the finished list of a new home screen. */
    private ActivityController<VideoPlayFromDownloadActivity> openDownloaded() throws IOException {
        VideoPlayActivity online = openTrial(home()).get();
        download(online, 0);
        String vid = video(online).getVid(), member = GlobalUtil.getLoginUserId(online);
        File tail = new File(GlobalUtil.getUserDownLoadPath(member), vid + "log.last");
        // The wait requires both the downloaded entry and the full 2,000-byte tail, so the offline
        // player finds a whole download.
        waitFor(() -> GlobalUtil.fileService.selectDownloadedOne(vid, member) && tail.length() == 2000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_linearlayout_showdownload_id).performClick();
        click((ListView) main.findViewById(R.id.listview_dowload_successful_id), 0);
        return Robolectric.buildActivity(VideoPlayFromDownloadActivity.class, nextStarted(main)).setup();
    }

    private static void download(VideoPlayActivity player, int... rows) {
        // Opens the download panel, ticks each given catalogue row, and confirms.
        player.findViewById(R.id.shu_main_linearlayout_showdownload_id).performClick();
        ListView catalogue = (ListView) player.findViewById(R.id.listview_mululist_video_id);
        for (int row : rows) {
            ((CheckBox) row(catalogue, row).findViewById(R.id.checkbox_isdownload_video_id)).performClick();
        }
        player.findViewById(R.id.button_ok_list_download_button).performClick();
    }

    private static void send(Activity player, int field, String text, int button) {
        EditText edit = (EditText) player.findViewById(field);
        edit.setText(text);
        player.findViewById(button).performClick();
        // The submit is counted as done on the success toast, and the box must then be empty.
        waitFor(() -> "提交成功".equals(toast()));
        assertEquals("", edit.getText().toString());
    }

    /* ---- the device: network, surface, player ---- */

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of the given type becomes active on the app's ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void surface(Activity player, boolean created) {
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) player.findViewById(R.id.surface)).getFakeSurfaceHolder();
        // Walks a copy of the callbacks, so a callback that adds or removes holder callbacks does
        // not change the list being walked.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /** Waits for a new player to be prepared; the device then reports the picture size; it must be playing. */
    private MediaPlayer started() {
        waitFor(() -> players.size() > used && EnumSet.of(State.PREPARED, State.STARTED)
                .contains(shadowOf(players.get(players.size() - 1)).getState()));
        MediaPlayer mp = players.get(players.size() - 1);
        // used moves on before anything else runs, so the next call waits for a player created
        // later.
        used = players.size();
        MediaPlayer.OnVideoSizeChangedListener size = ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener");
        // The size report is sent through the app's own listener field; the idle then lets the
        // reaction run before the state check.
        size.onVideoSizeChanged(mp, 640, 360);
        idle();
        assertEquals(State.STARTED, shadowOf(mp).getState());
        return mp;
    }

    /** Drags the portrait seek bar to ms and lets go. */
    private static void seek(Activity player, int ms) {
        SeekBar bar = (SeekBar) player.findViewById(R.id.seekbar);
        // The listener is called by hand around setProgress, because setProgress from code alone
        // does not start or end a drag.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(ms);
        drag.onStopTrackingTouch(bar);
    }

    private static String source(MediaPlayer mp) {
        // The address or path the player was given, read from its DataSource.
        return ReflectionHelpers.getField(shadowOf(mp).getDataSource(), "dataSource");
    }

    private static void play(int seconds) {
        // Runs the main looper's clock forward, so the shadow player plays that many seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long realMs) throws InterruptedException {
        // Waits in real time so background download threads move on, draining the main looper
        // every 10 ms so their results reach the screen.
        long end = System.currentTimeMillis() + realMs;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
    }

    /* ---- reading screens and the server ---- */

    private static VideoInfo video(VideoPlayActivity player) {
        return (VideoInfo) player.getIntent().getSerializableExtra("video_info");
    }

    /** The media address the server names for the video (before the play key is added). */
    private static String mediaUrl(VideoPlayActivity player) throws IOException {
        return mediaUrl(video(player).getVid());
    }

    private static String mediaUrl(String vid) throws IOException {
        // The server's answer to getVideo is the media URL itself.
        return call("/scheduling/getVideo", "from=3&vid_key=" + vid);
    }

    /** The whole media file as the server keeps it (its part from 0 to the end). */
    private static byte[] wholeFile(String vid) throws IOException {
        String url = mediaUrl(vid);
        int dot = url.lastIndexOf('.');
        // Asks for the range from 0 to Integer.MAX_VALUE, which the server serves as the whole
        // file. ".../a.mp4" becomes ".../a_mp4_0_2147483647.down".
        return fetch(url.substring(0, dot) + "_" + url.substring(dot + 1) + "_0_" + Integer.MAX_VALUE + ".down");
    }

    private static String space(Activity main, long used) {
        // The download tab's expected space line: the used size as the app formats it, then the
        // shadowed free space.
        return main.getString(R.string.download_space_string, GlobalUtil.FormetFileSize(used),
                Formatter.formatFileSize(main, FREE_BYTES));
    }

    private static View row(ListView list, int position) {
        // Builds a new view from the adapter with no view to reuse, so rows that are not on screen
        // can be read too.
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        // Taps the row with the adapter's own item id, as a real tap would pass it.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    private static int percent(View row) {
        String p = ((TextView) row.findViewById(R.id.textview_progress_text_id)).getText().toString();
        // Drops the trailing percent sign: "42%" gives 42.
        return Integer.parseInt(p.substring(0, p.length() - 1));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Clicks the positive button of the latest alert dialog and runs what it posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A form POST to the server, as the app's HTTP helper sends it; returns the body. */
    private static String call(String path, String form) throws IOException {
        // The form body is sent as UTF-8 with the same content type the app uses. The answer body
        // is returned as text, with no check of the status code.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
