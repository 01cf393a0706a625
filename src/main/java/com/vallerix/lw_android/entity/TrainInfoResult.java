/*
 * Wraps one response of training courses: a numeric status code, a message, a list of TrainInfo
 * items and a total count. The field names match the keys in the sample shown below, and each
 * accessor just reads or writes its field.
 */
package com.vallerix.lw_android.entity;

import java.util.List;

public class TrainInfoResult {


    /**
     * error_code : 0
     * datas : [TrainInfo, ...]
     * msg : 获取培训课程信息成功
     * total_number : 60
     */

    private Integer error_code;
    private List<TrainInfo> datas;
    private String msg;
    /**
     * Stored apart from datas and never checked against it, so it can differ from datas.size();
     * the sample shows 60 whatever the list holds.
     */
    private Integer total_number;

    public Integer getError_code() {
        return error_code;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this result. It is null when never set.
     */
    public List<TrainInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<TrainInfo> datas) {
        this.datas = datas;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getTotal_number() {
        return total_number;
    }

    public void setTotal_number(Integer total_number) {
        this.total_number = total_number;
    }

    public TrainInfoResult(Integer error_code, List<TrainInfo> datas, String msg, Integer total_number) {
        this.error_code = error_code;
        this.datas = datas;
        this.msg = msg;
        this.total_number = total_number;
    }

    public TrainInfoResult() {
    }
}
