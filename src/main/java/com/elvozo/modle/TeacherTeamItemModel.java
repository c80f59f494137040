/*
 * Eleven public string fields; because strings are serializable, the whole object can go through
 * Java serialization.
 */
package com.elvozo.modle;

import java.io.Serializable;

public class TeacherTeamItemModel implements Serializable {
    public String school;
    public String addtime;
    public String logo;
    public String referid;
    public String price;
    public String nodeid;
    public String summary;
    public String stucount;
    public String level;
    public String title;
    public String nodetype;
}
