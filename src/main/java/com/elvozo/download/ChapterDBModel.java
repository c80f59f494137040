/*
 * Row of the "chapter" table, one per nodeid because of the unique index created with the table.
 * Linked download ids live in one comma-separated classid string; the helpers split it into a
 * list, change the list and join it back.
 */
package com.elvozo.download;

import android.text.TextUtils;

import com.elvozo.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "chapter",onCreated = "CREATE UNIQUE INDEX index_name ON chapter(nodeid)")
public class ChapterDBModel implements Serializable {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "title")
    public String title;
    @Column(name = "classid")
    public String classid;
    @Column(name = "nodeid")
    public String nodeid;
    @Column(name = "path")
    public String path;
    @Column(name = "image")
    public String image;
    @Column(name = "createTime")
    public long createTime;

    @Override
    public boolean equals(Object o) {
        return this == o ||
                this.id == ((ChapterDBModel) o).id ||
                this.nodeid.equals(((ChapterDBModel) o).nodeid);
    }

    @Override
    public int hashCode() {
        return id ^ (id >>> 32);
    }

    /**
     * Splits classid on commas: null or empty gives an empty list, and "3,5" gives [3, 5].
     */
    public ArrayList<String> getClassIds() {
        ArrayList<String> mClassIds = new ArrayList<>();
        if (!TextUtils.isEmpty(classid)) {
            Collections.addAll(mClassIds, classid.split(","));
        }
        return mClassIds;
    }


    /**
     * Joins by cutting the brackets off the list's toString and dropping spaces, so [3, 5, 8]
     * becomes "3,5,8". Duplicates are not checked here.
     */
    public void addClassId(String classId) {
        ArrayList<String> mClassIds = getClassIds();
        mClassIds.add(classId);
        classid = mClassIds.toString().substring(1, mClassIds.toString().length() - 1).replace(" ", "");
    }

    public boolean isClassIdExist(String classId) {
        return getClassIds().contains(classId);
    }

    /**
     * Removes only the first equal entry; removing the last id leaves classid as "".
     */
    public void removeClassId(String classId) {
        ArrayList<String> mClassIds = getClassIds();
        mClassIds.remove(classId);
        classid = mClassIds.toString().substring(1, mClassIds.toString().length() - 1).replace(" ", "");
    }

    public int getClassNum() {
        return TextUtils.isEmpty(classid) ? 0 : getClassIds().size();
    }


    /**
     * Drops the last character of path before measuring, e.g. "a/b/" becomes "a/b".
     */
    public long getChapterFileSize() {
        String newPath = path.substring(0, path.length() - 1);
        return FileUtils.getFileSize(new File(newPath));
    }
}
