/*
 * Holds one TypeName with its articles; each ListBean carries an article's Id and NewsTitle.
 * Fields are public and named like the reply keys, so the field is called List.
 */
package com.raldalin.jilibusiness.bean;

import java.util.List;

/**
 * A help group and the titles of its articles.
 */
public class QuesTionBean {
    public String TypeName;
    /**
     * Stays null when a reply has no such key; nothing here gives a default.
     */
    public List<ListBean> List;

    public String getTypeName() {
        return TypeName;
    }

    public List<ListBean> getList() {
        return List;
    }

    public static class ListBean {
        public String Id;
        public String NewsTitle;

        public String getId() {
            return Id;
        }

        public String getNewsTitle() {
            return NewsTitle;
        }
    }
}
