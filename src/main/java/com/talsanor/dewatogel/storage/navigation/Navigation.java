/*
 * Holds one row of the navigation table, with its id, name, path and icon url, as filled by
 * NavigationDataSource.getNavigation.
 */
package com.talsanor.dewatogel.storage.navigation;

/**
 * One page of the portal; url is a path that BrowseActivity joins to the current host.
 */
public class Navigation {
    /**
     * Assigned by SQLite on insert; insertNavigation never writes it.
     */
    private int id;
    private String name;
    private String url;
    /**
     * CustomDrawerAdapter loads this url as an SVG.
     */
    private String iconUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
