/*
 * One shopping-bag line built from a JSON object. Product details come from top-level keys. Cart
 * details such as quantity, prices, stock and limit come from the first element of its "shopCarts"
 * array. Missing keys read as 0, 0.0 or "" through the JSONObject getters.
 */
package com.bradetix.mall.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ShopBagProduct implements Serializable {

    public String colorName;
    public String colorSize;
    public String icon;
    public String title;
    public String uuid;
    public String lowerPriceDesc;
    public int productId;
    public int state;
    public int type;
    public int bought;
    public int num;
    public int shopBagId;
    public int limits;
    public int stock;
    public int brandId;
    public double formerPrice;
    public double price;
    public double newPrice;

    public ShopBagProduct(JSONObject obj) {
        colorName = obj.getString("colorName");
        productId = obj.getInt("productId");
        colorSize = obj.getString("colorSize");
        icon = obj.getString("icon");
        state = obj.getInt("state");
        title = obj.getString("title");
        type = obj.getInt("type");

        JSONArray array = obj.getJSONArray("shopCarts");
        // If "shopCarts" is missing or empty, getJSONObject(0) returns an empty object, so every
        // cart field takes its default.
        JSONObject object = array.getJSONObject(0);
        bought = object.getInt("bought");
        num = object.getInt("num");
        formerPrice = object.getDouble("formerPrice");
        price = object.getDouble("price");
        // shopBagId comes from the cart entry's "id" key, not from a top-level key.
        shopBagId = object.getInt("id");
        limits = object.getInt("limits");
        uuid = object.getString("uuid");
        stock = object.getInt("stock");
        brandId = object.getInt("brandId");
        lowerPriceDesc = object.getString("lowerPriceDesc");
        newPrice = object.getDouble("newPrice");
    }
}
