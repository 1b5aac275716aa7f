/*
 * Serializable holder, mapped by Gson field names, for custom jump content: two URL strings and a
 * string list named lans.
 */
package com.cylalor.explore.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义跳转的内容
 */
public class DetailLink implements Serializable {
    @SerializedName("url")
    public String url;

    @SerializedName("url2")
    public String url2;

    @SerializedName("lans")
    public List<String> lans;
}
