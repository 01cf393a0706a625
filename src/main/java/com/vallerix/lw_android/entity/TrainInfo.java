/*
 * Holds one training course as a plain bean: fourteen private fields, each with a getter and
 * setter that read or write it directly, plus an all-fields constructor and an empty one. It
 * implements Serializable, so instances can go through Java object serialization together with
 * their String, Integer and Double fields. Nothing is validated or derived between fields. With
 * the empty constructor, every field starts out null.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;

public class TrainInfo implements Serializable {

    private Integer id;             // 培训课程id
    private String train_title;     // 课程标题(培训专业名称)
    private String organization;    // 承办单位
    /**
     * The course fee is kept as text, while the certificate fee, other fees and subsidy further
     * down are Double, so any sum across them must parse this one first and handle text that is
     * not a number.
     */
    private String train_fee;        // 培训费用
    private String train_tel;       // 联系电话
    private String train_skill_level;  // 申报级别
    private String train_address;   // 培训地点
    /**
     * Boxed Integer and Double fields may be null, so a caller that unboxes them, for example
     * adding other_fee to train_skill_fee, must check for null first or get a
     * NullPointerException.
     */
    private Integer train_man_num ; // 招生人数
    private String train_method;    //培训方式
    private String train_during;    //培训时长
    private Double train_skill_fee; //证书发放费用
    private Double other_fee;       //其他杂费
    private Double public_subsidies; // 公共补贴
    private String skills_obtained; //培训后可获得技能

    public Integer getId() { return id; }

    public void setId(Integer id) { this.id = id; }

    public String getTrain_title() {
        return train_title;
    }

    public void setTrain_title(String train_title) {
        this.train_title = train_title;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getTrain_fee() {
        return train_fee;
    }

    public void setTrain_fee(String train_fee) {
        this.train_fee = train_fee;
    }

    public String getTrain_tel() {
        return train_tel;
    }

    public void setTrain_tel(String train_tel) {
        this.train_tel = train_tel;
    }

    public String getTrain_skill_level() { return train_skill_level; }

    public void setTrain_skill_level(String train_skill_level) { this.train_skill_level = train_skill_level;  }

    public String getTrain_address() {
        return train_address;
    }

    public void setTrain_address(String train_address) {
        this.train_address = train_address;
    }

    public Integer getTrain_man_num() { return train_man_num;  }

    public void setTrain_man_num(Integer train_man_num) { this.train_man_num = train_man_num; }

    public String getTrain_method() { return train_method;  }

    public void setTrain_method(String train_method) { this.train_method = train_method;   }

    public String getTrain_during() { return train_during; }

    public void setTrain_during(String train_during) { this.train_during = train_during; }

    public Double getTrain_skill_fee() { return train_skill_fee;  }

    public void setTrain_skill_fee(Double train_skill_fee) { this.train_skill_fee = train_skill_fee;}

    public Double getOther_fee() { return other_fee; }

    public void setOther_fee(Double other_fee) { this.other_fee = other_fee;  }

    public Double getPublic_subsidies() { return public_subsidies; }

    public void setPublic_subsidies(Double public_subsidies) { this.public_subsidies = public_subsidies; }

    public String getSkills_obtained() {  return skills_obtained; }

    public void setSkills_obtained(String skills_obtained) { this.skills_obtained = skills_obtained; }

    /**
     * Arguments are assigned in the same order the fields are declared. Nine of the fourteen are
     * String, so swapping two of them still compiles, and callers must keep to this exact order.
     */
    public TrainInfo(Integer id, String train_title, String organization, String train_fee, String train_tel, String train_skill_level, String train_address, Integer train_man_num, String train_method, String train_during, Double train_skill_fee, Double other_fee, Double public_subsidies, String skills_obtained) {
        this.id = id;
        this.train_title = train_title;
        this.organization = organization;
        this.train_fee = train_fee;
        this.train_tel = train_tel;
        this.train_skill_level = train_skill_level;
        this.train_address = train_address;
        this.train_man_num = train_man_num;
        this.train_method = train_method;
        this.train_during = train_during;
        this.train_skill_fee = train_skill_fee;
        this.other_fee = other_fee;
        this.public_subsidies = public_subsidies;
        this.skills_obtained = skills_obtained;
    }

    /**
     * Leaves every field null; values come in only through the setters.
     */
    public TrainInfo(){ }
}
