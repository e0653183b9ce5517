/*
 * Carries one read of queued events: their contents joined by newlines and the _id of the last
 * included row.
 */
package com.ximalaya.ting.android.xmtrace.eventdb;

public class EventBatch {
    private String content;
    private int lastId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public int getLastId() {
        return lastId;
    }
}
