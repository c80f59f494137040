/*
 * Region record with an id, a district code and a name, all strings.
 */
package com.elvozo.modle;

public class QuestionData {

    /**
     * id : 2015718
     * districtCode : 421126
     * name : 黄冈市鄂州市
     */

    public String id;
    public String districtCode;
    public String name;
}
