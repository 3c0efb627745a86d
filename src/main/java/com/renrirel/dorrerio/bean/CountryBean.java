package com.renrirel.dorrerio.bean;

/**
 * One entry of the country list: its name and dialling code (digits, no "+").
 */
public class CountryBean {
    public String conutry_name;
    public String conutry_code;

    /**
     * The code is kept as given; callers pass it without a leading "+".
     */
    public CountryBean(String name, String code) {
        this.conutry_name = name;
        this.conutry_code = code;
    }
}
