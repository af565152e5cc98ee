/*
 * Immutable holder for a notification's title, date-time text and info text; the two-argument
 * constructor stores an empty string as info.
 */
package com.talsanor.dewatogel.pojo;

public class Notification {
    private String title, dateTime, info;

    public Notification(String title, String dateTime, String info) {
        this.title = title;
        this.dateTime = dateTime;
        this.info = info;
    }

    public Notification(String title, String dateTime){
        this(title, dateTime, "");
    }

    public String getTitle() {
        return title;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getInfo() {
        return info;
    }
}
