/*
 * Immutable holder of one row's title text, read through getTitle.
 */
package com.welvotra.app.android.adapter;

public class ListItem {
    private final String title;

    public ListItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
