/*
 * Shows a horizontal strip of video wallpaper categories above a two-column grid, built from a
 * category list passed in the fragment arguments under "data". A tapped wallpaper opens
 * WallpaperDetailActivity with its video URL, title and content length. onCreate reads the
 * arguments and prepares a click sound, and onCreateView calls getElements. getElements installs
 * an empty grid adapter, parses every category's wallpaper JSON into one combined list and binds
 * the first category. Category taps rebind through bindWallpaperList, and wallpaper taps go
 * through clickEvent, whose stored counter alternates between an interstitial ad and direct
 * navigation. The wallpapersClass field carries the tapped item to redirectToAnotherScreen, which
 * also runs from the ad's close callback.
 */
package com.alleto.Fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.alleto.Activity.WallpaperDetailActivity;
import com.alleto.Adapter.SubCategoryAdapter;
import com.alleto.Adapter.WallpaperAdapter;
import com.alleto.Model.CategoryClass;
import com.alleto.Model.WallpapersClass;
import com.alleto.R;
import com.alleto.Utils.Constants;
import com.alleto.Utils.Utility;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoWallsFragment extends Fragment {

    Context mContext = null;
    RecyclerView rvPhotoSubCategory, rvSubCategoryWallpaperList;
    SubCategoryAdapter subCategoryAdapter;
    WallpaperAdapter wallpaper_adapter;
    KProgressHUD kProgressHUD;
    /**
     * allCategoriesIntent is the argument list; allCategories holds copies of each entry's name,
     * icon URL and wallpaper JSON, and feeds the category strip.
     */
    ArrayList<CategoryClass> allCategories, allCategoriesIntent;
    /**
     * allWallpapers holds the selected category's parsed wallpapers and allWallpapersFirst those
     * of all categories; both include the null entries added by the parse loops.
     */
    ArrayList<WallpapersClass> allWallpapers, allWallpapersFirst;
    Gson gson;
    MediaPlayer mp;
    AudioManager audioManager;
    /**
     * Wallpaper last tapped, written by the grid click listeners and read by
     * redirectToAnotherScreen, possibly after an ad has been shown and closed.
     */
    WallpapersClass wallpapersClass;

    /**
     * Configured in getElements and reloaded in every onResume; its close callback continues to
     * the tapped item.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            // Without arguments this stays null, while getElements loops over it unchecked, so the
            // fragment must be given a "data" list.
            allCategoriesIntent = (ArrayList<CategoryClass>) args.getSerializable("data");
        }
        mp = MediaPlayer.create(getActivity(), R.raw.aud_click_sound);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Forces the music stream to index 9 with no UI flags whenever the fragment is created.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photowalls, container, false);
        // Called here, after onCreate, because getElements needs the inflated view as well as the
        // list and player from onCreate.
        getElements(view);
        return view;
    }


    void getElements(View view) {
        mContext = getActivity();
        // Initialisation runs on every view creation, ahead of setting the ad unit id and of the
        // first load request in onResume.
        MobileAds.initialize(mContext, mContext.getString(R.string.app_id));
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getString(R.string.interstitial_ad_id));
        gson = new Gson();
        allCategories = new ArrayList<>();
        allWallpapers = new ArrayList<>();
        allWallpapersFirst = new ArrayList<>();
        rvPhotoSubCategory = view.findViewById(R.id.rvPhotoSubCategory);
        rvSubCategoryWallpaperList = view.findViewById(R.id.rvSubCategoryWallpaperList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        rvPhotoSubCategory.setLayoutManager(mLayoutManager);
        rvPhotoSubCategory.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Reads the wallpaper_adapter field on each call, so after bindWallpaperList swaps
        // adapters the spans follow the new one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 0 spans the full row
                return (wallpaper_adapter.getItemViewType(position) == 0) ? 2 : 1;
            }
        });
        rvSubCategoryWallpaperList.setLayoutManager(gridLayoutManager);
        rvSubCategoryWallpaperList.setHasFixedSize(true);
        // An empty adapter is installed up front, so the span lookup and onResume have an adapter
        // even if binding the first category fails below.
        wallpaper_adapter = new WallpaperAdapter(getActivity(), allWallpapers);
        rvSubCategoryWallpaperList.setAdapter(wallpaper_adapter);
        kProgressHUD = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait))
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Only onAdClosed changes behaviour; the other callbacks just log. After the user closes
        // the ad, the tapped item is opened.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.e("onAdLoaded", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("onAdFailedToLoad", errorCode + "_");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when when the interstitial ad is displayed.
                Log.e("onAdOpened", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when when the user has left the app.
                Log.e("onAdLeftApplication", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                Log.e("onAdClosed", "onAdClosed");
                redirectToAnotherScreen();

            }
        });


        // Copies each category and parses its wallpaper JSON into allWallpapersFirst, the combined
        // list used when the category named "All" is chosen.
        for (int i = 0; i < allCategoriesIntent.size(); i++) {

            CategoryClass categoryClass = new CategoryClass();
            categoryClass.setName(allCategoriesIntent.get(i).getName());
            categoryClass.setCategory_icon_url(allCategoriesIntent.get(i).getCategory_icon_url());
            categoryClass.setWallpapers(allCategoriesIntent.get(i).getWallpapers());
            // Errors are caught per category: entries parsed before the failure stay in the
            // combined list, and the category is still added to allCategories.
            try {
                JSONArray imageArray = new JSONArray(allCategoriesIntent.get(i).getWallpapers());
                for (int j = 0; j < imageArray.length(); j++) {
                    JSONObject imageObj = imageArray.optJSONObject(j);

                    WallpapersClass wallpapersClass = new WallpapersClass();
                    wallpapersClass.setImageId(imageObj.optString("image_id"));
                    wallpapersClass.setType(imageObj.optString("type"));
                    wallpapersClass.setImageURL(imageObj.optString("image_url"));
                    // A missing or non-numeric new_icon yields 0 from optInt, stored as "0";
                    // missing string keys come back from optString as empty strings.
                    wallpapersClass.setNewIcon(imageObj.optInt("new_icon") + "");
                    wallpapersClass.setVideo_content_length(imageObj.optString("video_content_length"));
                    wallpapersClass.setImageTitle(imageObj.optString("image_title"));
                    wallpapersClass.setVideoUrl(imageObj.optString("video_url"));
                    wallpapersClass.setAdUrl(imageObj.optString("ad_url"));
                    // a null entry is inserted before every tenth wallpaper
                    if (j % 10 == 0) {
                        // j restarts for each category, so each category's block opens with a
                        // null. For example, 12 wallpapers get nulls before items 0 and 10, for 14
                        // entries.
                        allWallpapersFirst.add(null);
                    }
                    allWallpapersFirst.add(wallpapersClass);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            allCategories.add(categoryClass);

        }

        // The strip adapter is set before get(0), so an empty category list still leaves the strip
        // bound; get(0) then throws and the grid keeps the empty adapter made earlier.
        try {
            subCategoryAdapter = new SubCategoryAdapter(mContext, allCategories);
            rvPhotoSubCategory.setAdapter(subCategoryAdapter);

            bindWallpaperList(allCategories.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only view type 1 taps switch category. allWallpapers is cleared first because
        // bindWallpaperList only appends to it.
        subCategoryAdapter.setOnItemClickListener(new SubCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, int viewType) {

                if (viewType == 1) {
                    mp.start();
                    allWallpapers.clear();

                    bindWallpaperList(allCategories.get(position));
                    subCategoryAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Replaces the grid adapter with one for the given category. A category named "All", compared
     * without case, uses the list precomputed in getElements. Any other category has its JSON
     * parsed again into allWallpapers, which callers clear first. Each branch's click listener
     * indexes the same list its adapter was given, so positions that count the null entries line
     * up.
     */
    void bindWallpaperList(CategoryClass categoryClass) {
        try {
            if (categoryClass.getName().equalsIgnoreCase("All")) {
                wallpaper_adapter = new WallpaperAdapter(getActivity(), allWallpapersFirst);
                rvSubCategoryWallpaperList.setAdapter(wallpaper_adapter);
                wallpaper_adapter.notifyDataSetChanged();

                wallpaper_adapter.setOnItemClickListener(new WallpaperAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View v, int viewType) {
                        wallpapersClass = allWallpapersFirst.get(position);

                        clickEvent();
                    }
                });
            } else {
                // Same field mapping and null insertion as in getElements, limited to this
                // category; a JSON error skips the adapter swap, leaving the previous adapter on
                // screen.
                JSONArray imageArray = new JSONArray(categoryClass.getWallpapers());
                for (int j = 0; j < imageArray.length(); j++) {
                    JSONObject imageObj = imageArray.optJSONObject(j);

                    WallpapersClass wallpapersClass = new WallpapersClass();
                    wallpapersClass.setImageId(imageObj.optString("image_id"));
                    wallpapersClass.setType(imageObj.optString("type"));
                    wallpapersClass.setImageURL(imageObj.optString("image_url"));
                    wallpapersClass.setNewIcon(imageObj.optInt("new_icon") + "");
                    wallpapersClass.setVideo_content_length(imageObj.optString("video_content_length"));
                    wallpapersClass.setImageTitle(imageObj.optString("image_title"));
                    wallpapersClass.setVideoUrl(imageObj.optString("video_url"));
                    wallpapersClass.setAdUrl(imageObj.optString("ad_url"));
                    if (j % 10 == 0) {
                        allWallpapers.add(null);
                    }
                    allWallpapers.add(wallpapersClass);
                }


                wallpaper_adapter = new WallpaperAdapter(getActivity(), allWallpapers);
                rvSubCategoryWallpaperList.setAdapter(wallpaper_adapter);
                wallpaper_adapter.notifyDataSetChanged();

                wallpaper_adapter.setOnItemClickListener(new WallpaperAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View v, int viewType) {
                        wallpapersClass = allWallpapers.get(position);

                        clickEvent();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the click sound, then picks ad or direct navigation. With ads active, the counter kept
     * through Utility under Constants.INTERSTITIAL_AD_COUNT rises by one from its stored value,
     * starting with 0 becoming 1. Odd counts call showAdsScreen and even counts open the item at
     * once, so taps from 0 run 1 ad, 2 direct, 3 ad. Without active ads the counter is not
     * touched.
     */
    void clickEvent() {
        mp.start();
        if (Utility.getActiveAd(mContext)) {
            if (Utility.getPrefInteger(mContext, Constants.INTERSTITIAL_AD_COUNT)== 0) {
                Utility.setPrefInteger(mContext, Constants.INTERSTITIAL_AD_COUNT, 1);
            } else {
                Utility.setPrefInteger(mContext, Constants.INTERSTITIAL_AD_COUNT, Utility.getPrefInteger(mContext, Constants.INTERSTITIAL_AD_COUNT) + 1);
            }
            if (Utility.getPrefInteger(mContext, Constants.INTERSTITIAL_AD_COUNT) % 2 == 0) {
                redirectToAnotherScreen();
            } else {
                showAdsScreen();
            }
        } else {
            redirectToAnotherScreen();
        }
    }


    /**
     * If no ad has finished loading, the tapped item is opened directly instead.
     */
    public void showAdsScreen() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            redirectToAnotherScreen();
        }
    }

    /**
     * Reached from clickEvent, showAdsScreen and onAdClosed, hence its use of the wallpapersClass
     * field. Type "ad" opens the ad URL through an ACTION_VIEW intent, type "wallpaper" opens
     * WallpaperDetailActivity with the video URL, title and content length as separate extras, and
     * other types are ignored. Exceptions such as no matching activity are caught and printed.
     */
    public void redirectToAnotherScreen() {
        try {
            if (wallpapersClass.getType().equalsIgnoreCase("ad")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(wallpapersClass.getAdUrl()));
                mContext.startActivity(intent);
            } else if (wallpapersClass.getType().equalsIgnoreCase("wallpaper")) {
                Intent detailIntent = new Intent(mContext, WallpaperDetailActivity.class);
                detailIntent.putExtra("dataVideoUrl", wallpapersClass.getVideoUrl());
                detailIntent.putExtra("dataImageTitle", wallpapersClass.getImageTitle());
                detailIntent.putExtra("dataContentLength", wallpapersClass.getVideo_content_length());
                mContext.startActivity(detailIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Requests a new interstitial on every resume so one can be loaded by the next
        // odd-numbered tap.
        super.onResume();
        if(mInterstitialAd!=null)
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Needs no null guard, since getElements always installs an adapter before this first
        // runs.
        wallpaper_adapter.setCanStart(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MediaPlayer.create can return null, so the player is released only if it was created.
        if (mp != null)
            mp.release();
    }

    /**
     * Shows the HUD only when it is not already visible, making repeated calls harmless.
     */
    void displayProgress() {
        if (kProgressHUD != null && !kProgressHUD.isShowing()) {
            kProgressHUD.show();
        }
    }

    /**
     * Dismisses the HUD only while it is visible, the counterpart of displayProgress.
     */
    void dismissProgress() {
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }
}
