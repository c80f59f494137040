/*
 * Message with content and time text, which stays unread until isReaded is set.
 */
package com.elvozo.modle;

public class MessageModle {
    public String content;
    public String time;
    public boolean isReaded = false;
}
