/*
 * A pair of name and code with no setters, fixed once built; SpinnerArrayAdapter_PhoneCode puts
 * "+" in front of the code.
 */
package com.pellatro.sdk.entity;

/**
 * 功 能 : 手机区号
 */
public class CountryCodeBean {

    // 国家或地区名称
    private String name;
    // 区号，不带 "+"
    private String code;

    public CountryCodeBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
