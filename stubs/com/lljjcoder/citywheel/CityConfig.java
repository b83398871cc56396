/*
 * Stand-in for the city picker's com.lljjcoder.citywheel.CityConfig (the picker is not served by
 * any registry here): the picker's settings; the callers use the defaults from its Builder.
 */
package com.lljjcoder.citywheel;

public class CityConfig {

    public static class Builder {
        public CityConfig build() {
            return new CityConfig();
        }
    }
}
