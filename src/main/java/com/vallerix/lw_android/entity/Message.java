/*
 * Holds one message's id, text and date-time string, and is Serializable so it can be put into an
 * Intent.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;

/**
 * A message to the user.
 */
public class Message implements Serializable {
    private Integer id;
    private String content;
    /**
     * The time stays a string exactly as set; nothing here parses or orders it.
     */
    private String date_time;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
}
