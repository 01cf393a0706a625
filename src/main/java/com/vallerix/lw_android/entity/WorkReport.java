/*
 * Holds one work report as a plain Serializable bean: twenty-seven private fields, each with a
 * getter and setter that read or write it directly, and no logic between them. All but id and
 * content_id are String, including counts such as work_num, total_man_num and total_leader_num, so
 * numeric use needs parsing and a guard against null or non-numeric text. No constructor is
 * declared, so Java's implicit no-argument constructor leaves every field null until the setters
 * fill it.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;

/**
 * 工作报告类，使用javabeans写的类
 */
public class WorkReport implements Serializable {

    private Integer id;
    private Integer content_id;
    private String project_name;
    private String work_state;
    /**
     * The release date is plain text; no format is parsed or enforced here.
     */
    private String release_date;
    private String food_state;
    private String manager_state;
    private String weather_state;
    private String work_detail;
    private String tomorrow_plant;
    /**
     * Three separate work-type slots, next to the single work_type field further down. None of
     * them is derived from another, so each must be set on its own.
     */
    private String f_work_type;
    private String s_work_type;
    private String t_work_type;
    private String work_state_condition;


    private String work_num;
    private String project_progress;
    private String first_part;
    private String second_part;

    private String work_place;
    private String work_type;
    /**
     * Independent of the workunits field at the bottom of the class. Setting one leaves the other
     * unchanged, so code must read whichever of the two was written.
     */
    private String work_units;
    private String performance;
    private String strong_point;
    /**
     * These counts are held as text, so comparing the leader count with the total means parsing
     * both. A null or non-numeric value has to be handled at that point.
     */
    private String total_man_num; // 总人数
    private String total_leader_num; // 当前班组长以上人数
    private String worker_condition;

    public String getF_work_type() {
        return f_work_type;
    }
    public void setF_work_type(String f_work_type) {
        this.f_work_type = f_work_type;
    }
    public String getS_work_type() { return s_work_type; }
    public void setS_work_type(String s_work_type) {
        this.s_work_type = s_work_type;
    }
    public String getT_work_type() {
        return t_work_type;
    }
    public void setT_work_type(String t_work_type) {
        this.t_work_type = t_work_type;
    }
    public String getWork_state_condition() {
        return work_state_condition;
    }

    public void setWork_state_condition(String work_state_condition) {
        this.work_state_condition = work_state_condition;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getContent_id() {
        return content_id;
    }

    public void setContent_id(Integer content_id) {
        this.content_id = content_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getWork_state() {
        return work_state;
    }

    public void setWork_state(String work_state) {
        this.work_state = work_state;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public String getFood_state() {
        return food_state;
    }

    public void setFood_state(String food_state) {
        this.food_state = food_state;
    }

    public String getManager_state() {
        return manager_state;
    }

    public void setManager_state(String manager_state) {
        this.manager_state = manager_state;
    }

    public String getWeather_state() {
        return weather_state;
    }

    public void setWeather_state(String weather_state) {
        this.weather_state = weather_state;
    }

    public String getWork_detail() {
        return work_detail;
    }

    public void setWork_detail(String work_detail) {
        this.work_detail = work_detail;
    }

    public String getTomorrow_plant() {
        return tomorrow_plant;
    }

    public void setTomorrow_plant(String tomorrow_plant) {
        this.tomorrow_plant = tomorrow_plant;
    }

    public String getWork_num() {
        return work_num;
    }

    public void setWork_num(String work_num) {
        this.work_num = work_num;
    }

    public String getProject_progress() {
        return project_progress;
    }

    public void setProject_progress(String project_progress) {
        this.project_progress = project_progress;
    }

    public String getFirst_part() {
        return first_part;
    }

    public void setFirst_part(String first_part) {
        this.first_part = first_part;
    }

    public String getSecond_part() {
        return second_part;
    }

    public void setSecond_part(String second_part) {
        this.second_part = second_part;
    }

    public String getWork_place() {
        return work_place;
    }

    public void setWork_place(String work_place) {
        this.work_place = work_place;
    }

    public String getWork_type() {
        return work_type;
    }

    public void setWork_type(String work_type) {
        this.work_type = work_type;
    }

    public String getWork_units() {
        return work_units;
    }

    public void setWork_units(String work_units) {
        this.work_units = work_units;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getStrong_point() {
        return strong_point;
    }

    public void setStrong_point(String strong_point) {
        this.strong_point = strong_point;
    }

    public String getTotal_man_num() {
        return total_man_num;
    }

    public void setTotal_man_num(String total_man_num) {
        this.total_man_num = total_man_num;
    }

    public String getTotal_leader_num() {
        return total_leader_num;
    }

    public void setTotal_leader_num(String total_leader_num) {
        this.total_leader_num = total_leader_num;
    }

    public String getWorker_condition() {
        return worker_condition;
    }

    public void setWorker_condition(String worker_condition) {
        this.worker_condition = worker_condition;
    }

    /**
     * The accessors for workunits sit above its declaration; Java allows a field to be declared
     * anywhere in the class body.
     */
    public String getWorkunits() {
        return workunits;
    }

    public void setWorkunits(String workunits) {
        this.workunits = workunits;
    }

    private String workunits; // 劳务单位



}
