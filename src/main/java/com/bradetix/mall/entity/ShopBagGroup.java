/*
 * Groups shopping-bag products under one brand, built from a JSON object. brandName and brandId
 * come from its fields. Each element of its "product" array becomes a ShopBagProduct, in array
 * order.
 */
package com.bradetix.mall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class ShopBagGroup implements Serializable {

    public String brandName;
    public int brandId;
    public List<ShopBagProduct> products;

    public ShopBagGroup(JSONObject obj) {
        brandName = obj.getString("brandName");
        brandId = obj.getInt("brandId");
        products = new ArrayList<>();
        // products must exist before initProducts adds to it; a missing "product" key leaves the
        // list empty.
        initProducts(obj);
    }

    private void initProducts(JSONObject jo) {
        JSONArray array = jo.getJSONArray("product");
        int size = array.size();
        for (int i = 0; i < size; i++) {
            JSONObject obj = array.getJSONObject(i);
            products.add(new ShopBagProduct(obj));
        }
    }
}
