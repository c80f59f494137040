/*
 * Event wrapping one Slot. The slot's index, size, untyped payload and flags are public fields set
 * together by its constructor, and the slot reference itself is public, so it can be replaced
 * after construction.
 */
package com.elvozo.event;

/**
 * 参数外包装.
 */
public class VideoPlayEvent {
    /**
     * 设置数据槽位.
     *
     * @param slot held value
     */
    public VideoPlayEvent(Slot slot) {
        this.slot = slot;
    }

    /**
     * 数据槽位.
     */
    public Slot slot;

    /**
     * 数据槽位内域.
     */
    public static class Slot {
        public int index;

        public int size;

        /**
         * 待传送的参数.
         */
        public Object payload;

        public int flags;

        public Slot(int index, int size, Object payload, int flags) {
            this.index = index;
            this.size = size;
            this.payload = payload;
            this.flags = flags;
        }
    }
}
