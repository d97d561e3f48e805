package com.belsanor.snailkids.snailkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belsanor.snailkids.snailkids.activity.NotInternet;
import com.belsanor.snailkids.snailkids.utils.Url_url;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
}
