/*
 * Holds one policy's number, IC, plan code, short name, card number and plan version, set by the
 * constructor.
 */
package com.zaldeza.lantarix.model;

/**
 * One of the member's policies, as stored in the "policydetails" preference.
 */
public class PolicyVo {
    /**
     * The fields are public and not final, so any holder can read or change them after
     * construction.
     */
    public String policyNumber;
    public String newIc;
    public String planCode;
    public String shortName;
    public String policyCardNumber;
    public String planVersion;

    public PolicyVo(String policyNumber, String newIc, String planCode, String shortName, String policyCardNumber,
                    String planVersion) {
        this.policyNumber = policyNumber;
        this.newIc = newIc;
        this.planCode = planCode;
        this.shortName = shortName;
        this.policyCardNumber = policyCardNumber;
        this.planVersion = planVersion;
    }
}
