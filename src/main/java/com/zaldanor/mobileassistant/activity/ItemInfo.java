/*
 * Holds one call or message row as the record lists carry it. Id, number, time and display name
 * are fixed at construction, while duration and content are set afterwards by whichever list knows
 * them.
 */
package com.zaldanor.mobileassistant.activity;

/**
 * One call or message row: its record id, number, time, display name, the call's duration and
 * the message's text.
 */
public class ItemInfo {

    private final int id;
    private final String number;
    private final long time;
    private final String displayName;
    /**
     * Duration stays 0 and content stays null until a setter runs; the SMS list sets only content.
     */
    private long duration;
    private String content;

    public ItemInfo(int id, String number, long time, String displayName) {
        this.id = id;
        this.number = number;
        this.time = time;
        this.displayName = displayName;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public long getTime() {
        return time;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
