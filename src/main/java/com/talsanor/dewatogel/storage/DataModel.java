package com.talsanor.dewatogel.storage;

/**
 * Row model of the message box; BrowseActivity only declares a list of it.
 */
public class DataModel {
}
