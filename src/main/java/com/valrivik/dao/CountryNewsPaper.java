/*
 * Gson model for one country's paper listing: "@name" and "@value" fill name and value, and the
 * "paper" array becomes newsPaperList of NewsPaper objects, read back through plain getters.
 */
package com.valrivik.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryNewsPaper {

    @SerializedName("@name")
    public String name;

    @SerializedName("@value")
    public String value;

    @SerializedName("paper")
    public List<NewsPaper> newsPaperList;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public List<NewsPaper> getNewsPaperList() {
        return newsPaperList;
    }
}
