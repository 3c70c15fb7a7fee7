/*
 * Opens the app through the Launch helper and prints what the main screen holds. If Launch.start
 * gives no activity, it prints the latest toast text instead. Otherwise, for each ViewPager page
 * it prints the page title, the category titles and the wallpaper titles.
 */
package com.alleto;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.alleto.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The start command: launches SplashActivity against the catalogue server and prints the main screen.
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity main = Launch.start();
        if (main == null) {
            System.out.println(ShadowToast.getTextOfLatestToast());
            return;
        }
        ViewPager viewPager = main.findViewById(R.id.viewPager);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View page = Launch.page(main, i).getView();
            System.out.println("== " + viewPager.getAdapter().getPageTitle(i));
            // Launch.texts takes a list view and the id of a text view inside its items.
            System.out.println("categories: " + Launch.texts(page.findViewById(R.id.rvPhotoSubCategory), R.id.tvSubCategoryTitle));
            System.out.println("wallpapers: " + Launch.texts(page.findViewById(R.id.rvSubCategoryWallpaperList), R.id.tvImageTitle));
        }
    }
}
