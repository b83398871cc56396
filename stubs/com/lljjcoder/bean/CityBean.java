/*
 * Stand-in for the city picker's com.lljjcoder.bean.CityBean (the picker is not served by any
 * registry here): one city of the picker's region list.
 */
package com.lljjcoder.bean;

public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
