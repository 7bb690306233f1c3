package com.zaldeza.lantarix.model;

/**
 * A coverage a claim can be made under: its code and description.
 */
public class CoverageModel {
    private final String coverageCode;
    private final String coverageDescp;

    public CoverageModel(String coverageCode, String coverageDescp) {
        this.coverageCode = coverageCode;
        this.coverageDescp = coverageDescp;
    }

    public String getCoverageCode() {
        return coverageCode;
    }

    public String getCoverageDescp() {
        return coverageDescp;
    }

    /** The description, as the plain list adapters show it. */
    @Override
    public String toString() {
        return coverageDescp;
    }
}
