/*
 * Holds an active flag and a completed flag, both starting false.
 */
package com.elvozo.download;

public class DownloadFlags {
    private boolean active = false;
    private boolean completed = false;

    public DownloadFlags() {

    }
}
