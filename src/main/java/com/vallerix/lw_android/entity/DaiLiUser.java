/*
 * Mutable, serializable profile record for another kind of user, holding id and group fields,
 * organization and contact strings, region strings and an introducer list. Each field is reachable
 * only through its get and set pair, which store and return values exactly as given.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Declares no serialVersionUID, so a change to the field list alters the derived identifier and
 * breaks loading of earlier serialized copies.
 */
public class DaiLiUser implements Serializable {
    /**
     * Both int fields here default to 0 when unset, which cannot be told apart from a real 0
     * value.
     */
    private int id;
    private String group_name;
    private int group_id;

    private String d_org_name;
    private String d_corporate;
    private String d_area;

    private String d_people;
    private String d_phone;
    private String d_wx;
    private String d_qq;
    private String d_sheng_fen;
    private String d_shi_fen;
    private String d_level;
    /**
     * Serializing the object requires the actual list and map implementations held here to be
     * serializable too; the interfaces alone do not guarantee it.
     */
    private List<Map<String, String>> introducer;
    private String user_img;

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

    public String getD_org_name() {
        return d_org_name;
    }

    public void setD_org_name(String d_org_name) {
        this.d_org_name = d_org_name;
    }

    public String getD_corporate() {
        return d_corporate;
    }

    public void setD_corporate(String d_corporate) {
        this.d_corporate = d_corporate;
    }

    public String getD_area() {
        return d_area;
    }

    public void setD_area(String d_area) {
        this.d_area = d_area;
    }

    public String getD_people() {
        return d_people;
    }

    public void setD_people(String d_people) {
        this.d_people = d_people;
    }

    public String getD_phone() {
        return d_phone;
    }

    public void setD_phone(String d_phone) {
        this.d_phone = d_phone;
    }

    public String getD_wx() {
        return d_wx;
    }

    public void setD_wx(String d_wx) {
        this.d_wx = d_wx;
    }

    public String getD_qq() {
        return d_qq;
    }

    public void setD_qq(String d_qq) {
        this.d_qq = d_qq;
    }

    public String getD_sheng_fen() {
        return d_sheng_fen;
    }

    public void setD_sheng_fen(String d_sheng_fen) {
        this.d_sheng_fen = d_sheng_fen;
    }

    public String getD_shi_fen() {
        return d_shi_fen;
    }

    public void setD_shi_fen(String d_shi_fen) {
        this.d_shi_fen = d_shi_fen;
    }

    public String getD_level() {
        return d_level;
    }

    public void setD_level(String d_level) {
        this.d_level = d_level;
    }

    /**
     * Hands out the stored list itself, so callers that modify it modify this object.
     */
    public List<Map<String, String>> getIntroducer() {
        return introducer;
    }

    /**
     * Stores the given reference unchanged, including null, so no copy guards against later edits
     * by the caller.
     */
    public void setIntroducer(List<Map<String, String>> introducer) {
        this.introducer = introducer;
    }
}
