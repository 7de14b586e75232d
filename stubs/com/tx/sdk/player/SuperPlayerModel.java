// Stand-in for the video player component (not served): what to play.
package com.tx.sdk.player;

public class SuperPlayerModel {
    public String url;
    public String title;
}
