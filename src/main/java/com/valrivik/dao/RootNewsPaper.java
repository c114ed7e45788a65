package com.valrivik.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level paper Gson model; the "c" array fills countryList, returned by getCountryList.
 */
public class RootNewsPaper {


    @SerializedName("c")
    public List<CountryNewsPaper> countryList;

    public List<CountryNewsPaper> getCountryList() {
        return countryList;
    }



}
