package com.belsanor.snailkids.snailkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.belsanor.snailkids.snailkids.activity.NotInternet;
import com.belsanor.snailkids.snailkids.utils.Url_url;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Test support: the stand-in API server (stubs/server), started once per run on the port that
 * Url_url.initialize names, and the app started from its launcher as a user starts it.
 */
public final class StandIn {
    private static ApiServer server;
    /** The last main screen that launch() started. */
    static ActivityController<MainActivity> screen;

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(URI.create(Url_url.initialize).getPort());
        }
        return server;
    }

    /** A server on a free local port whose every request the handler answers; url_base points at it. */
    public static HttpServer local(HttpHandler handler) {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", handler);
            s.start();
            Url_url.url_base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the paused main looper until the condition holds; HTTP answers arrive on other threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher of a new process (Url_url's fields empty): tap 重新加载 and follow to MainActivity. */
    public static MainActivity launch() {
        server();
        leave();
        Url_url.url_base = "";
        ActivityController<NotInternet> launcher = Robolectric.buildActivity(NotInternet.class).setup();
        Intent next = tapAndFollow(launcher.get(), R.id.aging);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        return screen.get();
    }

    /** Stops the last launched main screen, whose package banner otherwise runs on into later tests. */
    public static void leave() {
        if (screen != null) {
            screen.pause().stop();
            screen = null;
        }
    }

    /** Clicks the view and waits until the activity starts another one; returns that intent. */
    public static Intent tapAndFollow(final Activity activity, int id) {
        activity.findViewById(id).performClick();
        return next(activity);
    }

    public static Intent next(final Activity activity) {
        waitUntil("an activity to start", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** Drags a player's seek bar (of 3 s) to ms and lets go; returns where the video then is. */
    public static int seek(Activity player, int ms) {
        SeekBar bar = (SeekBar) player.findViewById(R.id.sb_progress);
        bar.setMax(3000);
        bar.setProgress(ms);
        ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(bar, "mOnSeekBarChangeListener").onStopTrackingTouch(bar);
        return ((VideoView) player.findViewById(R.id.sf_play)).getCurrentPosition();
    }

    /** A player prepared twice runs one progress thread; destroyed, its sensor listeners and that thread end. */
    public static void playerEndsWithItsScreen(ActivityController<? extends Activity> c) {
        final String inner = c.get().getClass().getName() + "$";
        ShadowVideoView video = shadowOf((VideoView) c.get().findViewById(R.id.sf_play));
        video.getOnPreparedListener().onPrepared(null);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(1, pollers(inner));
        SensorManager sensors = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        c.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        waitUntil("the progress thread to end", () -> pollers(inner) == 0);
    }

    private static long pollers(String inner) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith(inner)).count();
    }
}
