/*
 * SettingCustomizeActivity pairs these keys with its spinners by position, so their order matters.
 */
package com.talsanor.dewatogel.enumCol;

/**
 * The four bottom bar slots; each name is the preference key that holds the slot's page name.
 */
public enum BottomNaviKey {
    BOTTOM_ONE, BOTTOM_TWO, BOTTOM_THREE, BOTTOM_FOUR
}
