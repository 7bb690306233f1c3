package com.zaldeza.lantarix.model;

import java.io.Serializable;

/**
 * One entry of a menu item's SUBMENU list; passed between screens as a Serializable extra.
 */
public class SubMenu implements Serializable {
    private final String OBJID;
    private final String FDSEC;
    private final String ORDSEQ;
    private final String APINAME;
    private final int IMAGE;

    public SubMenu(String objId, String fdesc, String ordSeq, String apiName, int imageResId) {
        this.OBJID = objId;
        this.FDSEC = fdesc;
        this.ORDSEQ = ordSeq;
        this.APINAME = apiName;
        this.IMAGE = imageResId;
    }

    public String getOBJID() {
        return OBJID;
    }

    public String getFDSEC() {
        return FDSEC;
    }

    public int getIMAGE() {
        return IMAGE;
    }
}
