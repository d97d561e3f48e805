/*
 * Robolectric tests of the home tab, its two-day cache, the photo viewer and the trailer screens.
 * Most tests launch MainActivity through StandIn, then call home() to wait until the theme list
 * and every carousel page are filled. They then check row texts, the centre colour of pictures,
 * the photo names in each grid and the carousel dots. Cache tests write rows with store() at a
 * chosen age before launch, so the app's choice between reading the cache and fetching again shows
 * in what appears. Static fields shared with the app, such as Url_url.url_base, AllChange,
 * HomelistviewAdapter.lis and PropagandaActivity.bitmaps, are set by individual tests before the
 * screen under test starts.
 */
package com.belsanor.snailkids.snailkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.belsanor.snailkids.snailkids.activity.FullScreenVideoInfoActivity;
import com.belsanor.snailkids.snailkids.activity.PropagandaActivity;
import com.belsanor.snailkids.snailkids.activity.ViewPagerActivity2;
import com.belsanor.snailkids.snailkids.adapter.HomelistviewAdapter;
import com.belsanor.snailkids.snailkids.adapter.NewsFragmentPagertwoAdapter;
import com.belsanor.snailkids.snailkids.db.CacheDao;
import com.belsanor.snailkids.snailkids.db.homedata1;
import com.belsanor.snailkids.snailkids.db.homephotodata;
import com.belsanor.snailkids.snailkids.db.homephotodata2;
import com.belsanor.snailkids.snailkids.db.homephotodata3;
import com.belsanor.snailkids.snailkids.utils.AllChange;
import com.belsanor.snailkids.snailkids.utils.Url_url;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Jobs 3, 4 and 5: the home page with its two-day cache, the photo viewer and the trailer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    // the stand-in's photo groups (stubs/server/data/api.txt), in order
    static final String[] GROUPS = {"orange_diamond,red_circle,green_square,blue_triangle",
            "green_square,blue_triangle,orange_diamond", "red_circle,orange_diamond,green_square,blue_triangle",
            "blue_triangle,green_square,red_circle", "orange_diamond,blue_triangle,red_circle,green_square"};
    /**
     * Expected picture colours; assertColor accepts a centre pixel that differs from these by less
     * than 12 in each of red, green and blue.
     */
    static final int PURPLE = Color.rgb(140, 50, 170), ORANGE = Color.rgb(240, 150, 20),
            GREEN = Color.rgb(40, 170, 60), RED = Color.rgb(220, 40, 40), BLUE = Color.rgb(40, 90, 220);
    /**
     * Also used to parse the "tiems" column back, so both directions agree on one pattern.
     */
    static final String TIME = "yyyy-MM-dd HH:mm:ss"; // the app's cache time format
    /**
     * Six dot views; assertDots expects the first n of them visible and the rest gone, so five
     * carousel pages show dots 0 to 4 and hide dot 5.
     */
    static final int[] DOTS = {R.id.v_dot0, R.id.v_dot1, R.id.v_dot2, R.id.v_dot3, R.id.v_dot4, R.id.v_dot5};

    @Test
    public void homeShowsBannerThemesAndCarousel() {
        final MainActivity main = StandIn.launch();
        // Five pages, one for each of the five photo groups in GROUPS.
        final ViewPager pager = home(main, 5);
        assertColor(PURPLE, (ImageView) main.findViewById(R.id.banner));
        ListView list = (ListView) main.findViewById(R.id.homelist);
        String[][] themes = {{"阳光童年", "在阳光下记录孩子的笑脸"}, {"成长手记", "写给孩子的成长日记"},
                {"催泪煽情", "那些让爸爸妈妈落泪的瞬间"}};
        int[] covers = {ORANGE, GREEN, RED};
        // Rows 0 to 2 are compared in list order with the theme texts and the cover colours
        // ORANGE, GREEN and RED.
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(themes[i][0], text(row, R.id.txtone));
            assertEquals(themes[i][1], text(row, R.id.txttwo));
            assertColor(covers[i], (ImageView) row.findViewById(R.id.imgone));
            // homelistitem (theme_id "2") puts the texts on the left, homelistitemtwo on the right
            assertEquals(i == 1, alignedLeft(row.findViewById(R.id.txtone)));
            // Each row's zhuzhen view has an AnimationDrawable background, and the test expects it
            // already running.
            assertTrue(((AnimationDrawable) row.findViewById(R.id.zhuzhen).getBackground()).isRunning());
        }
        // The three AllChange fields hold the theme ids of rows 0, 1 and 2; the server's themes
        // give "1/2/3", which the cache test later turns into "1/7/3".
        assertEquals("1/2/3", AllChange.sun + "/" + AllChange.write + "/" + AllChange.cry);
        for (int n = 0; n < 5; n++) {
            assertEquals(GROUPS[n], names(grid(pager, n)));
        }
        assertDots(main, 5);
        // The carousel moves by itself, so the test waits for page 1 rather than scrolling.
        StandIn.waitUntil("the carousel to advance", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return pager.getCurrentItem() == 1;
            }
        });
        // Once page 1 is current, dot 1's background must have been created from dot_normal.
        assertEquals(R.drawable.dot_normal, shadowOf(main.findViewById(R.id.v_dot1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void cachedThemeCoversAreReadOnePerRow() {
        // one cached cover per theme row: the theme_id "2" row (row 1) shows cover 1
        List<Bitmap> covers = HomelistviewAdapter.lis;
        for (int i = 0; i < 3; i++) {
            // Widths 10, 11 and 12 make the three bitmaps distinct objects of different sizes.
            covers.add(Bitmap.createBitmap(10 + i, 10, Bitmap.Config.ARGB_8888));
        }
        try {
            final ListView list = (ListView) StandIn.launch().findViewById(R.id.homelist);
            StandIn.waitUntil("the theme rows", () -> list.getChildCount() == 3);
            ImageView cover = (ImageView) list.getChildAt(1).findViewById(R.id.imgone);
            // assertSame needs the very bitmap at index 1, so row 1 must take its cover from the
            // list by row position.
            assertSame(covers.get(1), ((BitmapDrawable) cover.getDrawable()).getBitmap());
        } finally {
            covers.clear();
        }
    }

    @Test
    public void carouselPhotoOpensTheViewerOnIt() {
        MainActivity main = StandIn.launch();
        ViewPager pager = home(main, 5);
        Intent viewer = null;
        for (int n = 0; n < 5; n++) {
            GridView grid = grid(pager, n);
            // k runs 0,1,2,0,1 over pages 0 to 4; every group holds at least three photos, so each
            // k is a valid index.
            int k = n % 3;
            grid.performItemClick(grid.getChildAt(k), k, k);
            viewer = StandIn.next(main);
            assertEquals(ViewPagerActivity2.class.getName(), viewer.getComponent().getClassName());
            assertEquals(k, viewer.getIntExtra("position", -1));
            // The viewer gets the whole group as img_list plus the tapped index as position.
            assertEquals(GROUPS[n], names((List<?>) viewer.getSerializableExtra("img_list")));
        }
        // the last one: photo 1 of group 4, blue_triangle
        ViewPagerActivity2 shown = StandIn.start(ViewPagerActivity2.class, viewer);
        ViewPager photos = (ViewPager) shown.findViewById(R.id.viewPager);
        assertEquals(1, photos.getCurrentItem());
        ImageView photo = null;
        // A ViewPager keeps neighbouring pages as children too; the page on screen is the one
        // whose left edge equals the pager's scroll offset.
        for (int i = 0; i < photos.getChildCount(); i++) {
            if (photos.getChildAt(i).getLeft() == photos.getScrollX()) {
                photo = (ImageView) photos.getChildAt(i); // the page on screen
            }
        }
        assertColor(BLUE, photo);
        // Tapping the shown photo finishes the viewer.
        photo.performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void bannerOpensTheTrailerAndItsVideo() {
        PropagandaActivity.bitmaps = null; // a new process has no blur yet
        MainActivity main = StandIn.launch();
        home(main, 5);
        Intent next = StandIn.tapAndFollow(main, R.id.banner);
        // The banner passes the trailer id as a string extra.
        assertEquals("1", next.getStringExtra("trailer_id"));
        PropagandaActivity trailer = StandIn.start(PropagandaActivity.class, next);
        waitText(trailer, R.id.toptxt, "蜗牛宝贝宣传片");
        assertEquals("用镜头记录孩子成长的每一个瞬间。", text(trailer.getWindow().getDecorView(), R.id.context));
        assertColor(PURPLE, (ImageView) trailer.findViewById(R.id.topimg));
        // the blurred copy: the white just left of the bar (x 16..143, y 27..62) takes some purple
        Bitmap b = blurOf(trailer, 160);
        int edge = b.getPixel(14, 45);
        // Pure white has green 255 and PURPLE has green 50, so a value between 60 and 235 means
        // blurring mixed the two at x 14.
        assertTrue(Color.green(edge) < 235 && Color.green(edge) > 60);
        FullScreenVideoInfoActivity video = StandIn.start(FullScreenVideoInfoActivity.class,
                StandIn.tapAndFollow(trailer, R.id.topimg));
        // Robolectric's active network is mobile data: standard_video_path
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.sf_play));
        // The mobile-data path ends in clip_sd.mp4, and playback is expected to start at once.
        assertTrue(player.getVideoURIString().endsWith("/files/clip_sd.mp4"));
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void freshRowsAreShownWithoutARequestAndTheCarouselHasAtMostFivePages() throws Exception {
        // rows written 47 hours ago (under two days): changed names and ids, three groups of one photo
        JSONObject cached = changed(serverHome(), 3);
        // Row 1's theme id becomes "7", so both its layout and AllChange.write change.
        cached.getJSONObject("data").getJSONArray("theme").getJSONObject(1).put("theme_id", "7");
        // All four cache tables get the same 47-hour-old row, so none of them is past two days.
        store(cached.toString(), 47, new homedata1(app()), new homephotodata(app()), new homephotodata2(app()),
                new homephotodata3(app()));
        MainActivity main = StandIn.launch();
        // Three pages, because changed() kept only three photo groups.
        ViewPager pager = home(main, 3);
        ListView list = (ListView) main.findViewById(R.id.homelist);
        assertEquals("缓存的主题", text(list.getChildAt(0), R.id.txtone));
        assertFalse(alignedLeft(list.getChildAt(1).findViewById(R.id.txtone))); // theme_id now "7"
        assertEquals("1/7/3", AllChange.sun + "/" + AllChange.write + "/" + AllChange.cry);
        for (int n = 0; n < 3; n++) {
            // changed() kept only the first photo of each group, so each grid shows one name.
            assertEquals(GROUPS[n].split(",")[0], names(grid(pager, n)));
        }
        assertDots(main, 3);

        // seven photo groups: five pages and five dots
        JSONObject seven = new JSONObject(serverHome());
        JSONArray groups = seven.getJSONObject("data").getJSONArray("photo");
        // Appending groups 0 and 1 gives seven groups; home(main, 5) and assertDots then require
        // the carousel and dots to stop at five.
        groups.put(groups.get(0)).put(groups.get(1));
        // Deleting the earlier row leaves the age-0 row as the only one in homedata1.
        new homedata1(app()).deleteAll();
        store(seven.toString(), 0, new homedata1(app()));
        main = StandIn.launch();
        home(main, 5);
        assertDots(main, 5);
    }

    @Test
    public void oldRowsAreDeletedAndFetchedAgain() throws Exception {
        CacheDao[] tables = {new homedata1(app()), new homephotodata(app()), new homephotodata2(app()),
                new homephotodata3(app())};
        // 49 hours is past the two-day limit, so these rows must be replaced by a fresh fetch.
        store(changed(serverHome(), 3).toString(), 49, tables);
        MainActivity main = StandIn.launch();
        ViewPager pager = home(main, 5);
        // The server's first theme name appears, not the cached "changed" name.
        assertEquals("阳光童年", text(((ListView) main.findViewById(R.id.homelist)).getChildAt(0), R.id.txtone));
        for (int n = 0; n < 5; n++) {
            assertEquals(GROUPS[n], names(grid(pager, n)));
        }
        // Each table must end with exactly one row, holding the server's data with a time under
        // 600000 ms (ten minutes) old.
        for (CacheDao table : tables) {
            List<Map<String, String>> rows = table.selectuser();
            assertEquals(1, rows.size());
            assertTrue(rows.get(0).get("data").contains("阳光童年"));
            long age = System.currentTimeMillis() - new SimpleDateFormat(TIME).parse(rows.get(0).get("tiems")).getTime();
            assertTrue(age < 600000);
        }
    }

    @Test
    public void carouselAdvancesWhenTheHomeAnswerComesAfterTheFirstTick() {
        // the network is down when the home page opens; it comes back after the carousel's first tick
        String base = base();
        // Port 1 on the loopback address gets no answer here, so the first home request fails.
        Url_url.url_base = "http://127.0.0.1:1/snailkids.php/Api_i/";
        // Built directly instead of through StandIn.launch, so this base stays in place while the
        // screen starts.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the first tick comes 2 s after the home page started (in setup); nothing shows it, so wait 3 s
        final long started = System.currentTimeMillis();
        StandIn.waitUntil("the first tick", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return System.currentTimeMillis() - started > 3000;
            }
        });
        // With the real base back, a later home request succeeds and home() waits for its five
        // pages.
        Url_url.url_base = base;
        final ViewPager pager = home(main, 5);
        // The data arrives while the carousel is still on page 0; the test then requires it to
        // keep advancing after a tick that found no pages.
        assertEquals(0, pager.getCurrentItem());
        StandIn.waitUntil("the carousel to advance", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return pager.getCurrentItem() == 1;
            }
        });
    }

    @Test
    public void bannerBeforeTheAnswerOpensNothingAndAViewBuiltAgainHasFivePages() {
        StandIn.server();
        // With the failing base, the home answer never comes for this first screen.
        Url_url.url_base = "http://127.0.0.1:1/snailkids.php/Api_i/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.banner).performClick();
        // A banner tap before any home answer starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        main = StandIn.launch();
        home(main, 5);
        // Detaching and attaching the home fragment rebuilds its view; the carousel must still
        // report five pages and show five dots.
        FragmentManager fm = main.getSupportFragmentManager();
        fm.beginTransaction().detach(main.homeFragment).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(main.homeFragment).commit();
        fm.executePendingTransactions();
        assertEquals(5, ((ViewPager) main.findViewById(R.id.id_page_vp)).getAdapter().getCount());
        home(main, 5);
        assertDots(main, 5);
    }

    @Test
    public void trailerOnWifiPlaysTheHighPathAndPausesAndResumes() {
        Url_url.url_base = base();
        // Making Wi-Fi the active network switches the trailer to its high-quality path.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A 160 by 90 bitmap left in the static field as if from an earlier trailer; blurOf(96)
        // below then requires this trailer's own blur to replace it.
        PropagandaActivity.bitmaps = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888); // an earlier trailer's blur
        PropagandaActivity trailer = StandIn.start(PropagandaActivity.class,
                new Intent(app(), PropagandaActivity.class).putExtra("trailer_id", "2"));
        waitText(trailer, R.id.toptxt, "拍摄花絮");
        blurOf(trailer, 96); // its own thumbnail's blur
        // An address that cannot be parsed as a URL yields null rather than a bitmap.
        assertNull(trailer.returnBitMap("no address"));
        ActivityController<FullScreenVideoInfoActivity> c = Robolectric.buildActivity(FullScreenVideoInfoActivity.class,
                StandIn.tapAndFollow(trailer, R.id.topimg)).setup();
        FullScreenVideoInfoActivity video = c.get();
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.sf_play));
        assertTrue(player.getVideoURIString().endsWith("/files/clip_hd.mp4"));
        ImageView icon = (ImageView) video.findViewById(R.id.iv_play);
        // The first tap pauses and shows the bofang icon, a seek to 1500 reports 1500, and the
        // second tap resumes with the suspend icon.
        video.findViewById(R.id.iv_recordcourse_start).performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        assertEquals(R.mipmap.bofang, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(1500, StandIn.seek(video, 1500));
        video.findViewById(R.id.iv_recordcourse_start).performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(R.mipmap.suspend, shadowOf(icon.getDrawable()).getCreatedFromResId());
        StandIn.playerEndsWithItsScreen(c);
    }

    // ---- helpers ----

    static Context app() {
        // The Robolectric application, used as the Context for the cache tables and system
        // services.
        return RuntimeEnvironment.getApplication();
    }

    /** The stand-in's API base, as its base_url names it. */
    static String base() {
        // Started before reading Url_url.initialize, and "Index/init" is cut from its end to get
        // the API base.
        StandIn.server();
        return Url_url.initialize.replace("Index/init", "");
    }

    static String serverHome() throws Exception {
        // The "\\A" delimiter makes next() return the whole response body as one token.
        try (InputStream in = new URL(base() + "Index/index").openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The home answer with theme 0 renamed and only the first photo of the first n groups. */
    static JSONObject changed(String json, int n) throws Exception {
        // For n = 3, groups 0 to 2 each keep only their first photo, groups 3 and 4 are dropped,
        // and theme 0 is renamed.
        JSONObject o = new JSONObject(json);
        o.getJSONObject("data").getJSONArray("theme").getJSONObject(0).put("theme_name", "缓存的主题");
        JSONArray groups = o.getJSONObject("data").getJSONArray("photo");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < n; i++) {
            JSONObject g = groups.getJSONObject(i);
            kept.put(g.put("photo_imageGroup", new JSONArray().put(g.getJSONArray("photo_imageGroup").get(0))));
        }
        o.getJSONObject("data").put("photo", kept);
        return o;
    }

    /** A cache row written hoursAgo, its time in the app's format. */
    static void store(String json, int hoursAgo, CacheDao... tables) {
        // The L suffix keeps hoursAgo * 3600000 in long arithmetic; 47 hours is 169200000 ms
        // before now.
        String time = new SimpleDateFormat(TIME)
                .format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L));
        for (CacheDao table : tables) {
            // Every table gets the same JSON and time, with "test" as the third value.
            table.insert(json, time, "test");
        }
    }

    /** Waits until the home tab shows its three themes and each of its carousel pages has photos. */
    static ViewPager home(MainActivity main, final int pages) {
        final ListView list = (ListView) main.findViewById(R.id.homelist);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.id_page_vp);
        StandIn.waitUntil("the home page", new BooleanSupplier() {
            public boolean getAsBoolean() {
                // Not ready until the list has three rows and the pager adapter has exactly the
                // requested page count.
                if (list.getCount() != 3 || pager.getAdapter() == null || pager.getAdapter().getCount() != pages) {
                    return false;
                }
                for (int n = 0; n < pages; n++) {
                    GridView grid = grid(pager, n);
                    // A page counts only once its grid has an adapter and at least one child view
                    // laid out.
                    if (grid == null || grid.getAdapter() == null || grid.getChildCount() == 0) {
                        return false;
                    }
                }
                return true;
            }
        });
        return pager;
    }

    static GridView grid(ViewPager pager, int n) {
        // Each carousel page is a fragment from NewsFragmentPagertwoAdapter whose view is the
        // GridView itself.
        return (GridView) ((NewsFragmentPagertwoAdapter) pager.getAdapter()).getItem(n).getView();
    }

    /** The file names of the photos a grid shows, comma separated. */
    static String names(GridView grid) {
        List<Object> items = new ArrayList<>();
        for (int k = 0; k < grid.getAdapter().getCount(); k++) {
            items.add(grid.getAdapter().getItem(k));
        }
        return names(items);
    }

    static String names(List<?> photos) {
        StringBuilder s = new StringBuilder();
        for (int k = 0; k < photos.size(); k++) {
            // The photo at index k keeps its URL under the key "praise_user_icon" + k; for
            // example, ".../blue_triangle.png" becomes "blue_triangle".
            String url = (String) ((Map<?, ?>) photos.get(k)).get("praise_user_icon" + k);
            s.append(k == 0 ? "" : ",").append(url.substring(url.lastIndexOf('/') + 1).replace(".png", ""));
        }
        return s.toString();
    }

    static void assertDots(MainActivity main, int shown) {
        for (int i = 0; i < DOTS.length; i++) {
            assertEquals("dot " + i, i < shown ? View.VISIBLE : View.GONE, main.findViewById(DOTS[i]).getVisibility());
        }
    }

    static boolean alignedLeft(View v) {
        // A RelativeLayout rule that is not set has value 0, so any other value means the view is
        // aligned to the parent's left.
        return ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT] != 0;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void waitText(final Activity activity, final int id, String expected) {
        StandIn.waitUntil("the text " + expected, new BooleanSupplier() {
            public boolean getAsBoolean() {
                // Waits for any text, then compares it exactly, so a wrong text fails with both
                // values rather than a timeout.
                return text(activity.getWindow().getDecorView(), id).length() > 0;
            }
        });
        assertEquals(expected, text(activity.getWindow().getDecorView(), id));
    }

    static Bitmap blurOf(PropagandaActivity trailer, final int width) {
        final ImageView blur = (ImageView) trailer.findViewById(R.id.xuhua);
        StandIn.waitUntil("a blurred thumbnail " + width + " wide", new BooleanSupplier() {
            public boolean getAsBoolean() {
                // The width tells this trailer's blur apart from a bitmap left in the view before
                // it.
                return blur.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) blur.getDrawable()).getBitmap().getWidth() == width;
            }
        });
        return ((BitmapDrawable) blur.getDrawable()).getBitmap();
    }

    /** Waits until the centre of the picture in the view has the colour (within 12 a channel). */
    static void assertColor(final int expected, final ImageView view) {
        // The colour is masked to RGB and printed as six hex digits in the wait's description.
        StandIn.waitUntil(String.format("a picture of colour %06x", expected & 0xffffff), new BooleanSupplier() {
            public boolean getAsBoolean() {
                Drawable d = view.getDrawable();
                if (!(d instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                // Only the centre pixel is sampled, e.g. (80, 45) in a 160 by 90 bitmap.
                int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
                return Math.abs(Color.red(c) - Color.red(expected)) < 12
                        && Math.abs(Color.green(c) - Color.green(expected)) < 12
                        && Math.abs(Color.blue(c) - Color.blue(expected)) < 12;
            }
        });
    }
}
