package com.elvozo.event;

/**
 * The text is stored as given and may be null.
 */
public class StringHolder {
    public String text;

    public StringHolder(String text) {
        this.text = text;
    }
}
