/*
 * Pairs a string index with one nested recommendation record, both public.
 */
package com.elvozo.modle;

public class TeacherRecommendModel {
    public String index;
    public LevelTeacherRecommendModel recommendInfo;
}
