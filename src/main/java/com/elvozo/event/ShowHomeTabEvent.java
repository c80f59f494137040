/*
 * Subclass of VoidHolder, so its held value is null from construction.
 */
package com.elvozo.event;

public class ShowHomeTabEvent extends VoidHolder {
}
