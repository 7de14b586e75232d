/*
 * Search history entry holding text, a type and a creation time. Entries order newest first:
 * compareTo returns -1 when this entry's createTime is later.
 */
package com.bradetix.mall.entity;

import java.io.Serializable;

public final class SearchHistory implements Comparable<SearchHistory>, Serializable {

    private int type;
    private long createTime;
    private String text;

    public long getCreateTime() {
        return createTime;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int compareTo(SearchHistory o) {
        if (o.getCreateTime() > getCreateTime()) return 1;
        else if (o.getCreateTime() < getCreateTime()) return -1;
        return 0;
    }
}
