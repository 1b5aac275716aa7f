package com.cylalor.explore.vo;

import java.util.List;

/** One group of the search page as the app configures it: a title and its tags. */
public class SearchGroupConfigVo {

    public final String title;
    public final List<SearchItemConfigVo> items;

    public SearchGroupConfigVo(String title, List<SearchItemConfigVo> items) {
        this.title = title;
        this.items = items;
    }
}
