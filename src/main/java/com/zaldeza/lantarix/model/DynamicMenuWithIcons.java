/*
 * Immutable description of one menu entry: label, icon, object id, order, role and its submenu
 * list, plus an optional APINAME. The shorter constructor defaults that name to empty.
 */
package com.zaldeza.lantarix.model;

import java.util.ArrayList;

/**
 * One server-driven menu item with its icon and its SUBMENU entries; a home-menu item may also carry
 * an APINAME, the request or visit kind it opens.
 */
public class DynamicMenuWithIcons {
    private final String menuItem;
    /**
     * Kept as the int given; this class does no lookup with it.
     */
    private final int menuIcon;
    private final String objId;
    private final String ordSeq;
    private final String roleDesc;
    /**
     * Stored by reference, so changes made to the passed list later are visible through
     * getSubMenuArrayList.
     */
    private final ArrayList<SubMenu> subMenuArrayList;
    private final String apiName;

    public DynamicMenuWithIcons(String menuItem, int menuIcon, String objId, String ordSeq, String roleDesc,
                                ArrayList<SubMenu> subMenuArrayList) {
        // Delegating with "" means an item built this way returns an empty string, not null, from
        // getApiName.
        this(menuItem, menuIcon, objId, ordSeq, roleDesc, subMenuArrayList, "");
    }

    public DynamicMenuWithIcons(String menuItem, int menuIcon, String objId, String ordSeq, String roleDesc,
                                ArrayList<SubMenu> subMenuArrayList, String apiName) {
        this.menuItem = menuItem;
        this.menuIcon = menuIcon;
        this.objId = objId;
        this.ordSeq = ordSeq;
        this.roleDesc = roleDesc;
        this.subMenuArrayList = subMenuArrayList;
        this.apiName = apiName;
    }

    public String getMenuItem() {
        return menuItem;
    }

    public String getObjId() {
        return objId;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public ArrayList<SubMenu> getSubMenuArrayList() {
        return subMenuArrayList;
    }

    public String getApiName() {
        return apiName;
    }
}
