/*
 * Holds one catalogue category with its name, icon URL and wallpapers, filled by SplashActivity.
 * It is Serializable, so a list of these can be passed as an intent extra.
 */
package com.alleto.Model;

import java.io.Serializable;

public class CategoryClass implements Serializable {

    String name;
    String category_icon_url;
    // the category's wallpapers, as the JSON text of their array
    String wallpapers;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory_icon_url() {
        return category_icon_url;
    }

    public void setCategory_icon_url(String category_icon_url) {
        this.category_icon_url = category_icon_url;
    }

    public String getWallpapers() {
        return wallpapers;
    }

    public void setWallpapers(String wallpapers) {
        this.wallpapers = wallpapers;
    }
}
