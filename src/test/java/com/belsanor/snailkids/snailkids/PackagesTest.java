/*
 * Drives the app's package screen under Robolectric: launching from the launcher, the money tab,
 * the package pager and banner, the cached package rows and the booking form. Each test gets a
 * fresh main screen from StandIn.launch, which talks to the server that StandIn.server() starts
 * once per run. StandIn.waitUntil then idles the paused main looper until a condition holds,
 * because HTTP answers arrive on other threads. The helpers find the current pager page, reach the
 * fragment's banner executor by reflection, fill the form through its date picker, and flatten
 * TextViews into "a|b|" strings. The @After method stops the last launched screen so its banner
 * timer cannot turn pages during a later test.
 */
package com.belsanor.snailkids.snailkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.belsanor.snailkids.snailkids.activity.PackgeCustomUser;
import com.belsanor.snailkids.snailkids.activity.ViewPagerActivity3;
import com.belsanor.snailkids.snailkids.activity.WebActivityTwo;
import com.belsanor.snailkids.snailkids.db.PackPagerDB;
import com.belsanor.snailkids.snailkids.db.packages;
import com.belsanor.snailkids.snailkids.fragment.PakageFragment;
import com.belsanor.snailkids.snailkids.utils.Url_url;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 9 and 10: the package page (tab money) and booking a package. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {

    @After
    public void leaveTheMainScreen() {
        // StandIn.launch also calls leave, but only when the next test starts, so the screen of
        // the last test in a run is stopped only here.
        StandIn.leave();
    }

    @Test
    public void moneyTabShowsThePackages() {
        // packagePage shuts the banner timer down, so the first tab stays current while its page
        // is checked.
        MainActivity main = packagePage();
        assertEquals("套餐", text(main, R.id.titletxt));
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
        // texts appends "|" after every TextView under the strip, so three tabs give three names
        // each followed by "|". An extra or missing tab changes the string.
        assertEquals("基础套餐|精品套餐|豪华套餐|", texts(tabs));
        assertTrue(tabs.getChildAt(0).isSelected());
        // The banner holds one page per package, three for the server's list.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_banner)).getAdapter().getCount());
        View page = page(main);
        assertEquals("温馨记录", text(page, R.id.toptxt));
        assertEquals("1名摄像师，拍摄2小时，成片3分钟", text(page, R.id.content));
        assertEquals("适合家庭日常记录", text(page, R.id.nothingone));
        assertEquals(3, ((GridView) page.findViewById(R.id.packgegird)).getAdapter().getCount());
        // PakageFragment.ids is static and holds the id of the package whose page is shown; the
        // first tab is package "1".
        assertEquals("1", PakageFragment.ids);
    }

    @Test
    public void bookingAPackageSendsItsOrder() {
        MainActivity main = packagePage();
        ((ViewGroup) main.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
        waitForTitle(main, "精彩瞬间");
        // The intent for the booking form is captured from the main screen and started by hand
        // below, carrying the chosen package.
        page(main).findViewById(R.id.takevideo).performClick();
        Intent next = StandIn.next(main);
        // The main screen is paused and stopped first, as it would be when the form covers it.
        StandIn.screen.pause().stop();
        PackgeCustomUser form = StandIn.start(PackgeCustomUser.class, next);
        // The server lives for the whole run, so orders from earlier tests are counted first and
        // only one new order is expected.
        int before = StandIn.server().orders().size();
        fill(form, "王小明", "13800138000", "上海市", "长宁路1号", "2030-6-1");
        // Choosing rwoman is sent as sex "0"; an untouched form sends "1" (see bookingFormChecks).
        form.findViewById(R.id.rwoman).performClick();
        ((TextView) form.findViewById(R.id.edcontent)).setText("上午拍");
        form.findViewById(R.id.takecustom).performClick();
        waitForOrders(form, before + 1);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> order = last(StandIn.server().orders());
        assertEquals("package", order.get("type"));
        // link_id "2" is the package of the second tab chosen above, carried to the form through
        // the intent.
        assertEquals("2", order.get("link_id"));
        assertEquals("0", order.get("sex"));
        // The six fields are joined with "|" so one assertion shows every mismatch together.
        assertEquals("王小明|13800138000|上海市|长宁路1号|2030-6-1|上午拍", order.get("realname") + "|"
                + order.get("phone") + "|" + order.get("address") + "|" + order.get("address_detail") + "|"
                + order.get("order_time") + "|" + order.get("note"));
    }

    /** A tab or a swipe shows that package on the page; a photo opens the viewer on it. */
    @Test
    public void anotherTabOrSwipeShowsThatPackage() {
        MainActivity main = packagePage();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
        ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
        ViewPager banner = (ViewPager) main.findViewById(R.id.vp_banner);
        tabs.getChildAt(1).performClick();
        // The click starts pager scrolls; frames runs them to their end so getCurrentItem reports
        // the new page.
        frames(main);
        waitForTitle(main, "精彩瞬间");
        assertEquals("2", PakageFragment.ids);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, banner.getCurrentItem());
        assertEquals("适合生日和节日", text(page(main), R.id.nothingone));

        // A drag over 80% of the width moves the pager from item 1 to item 2, and the banner and
        // tab strip must follow.
        swipeLeft(pager);
        frames(main);
        waitForTitle(main, "童年电影");
        assertEquals("3", PakageFragment.ids);
        assertEquals(2, banner.getCurrentItem());
        assertFalse(tabs.getChildAt(1).isSelected());
        assertTrue(tabs.getChildAt(2).isSelected());

        GridView grid = (GridView) page(main).findViewById(R.id.packgegird);
        assertEquals(4, grid.getAdapter().getCount());
        // Clicks position 1 with id 1 and no view, as a tap on the second photo.
        grid.performItemClick(null, 1, 1);
        Intent photo = StandIn.next(main);
        assertEquals(ViewPagerActivity3.class.getName(), photo.getComponent().getClassName());
        assertEquals(1, photo.getIntExtra("position", -1));
        List<?> photos = (List<?>) photo.getSerializableExtra("img_list");
        // img_list is a serialized list of maps keyed "pakge1"; item 1 must be that package's
        // second image path.
        assertTrue(((Map<?, ?>) photos.get(1)).get("pakge1").toString().endsWith("/files/blue_triangle.png"));
        ViewPagerActivity3 viewer = StandIn.start(ViewPagerActivity3.class, photo);
        ViewPager images = (ViewPager) viewer.findViewById(R.id.viewPager);
        assertEquals(4, images.getAdapter().getCount());
        assertEquals(1, images.getCurrentItem());
        // Tapping an image must close the viewer.
        images.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** The banner turns to the next package by itself while the page is shown, and not once it stops. */
    @Test
    public void bannerAdvancesByItselfOnlyWhileShown() {
        final MainActivity main = mainScreen();
        // false leaves the banner timer running, so it turns the pages by itself.
        openPackages(main, false);
        final ViewPager banner = (ViewPager) main.findViewById(R.id.vp_banner);
        // The banner advancing from 0 to 1 must also move the package pager and select the second
        // tab, as checked next.
        StandIn.waitUntil("the banner to advance", () -> banner.getCurrentItem() == 1);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
        assertTrue(((ViewGroup) main.findViewById(R.id.mRadioGroup_content)).getChildAt(1).isSelected());

        // another screen in front (the booking form): the banner must not change the package
        StandIn.screen.pause().stop();
        // Stopping the screen must shut down the fragment's executor, read through reflection.
        assertTrue(bannerTimer(main).isShutdown());
        // After start and resume the banner must advance again, so restarting brings a running
        // timer back.
        StandIn.screen.start().resume();
        StandIn.waitUntil("the banner to advance again", () -> banner.getCurrentItem() == 2);
    }

    /** Rows under two days old are shown as they are; older ones are deleted and fetched again. */
    @Test
    public void packageCacheFreshIsUsedOldIsFetchedAgain() {
        Context app = RuntimeEnvironment.getApplication();
        // Timestamps use the format that the cache rows store, "yyyy-MM-dd HH:mm:ss".
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // 3 × 86,400,000 ms is three days back, past the two-day limit.
        String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        // The list is cached under "package", and the page of package "1" under "packagepager".
        new packages(app).insert(packageList("缓存"), now, "package");
        new PackPagerDB(app).insert(onePackage("缓存标题"), "1", now, "packagepager");
        MainActivity main = mainScreen();
        openPackages(main, true);
        // The cached alias appears as the title instead of the server's, so the fresh rows were
        // used.
        waitForTitle(main, "缓存标题");
        assertEquals("缓存1|缓存2|缓存3|", texts(main.findViewById(R.id.mRadioGroup_content)));
        StandIn.screen.pause().stop();

        // Both tables are emptied so that only the old rows remain.
        new packages(app).deleteAll();
        new PackPagerDB(app).deleteAll();
        new packages(app).insert(packageList("旧"), old, "package");
        new PackPagerDB(app).insert(onePackage("旧标题"), "1", old, "packagepager");
        main = mainScreen();
        openPackages(main, true);
        // The server's title shows that the old rows were not used.
        waitForTitle(main, "温馨记录");
        assertEquals("基础套餐|精品套餐|豪华套餐|", texts(main.findViewById(R.id.mRadioGroup_content)));
        List<Map<String, String>> rows = new packages(main).selectuser();
        // Exactly one row: the old one was deleted and the server's answer was stored in its
        // place.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).get("data").contains("基础套餐"));
        // With this zero-padded format, string order is time order, so the new row is stamped at
        // or after now.
        assertTrue(rows.get(0).get("tiems").compareTo(now) >= 0);
        rows = new PackPagerDB(main).selectwhere("1");
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).get("data").contains("温馨记录"));
    }

    /** A failed request is not sent again and again; the next tap on the tab, and the next package chosen, load. */
    @Test
    public void failedRequestsAreNotRepeatedAndALaterChoiceLoads() throws InterruptedException {
        MainActivity main = mainScreen();
        // The current base is kept because StandIn.local replaces url_base with its own port.
        // Answered requests are redirected back to base + path.
        final String base = Url_url.url_base;
        final AtomicInteger requests = new AtomicInteger();
        // An array, so the handler lambda can read a value the test changes; lambdas capture only
        // effectively final locals.
        final int[] up = {0}; // 0: every request fails; 1: the package list is answered; 2: all are
        HttpServer server = StandIn.local(ex -> {
            // The leading "/" is dropped so the path compares with Url_url.Package_url and appends
            // to base.
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("Package/")) {
                // Only package requests are counted.
                requests.incrementAndGet();
            }
            // && binds tighter than ||: true when up is 2, or when up is 1 and this is the list
            // request.
            boolean ok = up[0] == 2 || up[0] == 1 && path.equals(Url_url.Package_url);
            ex.getResponseHeaders().add("Location", base + path);
            // 302 with Location makes the client follow to the real server; 500 fails. -1 means no
            // body.
            ex.sendResponseHeaders(ok ? 302 : 500, -1);
            ex.close();
        });
        main.findViewById(R.id.money).performClick();
        // One tap while everything fails gives exactly one request in the following second, so
        // there is no retry loop.
        assertEquals(1, quiet(requests));

        up[0] = 1;
        // openPackages waits for the banner, which means the list loaded through the redirect.
        openPackages(main, true);
        int sent = quiet(requests);
        // Another quiet second adds no requests, so the failed page request is not repeated.
        assertEquals(sent, quiet(requests));

        up[0] = 2;
        ((ViewGroup) main.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
        frames(main);
        waitForTitle(main, "精彩瞬间");
        // url_base still names this closed port, but the next launch resets it.
        server.stop(0);
    }

    /** A cached list naming a package the server no longer has; then the page's view is built again, twice. */
    @Test
    public void aPackageTheServerLacksAndAViewBuiltAgain() {
        final Context app = RuntimeEnvironment.getApplication();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The first package's id becomes 9, which the server does not know.
        new packages(app).insert(packageList("缓存").replace("\"package_id\":\"1\"", "\"package_id\":\"9\""), now, "package");
        MainActivity main = mainScreen();
        openPackages(main, true);
        // The answer for package 9 is still cached, and the page shows an empty title.
        StandIn.waitUntil("the answer for package 9", () -> new PackPagerDB(app).selectwhere("9").size() > 0);
        assertEquals("", text(page(main), R.id.toptxt));
        ((ViewGroup) main.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
        frames(main);
        waitForTitle(main, "精彩瞬间");

        FragmentManager fm = main.getSupportFragmentManager();
        // Detaching and attaching twice destroys and rebuilds the fragment's view.
        // executePendingTransactions makes each step happen now.
        for (int i = 0; i < 2; i++) {
            fm.beginTransaction().detach(main.pakageFragment).commit();
            fm.executePendingTransactions();
            fm.beginTransaction().attach(main.pakageFragment).commit();
            fm.executePendingTransactions();
        }
        // After both rebuilds the strip still holds the three cached names, with none added twice.
        assertEquals("缓存1|缓存2|缓存3|", texts(main.findViewById(R.id.mRadioGroup_content)));
    }

    /** takevideo needs a network; the form sends nothing until every field is filled and the phone has 11 digits. */
    @Test
    public void bookingFormChecks() throws InterruptedException {
        MainActivity main = packagePage();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network type the manager reports is set to disconnected.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        page(main).findViewById(R.id.takevideo).performClick();
        assertEquals("当前没有可用网络！", ShadowToast.getTextOfLatestToast());
        // With no network nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Started directly with an empty intent.
        PackgeCustomUser form = StandIn.start(PackgeCustomUser.class, new Intent());
        int before = StandIn.server().orders().size();
        String[] full = {"李四", "13900139000", "北京市", "海淀路2号", "2030-12-31"};
        // Each pass blanks one of the five values, and each must be refused with the same message.
        for (int empty = 0; empty < full.length; empty++) {
            // A copy, so full keeps all five values for later.
            String[] values = full.clone();
            values[empty] = "";
            fill(form, values);
            refused(form, "请完善信息后再提交");
        }
        // A ten-digit phone, one short.
        fill(form, "李四", "1390013900", "北京市", "海淀路2号", "2030-12-31");
        refused(form, "请输入正确的手机号");
        // a complete form whose request fails says so, and the form stays
        String base = Url_url.url_base;
        // Port 1 on loopback, so the order request fails.
        Url_url.url_base = "http://127.0.0.1:1/";
        fill(form, full);
        form.findViewById(R.id.takecustom).performClick();
        StandIn.waitUntil("the failure toast", () -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // Restored before the successful submission below.
        Url_url.url_base = base;
        // Counts the toasts now, so that exactly one more must follow.
        int toasts = ShadowToast.shownToastCount();

        Intent terms = StandIn.tapAndFollow(form, R.id.hetong);
        WebActivityTwo web = StandIn.start(WebActivityTwo.class, terms);
        assertEquals("合同条款", text(web, R.id.titletxt));
        // The terms page must load Url_url.agreement_url into its WebView.
        assertEquals(Url_url.agreement_url, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());

        fill(form, full);
        form.findViewById(R.id.takecustom).performClick();
        waitForOrders(form, before + 1);
        // a refused form that had been sent would have been answered before this one
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one toast, the success of this order.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        Map<String, String> order = last(StandIn.server().orders());
        // With no gender chosen the form sends "1".
        assertEquals("1", order.get("sex"));
        assertEquals("1", order.get("link_id"));
        assertEquals("", order.get("note"));
    }

    // ---- helpers ----

    private MainActivity mainScreen() {
        // Every call builds a fresh process-like start through the launcher.
        return StandIn.launch();
    }

    /** From the launcher: main screen, tab money, until the first package's page shows. */
    private MainActivity packagePage() {
        MainActivity main = mainScreen();
        openPackages(main, true);
        waitForTitle(main, "温馨记录");
        return main;
    }

    /** Taps the money tab and waits until the package list is built (its banner started). */
    private static void openPackages(final MainActivity main, boolean stopBanner) {
        // The money tab opens the package list.
        main.findViewById(R.id.money).performClick();
        // A non-null banner executor means the fragment has built the list.
        StandIn.waitUntil("the package banner", () -> bannerTimer(main) != null);
        // true shuts the timer down, so it cannot turn the page under the test.
        if (stopBanner) {
            // its own timer would turn the page under the test
            bannerTimer(main).shutdownNow();
        }
    }

    private static ScheduledExecutorService bannerTimer(MainActivity main) {
        try {
            // Reads the private field by name; if it is renamed, the AssertionError below fails
            // the test.
            Field f = PakageFragment.class.getDeclaredField("scheduledExecutorService");
            f.setAccessible(true);
            return (ScheduledExecutorService) f.get(main.pakageFragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page of the package pager that is current. */
    private static View page(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
        // Asks the adapter for the fragment at the current position; its view stays null until
        // created.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static void waitForTitle(final MainActivity main, final String title) {
        StandIn.waitUntil("the page of " + title, () -> {
            ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
            // Checks the adapter and the page for null first, because page() dereferences both.
            return pager.getAdapter() != null && page(main) != null && title.equals(text(page(main), R.id.toptxt));
        });
    }

    /** Submits the form: it shows this message at once (and sends nothing). */
    private static void refused(PackgeCustomUser form, String message) {
        // The count before the click, so exactly one new toast must appear.
        int shown = ShadowToast.shownToastCount();
        form.findViewById(R.id.takecustom).performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void waitForOrders(final PackgeCustomUser form, final int count) {
        StandIn.waitUntil("the order", () -> form.isFinishing() && StandIn.server().orders().size() == count);
    }

    /** name, phone, address, detail, and the date picked in the dialog that edtime opens ("" leaves it empty). */
    private static void fill(PackgeCustomUser form, String... v) {
        // v[0] to v[3] go to these four fields in order; v[4] is the date.
        int[] ids = {R.id.eduername, R.id.edphone, R.id.stree, R.id.streeinfo};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) form.findViewById(ids[i])).setText(v[i]);
        }
        ((TextView) form.findViewById(R.id.edtime)).setText("");
        // edtime is cleared first, so "" leaves it empty.
        if (!v[4].isEmpty()) {
            String[] ymd = v[4].split("-");
            form.findViewById(R.id.edtime).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months start at 0, so "2030-6-1" gives updateDate(2030, 5, 1).
            picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the positive button's work so edtime is set before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The field must show the date as given, without leading zeros.
            assertEquals(v[4], text(form, R.id.edtime));
        }
    }

    /** Runs the screen for a second; returns the package requests the server has had by then. */
    private static int quiet(AtomicInteger requests) throws InterruptedException {
        // 50 × 20 ms is about one second of real time, with the looper idled in between.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return requests.get();
    }

    /** What the screen's next frames do: scrolls (the pagers turning to a page) run to their end. */
    private static void frames(MainActivity main) {
        // Advances the paused looper's clock by a second so delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 2; i++) {
            // Two passes, so scrolls started during the first pass also finish.
            computeScroll(main.getWindow().getDecorView());
        }
    }

    private static void computeScroll(View v) {
        v.computeScroll();
        // Depth first over every child, so any pager in the window gets its scroll step.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            computeScroll(((ViewGroup) v).getChildAt(i));
        }
    }

    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        // Starts at 90% of the width, halfway down.
        float x = v.getWidth() * 0.9f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            // Eight moves, 10 ms apart, each 10% of the width further left.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - i * v.getWidth() * 0.1f, y, 0));
        }
        // Lifts at 10% of the width after 90 ms: a fast drag of 80% of the width to the left.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x - v.getWidth() * 0.8f, y, 0));
    }

    /** A Package/getAll answer of packages 1, 2 and 3 named name1, name2 and name3. */
    private static String packageList(String name) {
        StringBuilder data = new StringBuilder();
        for (int id = 1; id <= 3; id++) {
            // No comma before the first entry; names are name plus id, such as "缓存1".
            data.append(id == 1 ? "" : ",").append("{\"package_id\":\"").append(id).append("\",\"name\":\"").append(name)
                    .append(id).append("\",\"alias\":\"a\",\"price\":\"1\",\"content\":\"c\",\"describe\":\"d\","
                    + "\"cover_path\":\"\",\"image_path_group\":[]}");
        }
        // Wrapped in the same envelope that onePackage uses.
        return "{\"code\":\"11\",\"info\":\"\",\"data\":[" + data + "]}";
    }

    private static String onePackage(String alias) {
        // The alias becomes the page title read from toptxt, as
        // packageCacheFreshIsUsedOldIsFetchedAgain checks.
        return "{\"code\":\"11\",\"info\":\"\",\"data\":{\"current_package_data\":{\"alias\":\"" + alias + "\","
                + "\"content\":\"c\",\"describe\":\"d\",\"cover_path\":\"\",\"image_path_group\":[]}}}";
    }

    private static <T> T last(List<T> list) {
        // Throws IndexOutOfBoundsException on an empty list.
        return list.get(list.size() - 1);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String texts(View v) {
        // A TextView's own children are not visited.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        // Depth first, in child order, so tabs appear left to right.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
