package com.alleto.Utils;

import android.os.Environment;

public class Constants {

    // the catalogue server: the stand-in in stubs/catalogue, served on this machine
    public static String CATALOGUE_URL = "http://localhost:8000/catalogue.json";

    // the folder that videos are downloaded to
    public static String path = Environment.getExternalStorageDirectory() + "/Alleto";

    // the video file that MovieLiveWallpaperService plays
    public static String videoUrl = "";

    public static final String INTERSTITIAL_AD_COUNT = "interstitial_ad_count";
    public static final String ACTIVE_AD = "active_ad";
    public static final String NOTIFICATION_COUNT = "notification_count";
}
