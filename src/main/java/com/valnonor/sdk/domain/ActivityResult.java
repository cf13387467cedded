/*
 * One page of event results: the entries in lists plus now_page and total_page. Each ListsBean
 * carries a title, an open URL and a date. Its isNew flag is the only field with a setter, and it
 * drives EventAdapter's new marker.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 活动列表的一页
 */
public class ActivityResult {
    private List<ListsBean> lists;
    private int now_page;
    private int total_page;

    public List<ListsBean> getLists() {
        return lists;
    }

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public static class ListsBean {
        private String post_title;
        private String openurl;
        private String post_date;
        private boolean isNew;

        public String getPost_title() {
            return post_title;
        }

        public String getOpenurl() {
            return openurl;
        }

        public String getPost_date() {
            return post_date;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean isNew) {
            this.isNew = isNew;
        }
    }
}
