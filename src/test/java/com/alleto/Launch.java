package com.alleto;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alleto.Activity.MainActivity;
import com.alleto.Activity.SplashActivity;
import com.alleto.Utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

// Starts the app as a user does and reads what its screens show; shared by the start command and the tests.
public class Launch {

    public static final File CATALOGUE = new File("stubs/catalogue");
    private static String base;

    // serves stubs/catalogue on loopback, its catalogue naming this server, and points the app at it
    public static String serveCatalogue() throws IOException {
        // One server is started per JVM. Later calls only reset CATALOGUE_URL, which tests
        // overwrite.
        if (base == null) {
            // Port 0 picks any free port, and the server listens on loopback only.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            base = "http://localhost:" + server.getAddress().getPort() + "/";
            server.createContext("/", exchange -> {
                // The request path starts with "/", and the file is looked up under CATALOGUE.
                File file = new File(CATALOGUE, exchange.getRequestURI().getPath());
                if (!file.isFile()) {
                    // -1 sends no body.
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                // ISO_8859_1 maps each byte to one char and back, so images and videos pass
                // through unchanged. Only text naming localhost:8000 is rewritten to this server.
                byte[] body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1)
                        .replace("http://localhost:8000/", base).getBytes(StandardCharsets.ISO_8859_1);
                // The length is taken after the rewrite, since the base may differ in length from
                // localhost:8000.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
        Constants.CATALOGUE_URL = base + "catalogue.json";
        return base;
    }

    // runs the main looper, as the device would, until the condition holds
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s. It returns quietly if the condition never holds,
        // and callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    // SplashActivity, then the screen that it opens: MainActivity, or null when it opens none
    public static MainActivity start() throws InterruptedException {
        // the click sound and the videos play on Robolectric's media player
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash either opens a screen or, on failure, only shows a toast.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        Intent main = shadowOf(splash).getNextStartedActivity();
        return main == null ? null : Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    // swipes to a section of the main screen and returns its fragment
    public static Fragment page(MainActivity main, int section) {
        ViewPager viewPager = main.findViewById(R.id.viewPager);
        viewPager.setCurrentItem(section);
        // Idling lets the page's view be created before callers read getView().
        ShadowLooper.idleMainLooper();
        return ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(section);
    }

    // the row of a list at a position, scrolled into view
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The layout pass creates the holder. findViewHolderForAdapterPosition returns null for a
        // position that is not laid out.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // taps the wallpaper at a position of a section's list and returns the screen that it opens
    public static Intent tap(MainActivity main, int section, int position) {
        RecyclerView walls = page(main, section).getView().findViewById(R.id.rvSubCategoryWallpaperList);
        row(walls, position).findViewById(R.id.ivWallpaper).performClick();
        // Null when the tap starts no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    // the text that each row of a list shows in the view textId, "[ad]" for a row without it
    public static List<String> texts(RecyclerView list, int textId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Holders are bound outside the list, so every position is read, not only those on
            // screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            TextView text = holder.itemView.findViewById(textId);
            texts.add(text == null ? "[ad]" : text.getText().toString());
        }
        return texts;
    }
}
