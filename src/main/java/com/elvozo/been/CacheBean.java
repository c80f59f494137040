/*
 * Serializable cash record filled through the all-field constructor; getAddTime turns the stored
 * text timestamp into a formatted date string.
 */
package com.elvozo.been;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CacheBean implements Serializable {

    public String id;
    public String userId;
    public int cash;
    public String addTime;
    public int accountType;
    public String accountName;
    public int state;

    public CacheBean(String id, String userId, int cash, String addTime, int accountType, String accountName, int state) {
        this.id = id;
        this.userId = userId;
        this.cash = cash;
        this.addTime = addTime;
        this.accountType = accountType;
        this.accountName = accountName;
        this.state = state;
    }
    public String getAddTime() {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads; output uses the default time zone with a 24-hour clock.
        SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        // The deprecated Date(String) parser decides which addTime texts are accepted, and an
        // unparseable value throws IllegalArgumentException.
        String time =  sdf.format(new Date(this.addTime));
        return time;
    }


}
