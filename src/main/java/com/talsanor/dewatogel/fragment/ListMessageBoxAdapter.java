package com.talsanor.dewatogel.fragment;

/**
 * Adapter of the message box; BrowseActivity only declares a field of it.
 */
public class ListMessageBoxAdapter {
}
