package com.vallerix.lw_android.entity;

/**
 * A home-screen function tile: its title, image and the key of the screen it opens.
 */
public class FuncItem {
    private String title;
    private int imgResourceId;
    private String activityClass;

    public FuncItem(String title, int imgResourceId, String activityClass) {
        this.title = title;
        this.imgResourceId = imgResourceId;
        this.activityClass = activityClass;
    }

    public String getTitle() {
        return title;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public String getActivityClass() {
        return activityClass;
    }
}
