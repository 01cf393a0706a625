/*
 * A title and an image address, each set and read through plain accessors with no checks.
 */
package com.vallerix.lw_android.entity;

/**
 * A home-screen advert.
 */
public class Adv {
    private String title;
    private String img_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
