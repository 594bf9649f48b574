/*
 * Collects Hate samples in a list, with a running arrhythmia count. Start and end times are taken
 * from the first and last element's timestamps, so they are meaningful only when the list is in
 * time order.
 */
package com.fenlalix.benegearble.benegear.bean.hrv;

import com.fenlalix.benegearble.benegear.bean.ecgplus.Hate;

import java.util.ArrayList;
import java.util.List;

public class HateData {
    public List<Hate> getmList() {
        return mList;
    }

    /**
     * Stores the caller's list itself, so later inserts change that same list.
     */
    public void setmList(List<Hate> mList) {
        this.mList = mList;
    }

    private List<Hate> mList = new ArrayList<>();

    public int getSize() {
        return mList.size();
    }

    /**
     * Returns -1 for an empty list. Otherwise it returns the first element's timestamp, which is
     * the earliest only if the samples are time-ordered.
     */
    public long getStartTime() {
        if (mList.size() != 0) {
            return mList.get(0).getTimestamp();
        } else {
            return -1;
        }
    }

    public long getEndTime() {
        int size = getSize();
        if (size != 0) {
            return mList.get(size - 1).getTimestamp();
        } else {
            return -1;
        }
    }

    private int arrhythmiaCount;

    public int getArrhythmiaCount() {
        return arrhythmiaCount;
    }

    public void setArrhythmiaCount(int arrhythmiaCount) {
        this.arrhythmiaCount = arrhythmiaCount;
    }

    /**
     * Puts hateList in front of the existing samples. For example, existing [c, d] and incoming
     * [a, b] give [a, b, c, d]. The combined list is built separately, then copied back into
     * mList, so anyone holding the same list object sees the result.
     */
    public void insertHateListToHeader(List<Hate> hateList) {
        List<Hate> hates = new ArrayList<>();
        hates.addAll(hateList);
        hates.addAll(mList);
        mList.clear();
        mList.addAll(hates);
    }

    /**
     * Adds to the count rather than replacing it, so totals accumulate across merged chunks.
     */
    public void addArrhymiaCount(int arrhythmiaCount) {
        this.arrhythmiaCount += arrhythmiaCount;
    }

    private long startTime;
    private long endTime;
}
