/*
 * A plain holder for one coverage row: six strings filled through setters and gathered into a
 * Coveragegroup's item list.
 */
package com.zaldeza.lantarix.model;

/**
 * One coverage row: its dates, code (totamount), first condition (balcary), year-to-date
 * consumption (prevcost) and remaining lifetime amount (estamnt).
 */
public class Coveragechild {
    /**
     * Every value is kept as the string given and starts null until set. Dates and amounts are
     * never parsed or checked here, so any formatting or arithmetic happens in the code that reads
     * them.
     */
    private String start_date;
    private String end_date;
    private String totamount;
    private String prevcost;
    private String balcary;
    private String estamnt;

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getTotamount() {
        return totamount;
    }

    public void setTotamount(String totamount) {
        this.totamount = totamount;
    }

    public String getPrevcost() {
        return prevcost;
    }

    public void setPrevcost(String prevcost) {
        this.prevcost = prevcost;
    }

    public String getBalcary() {
        return balcary;
    }

    public void setBalcary(String balcary) {
        this.balcary = balcary;
    }

    public void setEstamnt(String estamnt) {
        this.estamnt = estamnt;
    }
}
