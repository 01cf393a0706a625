/*
 * Carries one course search as Serializable state: text, station list, province and a fee range,
 * so it can be passed through an Intent.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A course search; date holds the low and high fee.
 */
public class TrainSearchEntity implements Serializable {
    private String searchStr;
    private List<String> station;
    private String province;
    /**
     * An array instead of the job search's single string; getDate returns this same array, so
     * writes through it change the entity.
     */
    private String[] date;
    /**
     * date_zh is set independently and is never built from the array here.
     */
    private String date_zh;

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public List<String> getStation() {
        return station;
    }

    public void setStation(List<String> station) {
        this.station = station;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String[] getDate() {
        return date;
    }

    public void setDate(String[] date) {
        this.date = date;
    }

    public String getDate_zh() {
        return date_zh;
    }

    public void setDate_zh(String date_zh) {
        this.date_zh = date_zh;
    }
}
