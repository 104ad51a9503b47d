/*
 * Plain data holder for one sub-category entry: an id, image and slider image, a favourite count
 * kept as text, a redirection flag with its target app, and a favourite flag, each read and
 * written through its own getter and setter with no checks.
 */
package com.selvonix.kishorekumarhitsongs.Models;

public class SubCategoriesInfo {

    private String id;
    private String Image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getSliderImage() {
        return sliderImage;
    }

    public void setSliderImage(String sliderImage) {
        this.sliderImage = sliderImage;
    }

    public String getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(String favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public boolean isRedirection_status() {
        return redirection_status;
    }

    public void setRedirection_status(boolean redirection_status) {
        this.redirection_status = redirection_status;
    }

    public String getRedirection_app() {
        return redirection_app;
    }

    public void setRedirection_app(String redirection_app) {
        this.redirection_app = redirection_app;
    }

    private String sliderImage;
    /**
     * Held as a String, so any counting or formatting is left to callers.
     */
    private String favouriteCount;
    /**
     * Defaults to false until set, as does isFavourite below.
     */
    private boolean redirection_status;
    private String redirection_app;

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    private boolean isFavourite;
}
