/*
 * Pairs a title with an integer icon, fixed at construction since no setters exist.
 */
package com.jalrovia.tipstogetpregnantfast.app.main;

public class DrawerItem {

    private String title;
    private int icon;

    /**
     * Leaves title null and icon 0.
     */
    public DrawerItem(){}

    public DrawerItem(String title, int icon){
        this.title = title;
        this.icon = icon;
    }

    public String getTitle(){
        return this.title;
    }

    public int getIcon(){
        return this.icon;
    }

}
