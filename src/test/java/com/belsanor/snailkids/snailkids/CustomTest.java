/*
 * Robolectric tests for the custom tab of MainActivity and the CustomUser form it leads to. The
 * tests open the tab through StandIn.launch, tap cells of the age grid and of the back and time
 * lists, and switch option rows on and off. They then check the highlighting, the fields of
 * MainActivity.modle, the extras of the Intent that takevideo starts, the toasts for incomplete or
 * failing input, the orders reported by StandIn.server(), and whether the custom cache table is
 * reused or fetched again depending on its age.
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
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanor.snailkids.snailkids.activity.CustomUser;
import com.belsanor.snailkids.snailkids.db.custom;
import com.belsanor.snailkids.snailkids.utils.Modle;
import com.belsanor.snailkids.snailkids.utils.Url_url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Job 11: the custom tab (CustomFragment, cache table custom) -> takevideo -> CustomUser -> Order/customOrder. */
@RunWith(RobolectricTestRunner.class)
public class CustomTest {
    /**
     * Root view of the custom fragment. openCustomTab or the cache test assigns it before use, and
     * the list, text and tap helpers all read it.
     */
    private View tab;

    @Test
    public void customOrderFromTheLauncher() {
        MainActivity main = openCustomTab();
        // Checks the defaults first: the title, one label from each list and two option rows.
        assertEquals("私人订制", ((TextView) main.findViewById(R.id.titletxt)).getText().toString());
        assertEquals("0-1岁", text(list(R.id.agegridview), 0, R.id.txtqian));
        assertEquals("亲子旅行", text(list(R.id.backlist), 1, R.id.txt));
        assertEquals("10分钟", text(list(R.id.timelist), 2, R.id.txt));
        assertEquals("专业编剧撰写脚本", text(tab, R.id.othertxtone));
        assertEquals("其他特殊要求请在备注中说明", text(tab, R.id.othertxtfive));
        // Opening the tab leaves exactly one row in table custom.
        assertEquals(1, cache().size());
        // Picks grid cell 1, back row 2 and time row 1, then switches option rows two and five on.
        tap(R.id.agegridview, 1);
        tap(R.id.backlist, 2);
        tap(R.id.timelist, 1);
        tab.findViewById(R.id.othertwo).performClick();
        tab.findViewById(R.id.otherfive).performClick();
        CustomUser form = StandIn.start(CustomUser.class, takevideo(main));

        // Counting the orders first lets the test find its own entry even if earlier tests sent
        // orders.
        int before = StandIn.server().orders().size();
        fill(form, "小明", "13800138000", "人民路1号", "3楼", "2030-5-6", "带上小狗");
        form.findViewById(R.id.rwoman).performClick();
        form.findViewById(R.id.takecustom).performClick();
        // Waits until the form is finishing before it reads the toast and the orders.
        StandIn.waitUntil("the order to be sent", form::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> orders = StandIn.server().orders();
        assertEquals(before + 1, orders.size());
        // Traced from the taps above: grid cell 1 is sent as phase_id 2 and back row 2 as theme_id
        // 3, so positions go out one higher, while time row 1 is sent as its label 5分钟. writting,
        // makeup, light, prop and request follow option rows one to five, so makeup and request
        // are 1. sex=0 follows the tap on rwoman.
        assertEquals("{phase_id=2, theme_id=3, duration=5分钟, writting=0, makeup=1, light=0, prop=0, request=1, sex=0,"
                + " realname=小明, phone=13800138000, address=人民路1号, address_detail=3楼, order_time=2030-5-6,"
                + " note=带上小狗, type=custom}", orders.get(before).toString());
    }

    @Test
    public void choicesAreHighlightedAloneAndOptionRowsFlip() {
        // A fresh Modle replaces the static one, so positions picked by other tests cannot leak
        // into the field checks below.
        MainActivity.modle = new Modle();
        MainActivity main = openCustomTab();
        // Tapping twice in the grid and twice in the time list checks that the later pick replaces
        // the earlier one.
        tap(R.id.agegridview, 0);
        tap(R.id.agegridview, 2);
        tap(R.id.backlist, 1);
        tap(R.id.timelist, 0);
        tap(R.id.timelist, 2);
        for (int i = 0; i < 4; i++) {
            View cell = list(R.id.agegridview).getChildAt(i);
            // Only cell 2 should carry the boxblack background and white text, while the other
            // cells keep 0xff333333 text.
            assertEquals(i == 2, drawn(cell.findViewById(R.id.boxqian), R.mipmap.boxblack));
            assertEquals(i == 2 ? 0xffffffff : 0xff333333, ((TextView) cell.findViewById(R.id.txtqian)).getCurrentTextColor());
        }
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1, drawn(list(R.id.backlist).getChildAt(i).findViewById(R.id.listbtn), R.mipmap.btnselect));
            assertEquals(i == 2, drawn(list(R.id.timelist).getChildAt(i).findViewById(R.id.listbtn), R.mipmap.btnselect));
        }
        // field reads the private ints by reflection, because Modle has setters only.
        assertEquals(2, field(MainActivity.modle, "age"));
        assertEquals(1, field(MainActivity.modle, "back"));
        assertEquals(2, field(MainActivity.modle, "tiem"));

        // row one on, row two on and off again, row three on; four and five untouched
        int[] rows = {R.id.otherone, R.id.othertwo, R.id.othertwo, R.id.otherthree};
        // Tapping othertwo twice must leave it off, which the btnleft check below confirms.
        for (int row : rows) {
            tab.findViewById(row).performClick();
        }
        assertTrue(drawn(tab.findViewById(R.id.otherbtnone), R.mipmap.btnright));
        assertTrue(drawn(tab.findViewById(R.id.otherbtntwo), R.mipmap.btnleft));
        assertTrue(drawn(tab.findViewById(R.id.otherbtnthree), R.mipmap.btnright));
        Intent next = takevideo(main);
        assertEquals(CustomUser.class.getName(), next.getComponent().getClassName());
        // Traced: grid 2 becomes grid_id 3, back 1 becomes list_id 2, and time 2 is sent as its
        // label 10分钟. open through openfour read 1 0 1 0 0, matching rows one and three on and
        // rows two, four and five off.
        assertEquals("3/2/10分钟 1 0 1 0 0", next.getStringExtra("grid_id") + "/" + next.getStringExtra("list_id") + "/"
                + next.getStringExtra("listitem_id") + " " + next.getIntExtra("open", -1) + " "
                + next.getIntExtra("openone", -1) + " " + next.getIntExtra("opentwo", -1) + " "
                + next.getIntExtra("openthree", -1) + " " + next.getIntExtra("openfour", -1));
    }

    @Test
    public void takevideoNeedsAllThreeChoicesAndANetwork() {
        MainActivity main = openCustomTab();
        // With nothing picked, the button only shows a warning.
        tab.findViewById(R.id.takevideo).performClick();
        assertEquals("请选择需求后在提交", ShadowToast.getTextOfLatestToast());
        tap(R.id.agegridview, 0);
        tap(R.id.backlist, 0);
        // Resetting the toasts proves that the next assertion sees a second warning and not the
        // first one still lingering.
        ShadowToast.reset();
        tab.findViewById(R.id.takevideo).performClick();
        assertEquals("请选择需求后在提交", ShadowToast.getTextOfLatestToast());
        tap(R.id.timelist, 0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and wifi are marked DISCONNECTED, so no network reports CONNECTED.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        tab.findViewById(R.id.takevideo).performClick();
        assertEquals("当前没有可用网络！", ShadowToast.getTextOfLatestToast());
        // No activity is started when the network check fails.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void customUserSendsNothingUntilTheFormIsComplete() {
        // Starts CustomUser directly with the same extras that takevideo puts, skipping the tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomUser.class);
        intent.putExtra("grid_id", "1").putExtra("list_id", "1").putExtra("listitem_id", "3分钟");
        CustomUser form = StandIn.start(CustomUser.class, intent);
        // An empty detail field is refused as incomplete, and a ten-digit phone number as invalid.
        fill(form, "小明", "13800138000", "人民路1号", "", "2030-5-6", "");
        refused(form, "请完善信息后再提交");
        fill(form, "小明", "1380013800", "人民路1号", "3楼", "2030-5-6", "");
        refused(form, "请输入正确的手机号");
        // a complete form whose request fails says so, and the form stays
        Url_url.url_base = "http://127.0.0.1:1/";
        fill(form, "小明", "13800138000", "人民路1号", "3楼", "2030-5-6", "");
        form.findViewById(R.id.takecustom).performClick();
        StandIn.waitUntil("the failure toast", () -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed send the form is not finishing, so the user can try again.
        assertFalse(form.isFinishing());
    }

    @Test
    public void cacheUnderTwoDaysOldIsUsedAnOlderOneIsFetchedAgain() {
        // A minimal payload with a single age entry named 缓存, so seeing it in the grid proves that
        // the cache was read.
        String cached = "{\"code\":\"11\",\"data\":{\"phase_id\":[{\"p_id\":\"9\",\"p_name\":\"缓存\"}],\"theme_id\":[],"
                + "\"duration\":[],\"writting\":\"a\",\"makeup\":\"b\",\"light\":\"c\",\"prop\":\"d\",\"request\":\"e\"}}";
        // 47 hours is under two days, so the tab is expected to render from the cache at once
        // without waiting.
        cache(cached, 47);
        tab = StandIn.launch().customFragment.getView();
        // shown at once from the table: the first cell is the cached one and there is only one
        final AbsListView fresh = list(R.id.agegridview);
        assertEquals(1, fresh.getCount());
        assertEquals("缓存", text(fresh, 0, R.id.txtqian));

        // 49 hours is over two days, so the tab is expected to fetch the choices again.
        cache(cached, 49);
        tab = StandIn.launch().customFragment.getView();
        StandIn.waitUntil("the choices fetched again", () -> list(R.id.agegridview).getCount() == 4);
        assertEquals("0-1岁", text(list(R.id.agegridview), 0, R.id.txtqian));
        // After the refetch there is a single row, holding the fetched choices and stamped with
        // today's date.
        List<Map<String, String>> rows = cache();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).get("data").contains("0-1岁"));
        assertTrue(rows.get(0).get("tiems").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // the fresh tab sent no request of its own, so its grid did not change meanwhile
        assertEquals(1, fresh.getCount());
    }

    /** Taps 提交 on a form the app refuses: the warning shows, nothing is sent and the form stays. */
    private static void refused(CustomUser form, String warning) {
        // Idling first drains earlier work, so the isIdle check below sees only what this tap
        // queues.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.takecustom).performClick();
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        // a send queues its callbacks on the main thread at once (onStart), so the looper stays idle only if none went
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertFalse(form.isFinishing());
    }

    private MainActivity openCustomTab() {
        MainActivity main = StandIn.launch();
        // R.id.custom switches to the custom tab, and waiting for three time rows ensures the
        // choices are drawn.
        main.findViewById(R.id.custom).performClick();
        tab = main.customFragment.getView();
        StandIn.waitUntil("the custom choices", () -> list(R.id.timelist).getChildCount() == 3);
        return main;
    }

    /** Taps 提交需求 on the custom tab (the package page has a takevideo too) and returns what it starts. */
    private Intent takevideo(MainActivity main) {
        tab.findViewById(R.id.takevideo).performClick();
        return StandIn.next(main);
    }

    private AbsListView list(int id) {
        return (AbsListView) tab.findViewById(id);
    }

    /** Taps a cell of the grid or of a list, then lets the lists redraw. */
    private void tap(int id, int position) {
        AbsListView list = list(id);
        // Uses the child at the same index as the position, which matches the adapter position
        // only while the list is not scrolled.
        list.performItemClick(list.getChildAt(position), position, position);
        // Waiting until no layout is requested lets the adapters redraw, so the backgrounds
        // reflect the pick.
        StandIn.waitUntil("a redraw", () -> !list.isLayoutRequested());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(AbsListView list, int position, int id) {
        return text(list.getChildAt(position), id);
    }

    private static boolean drawn(View view, int res) {
        // Compares the resource id that the background drawable was created from, read through
        // Robolectric's shadow.
        return shadowOf(view.getBackground()).getCreatedFromResId() == res;
    }

    private static int field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(o);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an assertion rather than as a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static void fill(CustomUser form, String name, String phone, String street, String detail, String date,
                             String note) {
        int[] ids = {R.id.eduername, R.id.edphone, R.id.stree, R.id.streeinfo, R.id.edcontent};
        String[] texts = {name, phone, street, detail, note};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(texts[i]);
        }
        // the date comes only from the picker that edtime opens
        form.findViewById(R.id.edtime).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // date must be year-month-day separated by hyphens; any other form fails in split or
        // parseInt.
        String[] ymd = date.split("-");
        // DatePicker months are zero-based, so 2030-5-6 becomes updateDate(2030, 4, 6).
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's callback write the date into edtime before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(date, text(form.findViewById(android.R.id.content), R.id.edtime));
    }

    private static List<Map<String, String>> cache() {
        // Reads every row of table custom through the app's own DAO.
        return new custom(RuntimeEnvironment.getApplication()).selectuser();
    }

    /** Puts one row into table custom, stored the given hours ago. */
    private static void cache(String json, int hoursAgo) {
        custom dao = new custom(RuntimeEnvironment.getApplication());
        // Clearing the table first keeps exactly one row, so the tab sees only this timestamp.
        dao.deleteAll();
        // 3600000L makes the product a long, so 49 hours becomes 176400000 ms before it is
        // subtracted.
        Date then = new Date(System.currentTimeMillis() - hoursAgo * 3600000L);
        // The format yyyy-MM-dd HH:mm:ss matches the date prefix that the refresh test checks in
        // tiems.
        dao.insert(json, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(then), "homephotodata2");
    }
}
