/*
 * Serializable record of one job entry, with an Integer id and string fields for work types,
 * counts, pay, location, company details, dates and descriptive texts. Every field is public and
 * also has a get and set pair, so code can bypass the accessors, and neither path validates
 * anything. Instances come either from the empty constructor or from the 14-argument constructor,
 * which fills only some of the fields.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing any field alters the computed identifier and older
 * serialized copies no longer load.
 */
public class JobInfo implements Serializable {
    /**
     * Boxed Integer, so the id can be null; unboxing a null id into an int throws
     * NullPointerException.
     */
    public Integer id;
    public String job_name;//工种

    /**
     * Public like every field here, so direct assignment skips the setters; the three work-type
     * strings are set independently of each other.
     */
    public String f_work_type;
    public String s_work_type;
    public String t_work_type;

    /**
     * Held as a string, so any numeric use needs parsing by the caller.
     */
    public String work_num;
    public String company_name;//工程名
    public String salary;//工资
    public String salary_type;
    public String province;//区域
    public String address;
    public String company_nature;
    public String size_info;//规模
    public String release_date;
    public String fiction;//虚拟
    public String start_date;
    public String project_time;
    public String job_description;//一条横线下项目描述
    public String description;//项目介绍的空泛的描述
    public String job_duty;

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

    public String getWork_num() {
        return work_num;
    }

    public void setWork_num(String work_num) {
        this.work_num = work_num;
    }


    /**
     * salary_type is a separate string from salary; nothing here combines the two or checks them
     * against each other.
     */
    public String getSalary_type() {
        return salary_type;
    }

    public void setSalary_type(String salary_type) {
        this.salary_type = salary_type;
    }

    /**
     * description and job_description are distinct fields with separate accessors, and only
     * job_description is filled by the full constructor.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JobInfo() {
    }

    /**
     * Every parameter after id is a String, so they must be passed in this exact order; swapping
     * two compiles without error. f_work_type, s_work_type, t_work_type, work_num, salary_type and
     * description are not parameters and stay null until set. Example: after new JobInfo(1, ...),
     * getDescription() returns null while getJob_description() returns the value passed in.
     */
    public JobInfo(Integer id, String job_name, String company_name, String salary, String province, String address, String company_nature, String size_info, String release_date, String fiction, String start_date, String project_time, String job_description, String job_duty) {
        this.id = id;
        this.job_name = job_name;
        this.company_name = company_name;
        this.salary = salary;
        this.province = province;
        this.address = address;
        this.company_nature = company_nature;
        this.size_info = size_info;
        this.release_date = release_date;
        this.fiction = fiction;
        this.start_date = start_date;
        this.project_time = project_time;
        this.job_description = job_description;
        this.job_duty = job_duty;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompany_nature() {
        return company_nature;
    }

    public void setCompany_nature(String company_nature) {
        this.company_nature = company_nature;
    }

    public String getSize_info() {
        return size_info;
    }

    public void setSize_info(String size_info) {
        this.size_info = size_info;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public String getFiction() {
        return fiction;
    }

    public void setFiction(String fiction) {
        this.fiction = fiction;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getProject_time() {
        return project_time;
    }

    public void setProject_time(String project_time) {
        this.project_time = project_time;
    }

    public String getJob_description() {
        return job_description;
    }

    public void setJob_description(String job_description) {
        this.job_description = job_description;
    }

    public String getJob_duty() {
        return job_duty;
    }

    public void setJob_duty(String job_duty) {
        this.job_duty = job_duty;
    }
}
