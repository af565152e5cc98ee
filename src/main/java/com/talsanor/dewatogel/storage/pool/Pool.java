/*
 * Holds one row of the pool table: PoolDataSource fills all four fields from a cursor, and
 * insertPool writes back everything except id, which the table assigns.
 */
package com.talsanor.dewatogel.storage.pool;

/**
 * One lottery pool; its name ends in " Pools" or another six characters that the filter drops.
 */
public class Pool {
    /**
     * Comes from the _id column; on a Pool built for insertion it stays 0, because insertPool
     * never reads it.
     */
    private int id;
    private String name;
    private String slug;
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

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
