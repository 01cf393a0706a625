/*
 * Groups an error code, a message, a list of TrainApply items and a total count, with get and set
 * pairs and either an empty or a four-value constructor.
 */
package com.vallerix.lw_android.entity;

import java.util.List;

public class TrainApplyResult {
    /**
     * Boxed Integer fields can be null, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer error_code;
    private String msg;
    private List<TrainApply>datas;
    /**
     * Set separately from datas; nothing checks it against the list size.
     */
    private Integer total_number;

    public Integer getError_code() {
        return error_code;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<TrainApply> getDatas() {
        return datas;
    }

    public void setDatas(List<TrainApply> datas) {
        this.datas = datas;
    }

    public Integer getTotal_number() {
        return total_number;
    }

    public void setTotal_number(Integer total_number) {
        this.total_number = total_number;
    }

    public TrainApplyResult(Integer error_code, String msg, List<TrainApply> datas, Integer total_number) {
        this.error_code = error_code;
        this.msg = msg;
        this.datas = datas;
        this.total_number = total_number;
    }

    public TrainApplyResult() {
    }
}
