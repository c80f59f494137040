/*
 * Serializable titled home list node with its id and item children; toString prints the title, the
 * id and each child's own string.
 */
package com.elvozo.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主界面的列表 Model
 *
 */

public class MainChildrenModel implements Serializable {

	public String title;
	public String nodeid;

	public ArrayList<MainItemModel> children;

	@Override
	public String toString() {
		return "MainChildrenModel{" +
				"title='" + title + '\'' +
				", nodeid='" + nodeid + '\'' +
				", children=" + children +
				'}';
	}
}
