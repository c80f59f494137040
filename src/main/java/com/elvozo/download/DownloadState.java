package com.elvozo.download;

/**
 * State of one video download. The int values are what the database column holds
 * (DownloadStateConverter) and what the item views switch on; NONE marks a record that was never
 * queued.
 */
public enum DownloadState {
    NONE(-1),
    WAITING(0),
    STARTED(1),
    FINISHED(2),
    STOPPED(3),
    ERROR(4);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Any value that names no state gives NONE.
     */
    public static DownloadState valueOf(int value) {
        for (DownloadState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return NONE;
    }
}
