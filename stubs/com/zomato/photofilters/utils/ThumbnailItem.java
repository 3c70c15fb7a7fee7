// Stand-in for Zomato's photo filters (not served by any registry here).
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {

    public Bitmap image;
    // a new item's filter changes nothing
    public Filter filter = new Filter();
    public String filterName;
}
