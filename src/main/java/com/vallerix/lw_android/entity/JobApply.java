/*
 * Holds one application row: its id, job and company names, state and apply date, all as received
 * with no parsing. TrainApply extends it unchanged, so any field added here also appears on course
 * applications.
 */
package com.vallerix.lw_android.entity;

/**
 * A job application of the user.
 */
public class JobApply {
    private Integer id;
    private String job_name;
    private String company_name;
    /**
     * Kept as text; no values are checked here.
     */
    private String state;
    private String apply_date;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getApply_date() {
        return apply_date;
    }

    public void setApply_date(String apply_date) {
        this.apply_date = apply_date;
    }
}
