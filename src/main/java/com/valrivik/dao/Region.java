/*
 * Gson model for one region: "@name" and "@value" fill name and value, and the "c" array becomes
 * countryList, giving the parsed tree Root to Region to Country.
 */
package com.valrivik.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Region {

    @SerializedName("@name")
    public String name;

    @SerializedName("@value")
    public String value;

    @SerializedName("c")
    public List<Country> countryList;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public List<Country> getCountryList() {
        return countryList;
    }

}
