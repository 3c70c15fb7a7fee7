/*
 * Streams a remote video as a looping preview, downloads it to a local file under Constants.path,
 * and then opens the system live-wallpaper chooser with this app's wallpaper service. The download
 * button's text acts as the state: if it reads the set-as-wallpaper string, a tap sets the
 * wallpaper; otherwise a tap starts a download. Before the chooser opens, the static
 * Constants.videoUrl is pointed at the local file. A downloaded file counts as complete only when
 * its byte length, written as a decimal string, matches the content-length extra. When ads are
 * active and an interstitial is loaded, it is shown first, and closing it continues to the
 * chooser.
 */
package com.alleto.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.alleto.MovieLiveWallpaperService;
import com.alleto.R;
import com.alleto.Utils.Constants;
import com.alleto.Utils.Utility;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lolodev.permissionswrapper.callback.OnRequestPermissionsCallBack;
import lolodev.permissionswrapper.wrapper.PermissionWrapper;

public class WallpaperDetailActivity extends Activity {

    /**
     * Matched in onActivityResult so that only the result of the live-wallpaper chooser finishes
     * this activity.
     */
    int requestCode = 1001;

    /**
     * Each of these three fields is filled from the intent extras in onCreate.
     */
    String strImageTitle = "";
    String strVideoUrl = "";
    /**
     * Decimal byte count of the video, used both for the "already downloaded" check and as the
     * divisor for download percentages.
     */
    String strVideoContentLength = "";

    TextView btnDownload, tvTitle;
    VideoView mVideoView;
    ProgressBar progressBar;
    Context mContext;
    KProgressHUD kProgressHUD;
    Gson gson;
    ImageView ivShare, imgLocation;
    private InterstitialAd mInterstitialAd;
    /**
     * Null until the first download starts, then kept so the button and back handlers can check
     * whether a download is pending or running.
     */
    DownloadFileAsync mDownloadFileAsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the preview appear over the lock screen, wake the display and keep it on while the
        // video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wallpaper_detail);

        // The extras are read under the keys "dataVideoUrl", "dataImageTitle" and
        // "dataContentLength"; without extras the fields keep their empty defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strVideoUrl = extras.getString("dataVideoUrl");
            strImageTitle = extras.getString("dataImageTitle");
            strVideoContentLength = extras.getString("dataContentLength");
        }

        // getElements must run first, because initElements and its listeners use the views, the
        // HUD and mInterstitialAd that it creates.
        getElements();
        initElements();
    }

    void getElements() {

        mContext = WallpaperDetailActivity.this;
        // The interstitial starts loading here so that it may be ready by the time
        // openWallPaperService checks isLoaded.
        MobileAds.initialize(mContext, mContext.getString(R.string.app_id));

        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getString(R.string.interstitial_ad_id));

        mVideoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progress_bar);
        btnDownload = findViewById(R.id.text_view_button);
        tvTitle = findViewById(R.id.tvTitle);
        ivShare = findViewById(R.id.ivShare);
        imgLocation = findViewById(R.id.imgLocation);
        kProgressHUD = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        gson = new Gson();
        // Passing null leaves the preview without playback controls.
        mVideoView.setMediaController(null);

        if (mInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    void initElements() {

        // The HUD shown here stays up until playvideo's prepared or error callback, or its catch
        // block, dismisses it.
        if (Utility.isOnline(mContext)) {
            displayProgress();
            try {
                // The local name is guessed from the URL, and the click handler and
                // DownloadFileAsync.onPreExecute guess the same name, so all three refer to the
                // same file. For example, a file of 500000 bytes with content length "1048576"
                // shows the download text, while 1048576 bytes shows set-as-wallpaper.
                File file = new File(Constants.path, URLUtil.guessFileName(strVideoUrl, null, null));

                if (!file.exists() || !String.valueOf(file.length()).equals(strVideoContentLength)) {
                    btnDownload.setText(getString(R.string.download_hd_video));
                } else {
                    btnDownload.setText(getString(R.string.set_as_wallpaper));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            tvTitle.setText(strImageTitle);
        } else {
            Utility.displayMessage(mContext, getString(R.string.internet_error));
        }

        // A tap branches on the button text: the set-as-wallpaper text leads to the chooser, and
        // any other text may start a download.
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (btnDownload.getText().toString().equalsIgnoreCase(getString(R.string.set_as_wallpaper))) {
                    try {

                        // This static field now holds the local file path rather than the remote
                        // URL.
                        Constants.videoUrl = Constants.path + "/" + URLUtil.guessFileName(strVideoUrl, null, null);

                        // If write-storage permission is missing, the wrapper requests it and runs
                        // the same action on grant; the denial callback does nothing.
                        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openWallPaperService();
                        } else {
                            new PermissionWrapper.Builder(mContext)
                                    .addPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                                    .addPermissionRationale("Permission")
                                    .addPermissionsGoSettings(true)
                                    .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                                        @Override
                                        public void onGrant() {
                                            openWallPaperService();
                                        }

                                        @Override
                                        public void onDenied(String permission) {

                                        }
                                    })
                                    .build()
                                    .request();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mDownloadFileAsync == null || mDownloadFileAsync.getStatus() == AsyncTask.Status.FINISHED) {
                    if (Utility.isOnline(mContext)) {
                        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            startDownload();
                        } else {
                            new PermissionWrapper.Builder(mContext)
                                    .addPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                                    .addPermissionRationale("Permission")
                                    .addPermissionsGoSettings(true)
                                    .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                                        @Override
                                        public void onGrant() {
                                            startDownload();
                                        }

                                        @Override
                                        public void onDenied(String permission) {

                                        }
                                    })
                                    .build()
                                    .request();
                        }
                    } else {
                        Utility.displayMessage(mContext, getString(R.string.internet_error));
                    }
                }
            }
        });

        // Sharing needs storage permission because shareImage writes the bitmap into the media
        // store.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isOnline(mContext)) {
                    if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        shareImage();
                    } else {
                        new PermissionWrapper.Builder(mContext)
                                .addPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                                .addPermissionRationale("Permission")
                                .addPermissionsGoSettings(true)
                                .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                                    @Override
                                    public void onGrant() {
                                        shareImage();
                                    }

                                    @Override
                                    public void onDenied(String permission) {

                                    }
                                })
                                .build()
                                .request();
                    }
                } else {
                    Utility.displayMessage(mContext, getString(R.string.internet_error));
                }
            }
        });

        // Closing the interstitial resumes the set-wallpaper path that openWallPaperService
        // deferred when it showed the ad.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                startWallpaperService();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }

    /**
     * Decodes a bundled drawable and inserts it into the MediaStore image collection to get a
     * content URI. It then sends that URI with the app name and a description through a share
     * chooser. Any exception, including one from parsing the returned path, is caught and printed.
     */
    void shareImage() {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_image);
            String bitmapPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Image Description", null);
            Uri bitmapUri = Uri.parse(bitmapPath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_description));
            intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When ads are active and an interstitial has loaded, the ad is shown and the chooser waits
     * for onAdClosed. In every other case the chooser opens at once.
     */
    void openWallPaperService() {
        if (Utility.getActiveAd(mContext)) {
            Log.e("00", "00");
            if (mInterstitialAd.isLoaded()) {
                Log.e("11", "11");
                mInterstitialAd.show();
            } else {
                Log.e("22", "22");
                startWallpaperService();
            }
        } else {
            Log.e("33", "33");
            startWallpaperService();
        }
    }

    void startWallpaperService() {

        Log.e("11", "11111");
        // The clear below only happens when the current live wallpaper comes from this app's
        // package; other wallpapers are left in place.
        WallpaperManager m = WallpaperManager.getInstance(mContext);

        try {
            // only our own live wallpaper is cleared, so that the system starts it anew on the new video
            WallpaperInfo current = m.getWallpaperInfo();
            if (current != null && getPackageName().equals(current.getPackageName()))
                m.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The component extra preselects this app's wallpaper service in the system chooser, and
        // its result returns to onActivityResult under requestCode.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName("com.alleto", MovieLiveWallpaperService.class.getCanonicalName()));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Back finishes the activity only when no download is pending or running; otherwise it shows a
     * wait message and stays.
     */
    @Override
    public void onBackPressed() {
        if (mDownloadFileAsync != null && (mDownloadFileAsync.getStatus() == AsyncTask.Status.RUNNING
                || mDownloadFileAsync.getStatus() == AsyncTask.Status.PENDING)) {
            Utility.displayMessage(mContext, getString(R.string.please_wait_download));
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts whenever the view is not playing, for example after returning from the
        // chooser or the ad. It always streams strVideoUrl, not the local copy.
        if (!mVideoView.isPlaying() && Utility.isOnline(mContext)) {
            displayProgress();
            playvideo(strVideoUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this request finishes the activity; a cancelled chooser leaves it
        // open.
        if (this.requestCode == requestCode && resultCode == RESULT_OK) {
            Utility.displayMessage(mContext, "Wallpaper Set Successfully.");
            finish();
        }
    }

    private void startDownload() {
        // The text changes before the task runs, so the button no longer matches the
        // set-as-wallpaper text while downloading.
        btnDownload.setText(getString(R.string.downloading));
        mDownloadFileAsync = new DownloadFileAsync();
        mDownloadFileAsync.execute(strVideoUrl);
    }

    /**
     * onPreExecute prepares the directory and target file on the UI thread, doInBackground streams
     * bytes into that file, and onPostExecute turns the downloaded flag back into button text.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        /**
         * Set in onPreExecute and written in doInBackground.
         */
        File file;
        /**
         * Becomes true only after the read loop reaches end of stream; onPostExecute reads it to
         * choose the button text.
         */
        boolean downloaded = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                File videoFile = new File(Constants.path);

                if (!videoFile.exists()) {
                    videoFile.mkdirs();
                }

                file = new File(Constants.path, URLUtil.guessFileName(strVideoUrl, null, null));

                if (!file.exists()) {
                    // An existing partial file is kept here, but the FileOutputStream below opens
                    // without append, so its contents are overwritten.
                    file.createNewFile();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {

                URL u = new URL(aurl[0]);

                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                c.connect();

                // The bytes are read from the stream opened on the URL itself.
                InputStream is = new BufferedInputStream(u.openStream());

                OutputStream os = new FileOutputStream(file);

                byte data[] = new byte[1024];
                int count;
                long total = 0;
                // The percentage uses the content-length extra, not a server header. An empty or
                // non-numeric string throws here, and a value of 0 makes the division below throw.
                // Both cases land in the catch block, which deletes the file.
                int lengthOfFile = Integer.parseInt(strVideoContentLength);
                while ((count = is.read(data)) != -1) {
                    total += count;
                    // The multiplication is done in long, so large files do not overflow. For
                    // example, 4096 of 10240 bytes gives 409600 / 10240 = 40.
                    int value = (int) ((total * 100) / lengthOfFile);
                    publishProgress("" + value);
                    os.write(data, 0, count);
                }
                // The flag is set before flush and close. If either throws, the catch block resets
                // the flag and deletes the file.
                downloaded = true;
                os.flush();
                os.close();
                is.close();
            } catch (Exception e) {
                // Deleting the partial file means initElements will not find a file of the wrong
                // size later, and the button goes back to the download text.
                downloaded = false;
                file.delete();
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread; the percent string from publishProgress is parsed back to an
            // int for the bar.
            progressBar.setProgress(Integer.parseInt(progress[0]));
            btnDownload.setText(getString(R.string.downloading) + "(" + progress[0] + "%)");
        }

        @Override
        protected void onPostExecute(String unused) {
            // The bar resets whether the download succeeded or failed.
            progressBar.setProgress(0);
            if (downloaded) {
                btnDownload.setText(getString(R.string.set_as_wallpaper));
            } else {
                btnDownload.setText(getString(R.string.download_hd_video));
            }
        }
    }


    void displayProgress() {
        // The guard keeps repeated calls from showing the HUD twice; dismissProgress has the
        // matching check.
        if (kProgressHUD != null && !kProgressHUD.isShowing()) {
            kProgressHUD.show();
        }
    }

    void dismissProgress() {
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    /**
     * The prepared callback dismisses the HUD, loops the video and starts it. The error callback
     * dismisses the HUD, removes itself and sets the same URI once more.
     */
    public void playvideo(final String videopath) {
        try {
            Uri video = Uri.parse(videopath);
            mVideoView.setVideoURI(video);
            mVideoView
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            dismissProgress();
                            mp.setLooping(true);
                            mVideoView.start();
                        }
                    });
            mVideoView
                    .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            dismissProgress();
                            // one more try; a second failure is left to the VideoView
                            mVideoView.setOnErrorListener(null);
                            mVideoView.setVideoURI(video);
                            // Returning false lets the VideoView carry out its own default error
                            // handling after the retry is queued.
                            return false;
                        }
                    });
        } catch (Exception e) {
            dismissProgress();
            System.out.println("Video Play Error :" + e.getMessage());
        }
    }
}
