/*
 * An immutable pair: a row's title and the PDF link the row opens, both kept exactly as passed.
 */
package com.welvotra.app.android.util;

/**
 * A titled PDF link: one row of the presentations or resources list.
 */
public class TitleItem {
    private final String title;
    private final String pdfUrl;

    public TitleItem(String title, String pdfUrl) {
        this.title = title;
        this.pdfUrl = pdfUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }
}
