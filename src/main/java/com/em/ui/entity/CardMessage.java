package com.em.ui.entity;

import java.io.Serializable;

/**
 * A card sent into the customer-service chat; type 1 is a product card (the chat's visitor track).
 */
public class CardMessage implements Serializable {
    public int type;
    public String title;
    public String imageUrl;
    public String desc;
    public String price;

    public void setType(int type) {
        this.type = type;
    }
}
