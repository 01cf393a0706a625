/*
 * Carries a phone number and an id card number as plain strings; being Serializable, it can travel
 * in an Intent extra or Bundle.
 */
package com.vallerix.lw_android.entity;

import java.io.Serializable;

/**
 * The phone and id card of a password recovery.
 */
public class FindPswEntity implements Serializable {
    private String phone;
    private String idCard;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
