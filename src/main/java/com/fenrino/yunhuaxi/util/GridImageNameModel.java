package com.fenrino.yunhuaxi.util;

/**
 * A grid cell: its label and the drawable resource of its icon.
 */
public class GridImageNameModel {
    private String name;
    private int resourceid;

    public GridImageNameModel(String name, int resourceid) {
        this.name = name;
        this.resourceid = resourceid;
    }

    public String getName() {
        return name;
    }

    public int getResourceid() {
        return resourceid;
    }
}
