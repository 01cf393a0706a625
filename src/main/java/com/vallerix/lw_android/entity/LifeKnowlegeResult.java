/*
 * Wraps a list of LifeKnowlege items; the package-private field lets same-package code skip the
 * accessors.
 */
package com.vallerix.lw_android.entity;

import java.util.List;

public class LifeKnowlegeResult {
    List<LifeKnowlege>list;

    public List<LifeKnowlege> getList() {
        return list;
    }

    public void setList(List<LifeKnowlege> list) {
        this.list = list;
    }
}
