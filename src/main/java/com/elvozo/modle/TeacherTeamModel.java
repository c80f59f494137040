/*
 * A serializable holder for an item list; both ArrayList and the element class implement
 * Serializable.
 */
package com.elvozo.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherTeamModel implements Serializable {
    public ArrayList<TeacherTeamItemModel> children;
}
