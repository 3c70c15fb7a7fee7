/*
 * Checks the three sections' wallpaper lists against the served catalogue: the All category's
 * merged list with its ad rows, which parts of a row show, filtering by category, and what a tap
 * opens. Each test serves the catalogue and starts the app afresh. Rows are read through Launch:
 * texts() binds every position without scrolling, while row() scrolls a real row into view.
 */
package com.alleto.Fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alleto.Activity.MainActivity;
import com.alleto.Activity.WallpaperDetailActivity;
import com.alleto.Activity.WallpaperEditActivity;
import com.alleto.Launch;
import com.alleto.R;
import com.alleto.Utils.Constants;
import com.alleto.Utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallsFragmentTest {

    String base;
    MainActivity main;

    @Before
    public void start() throws Exception {
        base = Launch.serveCatalogue();
        main = Launch.start();
    }

    @Test
    public void allShowsTheWallpapersOfEveryCategoryWithAnAdRowBeforeEachTenth() {
        RecyclerView walls = ((PhotoWallsFragment) Launch.page(main, 0)).rvSubCategoryWallpaperList;
        List<String> expected = new ArrayList<>();
        // Launch.texts reports an ad row as "[ad]" because it has no tvImageTitle. The final empty
        // string is the untitled wallpaper.
        expected.add("[ad]");
        for (int i = 1; i <= 10; i++) {
            expected.add("Nature " + i);
        }
        expected.addAll(Arrays.asList("[ad]", "Nature 11", "[ad]", "City 1", "City 2", "City 3", "Alleto Pro",
                "[ad]", "Abstract 1", "Abstract 2", ""));
        assertEquals(expected, Launch.texts(walls, R.id.tvImageTitle));
    }

    @Test
    public void rowsShowTheTitleBarAndNewBadgeOnlyWhenGivenAndHideAnUnfilledAd() throws Exception {
        RecyclerView walls = ((PhotoWallsFragment) Launch.page(main, 0)).rvSubCategoryWallpaperList;
        // Nature 1 is new, Nature 3 is not; the last wallpaper has no title
        assertEquals(View.VISIBLE, Launch.row(walls, 1).findViewById(R.id.ivNewIcon).getVisibility());
        assertEquals(View.VISIBLE, Launch.row(walls, 1).findViewById(R.id.relBottom).getVisibility());
        assertEquals(View.GONE, Launch.row(walls, 3).findViewById(R.id.ivNewIcon).getVisibility());
        // Row 21 is the untitled wallpaper, so its title bar must be hidden.
        assertEquals(View.GONE, Launch.row(walls, 21).findViewById(R.id.relBottom).getVisibility());

        // Row 18 is an ad row. Its ad is expected to end up unfilled, which hides the whole row
        // only after the load attempt, hence the wait.
        View adRow = Launch.row(walls, 18);
        Launch.runUntil(() -> adRow.findViewById(R.id.relAdsRootLayout).getVisibility() == View.GONE);
        assertEquals(View.GONE, adRow.findViewById(R.id.adViewHomeScreen).getVisibility());
    }

    @Test
    public void tappingACategoryPlaysTheClickAndShowsOnlyItsOwnWallpapers() {
        PhotoWallsFragment photo = (PhotoWallsFragment) Launch.page(main, 0);
        // Row 2 of the category list is City, after All and Nature.
        Launch.row(photo.rvPhotoSubCategory, 2).performClick();

        // Launch.start gave Robolectric's media player empty media info for any source, so a
        // started player can report playing here.
        assertTrue(photo.mp.isPlaying());
        assertEquals(Arrays.asList("[ad]", "City 1", "City 2", "City 3", "Alleto Pro"),
                Launch.texts(photo.rvSubCategoryWallpaperList, R.id.tvImageTitle));
        int selected = main.getResources().getColor(R.color.cat_selected);
        int unselected = main.getResources().getColor(R.color.cat_unselected);
        assertEquals(selected, ((CircleImageView) Launch.row(photo.rvPhotoSubCategory, 2).findViewById(R.id.imgSubCategoryImage)).getBorderColor());
        assertEquals(unselected, ((CircleImageView) Launch.row(photo.rvPhotoSubCategory, 0).findViewById(R.id.imgSubCategoryImage)).getBorderColor());

        // the category's "ad" entry opens its ad_url
        Launch.row(photo.rvSubCategoryWallpaperList, 4).findViewById(R.id.ivWallpaper).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals(base, ad.getDataString());
    }

    @Test
    public void clickingAWallpaperOpensItsScreen() {
        Intent edit = Launch.tap(main, 0, 1);
        assertEquals(WallpaperEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(base + "photos/photo1.jpg", edit.getStringExtra("data"));

        // Video and Music both open the detail screen. Each must carry the video URL, and a
        // dataContentLength equal to the served file's size in bytes.
        assertOpensDetail(Launch.tap(main, 1, 2), "Landscape 2", "video2.mp4");
        assertOpensDetail(Launch.tap(main, 2, 1), "Pop 1", "music1.mp4");

        // with ads active, each click is counted for the interstitial
        assertEquals(3, Utility.getPrefInteger(main, Constants.INTERSTITIAL_AD_COUNT));
    }

    void assertOpensDetail(Intent detail, String title, String video) {
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(title, detail.getStringExtra("dataImageTitle"));
        assertEquals(base + "videos/" + video, detail.getStringExtra("dataVideoUrl"));
        // The length is compared as text because the Intent carries it as a String.
        assertEquals(String.valueOf(new File(Launch.CATALOGUE, "videos/" + video).length()), detail.getStringExtra("dataContentLength"));
    }
}
