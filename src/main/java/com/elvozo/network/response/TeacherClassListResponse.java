/*
 * Teacher's class-list reply: the BaseResponse fields plus lstclass models, whose lower-case key
 * differs from the lstClass key in OrderListResponse.
 */
package com.elvozo.network.response;

import com.elvozo.modle.TeacherClassListModel;
import com.elvozo.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 描述：老师的班级列表
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TeacherClassListResponse extends BaseResponse {

    public ArrayList<TeacherClassListModel> lstclass;

    @Override
    public String toString() {
        // Prints only lstclass, which relies on the list's and the models' own toString.
        return "TeacherClassListResponse{" +
                "lstclass=" + lstclass +
                '}';
    }
}
