/*
 * Holds one article's id, title, image address, des, content address, release time and head, all
 * with plain accessors; it is Serializable, so an item can be passed whole between screens.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;

/**
 * A life article; the lists fill it by hand from title_img and release_date.
 */
public class LifeKnowlege implements Serializable {
    /**
     * An Integer that stays null until set, so unboxing it before the list fills it would throw.
     */
    private Integer id;
    private String title;
    private String img_url;
    private String des;
    /**
     * Address of the article's content, kept as given with no check.
     */
    private String content_url;
    private String release_time;
    private String head;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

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

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
