/*
 * Holds a worker's resume fields as strings plus an Integer id, with plain accessors and no
 * checks. It is Serializable, and MyResumeActivity puts a MyResume holding only the id into an
 * Intent, so a resume can travel whole or as a bare id.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;

/**
 * A worker's resume; id is its owner's user id.
 */
public class MyResume implements Serializable {
    /**
     * Integer, so it may be null until set; MyResumeActivity sets only this field before passing
     * the object on.
     */
    private Integer id;
    private String user_name;
    private String head_img_url;
    /**
     * Kept as typed; IdCardUtils.validateCard is a separate check and is not called here.
     */
    private String identity_card;
    private String telnum;
    /**
     * Three separate work-type strings, set one by one; nothing keeps them consistent with each
     * other.
     */
    private String f_work_type;
    private String s_work_type;
    private String t_work_type;
    /**
     * salary_type and salary are both strings, so no amount or unit is parsed here.
     */
    private String salary_type;
    private String salary;
    private String work_skill_level;
    /**
     * province and city are independent; setting one never changes the other.
     */
    private String province;
    private String city;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }

    public String getTelnum() {
        return telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public String getF_work_type() {
        return f_work_type;
    }

    public void setF_work_type(String f_work_type) {
        this.f_work_type = f_work_type;
    }

    public String getS_work_type() {
        return s_work_type;
    }

    public void setS_work_type(String s_work_type) {
        this.s_work_type = s_work_type;
    }

    public String getT_work_type() {
        return t_work_type;
    }

    public void setT_work_type(String t_work_type) {
        this.t_work_type = t_work_type;
    }

    public String getSalary_type() {
        return salary_type;
    }

    public void setSalary_type(String salary_type) {
        this.salary_type = salary_type;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getWork_skill_level() {
        return work_skill_level;
    }

    public void setWork_skill_level(String work_skill_level) {
        this.work_skill_level = work_skill_level;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
