package com.zaldeza.lantarix.model;

import java.util.ArrayList;

/**
 * One server-driven menu item with its icon and its SUBMENU entries.
 */
public class DynamicMenuWithIcons {
    private final String menuItem;
    private final int menuIcon;
    private final String objId;
    private final String ordSeq;
    private final String roleDesc;
    private final ArrayList<SubMenu> subMenuArrayList;

    public DynamicMenuWithIcons(String menuItem, int menuIcon, String objId, String ordSeq, String roleDesc,
                                ArrayList<SubMenu> subMenuArrayList) {
        this.menuItem = menuItem;
        this.menuIcon = menuIcon;
        this.objId = objId;
        this.ordSeq = ordSeq;
        this.roleDesc = roleDesc;
        this.subMenuArrayList = subMenuArrayList;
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
}
