/*
 * Envelope of a server reply carrying a status code, a count, a message and raw payload text. Code
 * 200 counts as success and code 205 as not logged in.
 */
package com.bradetix.mall.entity;

import java.io.Serializable;

@SuppressWarnings("all")
public class RestResponse implements Serializable {

    public int code;
    public int totals;
    public long timestamp;
    public String msg;
    public String extra;
    public String data;

    public boolean isNotLogin() {
        return code == 205;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
