/*
 * Downloaded item row with a title, an item count and a size as a float.
 */
package com.elvozo.modle;

/**
 * 我的下载项目实体类
 *
 */
public class OfflineModle {

    public String title;
    public int num;
    public float size;

}
