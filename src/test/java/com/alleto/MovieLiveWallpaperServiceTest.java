/*
 * Checks the video wallpaper engine against Robolectric's fake MediaPlayer, through the engine's
 * public mediaPlayer field. The first test runs the full life cycle: a surface is created and the
 * engine plays the file at Constants.videoUrl on a loop, it pauses while hidden and resumes when
 * shown, and it releases the player when the surface goes. The second test makes reading the file
 * fail and expects the engine to drop its player at once and still accept later calls.
 */
package com.alleto;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alleto.Utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieLiveWallpaperServiceTest {

    @Test
    public void enginePlaysTheVideoInALoopPausesWhenHiddenAndLetsGoOfThePlayer() {
        // The fake player needs media info for a data source before it will accept it, so this
        // provider gives default info for any source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // Constants.videoUrl is static state shared with the engine, so it is set before the
        // engine is built and the surface is created.
        Constants.videoUrl = "/sdcard/Alleto/video1.mp4";
        MovieLiveWallpaperService.VideoEngine engine = (MovieLiveWallpaperService.VideoEngine)
                Robolectric.setupService(MovieLiveWallpaperService.class).onCreateEngine();
        SurfaceHolder holder = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();

        engine.onSurfaceCreated(holder);
        // The shadow is kept here because the engine clears its mediaPlayer field when the surface
        // is destroyed.
        ShadowMediaPlayer player = shadowOf(engine.mediaPlayer);
        assertEquals(DataSource.toDataSource(Constants.videoUrl), player.getDataSource());
        assertTrue(engine.mediaPlayer.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        engine.onSurfaceDestroyed(holder);
        // END is the state the fake player enters after release().
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertNull(engine.mediaPlayer);
    }

    @Test
    public void engineLetsGoOfAPlayerThatCantReadTheVideo() {
        Constants.videoUrl = "/sdcard/Alleto/unreadable.mp4";
        // Setting this source on the fake player now throws this IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Constants.videoUrl), new IOException("unreadable"));
        MovieLiveWallpaperService.VideoEngine engine = (MovieLiveWallpaperService.VideoEngine)
                Robolectric.setupService(MovieLiveWallpaperService.class).onCreateEngine();
        SurfaceHolder holder = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();

        engine.onSurfaceCreated(holder);
        assertNull(engine.mediaPlayer);
        // With no player, these two calls pass only if they throw nothing.
        engine.onVisibilityChanged(true);
        engine.onSurfaceDestroyed(holder);
    }
}
