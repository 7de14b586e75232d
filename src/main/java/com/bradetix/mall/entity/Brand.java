/*
 * Turns brand records from parsed JSON into Brand entries and builds one sectioned list in
 * alphabetical order. formatList groups items by the first letter of their "pinYin" value, using
 * getLetter. It then walks the letters A to Z followed by "#", so sections come out sorted
 * whatever order the input had. Each letter that has brands gets a header entry, followed by that
 * letter's brands. Only the checked flag can change after construction.
 */
package com.bradetix.mall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Brand implements Serializable {

    /**
     * True only for the header entries made in formatList; those carry id 0 and use the letter as
     * both name and letter.
     */
    public final boolean isGroup;
    public final int id;
    public final String name;
    public final String letter;
    public boolean checked;

    public Brand(int id, String name, String letter, boolean isGroup) {
        this.id = id;
        this.name = name;
        this.letter = letter;
        this.isGroup = isGroup;
    }

    /**
     * Unlike formatList, create stores the whole "pinYin" string as letter rather than reducing it
     * to one section letter.
     */
    public static Brand create(JSONObject jo) {
        int id = jo.getInt("id");
        String name = jo.getString("name");
        String letter = jo.getString("pinYin");
        return new Brand(id, name, letter, false);
    }

    public static List<Brand> formatList(JSONArray array) {
        List<Brand> list = new ArrayList<>();
        Map<String, List<Brand>> temp = new HashMap<>();
        int size = array.size();
        for (int i = 0; i < size; i++) {
            JSONObject obj = array.getJSONObject(i);
            String letter = getLetter(obj);
            List<Brand> brands = temp.get(letter);
            // Brands inside one section keep the order they had in the input array.
            if (brands == null) brands = new ArrayList<>();

            int id = obj.getInt("id");
            String name = obj.getString("name");
            brands.add(new Brand(id, name, letter, false));
            temp.put(letter, brands);
        }
        // Because "#" comes last, brands whose pinYin has no A-Z first letter form the final
        // section. Example: pinYin values "apple", "Zeta" and "9x" give header A, apple, header Z,
        // Zeta, header #, 9x.
        char[] letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();
        for (char c : letters) {
            String letter = String.valueOf(c);
            if (temp.containsKey(letter)) {
                list.add(new Brand(0, letter, letter, true));
                List<Brand> c_brands = temp.get(letter);
                if (c_brands != null) list.addAll(c_brands);
            }
        }
        return list;
    }

    /**
     * Reads the "pinYin" key, as create() does. Anything that is not an A-Z first letter,
     * including a missing or empty value, goes to "#".
     */
    private static String getLetter(JSONObject jo) {
        String letter = "#";
        String pinyin = jo.getString("pinYin");
        if (pinyin.length() > 0) {
            // Upper-casing first sends "banana" and "Banana" to the same B section.
            pinyin = pinyin.toUpperCase();
            char c = pinyin.charAt(0);
            if (c >= 'A' && c <= 'Z') letter = String.valueOf(c);
        }
        return letter;
    }
}
