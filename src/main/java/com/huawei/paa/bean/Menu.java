package com.huawei.paa.bean;

/**
 * One row of the menu resource: its title and icon as "@string/" and "@drawable/" names, the
 * screen class it opens (or empty), and the vendor, user type, protocol versions, sub-menu and
 * device types it is shown for.
 */
public class Menu {
    /**
     * All fields are set once in the constructor, so a Menu never changes.
     */
    private final String icon;
    private final String vendor;
    private final String res;
    private final String subMenu;
    private final String title;
    private final String userType;
    private final String version;
    private final String devType;

    public Menu(String icon, String vendor, String res, String subMenu, String title, String userType,
                String version, String devType) {
        this.icon = icon;
        this.vendor = vendor;
        this.res = res;
        this.subMenu = subMenu;
        this.title = title;
        this.userType = userType;
        this.version = version;
        this.devType = devType;
    }

    public String getIcon() {
        return icon;
    }

    public String getVendor() {
        return vendor;
    }

    /**
     * Empty when the row opens no screen.
     */
    public String getRes() {
        return res;
    }

    public String getSubMenu() {
        return subMenu;
    }

    public String getTitle() {
        return title;
    }

    public String getUserType() {
        return userType;
    }

    public String getVersion() {
        return version;
    }

    public String getDevType() {
        return devType;
    }
}
