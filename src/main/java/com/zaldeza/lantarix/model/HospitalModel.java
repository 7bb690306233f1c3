package com.zaldeza.lantarix.model;

/**
 * A provider (hospital or pharmacy) with its code.
 */
public class HospitalModel {
    private final String providerCode;
    private final String name;

    public HospitalModel(String providerCode, String name) {
        this.providerCode = providerCode;
        this.name = name;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public String getName() {
        return name;
    }

    /** The description, as the plain list adapters show it. */
    @Override
    public String toString() {
        return name;
    }
}
