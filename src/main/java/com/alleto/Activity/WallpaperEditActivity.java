/*
 * Downloads a remote image, shows it full screen, and offers a horizontal strip of filter
 * thumbnails built with the photofilters library. Picking a thumbnail applies that filter to a
 * fresh copy of the unmodified original and shows the result. The `result` field is shared state:
 * it holds whichever bitmap is on screen, and setHomeWallpaperAsync writes it as the system
 * wallpaper. Thumbnails are built twice on the AsyncTask serial executor, first from a bundled
 * asset and then from the downloaded image.
 */
package com.alleto.Activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.alleto.Adapter.ThumbnailAdapter;
import com.alleto.Model.WallpapersClass;
import com.alleto.R;
import com.alleto.Utils.BitmapUtils;
import com.alleto.Utils.SpacesItemDecoration;
import com.alleto.Utils.Utility;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WallpaperEditActivity extends AppCompatActivity implements ThumbnailAdapter.ThumbnailsAdapterListener {

    static {
        // Loads the native library used by the photofilters processing; it must load before any
        // Filter runs.
        System.loadLibrary("NativeImageProcessor");
    }

    WallpapersClass wallpapersClass;
    String strImageUrl = "";
    ImageView imgFullWallpaper;
    RecyclerView recyclerView;
    Context mContext;
    Gson gson;
    KProgressHUD kProgressHUD;
    private AdView adViewPreviewScreen;
    private InterstitialAd mInterstitialAd;
    ThumbnailAdapter mAdapter;
    /**
     * Optional outside listener set through setListener; onFilterSelected forwards each choice to
     * it before filtering.
     */
    FiltersListFragmentListener listener;
    RelativeLayout relClose, relSetEffectInWallpaper;
    /**
     * Null until the image loads, then the loaded bitmap, and after a filter choice the filtered
     * bitmap.
     */
    Bitmap result = null;
    List<ThumbnailItem> thumbnailItemList;
    /**
     * Never modified: each filter choice starts from a new copy of this bitmap, so filters do not
     * stack.
     */
    Bitmap originalImage;
    Bitmap filteredImage;
    Bitmap finalImage;

    public void setListener(FiltersListFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallpaperedit);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strImageUrl = extras.getString("data");
        }

        getElements();
        initElements();

        relClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        relSetEffectInWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new task that sets whatever bitmap `result` holds at that
                // moment.
                new setHomeWallpaperAsync().execute();
            }
        });

    }

    void getElements() {
        mContext = WallpaperEditActivity.this;
        imgFullWallpaper = findViewById(R.id.imgFullWallpaper);
        relClose = findViewById(R.id.relClose);
        relSetEffectInWallpaper = findViewById(R.id.relSetEffectInWallpaper);
        recyclerView = findViewById(R.id.recycler_view);
        thumbnailItemList = new ArrayList<>();
        mAdapter = new ThumbnailAdapter(mContext, thumbnailItemList, this);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Converts 8 dp to pixels; at density 2.0 this gives a 16 px gap.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new SpacesItemDecoration(space));
        recyclerView.setAdapter(mAdapter);
        // A first pass from the bundled asset fills the strip before the remote image arrives;
        // loadWallpaperAsync later replaces it.
        prepareThumbnail(null);

        MobileAds.initialize(mContext, mContext.getString(R.string.app_id));

        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getString(R.string.interstitial_ad_id));

        kProgressHUD = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        gson = new Gson();

        if (mInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    void initElements() {

        // When offline, only a message is shown, so the preview stays empty and `result` stays
        // null.
        if (Utility.isOnline(mContext)) {
            displayProgress();
            try {
                new loadWallpaperAsync().execute(new String[]{strImageUrl});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utility.displayMessage(mContext, getString(R.string.internet_error));
        }
    }

    /**
     * Work runs on SERIAL_EXECUTOR, so the asset pass and the loaded-image pass run one after the
     * other against the class-level ThumbnailsManager list. The adapter list is only touched on
     * the UI thread.
     */
    public void prepareThumbnail(final Bitmap bitmap) {

        Runnable r = new Runnable() {
            @Override
            public void run() {

                Bitmap thumbImage;

                if (bitmap == null) {
                    thumbImage = BitmapUtils.getBitmapFromAssets(mContext, "wallpapersapps.jpg", 100, 100);
                } else {
                    // Scales to a fixed 100x100 without preserving aspect ratio.
                    thumbImage = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                }

                // If the asset cannot be read, the strip keeps its current items.
                if (thumbImage == null)
                    return;

                // Clearing first keeps the second pass from adding to the thumbnails left by the
                // first.
                ThumbnailsManager.clearThumbs();

                // add normal bitmap first
                ThumbnailItem thumbnailItem = new ThumbnailItem();
                thumbnailItem.image = thumbImage;
                thumbnailItem.filterName = getString(R.string.filter_normal);
                ThumbnailsManager.addThumb(thumbnailItem);

                // The unfiltered "normal" item added above stays first in the strip, followed by
                // one item per filter in pack order.
                List<Filter> filters = FilterPack.getFilterPack(mContext);

                for (Filter filter : filters) {
                    ThumbnailItem tItem = new ThumbnailItem();
                    tItem.image = thumbImage;
                    tItem.filter = filter;
                    tItem.filterName = filter.getName();
                    ThumbnailsManager.addThumb(tItem);
                }

                // Applies each item's filter to its thumbnail before the list is handed to the UI
                // thread.
                final List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(mContext);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thumbnailItemList.clear();
                        thumbnailItemList.addAll(thumbs);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        AsyncTask.SERIAL_EXECUTOR.execute(r);
    }

    @Override
    public void onFilterSelected(Filter filter) {
        if (listener != null)
            listener.onFilterSelected(filter);

        if (originalImage == null)
            return;

        // A mutable ARGB_8888 copy is filtered, so originalImage stays unchanged. The bitmap that
        // processFilter returns is what gets shown and later saved.
        filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
        result = filter.processFilter(filteredImage);
        imgFullWallpaper.setImageBitmap(result);
        finalImage = filteredImage.copy(Bitmap.Config.ARGB_8888, true);
    }

    private class setHomeWallpaperAsync extends AsyncTask<Void, Void, String> {

        private static final int MIN_SAFE_SIZE = 100;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected String doInBackground(Void... params) {

            // The display size in pixels is passed to suggestDesiredDimensions after the bitmap is
            // set.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;

            WallpaperManager wm = WallpaperManager.getInstance(WallpaperEditActivity.this);
            try {
                try {
                    wm.setBitmap(result);
                    wm.suggestDesiredDimensions(width, height);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null return means success; any IOException or other exception becomes the
                    // same failure message for onPostExecute.
                    return "Wallpaper could not be set";
                }
            } catch (Exception e) {
                return "Wallpaper could not be set";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Shows the success text when the result is null, otherwise the returned error
            // message.
            Toast.makeText(WallpaperEditActivity.this, result == null ? "Wallpaper successfully set" : result, Toast.LENGTH_SHORT).show();
        }
    }

    private class loadWallpaperAsync extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayProgress();
        }

        /**
         * Reads and decodes the whole stream; an undecodable stream or any exception yields null.
         */
        @Override
        protected Bitmap doInBackground(String... aurl) {
            Bitmap bitmap = null;
            try {

                URL url = new URL(aurl[0]);

                InputStream input = url.openStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Storing the loaded bitmap in both fields means setting the wallpaper without
            // choosing a filter uses the unfiltered image. A null bitmap makes prepareThumbnail
            // fall back to the asset again.
            originalImage = result;
            WallpaperEditActivity.this.result = result;
            imgFullWallpaper.setImageBitmap(result);
            prepareThumbnail(result);
            dismissProgress();
        }
    }

    void displayProgress() {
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
     * Implemented by whatever object is passed to setListener; it receives each filter the user
     * picks.
     */
    public interface FiltersListFragmentListener {
        void onFilterSelected(Filter filter);
    }
}
