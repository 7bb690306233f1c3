/*
 * Immutable pair of a magazine issue's file address and description, both fixed by the
 * constructor.
 */
package com.zaldeza.lantarix.model;

/**
 * One health-magazine issue: its file address and description.
 */
public class HealthMagazineModel {
    private final String filename;
    private final String desc;

    public HealthMagazineModel(String filename, String desc) {
        this.filename = filename;
        this.desc = desc;
    }

    public String getFilename() {
        return filename;
    }

    public String getDesc() {
        return desc;
    }
}
