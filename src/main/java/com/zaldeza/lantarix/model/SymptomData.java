package com.zaldeza.lantarix.model;

/**
 * One symptom suggestion of the symptom checker.
 */
public class SymptomData {
    private String symptom_name;

    public String getSymptom_name() {
        return symptom_name;
    }

    public void setSymptom_name(String symptom_name) {
        this.symptom_name = symptom_name;
    }
}
