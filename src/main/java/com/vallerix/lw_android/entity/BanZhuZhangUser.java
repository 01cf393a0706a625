/*
 * Mutable, serializable record of one user's profile: a numeric id and group id, an image
 * reference, contact and identity strings, work details and a list of introducer entries. Every
 * value goes in and comes out through a plain get and set pair, with no checks, conversion or
 * defaults beyond Java's own, so whatever a caller stores is returned unchanged. No
 * serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes earlier serialized copies fail to load.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 班组长
 */
public class BanZhuZhangUser implements Serializable {

    private String p_intro_phone;
    private String p_intro_name;
    /**
     * Primitive int, so an instance that was never given an id reads 0 rather than null, and
     * callers cannot tell an unset id from a real 0.
     */
    private int id;
    private String group_name;
    /**
     * Also an int that defaults to 0; group_name above it is a separate string, and nothing keeps
     * the two consistent.
     */
    private int group_id;
    private String user_img;
    private String p_phone;
    private String p_realname;
    private String p_b_class_level;//班级类型
    private String p_creditcard;
    private String p_skill_level;
    private String p_job_type;
    private String p_train_exp;
    private String p_address;
    private String p_residence;//省份
    private String p_is_work_item;
    private String p_wx;
    private String p_qq;
    /**
     * Each entry is a string-to-string map; serializing this object succeeds only if the concrete
     * list and map instances stored here are themselves serializable.
     */
    private List<Map<String,String>> introducer;
    private String p_work_status;

    public String getP_intro_phone() {
        return p_intro_phone;
    }

    public void setP_intro_phone(String p_intro_phone) {
        this.p_intro_phone = p_intro_phone;
    }

    public String getP_intro_name() {
        return p_intro_name;
    }

    public void setP_intro_name(String p_intro_name) {
        this.p_intro_name = p_intro_name;
    }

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

    public String getP_phone() {
        return p_phone;
    }

    public void setP_phone(String p_phone) {
        this.p_phone = p_phone;
    }

    public String getP_realname() {
        return p_realname;
    }

    public void setP_realname(String p_realname) {
        this.p_realname = p_realname;
    }

    public String getP_b_class_level() {
        return p_b_class_level;
    }

    public void setP_b_class_level(String p_b_class_level) {
        this.p_b_class_level = p_b_class_level;
    }

    public String getP_creditcard() {
        return p_creditcard;
    }

    public void setP_creditcard(String p_creditcard) {
        this.p_creditcard = p_creditcard;
    }

    public String getP_skill_level() {
        return p_skill_level;
    }

    public void setP_skill_level(String p_skill_level) {
        this.p_skill_level = p_skill_level;
    }

    public String getP_job_type() {
        return p_job_type;
    }

    public void setP_job_type(String p_job_type) {
        this.p_job_type = p_job_type;
    }

    public String getP_train_exp() {
        return p_train_exp;
    }

    public void setP_train_exp(String p_train_exp) {
        this.p_train_exp = p_train_exp;
    }

    public String getP_address() {
        return p_address;
    }

    public void setP_address(String p_address) {
        this.p_address = p_address;
    }

    public String getP_residence() {
        return p_residence;
    }

    public void setP_residence(String p_residence) {
        this.p_residence = p_residence;
    }

    public String getP_is_work_item() {
        return p_is_work_item;
    }

    public void setP_is_work_item(String p_is_work_item) {
        this.p_is_work_item = p_is_work_item;
    }

    public String getP_wx() {
        return p_wx;
    }

    public void setP_wx(String p_wx) {
        this.p_wx = p_wx;
    }

    public String getP_qq() {
        return p_qq;
    }

    public void setP_qq(String p_qq) {
        this.p_qq = p_qq;
    }

    /**
     * Returns the stored list itself, so edits made through the returned reference change this
     * object's state.
     */
    public List<Map<String, String>> getIntroducer() {
        return introducer;
    }

    /**
     * Keeps the caller's list by reference, with no copy and no null check; storing null here
     * makes getIntroducer return null.
     */
    public void setIntroducer(List<Map<String, String>> introducer) {
        this.introducer = introducer;
    }

    public String getP_work_status() {
        return p_work_status;
    }

    public void setP_work_status(String p_work_status) {
        this.p_work_status = p_work_status;
    }
}
