/*
 * Pairs a coverage name with its list of Coveragechild rows, both set after construction.
 */
package com.zaldeza.lantarix.model;

import java.util.ArrayList;

/**
 * A coverage name and the coverages listed under it.
 */
public class Coveragegroup {
    private String name;
    private ArrayList<Coveragechild> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Coveragechild> getItems() {
        return items;
    }

    /**
     * The list is stored by reference, not copied, so later changes by the caller show through
     * getItems.
     */
    public void setItems(ArrayList<Coveragechild> items) {
        this.items = items;
    }
}
