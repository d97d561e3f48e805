/*
 * A Robolectric test that drives the launcher activity NotInternet into MainActivity and records
 * each screen. It first tries a socket connection to the host and port of Url_url.initialize and
 * calls StandIn.server() only if that connection fails. It then builds NotInternet, taps
 * R.id.aging, starts the MainActivity that the tap leads to, and waits until the home list has
 * rows. For each screen it saves a PNG under target/ and prints the visible text.
 */
package com.belsanor.snailkids.snailkids;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.snailkids.snailkids.activity.NotInternet;
import com.belsanor.snailkids.snailkids.utils.Url_url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * The start: runs the launcher activity under Robolectric against the stand-in (in-process unless
 * snailkids.initialize names one that answers), taps 重新加载, and saves and prints each screen.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        URI init = URI.create(Url_url.initialize);
        // The socket is opened only to probe the port, and try-with-resources closes it at once.
        try (Socket running = new Socket(init.getHost(), init.getPort())) {
            System.out.println("stand-in running at " + init);
        } catch (Exception notRunning) {
            StandIn.server();
        }
        NotInternet launcher = Robolectric.buildActivity(NotInternet.class).setup().get();
        show(launcher, "start-1-launcher");
        final MainActivity main = StandIn.start(MainActivity.class, StandIn.tapAndFollow(launcher, R.id.aging));
        StandIn.waitUntil("the home page", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return ((ListView) main.findViewById(R.id.homelist)).getCount() > 0;
            }
        });
        show(main, "start-2-main");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and the NATIVE graphics mode lets
        // draw render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (target/" + name + ".png)");
        texts(root);
    }

    private static void texts(View view) {
        // Only shown, non-empty TextViews are printed, so hidden or blank labels are skipped; the
        // recursion visits children in their order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
