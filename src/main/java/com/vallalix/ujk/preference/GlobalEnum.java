/*
 * Pairs each constant with a key name and a description, and getName falls back to the constant's
 * own identifier when the key name is null or empty.
 */
package com.vallalix.ujk.preference;

/**
 * 对应key全局枚举
 */
public enum GlobalEnum {
    base_url_host("host","环境key"),
    base_url_host_formal("formal","生产环境"),
    base_url_host_formal_ssl("formal_ssl","生产环境SSL"),
    base_url_host_develop("develop","开发环境"),
    base_url_host_my_develop("my_develop","本地开发环境"),
    base_url_host_test("test","测试环境"),
    app_group_name("ujk","U家康"),
    TYPE_GENDER("gender","性别"),
    LAST_USE_DEVICE_ADDRESS(),
    ;

    private String name;
    private String desc;

    GlobalEnum() {

    }

    GlobalEnum(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * For example LAST_USE_DEVICE_ADDRESS, built with the no-argument constructor, returns
     * "LAST_USE_DEVICE_ADDRESS", while base_url_host returns "host".
     */
    public String getName() {
        if (name == null || name.isEmpty()) {
            return name();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
