/*
 * Serializable list of live items under one JSON children key; toString prints that list as Java
 * formats it.
 */
package com.elvozo.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主界面的列表 Model
 */

public class LiveChildrenModel implements Serializable {


    public ArrayList<LiveItemModel> children;

    @Override
    public String toString() {
        return "LiveChildrenModel{" +
                "children=" + children +
                '}';
    }
}
