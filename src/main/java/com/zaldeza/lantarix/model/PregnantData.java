/*
 * A plain holder for one pregnancy status: its display name and id, both strings set through
 * setters.
 */
package com.zaldeza.lantarix.model;

/**
 * One pregnancy status of the symptom checker.
 */
public class PregnantData {
    /**
     * Both start null until their setters are called.
     */
    private String pregnancy_name;
    private String pregnancy_id;

    public String getPregnancy_name() {
        return pregnancy_name;
    }

    public void setPregnancy_name(String pregnancy_name) {
        this.pregnancy_name = pregnancy_name;
    }

    public String getPregnancy_id() {
        return pregnancy_id;
    }

    public void setPregnancy_id(String pregnancy_id) {
        this.pregnancy_id = pregnancy_id;
    }
}
