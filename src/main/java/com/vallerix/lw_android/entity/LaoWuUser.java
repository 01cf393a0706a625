/*
 * Mutable, serializable record for an organization-type user: id and group values, an image
 * reference, organization name, address, phone, description, website, principal and an introducer
 * list. Every accessor stores and returns values unchanged except the website setter, which
 * rewrites full-width colons before storing.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 劳务派遣
 */
public class LaoWuUser implements Serializable {
    /**
     * The int fields default to 0 when unset.
     */
    private int id;
    private String group_name;
    private int group_id;
    private String user_img;
    private String o_org_name;
    private String o_org_address;
    private String o_tel;
    private String o_des;
    private List<Map<String, String>> introducer;

    /**
     * No constructor assigns this field, so within the class it changes only through setO_website.
     */
    private String o_website;
    private String o_principal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getO_org_name() {
        return o_org_name;
    }

    public void setO_org_name(String o_org_name) {
        this.o_org_name = o_org_name;
    }

    public String getO_org_address() {
        return o_org_address;
    }

    public void setO_org_address(String o_org_address) {
        this.o_org_address = o_org_address;
    }

    public String getO_tel() {
        return o_tel;
    }

    public void setO_tel(String o_tel) {
        this.o_tel = o_tel;
    }

    public String getO_des() {
        return o_des;
    }

    public void setO_des(String o_des) {
        this.o_des = o_des;
    }

    /**
     * Returns the stored list reference, not a copy.
     */
    public List<Map<String, String>> getIntroducer() {
        return introducer;
    }

    public void setIntroducer(List<Map<String, String>> introducer) {
        this.introducer = introducer;
    }

    public String getO_principal() {
        return o_principal;
    }

    public void setO_principal(String o_principal) {
        this.o_principal = o_principal;
    }

    public String getO_website() {
        return o_website;
    }

    /**
     * StringUtils.replace swaps every full-width colon for an ASCII colon and returns null for
     * null input, so a null argument is stored as null. Example: "a：b：c" is stored as "a:b:c";
     * other full-width characters are left as they were.
     */
    public void setO_website(String o_website) {
        //全角转半角
        String s = StringUtils.replace(o_website, "：", ":");
       this.o_website=s;
    }

}
