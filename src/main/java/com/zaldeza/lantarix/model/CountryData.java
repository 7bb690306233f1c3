/*
 * A plain holder for one country's id, name, abbreviation and region id, each a string filled
 * through its setter.
 */
package com.zaldeza.lantarix.model;

/**
 * One country of the symptom checker's country list.
 */
public class CountryData {
    /**
     * Every field starts null and is stored as given; nothing is checked or converted.
     */
    private String country_id;
    private String country_name;
    private String abbreviation;
    private String region_id;

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }
}
