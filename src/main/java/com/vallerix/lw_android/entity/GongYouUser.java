/*
 * Mutable, serializable profile record for one user, holding id and group values, an image
 * reference, identity and contact strings, three work-type strings, work details and an introducer
 * list. Some fields are declared below the accessors that use them; Java resolves fields anywhere
 * in the class body, so this order has no effect. Every setter stores its argument unchanged and
 * every getter returns it. With no serialVersionUID declared, any field change alters the computed
 * identifier and makes older serialized copies unreadable.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 工友
 */
public class GongYouUser implements Serializable {

    /**
     * First of three parallel work-type strings. The class sets no ordering or dependency rule
     * between f_work_type, s_work_type and t_work_type, so each can be set or left null on its
     * own.
     */
    private String f_work_type;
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

    private String s_work_type;
    private String t_work_type;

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

    /**
     * Declared here, after their accessors above; moving these lines does not change behaviour.
     */
    private String p_intro_phone;
    private String p_intro_name;

    /**
     * The int fields id and group_id default to 0, so an unset value reads as 0, never null.
     */
    private int id;
    private String group_name;
    private int group_id;
    private String user_img;
    private String p_phone;
    private String p_realname;
    private String p_m_people_type;
    private String p_m_in_org;
    private String p_creditcard;
    private String p_skill_level;
    private String p_job_type;
    private String p_train_exp;
    private String p_address;
    private String p_residence;
    private String p_is_work_item;//是否有意向工地
    private String p_wx;
    private String p_qq;
    /**
     * Serializing this object only succeeds if the concrete list and maps stored here are
     * serializable.
     */
    private List<Map<String, String>> introducer;
    private String p_work_status;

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

    public String getP_m_people_type() {
        return p_m_people_type;
    }

    public void setP_m_people_type(String p_m_people_type) {
        this.p_m_people_type = p_m_people_type;
    }

    public String getP_m_in_org() {
        return p_m_in_org;
    }

    public void setP_m_in_org(String p_m_in_org) {
        this.p_m_in_org = p_m_in_org;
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
     * Returns the live list reference, so changes made by the caller show up in this object.
     */
    public List<Map<String, String>> getIntroducer() {
        return introducer;
    }

    /**
     * Takes the list by reference, with no copy or null check.
     */
    public void setIntroducer(List<Map<String, String>> introducer) {
        this.introducer = introducer;
    }

    /**
     * Work status is a free-form string; no set of allowed values is enforced here.
     */
    public String getP_work_status() {
        return p_work_status;
    }

    public void setP_work_status(String p_work_status) {
        this.p_work_status = p_work_status;
    }

}
