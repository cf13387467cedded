/*
 * Gift pack entry read by GiftAdapter, where name, content and status set the row text. isNew is
 * the only field with a setter and controls the new marker. start_time (a long) and code are not
 * read by the adapter.
 */
package com.valnonor.sdk.domain;

/**
 * 礼包，status 为 "1" 时已领取，code 为礼包码
 */
public class GiftBean {
    private String id;
    private String name;
    private String content;
    private String status;
    private String code;
    private long start_time;
    private boolean isNew;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public long getStart_time() {
        return start_time;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
