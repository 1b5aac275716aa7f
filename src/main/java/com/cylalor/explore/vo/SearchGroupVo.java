package com.cylalor.explore.vo;

import java.util.List;

/** One group that the search page shows: getTitle() is its title, getItems() its tags, each loaded. */
public class SearchGroupVo {

    private final CharSequence title;
    private final List<SearchItemConfigVo> items;

    public SearchGroupVo(CharSequence title, List<SearchItemConfigVo> items) {
        this.title = title;
        this.items = items;
    }

    public CharSequence getTitle() {
        return title;
    }

    public List<SearchItemConfigVo> getItems() {
        return items;
    }
}
