/*
 * Gives each bottom bar page a lowercase page name. toString returns that name instead of the
 * constant's name, so HOME prints as "home".
 */
package com.talsanor.dewatogel.enumCol;

/**
 * Pages that a bottom bar slot can show; toString gives the page name as the backend's pages list
 * names it.
 */
public enum BottomNaviItem {
    HOME("home"), DEPOSIT("deposit"), WITHDRAW("withdraw"), HISTORY("history"), EMPTY("");

    private final String pageName;

    BottomNaviItem(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public String toString() {
        return pageName;
    }
}
