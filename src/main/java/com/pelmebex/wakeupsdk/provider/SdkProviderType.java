/*
 * Three providers with fixed ids 1, 2 and 3 and display names; nothing here maps an id back to its
 * constant.
 */
package com.pelmebex.wakeupsdk.provider;

/**
 * 供应商类型：id 与配置中的 sdkId 一致
 */
public enum SdkProviderType {
    MANGO(1, "芒果"),
    PANGLE(2, "穿山甲"),
    UNION(3, "联盟");

    private final int id;
    private final String name;

    SdkProviderType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
