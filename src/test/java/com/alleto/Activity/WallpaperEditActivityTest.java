/*
 * Tests the photo editor opened from the first Photo wallpaper: the photo with five filter
 * thumbnails, the offline fallback to a bundled placeholder, applying a filter by tap, and setting
 * the home wallpaper. The photo and thumbnails arrive asynchronously. loaded() therefore waits
 * until the thumbnails come from the fetched photo and not from the placeholder.
 */
package com.alleto.Activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import com.alleto.Launch;
import com.alleto.R;
import com.alleto.Utils.BitmapUtils;
import com.zomato.photofilters.utils.ThumbnailItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperEditActivityTest {

    Intent edit;

    // the editor on the first photo, as the Photo section opens it
    @Before
    public void openFromThePhotoSection() throws Exception {
        Launch.serveCatalogue();
        // Position 1 of section 0 is the first photo; position 0 of that list is an ad row.
        edit = Launch.tap(Launch.start(), 0, 1);
    }

    // the editor once the photo and the thumbnails made from it are shown
    WallpaperEditActivity loaded() throws Exception {
        WallpaperEditActivity activity = Robolectric.buildActivity(WallpaperEditActivity.class, edit).setup().get();
        // runUntil returns without failing after its limit, so tests that depend on loading check
        // thumbnailsOfThePhoto again.
        Launch.runUntil(() -> thumbnailsOfThePhoto(activity));
        return activity;
    }

    static boolean thumbnailsOfThePhoto(WallpaperEditActivity activity) {
        // The first thumbnail must equal the photo scaled to 100 by 100 without filtering. This
        // tells thumbnails made from the fetched photo apart from those made from the placeholder
        // asset.
        return activity.originalImage != null && activity.mAdapter.getItemCount() == 5
                && activity.thumbnailItemList.get(0).image.sameAs(Bitmap.createScaledBitmap(activity.originalImage, 100, 100, false));
    }

    static Bitmap shown(WallpaperEditActivity activity) {
        return ((BitmapDrawable) activity.imgFullWallpaper.getDrawable()).getBitmap();
    }

    @Test
    public void showsThePhotoWithAThumbnailForEachFilter() throws Exception {
        WallpaperEditActivity activity = loaded();
        assertTrue(thumbnailsOfThePhoto(activity));
        assertEquals(180, shown(activity).getWidth());
        assertEquals(320, shown(activity).getHeight());
        assertEquals(Arrays.asList("Normal", "Mono", "Sepia", "Invert", "Warm"),
                Launch.texts(activity.recyclerView, R.id.filter_name));
    }

    @Test
    public void offlineShowsInternetErrorAndThumbnailsOfThePlaceholderThatChangeNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WallpaperEditActivity activity = Robolectric.buildActivity(WallpaperEditActivity.class, edit).setup().get();
        // Offline, the toast is raised during setup, so no waiting comes before this check.
        assertEquals(context.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        Launch.runUntil(() -> activity.mAdapter.getItemCount() == 5);
        assertEquals(5, activity.mAdapter.getItemCount());
        // Offline thumbnails come from the wallpapersapps.jpg asset decoded at 100 by 100.
        assertTrue(activity.thumbnailItemList.get(0).image.sameAs(
                BitmapUtils.getBitmapFromAssets(context, "wallpapersapps.jpg", 100, 100)));

        // with no photo, a tap on a filter leaves the screen as it is
        Launch.row(activity.recyclerView, 2).findViewById(R.id.thumbnail).performClick();
        assertNull(activity.imgFullWallpaper.getDrawable());

        // thumbnails made again change the list that the row shows on the main thread only
        List<ThumbnailItem> shown = new ArrayList<>(activity.thumbnailItemList);
        // The latch is queued on AsyncTask.SERIAL_EXECUTOR, which runs its tasks one at a time in
        // order. Its release therefore follows any work prepareThumbnail queued there first. The
        // list must still be the old one until idleMainLooper runs the posted update.
        activity.prepareThumbnail(null);
        CountDownLatch made = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(made::countDown);
        made.await();
        assertEquals(shown, activity.thumbnailItemList);
        ShadowLooper.idleMainLooper();
        assertNotEquals(shown, activity.thumbnailItemList);
    }

    @Test
    public void tappingAThumbnailShowsThePhotoThroughItsFilter() throws Exception {
        WallpaperEditActivity activity = loaded();
        RecyclerView thumbnails = activity.recyclerView;
        // Row 0 is the unfiltered Normal thumbnail, so it must show the original. Rows 1 to 4 each
        // apply a filter that alters the picture.
        Launch.row(thumbnails, 0).findViewById(R.id.thumbnail).performClick();
        assertTrue(shown(activity).sameAs(activity.originalImage));
        for (int i = 1; i < 5; i++) {
            Launch.row(thumbnails, i).findViewById(R.id.thumbnail).performClick();
            assertFalse(shown(activity).sameAs(activity.originalImage));
        }
    }

    @Test
    public void setPutsTheShownPhotoAsTheHomeWallpaper() throws Exception {
        WallpaperEditActivity activity = loaded();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);

        // The wallpaper is set off the main thread, so the test waits for the toast before reading
        // the shadow's system bitmap.
        activity.relSetEffectInWallpaper.performClick();
        Launch.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wallpaper successfully set", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(activity.originalImage));

        // Row 3 is Invert. After it, the wallpaper must match the filtered picture on screen, not
        // the original.
        Launch.row(activity.recyclerView, 3).findViewById(R.id.thumbnail).performClick();
        // Resetting the toast lets the wait below see the second toast, not the first.
        ShadowToast.reset();
        activity.relSetEffectInWallpaper.performClick();
        Launch.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(shown(activity)));

        activity.relClose.performClick();
        assertTrue(activity.isFinishing());
    }
}
