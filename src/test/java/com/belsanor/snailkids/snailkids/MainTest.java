/*
 * Robolectric tests of the launcher NotInternet, the configuration fetched from the init address,
 * the main screen's dialog, tabs, drawer and links, the team tab, the HttpUtil request callbacks
 * and failure toasts. Tests point Url_url's static addresses at the server from StandIn.server()
 * or at a failing loopback port, then start screens through StandIn or Robolectric controllers.
 * The @After method calls StandIn.leave after every test. backTwiceExits installs a
 * SecurityManager whose exit check throws, so the process exit that a second back press causes
 * becomes a caught SecurityException, and the test can then read the exit status.
 */
package com.belsanor.snailkids.snailkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belsanor.snailkids.snailkids.activity.NotInternet;
import com.belsanor.snailkids.snailkids.activity.PropagandaActivity;
import com.belsanor.snailkids.snailkids.activity.WebActivity;
import com.belsanor.snailkids.snailkids.db.Start_upDao;
import com.belsanor.snailkids.snailkids.utils.HttpUtil;
import com.belsanor.snailkids.snailkids.utils.JsonUtils;
import com.belsanor.snailkids.snailkids.utils.Url_url;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The start, and jobs 1, 2, 8 and 12: configuration, main screen, team page, request helper; failure toasts. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void leaveTheMainScreen() {
        // Called after each test, whether it passed or failed.
        StandIn.leave();
    }

    @Test
    public void firstLaunchSendsCountOneAndKeepsTheConfiguration() throws Exception {
        StandIn.server();
        // The install count is read before launch so the increase from this first launch can be
        // checked.
        String before = installs();
        // Another host name for the stand-in, so that no earlier launch's answer comes from the GET cache.
        String initialize = Url_url.initialize;
        Url_url.initialize = initialize.replace("127.0.0.1", "localhost");
        try {
            StandIn.launch();
        } finally {
            // Restored in finally so the following assertions and tests see the original address.
            Url_url.initialize = initialize;
        }
        assertTrue(Url_url.url_base.startsWith("http://127.0.0.1:"));
        // active_url comes from url_base with its API path replaced by "web/active.html".
        assertEquals(Url_url.url_base.replace("snailkids.php/Api_i/", "web/active.html"), Url_url.active_url);
        assertTrue(Url_url.agreement_url.endsWith("/web/agreement.html"));
        assertEquals("0", Url_url.if_update);
        assertTrue(Url_url.update_url.endsWith("/web/update.html"));

        // A new process (fields empty, database kept) is no first launch: count 0 adds no install.
        Url_url.url_base = "";
        NotInternet again = Robolectric.buildActivity(NotInternet.class).setup().get();
        // The launcher's tap must start the next screen and finish the launcher.
        StandIn.tapAndFollow(again, R.id.aging);
        assertTrue(again.isFinishing());
        List<Map<String, String>> rows = new Start_upDao(again).selectuser();
        assertEquals(2, rows.size());
        // Every non-digit is stripped; for an answer whose only number is 41, installs is 41 and
        // the expected text has "42" in its place.
        int installs = Integer.parseInt(before.replaceAll("\\D", ""));
        assertEquals(before.replace("" + installs, "" + (installs + 1)), JsonUtils.parseResult(rows.get(0).get("data")));
        // A count-0 query adds nothing, so the server's current answer must equal the stored one
        // after the second launch.
        assertEquals(JsonUtils.parseResult(rows.get(0).get("data")), installs());

        // The configuration is loaded already in this process: the launcher's tap still sends its request.
        NotInternet third = Robolectric.buildActivity(NotInternet.class).setup().get();
        StandIn.tapAndFollow(third, R.id.aging);
        assertTrue(third.isFinishing());
    }

    /** The stand-in's install count, as its init answer (count 0) tells it. */
    private static String installs() throws Exception {
        // The count/0 suffix asks for the answer without counting an install.
        try (Scanner in = new Scanner(new URL(Url_url.initialize + "/version/1.0/channel/android/count/0").openStream(), "UTF-8")) {
            return JsonUtils.parseResult(in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void launcherStaysWhenTheServerIsDownAndBackTwiceExits() {
        String initialize = Url_url.initialize;
        // An empty url_base makes the launcher fetch the configuration, and initialize on port 1
        // makes that fetch fail.
        Url_url.url_base = "";
        Url_url.initialize = "http://127.0.0.1:1/snailkids.php/Api_i/Index/init";
        try {
            final NotInternet launcher = Robolectric.buildActivity(NotInternet.class).setup().get();
            launcher.findViewById(R.id.aging).performClick();
            StandIn.waitUntil("the no-network toast", toast("当前没有可用网络！"));
            assertFalse(launcher.isFinishing());
            // After the failure the launcher stays open and starts nothing.
            assertNull(shadowOf(launcher).getNextStartedActivity());
            backTwiceExits(launcher);
        } finally {
            Url_url.initialize = initialize;
        }
    }

    @Test
    public void mainScreenDialogTabsDrawerAndLinks() {
        MainActivity main = StandIn.launch();
        // The update dialog is the latest one shown after launch.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // "onlinesure" opens update_url with ACTION_VIEW and dismisses the dialog.
        update.findViewById(R.id.onlinesure).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Url_url.update_url, view.getDataString());
        assertFalse(update.isShowing());

        ViewPager pager = (ViewPager) main.findViewById(R.id.qiehuan);
        TextView title = (TextView) main.findViewById(R.id.titletxt);
        int[] tabs = {R.id.home, R.id.team, R.id.money, R.id.custom};
        int[] icons = {R.id.homeimg, R.id.teamimg, R.id.moneyimg, R.id.customimg};
        int[][] shown = {
                {R.mipmap.hometwo, R.mipmap.teamone, R.mipmap.moneyone, R.mipmap.customone},
                {R.mipmap.homeone, R.mipmap.teamtwo, R.mipmap.moneyone, R.mipmap.customone},
                {R.mipmap.homeone, R.mipmap.teamone, R.mipmap.moneytwo, R.mipmap.customone},
                {R.mipmap.homeone, R.mipmap.teamone, R.mipmap.moneyone, R.mipmap.customtwo}};
        String[] titles = {"小蜗牛", "团队", "套餐", "私人订制"};
        int[] pages = {0, 1, 2, 3};
        // Tabs are visited from 3 down to 0 so each is checked after another was selected; in row
        // t only tab t's icon uses its "two" image.
        for (int t = 3; t >= 0; t--) {
            main.imgclick(main.findViewById(tabs[t]));
            assertEquals(pages[t], pager.getCurrentItem());
            assertEquals(titles[t], title.getText().toString());
            for (int i = 0; i < 4; i++) {
                assertEquals(shown[t][i], shadowOf(main.findViewById(icons[i]).getBackground()).getCreatedFromResId());
            }
        }
        boolean preloading = false;
        // Switching tabs must have broadcast at least one intent with the action
        // "cancelpreloading".
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            preloading |= "cancelpreloading".equals(sent.getAction());
        }
        assertTrue(preloading);

        main.findViewById(R.id.logo).performClick();
        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        StandIn.waitUntil("the drawer", () -> {
            // The drawer slides frame by frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // computeScroll applies the drawer's scroll for the frame just idled.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        main.findViewById(R.id.findwe).performClick();
        // "findwe" starts a dial intent.
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());

        // "activityr" opens a WebActivity that loads active_url.
        WebActivity web = StandIn.start(WebActivity.class, StandIn.tapAndFollow(main, R.id.activityr));
        assertEquals(Url_url.active_url, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        backTwiceExits(main);
    }

    @Test
    public void updateDialogClosesOnNoAndTheMainScreenIsDestroyedCleanly() {
        StandIn.server();
        // An empty url_base makes the launcher fetch the configuration before the main screen is
        // started.
        Url_url.url_base = "";
        NotInternet launcher = Robolectric.buildActivity(NotInternet.class).setup().get();
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, StandIn.tapAndFollow(launcher, R.id.aging)).setup();
        Dialog update = ShadowDialog.getLatestDialog();
        // "onlineno" closes the dialog without starting anything.
        update.findViewById(R.id.onlineno).performClick();
        assertFalse(update.isShowing());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // The whole lifecycle down to destroy must run without throwing.
        main.pause().stop().destroy();

        // A main screen brought to front finishes at once, and its destroy has no receivers to unregister.
        ActivityController<MainActivity> front = Robolectric.buildActivity(MainActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup();
        assertTrue(front.get().isFinishing());
        front.pause().stop().destroy();
    }

    @Test
    public void teamTabShowsTheTeamPage() {
        MainActivity main = StandIn.launch();
        main.imgclick(main.findViewById(R.id.team));
        // Idling the main looper lets the tab switch finish before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandIn.shown(main.findViewById(R.id.teamtxt)));
    }

    @Test
    public void requestHelperHandsOnTheBodyOrTheFailure() {
        StandIn.server();
        // Slots hold the body, the code and the login value; errorListener writes "error" into the
        // code slot.
        final String[] got = new String[3];
        HttpUtil.GetHttpInterface listener = new HttpUtil.GetHttpInterface() {
            public void successListener(String jsonStr, String code, ResponseInfo<String> responseInfo, String login) {
                got[0] = jsonStr;
                got[1] = code;
                got[2] = login;
            }

            public void errorListener() {
                got[1] = "error";
            }
        };
        String base = Url_url.initialize.replace("Index/init", "");
        // Page 99 of theme 1 makes the server answer code "10" with a message in the login value.
        HttpUtil.getInstance().HttpGet(HttpRequest.HttpMethod.GET, base + "Theme/index/themeId/1/p/99", null, listener);
        StandIn.waitUntil("the answer", () -> got[1] != null);
        assertEquals("10", got[1]);
        assertEquals("没有更多视频了", got[2]);
        assertTrue(got[0].contains("\"data\""));

        got[1] = null;
        // Port 1 gives no answer, so only errorListener runs.
        HttpUtil.getInstance().HttpGet(HttpRequest.HttpMethod.GET, "http://127.0.0.1:1/Index/index", null, listener);
        StandIn.waitUntil("the failure", () -> got[1] != null);
        assertEquals("error", got[1]);

        // a second request made before the first one's answer: each answer goes to its own listener
        got[1] = null;
        final String[] second = new String[1];
        HttpUtil.getInstance().HttpGet(HttpRequest.HttpMethod.GET, base + "Theme/index/themeId/1/p/99", null, listener);
        HttpUtil.getInstance().HttpGet(HttpRequest.HttpMethod.GET, "http://127.0.0.1:1/Index/index", null,
                new HttpUtil.GetHttpInterface() {
                    public void successListener(String jsonStr, String code, ResponseInfo<String> responseInfo, String login) {
                        second[0] = code;
                    }

                    public void errorListener() {
                        second[0] = "error";
                    }
                });
        // Both callbacks must arrive, and each with its own request's result.
        StandIn.waitUntil("both answers", () -> got[1] != null && second[0] != null);
        assertEquals("10", got[1]);
        assertEquals("error", second[0]);
    }

    @Test
    public void failedRequestShowsTheFailureToast() {
        StandIn.server();
        // Port 1 makes the trailer request fail, which must show the failure toast.
        Url_url.url_base = "http://127.0.0.1:1/snailkids.php/Api_i/";
        PropagandaActivity trailer = Robolectric.buildActivity(PropagandaActivity.class,
                new Intent().putExtra("trailer_id", "1")).setup().get();
        StandIn.waitUntil("the failure toast", toast("加载失败，请检查网络"));
        // the thumbnail, tapped with no trailer loaded, opens nothing
        trailer.findViewById(R.id.topimg).performClick();
        assertNull(shadowOf(trailer).getNextStartedActivity());
    }

    private static BooleanSupplier toast(final String text) {
        // Compares with the latest toast, so an older toast with the same text does not count.
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The first back press asks for a second; a second within 2 s finishes and exits the process. */
    private static void backTwiceExits(Activity activity) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and shows the prompt toast without finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so the old manager can be set back; checkExit throws
        // with the status instead of exiting.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException exit) {
            // The second back press must exit with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored even when the assertions fail, so later tests can still exit normally.
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }
}
