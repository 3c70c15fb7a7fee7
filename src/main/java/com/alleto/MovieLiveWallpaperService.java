/*
 * Each engine owns one MediaPlayer whose life follows the wallpaper surface. It is created and
 * started on surface creation, paused and resumed as visibility changes, and released when the
 * surface is destroyed. A load failure sets the field to null. Both later callbacks test for null,
 * so they do nothing for an engine whose video could not be opened.
 */
package com.alleto;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.alleto.Utils.Constants;

import java.io.IOException;

// the live wallpaper: plays Constants.videoUrl in a loop on the wallpaper's surface
public class MovieLiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {

        MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            try {
                mediaPlayer.setDataSource(Constants.videoUrl);
                mediaPlayer.setLooping(true);
                // prepare() blocks until the source is ready. An IOException from it or from
                // setDataSource skips start() and lands in the catch, which frees the player.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mediaPlayer == null) {
                return;
            }
            if (visible) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
