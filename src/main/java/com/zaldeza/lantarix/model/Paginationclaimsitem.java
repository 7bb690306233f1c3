/*
 * Immutable row of thirteen strings, all set once by the constructor and read through getters.
 * toString gives a short id-track-status line.
 */
package com.zaldeza.lantarix.model;

/**
 * One row of the request-status list. For the tele types the later slots carry the tele fields
 * in the order ClaimStatusActivity parses them.
 */
public class Paginationclaimsitem {
    private final String trackno;
    private final String processdata;
    private final String status;
    private final String submit_date;
    private final String remarks;
    private final String icalimsid;
    private final String hospitalName;
    private final String doctorName;
    private final String pastMedicalHisoty;
    private final String BP;
    private final String Temp;
    private final String Pulse;
    private final String drugAllergies;

    /**
     * All thirteen parameters are Strings in a fixed positional order, so two swapped arguments
     * still compile and silently land in the wrong fields. Callers must follow this order exactly.
     */
    public Paginationclaimsitem(String trackno, String processdata, String status, String submit_date, String remarks, String icalimsid, String hospitalName, String doctorName, String pastMedicalHisoty, String BP, String Temp, String Pulse, String drugAllergies) {
        this.trackno = trackno;
        this.processdata = processdata;
        this.status = status;
        this.submit_date = submit_date;
        this.remarks = remarks;
        this.icalimsid = icalimsid;
        this.hospitalName = hospitalName;
        this.doctorName = doctorName;
        this.pastMedicalHisoty = pastMedicalHisoty;
        this.BP = BP;
        this.Temp = Temp;
        this.Pulse = Pulse;
        this.drugAllergies = drugAllergies;
    }

    public String getTrackno() {
        return trackno;
    }

    public String getProcessdata() {
        return processdata;
    }

    public String getStatus() {
        return status;
    }

    public String getSubmit_date() {
        return submit_date;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getIcalimsid() {
        return icalimsid;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getPastMedicalHisoty() {
        return pastMedicalHisoty;
    }

    public String getBP() {
        return BP;
    }

    public String getTemp() {
        return Temp;
    }

    public String getPulse() {
        return Pulse;
    }

    public String getDrugAllergies() {
        return drugAllergies;
    }

    @Override
    public String toString() {
        // The three values are joined with single spaces. For example, icalimsid "12", trackno
        // "T5" and status "Approved" give "12 T5 Approved", and a null field prints as "null".
        return icalimsid + " " + trackno + " " + status;
    }
}
