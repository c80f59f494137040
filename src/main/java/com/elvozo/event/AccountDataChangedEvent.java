/*
 * Event object carrying one public text value set at construction.
 */
package com.elvozo.event;

public class AccountDataChangedEvent {
    public String text;

    public AccountDataChangedEvent(String text) {
        this.text = text;
    }
}
