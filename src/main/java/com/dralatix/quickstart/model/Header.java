/*
 * Holds a list section's title, which is set through its one setter.
 */
package com.dralatix.quickstart.model;

/**
 * A section title placed between records in a list.
 */
public class Header {

    private String mTitle;

    public void setTitle(String title) {
        mTitle = title;
    }
}
