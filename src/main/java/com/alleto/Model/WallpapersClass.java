/*
 * Plain data holder for one wallpaper entry, with every value kept as a String and set or read
 * through accessors, with no parsing or validation.
 */
package com.alleto.Model;

public class WallpapersClass {

    /**
     * imageId has a setter but no getter, so only code in this package can read it, through the
     * field.
     */
    String imageId;
    String type;
    String imageURL;
    String newIcon;
    /**
     * This is kept as text, not a number, so any arithmetic on it needs parsing first.
     */
    String video_content_length;
    String imageTitle;
    String videoUrl;
    String adUrl;

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getNewIcon() {
        return newIcon;
    }

    public void setNewIcon(String newIcon) {
        this.newIcon = newIcon;
    }

    public String getVideo_content_length() {
        return video_content_length;
    }

    public void setVideo_content_length(String video_content_length) {
        this.video_content_length = video_content_length;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
}
