/*
 * Stand-in for the city picker's com.lljjcoder.bean.DistrictBean (the picker is not served by any
 * registry here): one district of the picker's region list.
 */
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
