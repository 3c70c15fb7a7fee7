/*
 * Starts the app from its splash screen against the local catalogue server and checks what
 * follows. On the normal path, each ViewPager page must carry its title and the category names of
 * its top list, and ads must end up active. A catalogue that cannot be fetched, or a device with
 * no active network, must leave the splash screen on an internet-error toast without opening
 * MainActivity.
 */
package com.alleto.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.alleto.Launch;
import com.alleto.R;
import com.alleto.Utils.Constants;
import com.alleto.Utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startOpensTheThreeSectionsWithTheirCategories() throws Exception {
        Launch.serveCatalogue();
        MainActivity main = Launch.start();

        ViewPager viewPager = main.findViewById(R.id.viewPager);
        String[][] categories = {{"All", "Nature", "City", "Abstract"}, {"All", "Landscape", "Street"}, {"All", "Pop", "Rock"}};
        String[] titles = {"Photo", "Video", "Music"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], viewPager.getAdapter().getPageTitle(i));
            assertEquals(Arrays.asList(categories[i]), Launch.texts(
                    Launch.page(main, i).getView().findViewById(R.id.rvPhotoSubCategory), R.id.tvSubCategoryTitle));
        }
        assertTrue(Utility.getActiveAd(main));
    }

    @Test
    public void offlineOrAnUnreadableCatalogueShowsInternetError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String internetError = context.getString(R.string.internet_error);
        // Appending to the served base points the app at a path the server answers with 404, so
        // this start fails while the network is still up.
        Constants.CATALOGUE_URL = Launch.serveCatalogue() + "missing.json";
        assertNull(Launch.start());
        assertEquals(internetError, ShadowToast.getTextOfLatestToast());

        // Launch.start waits until some toast exists, so without this reset it would see the first
        // toast and stop waiting at once.
        ShadowToast.reset();
        Launch.serveCatalogue();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(Launch.start());
        assertEquals(internetError, ShadowToast.getTextOfLatestToast());
    }
}
