/*
 * Builds the color options of a product from a JSON response: create reads the product's
 * colorList, turns each entry into a ColorBean and each entry of its colorSizeList into a
 * SizeBean, keeping the server's order. Stock is summed per color while the sizes are read, so for
 * a bean returned by create, totalStocks equals the sum of the stock of its sizes.
 */
package com.bradetix.mall.entities;

import app.mall.core.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColorBean implements Serializable {
    public String colorId;
    public String colorTitle;
    public String icon;
    public List<SizeBean> sizes;
    /**
     * Sum of the stock of every size in sizes; it starts at the int default 0 and is raised inside
     * create.
     */
    public int totalStocks;

    public static List<ColorBean> create(JSONObject json) {
        List<ColorBean> colors = new ArrayList<>();
        JSONObject productJson = JsonUtils.getJSONObject(json, "product");
        JSONArray colorJsonArray = JsonUtils.getJSONArray(productJson, "colorList");
        int colorCount = colorJsonArray.length();
        for (int i = 0; i < colorCount; i++) {
            JSONObject colorJson = JsonUtils.getJSONObject(colorJsonArray, i);
            ColorBean bean = new ColorBean();
            bean.colorId = JsonUtils.getString(colorJson, "uuid");
            bean.colorTitle = JsonUtils.getString(colorJson, "title");
            bean.icon = JsonUtils.getString(colorJson, "colorIcons");
            bean.sizes = new ArrayList<>();

            JSONArray sizeJsonArray = JsonUtils.getJSONArray(colorJson, "colorSizeList");
            int count = sizeJsonArray.length();
            for (int j = 0; j < count; j++) {
                JSONObject sizeJson = JsonUtils.getJSONObject(sizeJsonArray, j);
                SizeBean size = new SizeBean();
                size.sizeId = JsonUtils.getString(sizeJson, "uuid");
                size.sizeTitle = JsonUtils.getString(sizeJson, "colorSize");
                size.unitPrice = JsonUtils.getDouble(sizeJson, "price");
                size.formerPrice = JsonUtils.getDouble(sizeJson, "formerPrice");
                size.stock = JsonUtils.getInt(sizeJson, "stock");
                // Accumulated as each size is read. For example, sizes with stock 3, 0 and 5 give
                // totalStocks 8, and a color whose sizes all have stock 0 ends at 0.
                bean.totalStocks += size.stock;
                bean.sizes.add(size);
            }
            colors.add(bean);
        }
        return colors;
    }
}
