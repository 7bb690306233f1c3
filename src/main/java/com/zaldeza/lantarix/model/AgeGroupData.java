package com.zaldeza.lantarix.model;

/**
 * One age group of the symptom checker; the name is the spinner label "name (from to to)".
 */
public class AgeGroupData {
    private String name;
    private String agegroup_id;
    private String can_conceive;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgegroup_id() {
        return agegroup_id;
    }

    public void setAgegroup_id(String agegroup_id) {
        this.agegroup_id = agegroup_id;
    }

    public String getCan_conceive() {
        return can_conceive;
    }

    public void setCan_conceive(String can_conceive) {
        this.can_conceive = can_conceive;
    }
}
