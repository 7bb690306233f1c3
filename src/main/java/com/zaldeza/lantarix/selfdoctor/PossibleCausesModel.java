/*
 * Holds one diagnosis entry from the possible-causes response as plain strings, filled from the
 * JSON by the activity's listener and copied field by field by its tab builders. common_diagnosis
 * and red_flag carry text flags that the activity compares with the exact string "true".
 */
package com.zaldeza.lantarix.selfdoctor;

public class PossibleCausesModel {

    /**
     * Every field starts as an empty string, so getters return a non-null value unless a setter is
     * given null. A flag left at its default never matches "true".
     */
    public String common_diagnosis="";
    public String diagnosis_id="";
    public String diagnosis_name="";
    public String gender="";
    public String icd10_diagnosis_id="";
    public String icd9_diagnosis_id="";
    public String knowledge_window_url="";
    public String red_flag="";
    public String snomed_diagnosis_id="";
    public String specialty="";

    /**
     * The no-argument constructor leaves all fields empty. Callers fill them through the setters.
     */
    public PossibleCausesModel(){

    }
    public String getCommon_diagnosis() {
        return common_diagnosis;
    }

    public void setCommon_diagnosis(String common_diagnosis) {
        this.common_diagnosis = common_diagnosis;
    }

    public String getDiagnosis_id() {
        return diagnosis_id;
    }

    public void setDiagnosis_id(String diagnosis_id) {
        this.diagnosis_id = diagnosis_id;
    }

    public String getDiagnosis_name() {
        return diagnosis_name;
    }

    public void setDiagnosis_name(String diagnosis_name) {
        this.diagnosis_name = diagnosis_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIcd10_diagnosis_id() {
        return icd10_diagnosis_id;
    }

    public void setIcd10_diagnosis_id(String icd10_diagnosis_id) {
        this.icd10_diagnosis_id = icd10_diagnosis_id;
    }

    public String getIcd9_diagnosis_id() {
        return icd9_diagnosis_id;
    }

    public void setIcd9_diagnosis_id(String icd9_diagnosis_id) {
        this.icd9_diagnosis_id = icd9_diagnosis_id;
    }

    public String getKnowledge_window_url() {
        return knowledge_window_url;
    }

    public void setKnowledge_window_url(String knowledge_window_url) {
        this.knowledge_window_url = knowledge_window_url;
    }

    public String getRed_flag() {
        return red_flag;
    }

    public void setRed_flag(String red_flag) {
        this.red_flag = red_flag;
    }

    public String getSnomed_diagnosis_id() {
        return snomed_diagnosis_id;
    }

    public void setSnomed_diagnosis_id(String snomed_diagnosis_id) {
        this.snomed_diagnosis_id = snomed_diagnosis_id;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }
}
