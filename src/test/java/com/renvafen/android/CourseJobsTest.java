/*
 * Drives the app's home, course, cart, payment and My school screens under Robolectric against the
 * replacement server that AppTestBase starts. Each test builds an activity, clicks its views,
 * captures the intent the screen starts with nextStarted, and builds the next activity from that
 * intent, so extras travel between screens as they do on a device. Answers arrive on the main
 * looper, so checks wait through waitFor or settle. State carried between tests lives in the
 * server's page overrides, which tests put back in finally blocks, the stored cart, the static
 * downloaders map, and the login preferences.
 */
package com.renvafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvafen.model.ResponseHotImageJsonObject;
import com.renvafen.model.ResponseMainCourseJsonObject.MainCourse;
import com.renvafen.model.ResponseVideoListJsonObject;
import com.renvafen.util.GlobalUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Home, course, cart and payment jobs. */
public class CourseJobsTest extends AppTestBase {

    /**
     * The cart is stored through GlobalUtil and outlives a single activity, so it is emptied
     * before each test; buyAddsTheCourseToTheCartOnce's count of 1 depends on starting from an
     * empty cart.
     */
    @Before
    public void setUp() {
        GlobalUtil.SHOW_NEW_VERSION = true;
        GlobalUtil.deleteBuyCarList(RuntimeEnvironment.getApplication());
        // downloaders is a static map, so a downloader put there by
        // buyAndCartKeepPausedDownloadsPaused would otherwise still be there in later tests.
        VideoPlayActivity.downloaders.clear();
    }

    // ---- helpers ----

    private static MainActivity home(Intent intent) {
        // The intent is either empty or the one loginOnScreen returns, so one helper serves both a
        // guest home and a member home.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Rows are clicked by position afterwards, so the course list must have its first answer
        // before this returns.
        listLoaded((ListView) main.findViewById(R.id.listview_learingcourse_id));
        return main;
    }

    private static void listLoaded(final ListView list) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter stays null until the list answer arrives; on the home list the count
                // includes the header row, which is why row 1 is the first course.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
    }

    private static void clickRow(ListView list, int position) {
        // The row view comes straight from the adapter, so the click works before the list has
        // laid out any children; the id argument is unused by these screens, so 0 is passed.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String started(Activity a) {
        // The started intent must name its class; an implicit intent such as ACTION_CALL has no
        // component, so those are read through nextStarted instead.
        return nextStarted(a).getComponent().getClassName();
    }

    /** Opens the course detail from the home list row (1 = first course after the header). */
    private static CourseDetailActivity detail(MainActivity main, int row) {
        // Position 0 is the home list's header, so row 1 opens the first course, row 2 the second,
        // and so on.
        clickRow((ListView) main.findViewById(R.id.listview_learingcourse_id), row);
        // Building from the captured intent hands the MAINCOURSE_OBJ extra to the detail screen,
        // just as the real start would.
        return Robolectric.buildActivity(CourseDetailActivity.class, nextStarted(main)).setup().get();
    }

    private static MainCourse course(Intent intent) {
        // The course travels as a Serializable extra; tests compare its id, for example g1001 for
        // the first row and g1002 for the second.
        return (MainCourse) intent.getSerializableExtra(CourseDetailActivity.MAINCOURSE_OBJ);
    }

    /** Buy on the course detail; returns the cart screen it opens. */
    private static MyBuyCarActivity buy(CourseDetailActivity detail) {
        // The detail screen stays usable after this, so callers may buy from the same detail
        // twice.
        click(detail, R.id.button_buy_button);
        Intent cart = nextStarted(detail);
        // setup() runs create through resume, which starts the cart's loading and shows its
        // progress dialog.
        final MyBuyCarActivity car = Robolectric.buildActivity(MyBuyCarActivity.class, cart).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The cart shows a dialog while it loads; once it is hidden the list holds its
                // rows, or the screen has reported a failure.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return car;
    }

    /** Runs the main looper for a frame or so: dialog button messages, list layout. */
    private static void settle() {
        // idleFor advances the looper clock by 100 ms and runs any messages that fall due
        // meanwhile, such as dialog button messages and layout passes; plain idle() runs only
        // messages due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- jobs ----

    @Test
    public void courseCentreListsCoursesAndHotImagesOpenTheirCourse() {
        // An empty intent opens the home screen without a login.
        final MainActivity main = home(new Intent());
        String screen = screenText(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("临床执业医师·内科学精讲班") && screen.contains("讲师:王老师"));

        // Row 2 skips the header and the first course, so the expected id is g1002.
        clickRow((ListView) main.findViewById(R.id.listview_learingcourse_id), 2);
        assertEquals("g1002", course(nextStarted(main)).getId());

        // The hot image view is added only after the hot-picture answer arrives, which can come
        // after the course list.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.imageview_hot_imageId) != null;
            }
        });
        View hotImage = main.findViewById(R.id.imageview_hot_imageId);
        hotImage.performClick();
        Intent hot = nextStarted(main);
        assertEquals(CourseDetailActivity.class.getName(), hot.getComponent().getClassName());
        // The clicked view's tag holds its ImageInfo, so the course that opens must be the one
        // that image's goods_id names.
        assertEquals(((ResponseHotImageJsonObject.ImageInfo) hotImage.getTag()).getGoods_id(), course(hot).getId());
    }

    /** With more hot images than a page of 30 dots, the dots show the current image's page with it focused. */
    @Test
    public void manyHotImagesShowTheDotPageOfTheCurrentImage() {
        // Builds a hot-picture answer of 45 entries in the server's answer shape, each pointing to
        // a distinct image on the test server and to course g1001.
        StringBuilder pics = new StringBuilder("{\"code\":\"40000\",\"message\":\"\",\"data\":[");
        for (int i = 0; i < 45; i++) {
            pics.append(i == 0 ? "{" : ",{").append("\"img_url\":\"").append(server.url()).append("/img/hot").append(i)
                    .append(".png\",\"goods_id\":\"g1001\"}");
        }
        server.setPage("/goods/noticePic", pics.append("]}").toString());
        try {
            MainActivity main = home(new Intent());
            ViewGroup dots = (ViewGroup) main.findViewById(R.id.expressionPageControl);
            ((ViewPager) main.findViewById(R.id.hotimagepagers)).setCurrentItem(20);
            assertEquals(30, dots.getChildCount());
            assertEquals(R.drawable.main_control_focus,
                    shadowOf(((ImageView) dots.getChildAt(20)).getDrawable()).getCreatedFromResId());
        } finally {
            // null restores the server's default answer, so the other tests see the usual hot
            // images.
            server.setPage("/goods/noticePic", null);
        }
    }

    @Test
    public void professionIconListsSubCategoriesAndTheirCourses() {
        // The header icons work before the list loads, so this test does not wait for it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageview_main_header_zhiyeyishi_id).performClick();
        DoctorMainTypeListActivity types = Robolectric.buildActivity(DoctorMainTypeListActivity.class,
                nextStarted(main)).setup().get();
        ListView typeList = (ListView) types.findViewById(R.id.listview_doctor_maintypelist__id);
        listLoaded(typeList);
        String screen = screenText(types.getWindow().getDecorView());
        assertTrue(screen, screen.contains("执业医师") && screen.contains("临床执业医师") && screen.contains("中医执业医师"));

        // The type list has no header, so position 0 is the first subcategory.
        clickRow(typeList, 0);
        DoctorMainTypeListSecondActivity courses = Robolectric.buildActivity(DoctorMainTypeListSecondActivity.class,
                nextStarted(types)).setup().get();
        ListView courseList = (ListView) courses.findViewById(R.id.listview_doctor_maintypelist__id);
        listLoaded(courseList);
        // The chosen subcategory holds exactly one course, and that course is g1001.
        assertEquals(1, courseList.getAdapter().getCount());
        assertTrue(screenText(courseList).contains("临床执业医师·内科学精讲班"));
        clickRow(courseList, 0);
        assertEquals("g1001", course(nextStarted(courses)).getId());
    }

    @Test
    public void courseDetailShowsCourseListensCollectsSharesAndCalls() throws Exception {
        // A member is needed here: the visitor test shows that buy and collect send a guest to the
        // login screen instead.
        CourseDetailActivity detail = detail(home(loginOnScreen()), 1);
        String screen = screenText(detail.getWindow().getDecorView());
        assertTrue(screen, screen.contains("临床执业医师·内科学精讲班") && screen.contains("王老师")
                && screen.contains("380") && screen.contains("参加临床执业医师考试的考生"));
        // screenText joins the non-empty TextViews in view order, so these two headings lying next
        // to each other mean no text shows between them.
        assertTrue(screen, screen.contains("课程目标\n课程服务\n")); // no price under goal and service

        click(detail, R.id.button_listen_try_button);
        Intent play = nextStarted(detail);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The try-listen button hands the first video's VideoInfo to the player under the
        // "video_info" key.
        assertEquals("v1001", ((ResponseVideoListJsonObject.VideoInfo) play.getSerializableExtra("video_info")).getVid());

        // The collect button shows; a tap puts the course in the member's collect list, a second is refused.
        View collect = detail.findViewById(R.id.course_detail_linerayout_collect_id);
        assertEquals(View.VISIBLE, collect.getVisibility());
        collect.performClick();
        // The collect answer arrives asynchronously, so the toast is waited for rather than read
        // at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "课程收藏成功, 进我的网校可查看".equals(toast());
            }
        });
        // The server's own collect list for this member confirms the tap stored g1001 and did more
        // than show a toast.
        String collected = post("/home/collectList", "memberCode", GlobalUtil.getLoginUserId(detail)).toString();
        assertTrue(collected, collected.contains("\"goods_id\":\"g1001\""));
        // A second collect of the same course is answered with the already-collected message.
        collect.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "您已收藏过该课程".equals(toast());
            }
        });

        click(detail, R.id.coursedetail_linerayout_share_id);
        // getRootView on a view inside the share dialog gives that dialog's root, so the later
        // lookups search the dialog and not the activity.
        View share = ShadowDialog.getLatestDialog().findViewById(R.id.linear_share_weixin_id).getRootView();
        share.findViewById(R.id.linear_share_weixin_id).performClick();
        // WeChat reports not installed here unless installForTest(true) is set, as in the
        // share-answer test.
        assertEquals("需要安装微信，才可分享", toast());
        share.findViewById(R.id.linear_share_sina_id).performClick();
        assertEquals("Weibo is not installed!", toast());
        // The third share target is only clicked; no result is checked for it.
        share.findViewById(R.id.linearlayout_dialog_share_qqzone_id).performClick();

        click(detail, R.id.imageview_service_call_id);
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_popup_call_phone_id).performClick();
        // The call intent is implicit, so it is read with nextStarted and not with started, which
        // needs a component.
        Intent call = nextStarted(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void buyAddsTheCourseToTheCartOnce() throws Exception {
        CourseDetailActivity detail = detail(home(loginOnScreen()), 1);
        MyBuyCarActivity car = buy(detail);
        assertEquals(1, ((ListView) car.findViewById(R.id.List_my_buy_car_id)).getAdapter().getCount());
        // Buying the same course again opens the cart again but must not add a second entry to the
        // stored cart.
        buy(detail);
        assertEquals(1, GlobalUtil.getBuyCarList(detail).size());
    }

    /** Fills the cart with the first two home courses, selects one, then all, and pays. */
    private static Intent payForTwoCourses(MyBuyCarActivity[] cartOut) throws Exception {
        MainActivity main = home(loginOnScreen());
        // Buying first and second courses in turn leaves two entries in the cart; only the second
        // cart screen is kept.
        buy(detail(main, 1));
        MyBuyCarActivity car = buy(detail(main, 2));
        cartOut[0] = car;
        ListView list = (ListView) car.findViewById(R.id.List_my_buy_car_id);
        String screen = screenText(list);
        assertTrue(screen, screen.contains("临床执业医师·内科学精讲班") && screen.contains("￥280")
                && screen.contains("课时： 2014-03-18 09:30:00"));

        // getChildAt only returns rows the list has laid out, and layout happens on the looper, so
        // the list is given a frame first.
        settle(); // lets the list lay out its rows
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_mybuycar_id)).setChecked(true);
        assertEquals("1", text(car, R.id.button_numbersize_textview_id));
        // Selecting row 0 alone gives one course at 380.0; select-all then adds the other course's
        // 280, so the total becomes 380.0 + 280.0 = 660.0.
        assertEquals("380.0", text(car, R.id.button_allfee_textview_id));
        click(car, R.id.radiobutton_checkall_id);
        settle();
        assertEquals("2", text(car, R.id.button_numbersize_textview_id));
        assertEquals("660.0", text(car, R.id.button_allfee_textview_id));

        // Pay now carries the order number and amount to MyBuyCarPeeActivity as PEE_NUMBER and
        // PEE_MONEY extras.
        click(car, R.id.bottom_pay_now_button_id);
        Intent pay = nextStarted(car);
        assertEquals(MyBuyCarPeeActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    @Test
    public void cartSelectsPaysAndClears() throws Exception {
        MyBuyCarActivity[] car = new MyBuyCarActivity[1];
        Intent pay = payForTwoCourses(car);
        // The order number is made when paying starts; only its presence is checked, since its
        // value varies between runs.
        assertTrue(pay.getStringExtra(MyBuyCarPeeActivity.PEE_NUMBER).length() > 0);
        assertEquals("660.0", pay.getStringExtra(MyBuyCarPeeActivity.PEE_MONEY));

        click(car[0], R.id.imageview_mycourse_titlebar_edit_id);
        // The title bar's edit button asks before emptying the cart; settle then runs the positive
        // button's message.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, ((ListView) car[0].findViewById(R.id.List_my_buy_car_id)).getAdapter().getCount());
        assertEquals("0", text(car[0], R.id.button_numbersize_textview_id));
        // Clearing empties the stored cart as well as the list and the count.
        assertEquals(0, GlobalUtil.getBuyCarList(car[0]).size());
    }

    @Test
    public void paymentPageChecksTheOrderOnTheServer() throws Exception {
        Intent pay = payForTwoCourses(new MyBuyCarActivity[1]);
        // The order number is kept so the test can mark this exact order paid on the server later.
        String sn = pay.getStringExtra(MyBuyCarPeeActivity.PEE_NUMBER);
        MyBuyCarPeeActivity page = Robolectric.buildActivity(MyBuyCarPeeActivity.class, pay).setup().get();
        String screen = screenText(page.getWindow().getDecorView());
        assertTrue(screen, screen.contains(sn) && screen.contains("￥660.0"));

        click(page, R.id.button_wap_alipay_button);
        // The payment button opens a dialog; dismissing it lets the order check's answer be seen
        // through the toast.
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Before markPaid the server reports this order as unpaid.
                return "订单尚未支付".equals(toast());
            }
        });

        // markPaid must report that it changed this order, or the second check would be testing
        // the wrong order.
        assertTrue(server.markPaid(sn));
        click(page, R.id.button_wap_alipay_button);
        ShadowDialog.getLatestDialog().dismiss();
        final String paid = page.getString(R.string.global_pee_successful_string);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return paid.equals(toast());
            }
        });
        // After a successful check the page shows the success text in the pay-type line as well as
        // in the toast.
        assertEquals(paid, text(page, R.id.textview_to_show_pay_type_id));
    }

    @Test
    public void mySchoolShowsTheMemberOpensRowsAndChangesThePhoto() throws Exception {
        // A freshly registered member has a default nickname, level 0 credits and no gender, which
        // these checks expect.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, loginOnScreen()).setup().get();
        click(main, R.id.main_linerayout_showmyschool_id);
        assertTrue(text(main, R.id.textview_myschool_usernickname_id).startsWith("学员"));
        assertTrue(text(main, R.id.textview_myschool_level_id).startsWith("荣誉等级:"));
        assertEquals("学分:0", text(main, R.id.textview_myschool_xuefen_id));
        assertEquals(R.drawable.icon_sex_unknow, shadowOf(((ImageView) main
                .findViewById(R.id.imageview_login_user_sex_id)).getDrawable()).getCreatedFromResId());

        // rows and screens are parallel arrays: each row id at index i must open the activity at
        // the same index, so they are changed together.
        int[] rows = { R.id.relativeLayout_user_setting_center_id, R.id.imageview_setting_id,
                R.id.relativelayout_mylearn_record_id, R.id.relativelayout_mycourse_id, R.id.relativelayout_myexam_id,
                R.id.relativelayout_myquestion_id, R.id.relativelayout_mycoursetable_id,
                R.id.relativelayout_mymessage_center_id };
        Class<?>[] screens = { SettingUserCenterActivity.class, SettingMainActivity.class, MyLearnRecordActivity.class,
                MyCourseActivity.class, MyExamActivity.class, MyQuestionActivity.class, MyCourseTableActivity.class,
                MyMessageCenterActivity.class };
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), started(main));
        }

        // camera: the photo lands in GlobalUtil.PHOTO_IMAGE_FILE, then goes to the server
        File photo = takePhoto(main);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "头像上传成功".equals(toast());
            }
        });
        String url = GlobalUtil.getSharePrefrece(main).getString("photourl", "");
        // The new URL points under the test server's /upload/ path, showing the file actually went
        // to the server.
        assertTrue(url, url.startsWith(server.url() + "/upload/"));

        // album: the picked file goes the same way
        click(main, R.id.imageview_myschool_photo_id);
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_popup_from_ablum_id).performClick();
        Intent album = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, album.getAction());
        // The album result hands back the camera picture's file URI as the picked image.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // url holds the camera upload's address, so a changed value means the album upload
                // also reached the preferences.
                return !GlobalUtil.getSharePrefrece(RuntimeEnvironment.getApplication()).getString("photourl", "")
                        .equals(url);
            }
        });
    }

    @Test
    public void homeExamIconsOpenMockExamAndCartIconOpensCart() throws Exception {
        // The exam icons work without a login, so this activity is built with no intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] icons = { R.id.imageview_bottom_zhangjielianxi_id, R.id.imageview_bottom_nengliceshi_id,
                R.id.imageview_bottom_monikaoshi_id, R.id.imageview_bottom_wangniantiku_id };
        for (int icon : icons) {
            main.findViewById(icon).performClick();
            assertEquals(MockExamActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        }
        click(main, R.id.imageview_titlebar_mybuycar_id);
        // Without a login the cart icon sends the guest to the login screen.
        assertEquals(LoginActivity.class.getName(), started(main));

        MainActivity member = Robolectric.buildActivity(MainActivity.class, loginOnScreen()).setup().get();
        click(member, R.id.imageview_titlebar_mybuycar_id);
        // With a member's login intent the same icon opens the cart itself.
        assertEquals(MyBuyCarActivity.class.getName(), started(member));
    }

    // ---- rules and faults on these paths ----

    @Test
    public void visitorIsAskedToLogInForBuyAndMySchool() {
        // visitor() sets byvistor, the flag LoginActivity's visitor entry sets.
        visitor();
        MainActivity main = home(new Intent());
        click(main, R.id.main_linerayout_showmyschool_id);
        // A dialog appears on entering My school as a visitor; the test dismisses it, and the
        // login button must then show on the page.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_myschool_login_button_id).getVisibility());
        click(main, R.id.relativelayout_mycourse_id);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Member-only rows ask first; only the positive answer goes on to LoginActivity.
        assertEquals(main.getString(R.string.no_login_notify_string), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));

        CourseDetailActivity detail = detail(main, 1);
        click(detail, R.id.button_buy_button);
        assertEquals(LoginActivity.class.getName(), started(detail));
        // The refused buy must leave the stored cart empty, not just open the login screen.
        assertEquals(0, GlobalUtil.getBuyCarList(detail).size());
        click(detail, R.id.course_detail_linerayout_collect_id);
        assertEquals(LoginActivity.class.getName(), started(detail));
    }

    @Test
    public void emptyChoicesAreRefused() throws Exception {
        MainActivity main = home(loginOnScreen());
        // Row 3 is the third course, which has no try-listen video.
        CourseDetailActivity noListen = detail(main, 3);
        click(noListen, R.id.button_listen_try_button);
        assertEquals("该课程暂无视听", toast());
        // The refused choice shows only a toast and starts no screen.
        assertEquals(null, shadowOf(noListen).getNextStartedActivity());

        MyBuyCarActivity car = buy(noListen);
        // Nothing in the new cart is selected, so pay now is refused with a toast and no payment
        // screen starts.
        click(car, R.id.bottom_pay_now_button_id);
        assertEquals("请选择要支付的课程", toast());
        assertEquals(null, shadowOf(car).getNextStartedActivity());
    }

    /** A home course row or a cart row recycled before its image arrives keeps the image of the course it now shows. */
    @Test
    public void recycledRowsKeepTheirOwnImage() throws Exception {
        MainActivity main = home(new Intent());
        ListView list = (ListView) main.findViewById(R.id.listview_learingcourse_id);
        // The wrapped adapter skips the header, so positions here are course indices: 0 is the
        // first course.
        ListAdapter courses = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        final View first = courses.getView(0, null, list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsImage(first);
            }
        });
        // A fresh view for the fourth course starts its download and still shows the empty_image
        // placeholder.
        View row = courses.getView(3, null, list); // the fourth course's image is on its way
        assertFalse(showsImage(row));
        // Reusing the same view for the first course while the fourth's image is on its way
        // mirrors scrolling back before the download finishes.
        courses.getView(0, row, list); // the row is scrolled back to the first course
        // The third course's download is queued after the fourth's, so once the third shows an
        // image the fourth's has arrived too.
        final View third = courses.getView(2, null, list); // fetched after the fourth's
        assertFalse(showsImage(third));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsImage(third);
            }
        });
        // assertSame requires the reused row to hold the very Drawable the first row got, not the
        // fourth course's late image.
        assertSame(image(first), image(row));

        main = home(loginOnScreen());
        buy(detail(main, 1));
        buy(detail(main, 2));
        CourseDetailActivity thirdDetail = detail(main, 3);
        click(thirdDetail, R.id.button_buy_button);
        // created only, so the list lays out no rows and loads no images of its own
        MyBuyCarActivity car = Robolectric.buildActivity(MyBuyCarActivity.class, nextStarted(thirdDetail)).create().get();
        list = (ListView) car.findViewById(R.id.List_my_buy_car_id);
        ListAdapter rows = list.getAdapter();
        row = rows.getView(1, null, list);
        // loaded waits until the second course's image replaces the placeholder.
        Drawable second = loaded((ImageView) row.findViewById(R.id.imageview_courseimage_id));
        // Reusing the row for course 0 starts that course's download.
        rows.getView(0, row, list); // its download is still on its way...
        rows.getView(1, row, list); // ...when the row is reused for a course already loaded
        // The third course's image is queued after course 0's, so waiting for it guarantees course
        // 0's image has arrived in the meantime.
        loaded((ImageView) rows.getView(2, null, list).findViewById(R.id.imageview_courseimage_id)); // queued after it
        // By then the row shows course 1, so it must still hold course 1's drawable and not course
        // 0's late image.
        assertSame(second, ((ImageView) row.findViewById(R.id.imageview_courseimage_id)).getDrawable());
    }

    /** From My school's photo, takes a camera picture and hands it back to the screen; returns the picture. */
    private static File takePhoto(MainActivity main) throws Exception {
        click(main, R.id.imageview_myschool_photo_id);
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_popup_from_camera_id).performClick();
        // The camera choice starts an image-capture intent whose EXTRA_OUTPUT URI names the file
        // the picture should land in.
        Intent camera = nextStarted(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The parent directory may not exist yet in the test environment, and FileOutputStream
        // cannot create it.
        photo.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(photo);
        // Writes the test server's photo.png bytes in place of a real camera picture.
        out.write(new URL(server.url() + "/img/photo.png").openStream().readAllBytes());
        out.close();
        // A camera that writes to EXTRA_OUTPUT returns no data intent, so null is passed with
        // RESULT_OK.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        return photo;
    }

    private static Drawable image(View row) {
        // Home course rows use the feed image id; cart rows use imageview_courseimage_id and are
        // read directly instead.
        return ((ImageView) row.findViewById(R.id.imageview_feed_courseimage_id)).getDrawable();
    }

    private static boolean showsImage(View row) {
        // Robolectric records the resource a drawable was made from; anything not made from the
        // empty_image placeholder counts as a shown image.
        return shadowOf(image(row)).getCreatedFromResId() != R.drawable.empty_image;
    }

    /** Buy and opening the cart leave a paused download paused. */
    @Test
    public void buyAndCartKeepPausedDownloadsPaused() throws Exception {
        MainActivity main = home(loginOnScreen());
        File file = File.createTempFile("video", ".data");
        // A real Downloader for the first course's media on the test server, writing to a
        // temporary file.
        com.renvafen.downloadnew.Downloader paused = new com.renvafen.downloadnew.Downloader(
                server.url() + "/media/neike01.mp4", file.getPath(), 1, main, new android.os.Handler(),
                GlobalUtil.getLoginUserId(main));
        // Readies the downloader's state and then pauses it before it is put where the app looks
        // for downloaders.
        paused.getDownloaderInfors(48000);
        paused.pause();
        // Keyed by the media URL, so app code walking the static map finds this paused download.
        VideoPlayActivity.downloaders.put(server.url() + "/media/neike01.mp4", paused);

        CourseDetailActivity detail = detail(main, 1);
        click(detail, R.id.button_buy_button);
        // The buy click and, next, the cart screen's setup must both leave the download paused.
        assertFalse(paused.isdownloading());
        Robolectric.buildActivity(MyBuyCarActivity.class, nextStarted(detail)).setup();
        assertFalse(paused.isdownloading());
    }

    /** A Weibo share answer is shown even when WeChat sharing was never tried. */
    @Test
    public void weiboShareAnswerIsShownWithoutWeChatAndWeChatsAnswerIsShown() throws Exception {
        MainActivity main = home(loginOnScreen());
        clickRow((ListView) main.findViewById(R.id.listview_learingcourse_id), 1);
        // The controller is kept because share answers come back through newIntent on the same
        // activity.
        ActivityController<CourseDetailActivity> c = Robolectric.buildActivity(CourseDetailActivity.class,
                nextStarted(main)).setup();
        click(c.get(), R.id.coursedetail_linerayout_share_id);
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_share_sina_id).performClick();
        // A Weibo answer arrives as a new intent with errcode 0; the success toast must appear
        // even though WeChat was never tried.
        c.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals(c.get().getString(R.string.weibosdk_demo_toast_share_success), toast());

        click(c.get(), R.id.coursedetail_linerayout_share_id);
        // Makes the WeChat SDK report itself installed, so the share goes ahead instead of showing
        // the not-installed toast.
        WXAPIFactory.installForTest(true);
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.linear_share_weixin_id).performClick();
            c.newIntent(new Intent().putExtra("_wxapi_baseresp_errcode", -2));
            // For errcode -2 the screen is expected to show the canceled toast.
            assertEquals(c.get().getString(R.string.weibosdk_demo_toast_share_canceled), toast());
        } finally {
            // Restored so later tests again see WeChat as not installed, as the course detail test
            // expects.
            WXAPIFactory.installForTest(false);
        }
    }

    /** Waits until the image view gets a drawable other than the one it has now, and returns it. */
    private static Drawable loaded(final ImageView image) {
        // The comparison is by identity, so any new Drawable object counts, even one showing the
        // same picture.
        final Drawable before = image.getDrawable();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != before;
            }
        });
        return image.getDrawable();
    }

    /** A proxy's HTML page in place of an answer is a failure the screen reports, not a crash. */
    @Test
    public void htmlPagesInPlaceOfAnswersAreFailures() throws Exception {
        // A proxy error page that is not JSON, served in place of each answer in turn.
        final String page = "<html><body><h1>502 Bad Gateway</h1></body></html>";
        final String error = RuntimeEnvironment.getApplication().getString(R.string.global_networkerror_string);
        // The order of paths matters: the restore loop below puts back the first four and breaks
        // the last four by index.
        String[] paths = { "/goods/noticePic", "/goods/goodsInfo", "/goods/goodsList", "/member/uploadPhoto",
                "/home/collect", "/order/discount", "/order/pay", "/order/validOrder" };
        try {
            server.setPage(paths[0], page);
            // home still waits for the course list, so this passes only if a broken hot-picture
            // answer leaves the list loading.
            home(new Intent()); // the course list loads without the hot images
            server.setPage(paths[0], null);
            final MainActivity main = home(loginOnScreen());
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return main.findViewById(R.id.imageview_hot_imageId) != null;
                }
            });
            server.setPage(paths[1], page);
            click(main, R.id.imageview_hot_imageId);
            // toastShown clears the toasts, so each following error check must see a fresh toast,
            // not the one already seen.
            toastShown(error);

            server.setPage(paths[2], page);
            // The home course list and, next, a type list both read /goods/goodsList, so each
            // screen must report its own failure.
            Robolectric.buildActivity(MainActivity.class).setup();
            toastShown(error);
            Robolectric.buildActivity(DoctorMainTypeListSecondActivity.class,
                    new Intent().putExtra(DoctorMainTypeListSecondActivity.TYPE_ID, "4i9Lfr5GkS4.")).setup();
            toastShown(error);

            server.setPage(paths[3], page);
            takePhoto(main);
            // The camera flow reaches the upload, and the broken answer must give the
            // upload-failed toast.
            toastShown("更改头像失败");

            for (int i = 0; i < paths.length; i++) {
                // Indices 0 to 3 are restored, and collect, discount, pay and validOrder are now
                // broken.
                server.setPage(paths[i], i < 4 ? null : page);
            }
            CourseDetailActivity detail = detail(main, 1);
            click(detail, R.id.course_detail_linerayout_collect_id);
            toastShown(error);

            MyBuyCarActivity car = buy(detail);
            toastShown(error);
            // A broken discount answer makes the cart screen report the error and finish.
            assertTrue(car.isFinishing());
            server.setPage("/order/discount", null);

            car = buy(detail);
            settle();
            ListView list = (ListView) car.findViewById(R.id.List_my_buy_car_id);
            ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_mybuycar_id)).setChecked(true);
            click(car, R.id.bottom_pay_now_button_id);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            });
            // A broken pay answer must start no payment screen once its dialog has closed.
            assertEquals(null, shadowOf(car).getNextStartedActivity());
            server.setPage("/order/pay", null);

            click(car, R.id.bottom_pay_now_button_id);
            MyBuyCarPeeActivity pay = Robolectric.buildActivity(MyBuyCarPeeActivity.class, nextStarted(car)).setup().get();
            // Clears earlier toasts so the wait below can only be met by the order check's own
            // error.
            ShadowToast.reset();
            click(pay, R.id.button_wap_alipay_button);
            ShadowDialog.getLatestDialog().dismiss();
            toastShown(error);
        } finally {
            // Every override is put back even when an assertion fails midway, so later tests see
            // the server's normal answers.
            for (String path : paths) {
                server.setPage(path, null);
            }
        }
    }
}
