/*
 * Stand-in for the city picker's com.lljjcoder.bean.ProvinceBean (the picker is not served by any
 * registry here): one province of the picker's region list.
 */
package com.lljjcoder.bean;

public class ProvinceBean {
    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
