package com.bradetix.mall.wxapi;

/**
 * The screen WeChat opens to hand back the result of a payment; handled like the other answers.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
