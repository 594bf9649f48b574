/*
 * Pairs the heart-rate samples of one small record with that record's arrhythmia count. Both are
 * set through setters, and the list stays null until setHateList is called.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import com.fenlalix.benegearble.benegear.bean.ecgplus.Hate;

import java.util.List;

/**
 * 一笔心率小笔资料: 心率列表和心率失常次数。The list is held by reference.
 */
public class HRSmallFileHeadPackage {
    private List<Hate> hateList;
    private int arrhythmiaCount;//心率失常次数

    public List<Hate> getHateList() {
        return hateList;
    }

    public void setHateList(List<Hate> hateList) {
        this.hateList = hateList;
    }

    public int getArrhythmiaCount() {
        return arrhythmiaCount;
    }

    public void setArrhythmiaCount(int arrhythmiaCount) {
        this.arrhythmiaCount = arrhythmiaCount;
    }
}
