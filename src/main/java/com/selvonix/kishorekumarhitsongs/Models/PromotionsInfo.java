/*
 * Mutable bean of three strings: app name, package name and image. Each is null until its setter
 * runs, and the class neither checks nor transforms what it is given.
 */
package com.selvonix.kishorekumarhitsongs.Models;

/**
 * Plain data holder for one promoted app.
 */
public class PromotionsInfo {

    private String appName;
    private String packageName;
    private String image;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
