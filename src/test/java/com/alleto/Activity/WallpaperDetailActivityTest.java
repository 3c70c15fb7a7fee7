/*
 * Tests the video detail screen as opened by tapping the first Video wallpaper: the title, the
 * looping preview, the button label, downloading, setting the live wallpaper and sharing. The
 * label depends on whether a complete copy of the video sits in Constants.path. So the tests
 * change the file on disk and then build the screen again through open() to read it. The @Before
 * method gives each test a fresh Intent and no downloaded file.
 */
package com.alleto.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.VideoView;

import com.alleto.Launch;
import com.alleto.R;
import com.alleto.Utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailActivityTest {

    /**
     * served is the file the local server hands out for this wallpaper; downloaded is where the
     * screen is expected to save it, under the same name.
     */
    File served = new File(Launch.CATALOGUE, "videos/video1.mp4");
    File downloaded = new File(Constants.path, "video1.mp4");
    Intent detail;

    // the detail screen of the first video wallpaper, as the Video section opens it
    @Before
    public void openFromTheVideoSection() throws Exception {
        // Removes a file left by an earlier test, so every test starts with nothing downloaded.
        downloaded.delete();
        Launch.serveCatalogue();
        MainActivity main = Launch.start();
        // Section 1 is the Video page, and position 1 is its first wallpaper, Landscape 1, as the
        // title check confirms.
        detail = Launch.tap(main, 1, 1);
    }

    WallpaperDetailActivity open() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are in place.
        return Robolectric.buildActivity(WallpaperDetailActivity.class, detail).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTitleThePreviewAndTheButtonForTheFile() throws Exception {
        WallpaperDetailActivity activity = open();
        assertEquals("Landscape 1", text(activity, R.id.tvTitle));
        VideoView preview = activity.findViewById(R.id.videoView);
        assertEquals(detail.getStringExtra("dataVideoUrl"), shadowOf(preview).getVideoURIString());
        MediaPlayer player = new MediaPlayer();
        // The preview's prepared listener is fired by hand with a player the test owns, so the
        // test can check that the listener makes it loop and starts the preview.
        shadowOf(preview).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping() && preview.isPlaying());
        assertFalse(activity.kProgressHUD.isShowing());
        assertEquals(activity.getString(R.string.download_hd_video), text(activity, R.id.text_view_button));

        // a download cut short is not offered as the wallpaper
        downloaded.getParentFile().mkdirs();
        // This file exists but is far shorter than the served video. The copy made next, with
        // REPLACE_EXISTING, is complete and must switch the label.
        Files.write(downloaded.toPath(), new byte[10]);
        assertEquals(activity.getString(R.string.download_hd_video), text(open(), R.id.text_view_button));
        Files.copy(served.toPath(), downloaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertEquals(activity.getString(R.string.set_as_wallpaper), text(open(), R.id.text_view_button));

        // a preview that fails to play is tried once more, and the wait ends
        WallpaperDetailActivity failing = open();
        VideoView failed = failing.findViewById(R.id.videoView);
        shadowOf(failed).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(failing.kProgressHUD.isShowing());
        // A cleared error listener after the first error means a further failure gets no more
        // retries.
        assertNull(shadowOf(failed).getOnErrorListener());
    }

    @Test
    public void downloadSavesTheVideoShowingItsProgress() throws Exception {
        // With the permission granted up front, the click starts the download instead of asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperDetailActivity activity = open();
        TextView button = activity.findViewById(R.id.text_view_button);
        List<String> texts = new ArrayList<>();
        // The watcher records every label the button passes through, because the progress text is
        // gone by the time the download ends.
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        button.performClick();

        // Back during a download must only warn with a toast and keep the screen open.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.please_wait_download), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        String done = activity.getString(R.string.set_as_wallpaper);
        // runUntil gives up after its limit without failing, so the assertEquals after it is what
        // fails the test if the download never completes.
        Launch.runUntil(() -> button.getText().toString().equals(done));
        assertEquals(done, button.getText().toString());
        // The progress label takes the form downloading text followed by the percent in
        // parentheses, and must have reached 100%.
        assertTrue(texts.contains(activity.getString(R.string.downloading) + "(100%)"));
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void downloadLeavesNoFileWhenTheVideoCantBeReadOrStorageIsDenied() throws Exception {
        WallpaperDetailActivity denied = open();
        denied.findViewById(R.id.text_view_button).performClick();
        // Without the permission, the click asks for WRITE_EXTERNAL_STORAGE and the label stays on
        // download_hd_video.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(denied.getString(R.string.download_hd_video), text(denied, R.id.text_view_button));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Renaming the file in the URL makes the server answer 404, so the download fails after
        // permission is granted.
        detail.putExtra("dataVideoUrl", detail.getStringExtra("dataVideoUrl").replace("video1", "missing"));
        WallpaperDetailActivity activity = open();
        activity.findViewById(R.id.text_view_button).performClick();
        String again = activity.getString(R.string.download_hd_video);
        // A failed download must restore the label and leave neither file in Constants.path.
        Launch.runUntil(() -> text(activity, R.id.text_view_button).equals(again));
        assertEquals(again, text(activity, R.id.text_view_button));
        assertFalse(new File(Constants.path, "missing.mp4").exists());
        assertFalse(downloaded.exists());
    }

    // as on a device, clear() puts the default wallpaper back
    @Implements(WallpaperManager.class)
    public static class ShadowClearingWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        protected void clear() {
            // Because this resets the system bitmap, any clear() by the screen would replace the
            // user's bitmap, which the assertSame after the cancelled chooser would catch.
            setBitmap(null, null, true, WallpaperManager.FLAG_SYSTEM);
        }
    }

    @Test
    @Config(shadows = ShadowClearingWallpaperManager.class)
    public void setAsWallpaperOpensTheLiveWallpaperChooserOnTheDownloadedFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        downloaded.getParentFile().mkdirs();
        // A full copy is already on disk, so the button opens the wallpaper chooser rather than
        // downloading.
        Files.copy(served.toPath(), downloaded.toPath());
        WallpaperDetailActivity activity = open();
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        Bitmap own = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        wallpapers.setBitmap(own);

        // backing out of the chooser leaves the user's wallpaper as it was
        activity.findViewById(R.id.text_view_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertSame(own, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        activity.findViewById(R.id.text_view_button).performClick();

        // MovieLiveWallpaperService reads this static field when its surface is created, so it
        // must hold the downloaded path before the chooser starts.
        assertEquals(downloaded.getPath(), Constants.videoUrl);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // The chooser must name the app's own service, and the package manager must list that
        // service under the WallpaperService action.
        assertEquals("com.alleto/com.alleto.MovieLiveWallpaperService", service.flattenToString());
        assertEquals(service, activity.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage("com.alleto"), 0).get(0).serviceInfo.getComponentName());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("Wallpaper Set Successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheShareImageThroughTheChooser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperDetailActivity activity = open();
        activity.findViewById(R.id.ivShare).performClick();

        // Sharing goes through a chooser wrapping ACTION_SEND, whose stream must be a MediaStore
        // external images URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_description), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }
}
