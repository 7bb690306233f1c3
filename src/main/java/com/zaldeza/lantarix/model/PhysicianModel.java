package com.zaldeza.lantarix.model;

/**
 * A physician of a provider.
 */
public class PhysicianModel {
    private final String physicianID;
    private final String physicianName;

    public PhysicianModel(String physicianID, String physicianName) {
        this.physicianID = physicianID;
        this.physicianName = physicianName;
    }

    public String getPhysicianID() {
        return physicianID;
    }

    public String getPhysicianName() {
        return physicianName;
    }

    /** The description, as the plain list adapters show it. */
    @Override
    public String toString() {
        return physicianName;
    }
}
