/*
 * Teacher-team reply holding three separate TeacherTeamItemModel lists, MXGW, DSTD and JPJS, each
 * filled by JsonResponseParser.
 */
package com.elvozo.network.response;

import com.elvozo.modle.TeacherTeamItemModel;
import com.elvozo.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 描述：教师团队的集合
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TeacherTeamResponse {

    public ArrayList<TeacherTeamItemModel> MXGW;
    public ArrayList<TeacherTeamItemModel> DSTD;
    public ArrayList<TeacherTeamItemModel> JPJS;

}
