/*
 * One raw temperature reading with its time in milliseconds and its page, filled through setters.
 * The reading stays the integer the record holds, such as 36 or 200.
 */
package com.fenlalix.benegearble.benegear.bean.temp;

/**
 * 体温硬盘数据的一笔
 */
public class Temperature {
    private int temp;
    private long timestamp;
    private int page;

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
