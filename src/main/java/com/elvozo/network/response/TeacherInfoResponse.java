/*
 * Teacher profile reply extending BaseResponse with the teacher model, a recommendation, a list of
 * teaching types and a class count. ispaid and ista arrive as strings, not booleans, so callers
 * have to check their text.
 */
package com.elvozo.network.response;

import com.elvozo.modle.TeacherInfoModel;
import com.elvozo.modle.TeacherRecommendModel;
import com.elvozo.modle.TeachtypelistModel;
import com.elvozo.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class TeacherInfoResponse extends BaseResponse {

    public String ispaid;
    public int classCount;
    public String ista;
    public TeacherInfoModel teacher;
    public TeacherRecommendModel recommend;
    public ArrayList<TeachtypelistModel> teachTypeList;

}
