package com.zaldeza.lantarix.model;

/**
 * A code and description pair from the diagnosis, admission-type and delivery-type lists.
 */
public class DiagnosisModel {
    private final String refcd;
    private final String fdesc;

    public DiagnosisModel(String refcd, String fdesc) {
        this.refcd = refcd;
        this.fdesc = fdesc;
    }

    public String getREFCD() {
        return refcd;
    }

    public String getFDESC() {
        return fdesc;
    }

    /** The description, as the plain list adapters show it. */
    @Override
    public String toString() {
        return fdesc;
    }
}
