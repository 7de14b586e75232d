/*
 * Builds home-page blocks from the "blocks" array of a parsed JSON object. It skips the first
 * three entries and sorts the rest ascending by their sort value. The string getters return ""
 * instead of null.
 */
package com.bradetix.mall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeBlock implements Serializable, Comparable<HomeBlock> {

    public int sort;
    public int productTypeId;
    public int brandId;
    public String icon;

    private String zoneName;
    private String productIds;
    private String subTitle;

    /**
     * A null argument gives an empty list. A missing "blocks" key gives an empty JSONArray, so the
     * loop never runs. An array with three or fewer entries also gives an empty list.
     */
    public static List<HomeBlock> init(JSONObject jo) {
        List<HomeBlock> list = new ArrayList<>();
        if (jo != null) {
            JSONArray array = jo.getJSONArray("blocks");
            int size = array.size();
            // the first three blocks are skipped
            for (int i = 3; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                HomeBlock block = new HomeBlock();
                block.zoneName = obj.getString("zoneName");
                block.sort = obj.getInt("sort");
                block.brandId = obj.getInt("brandId");
                block.productTypeId = obj.getInt("productTypeId");
                block.productIds = obj.getString("productIds");
                block.subTitle = obj.getString("subTitle");
                block.icon = obj.getString("icon");
                list.add(block);
            }
            // Collections.sort is stable, so blocks with equal sort values keep their array order.
            Collections.sort(list);
        }
        return list;
    }

    public String getProductIds() {
        return productIds != null ? productIds : "";
    }

    public String getSubTitle() {
        return subTitle != null ? subTitle : "";
    }

    public String getZoneName() {
        return zoneName != null ? zoneName : "";
    }

    @Override
    public int compareTo(HomeBlock o) {
        // Integer.compare orders by sort without the overflow that subtracting two extreme ints
        // would risk.
        return Integer.compare(sort, o.sort);
    }
}
