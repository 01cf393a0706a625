/*
 * Wraps one page of Message items with an error code, a message and a total count.
 */
package com.vallerix.lw_android.entity;

import java.util.List;

/**
 * A page of messages.
 */
public class MessageResult {
    private Integer error_code;
    private String msg;
    /**
     * No default is given, so datas and total_number stay null until set; callers must check
     * before iterating or unboxing.
     */
    private List<Message> datas;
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

    public List<Message> getDatas() {
        return datas;
    }

    public void setDatas(List<Message> datas) {
        this.datas = datas;
    }

    public Integer getTotal_number() {
        return total_number;
    }

    public void setTotal_number(Integer total_number) {
        this.total_number = total_number;
    }
}
