/*
 * Mutable, serializable record of one project: an int id and strings such as name, image
 * reference, dates, status values, area, address, requirement texts and description. It is built
 * either empty or with all thirteen values, and every accessor passes values through unchanged.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed identifier changes whenever the fields change,
 * and older serialized copies stop loading.
 */
public class Project implements Serializable {
    /**
     * Primitive int: 0 when unset, which cannot be told apart from a real 0.
     */
    private int id;

    private String name;
    private String title_img;
    private String releas_date;

    /**
     * is_auth and sign_status are strings, not booleans or enums, so any comparison must match the
     * exact text stored.
     */
    private String is_auth;
    private String cheng_jian_fang;
    private String area;

    private String open_time;
    private String sign_status;
    private String address;

    private String labor_requirements;
    private String settlement_requirements;

    private String des;

    public Project() {

    }

    /**
     * Argument order differs from field order: releas_date comes before title_img, and address
     * comes last, after des. Every argument but id is a String, so a misplaced argument compiles
     * and silently lands in the wrong field. Example: passing the image reference third stores it
     * as releas_date.
     */
    public Project(int id, String name, String releas_date, String title_img, String is_auth, String cheng_jian_fang, String area, String open_time, String sign_status, String labor_requirements, String settlement_requirements, String des,String address) {
        this.id = id;
        this.name = name;
        this.releas_date = releas_date;
        this.title_img = title_img;
        this.is_auth = is_auth;
        this.cheng_jian_fang = cheng_jian_fang;
        this.area = area;
        this.open_time = open_time;
        this.sign_status = sign_status;
        this.labor_requirements = labor_requirements;
        this.settlement_requirements = settlement_requirements;
        this.des = des;
        this.address=address;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReleas_date() {
        return releas_date;
    }

    public void setReleas_date(String releas_date) {
        this.releas_date = releas_date;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public String getCheng_jian_fang() {
        return cheng_jian_fang;
    }

    public void setCheng_jian_fang(String cheng_jian_fang) {
        this.cheng_jian_fang = cheng_jian_fang;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getSign_status() {
        return sign_status;
    }

    public void setSign_status(String sign_status) {
        this.sign_status = sign_status;
    }

    public String getLabor_requirements() {
        return labor_requirements;
    }

    public void setLabor_requirements(String labor_requirements) {
        this.labor_requirements = labor_requirements;
    }

    public String getSettlement_requirements() {
        return settlement_requirements;
    }

    public void setSettlement_requirements(String settlement_requirements) {
        this.settlement_requirements = settlement_requirements;
    }

    /**
     * getDes and setDes are separated by the address accessors but still read and write the same
     * des field.
     */
    public String getDes() {
        return des;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
