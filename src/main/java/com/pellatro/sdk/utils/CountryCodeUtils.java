/*
 * Builds, once when the class loads, a shared list of country name and dialling code pairs in
 * table order. The first entry is the code the phone input field shows by default, so reordering
 * the table changes that default.
 */
package com.pellatro.sdk.utils;

import com.pellatro.sdk.entity.CountryCodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机区号列表，第一项为手机号输入框默认显示的区号
 */
public class CountryCodeUtils {

    /**
     * The list is public, static and not final, and it is filled only by the static block below.
     * Callers read it directly and can also change it.
     */
    public static List<CountryCodeBean> countryCodeBeans = new ArrayList<>();

    static {
        // Each row is {name, code}, with the code given as digits and no plus sign. United States
        // and Canada both map to "1", so a code alone does not identify one entry.
        String[][] codes = {
                {"Thailand", "66"},
                {"Taiwan", "886"},
                {"Hong Kong", "852"},
                {"Macau", "853"},
                {"China", "86"},
                {"Singapore", "65"},
                {"Malaysia", "60"},
                {"Indonesia", "62"},
                {"Philippines", "63"},
                {"Vietnam", "84"},
                {"Cambodia", "855"},
                {"Laos", "856"},
                {"Myanmar", "95"},
                {"Japan", "81"},
                {"South Korea", "82"},
                {"India", "91"},
                {"Australia", "61"},
                {"New Zealand", "64"},
                {"United States", "1"},
                {"Canada", "1"},
                {"United Kingdom", "44"},
                {"Germany", "49"},
                {"France", "33"},
                {"Russia", "7"},
                {"Brazil", "55"},
        };
        for (String[] code : codes) {
            countryCodeBeans.add(new CountryCodeBean(code[0], code[1]));
        }
    }
}
