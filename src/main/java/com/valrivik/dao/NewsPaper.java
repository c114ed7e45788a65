/*
 * Gson model for one paper: "@name" fills name, while Name, WebSite and City bind by exact field
 * name and are what the three getters return.
 */
package com.valrivik.dao;

import com.google.gson.annotations.SerializedName;

public class NewsPaper {

    public String getNewsPaperName() {
        return Name;
    }

    public String getNewsPaperCity() {
        return City;
    }

    public String getNewsPaperWebsite() {
        return WebSite;
    }

    @SerializedName("@name")
    public String name;
    public String Name;
    public String WebSite;
    public String City;
}
