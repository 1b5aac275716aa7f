package com.cylalor.explore.vo;

/**
 * One tip as the tips card and the tips list show it. likeStatus is 1 when liked, else 0; the views
 * write it back when the like button is tapped.
 */
public class TipsInfo {
    public int id;
    public String title;
    public String content;
    public String excerpt;
    public String imageUrl;
    public int likeStatus;
}
