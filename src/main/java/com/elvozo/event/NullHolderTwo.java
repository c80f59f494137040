package com.elvozo.event;

/**
 * Always holds null, like every VoidHolder subclass.
 */
public class NullHolderTwo extends VoidHolder {
}
