// Stand-in for the Easemob customer-service SDK (not served): a product card sent in a chat.
package com.hyphenate.helpdesk.model;

public class VisitorTrack {
    private final String title, desc, price, imageUrl;

    public VisitorTrack(String title, String desc, String price, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.price = price;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
