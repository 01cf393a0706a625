package com.vallerix.lw_android.entity;

/**
 * A course application of the user: the same fields as a job application, with job_name and
 * company_name holding the course and its school.
 */
public class TrainApply extends JobApply {
}
