/*
 * Lets a row's view refresh itself when the item it shows changes.
 */
package com.elvozo.widget;

/**
 * A view that shows one data item and is told when that item changes.
 */
public interface ControllerBinder {
    void onDataChanged(Object data);
}
