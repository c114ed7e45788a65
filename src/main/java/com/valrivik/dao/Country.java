/*
 * Gson model for one country entry: the JSON key "@name" fills name, while abbr and flag bind by
 * their own field names.
 */
package com.valrivik.dao;

import com.google.gson.annotations.SerializedName;

public class Country {

    @SerializedName("@name")
    public String name;
    public String abbr;
    public String flag;

    public String getName() {
        return name;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getFlag() {
        return flag;
    }
}
