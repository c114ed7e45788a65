/*
 * Holds two static nested maps from string to string to list of strings, reachable from anywhere
 * in the process without an instance.
 */
package com.valrivik.dao;

import java.util.HashMap;
import java.util.List;

public class Dao {

    public static HashMap<String, HashMap<String, List<String>>> mapRegions = new HashMap<String, HashMap<String, List<String>>>();
    public static HashMap<String, HashMap<String, List<String>>> mapNewsPapers = new HashMap<String, HashMap<String, List<String>>>();

}
