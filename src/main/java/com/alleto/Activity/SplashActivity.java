/*
 * Downloads the catalogue JSON when a network is connected, saves its ads flag, and opens
 * MainActivity with each section's categories. onCreate starts loadCatalogueAsync; doInBackground
 * reads and parses the response off the main thread, and onPostExecute, back on the main thread,
 * turns each section array into categories with getCategories. A failed download or parse shows
 * the internet error message, and the splash screen stays open.
 */
package com.alleto.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alleto.Model.CategoryClass;
import com.alleto.R;
import com.alleto.Utils.Constants;
import com.alleto.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Utility.isOnline(this)) {
            new loadCatalogueAsync().execute(Constants.CATALOGUE_URL);
        } else {
            Utility.displayMessage(this, getString(R.string.internet_error));
        }
    }

    /**
     * Builds one CategoryClass per array element, keeping the wallpapers array as its JSON text,
     * so the list can go into the intent as a Serializable extra.
     */
    ArrayList<CategoryClass> getCategories(JSONArray categoryArray) {
        ArrayList<CategoryClass> categories = new ArrayList<>();
        for (int i = 0; i < categoryArray.length(); i++) {
            JSONObject categoryObj = categoryArray.optJSONObject(i);

            CategoryClass categoryClass = new CategoryClass();
            categoryClass.setName(categoryObj.optString("name"));
            categoryClass.setCategory_icon_url(categoryObj.optString("category_icon_url"));
            categoryClass.setWallpapers(categoryObj.optJSONArray("wallpapers").toString());
            categories.add(categoryClass);
        }
        return categories;
    }

    private class loadCatalogueAsync extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... aurl) {
            try (Scanner scanner = new Scanner(new URL(aurl[0]).openStream(), "UTF-8")) {
                // The \\A delimiter matches only at the start of input, so next() returns the
                // whole stream as one token.
                return new JSONObject(scanner.useDelimiter("\\A").next());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject catalogue) {
            if (catalogue == null) {
                Utility.displayMessage(SplashActivity.this, getString(R.string.internet_error));
                return;
            }
            // A missing active_ad key stores 0, which Utility.getActiveAd reads as ads off.
            Utility.setPrefInteger(SplashActivity.this, Constants.ACTIVE_AD, catalogue.optInt("active_ad"));

            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            for (String section : MainActivity.SECTIONS) {
                intent.putExtra(section, getCategories(catalogue.optJSONArray(section)));
            }
            startActivity(intent);
            // finish() removes the splash screen from the back stack, so Back from MainActivity
            // does not return here.
            finish();
        }
    }
}
