/*
 * Top-level Gson model whose "region" array is parsed into regionList, the entry point to Region
 * and Country objects.
 */
package com.valrivik.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Root {


    @SerializedName("region")
    public List<Region> regionList;

    public List<Region> getRegionList() {
        return regionList;
    }



}
