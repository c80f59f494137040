/*
 * Declares a single refresh() hook for objects that can reload their content on request.
 */
package com.elvozo.callback;

public interface Refreshable {
    public void refresh();
}
