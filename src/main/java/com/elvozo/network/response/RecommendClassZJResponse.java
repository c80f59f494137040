/*
 * Parses the home-page recommendation reply for this variant into five MainChildren sections:
 * three subjects, a video pack and todayLives, each bound to its JSON key by SerializedName.
 * getChildren returns a new, sorted list of the four non-live sections. The live section is kept
 * apart in mReLive_Entity and is never part of that list.
 */
package com.elvozo.network.response;

import com.elvozo.modle.MainChildren;
import com.elvozo.network.JsonResponseParser;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;

import org.xutils.http.annotation.HttpResponse;

/**
 * 描述：首页推荐的响应实体类
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RecommendClassZJResponse extends BaseResponse {
    @SerializedName(value = "ddacc_app_zj_reclass_subject1")
    public MainChildren mZj_Reclass_Sub1_Entity;
    @SerializedName(value = "ddacc_app_zj_reclass_subject2")
    public MainChildren mZj_Reclass_Sub2_Entity;
    @SerializedName(value = "ddacc_app_zj_reclass_subject3")
    public MainChildren mZj_Reclass_Sub3_Entity;
    @SerializedName(value = "ddacc_app_zj_reclass_video_pack")
    public MainChildren mZj_Reclass_Package_Entity;
    @SerializedName(value = "todayLives")
    public MainChildren mReLive_Entity;

    /**
     * Each call builds a fresh list, adds only the non-null sections (zero to four of them), then
     * sorts with MainChildren's compareTo. The result's order therefore does not follow the Sub1,
     * Sub2, Sub3, package order used here, and the sort is stable for equal elements.
     */
    public ArrayList<MainChildren> getChildren() {
        ArrayList<MainChildren> arrayList = new ArrayList<>();
        if (mZj_Reclass_Sub1_Entity != null) {
            arrayList.add(mZj_Reclass_Sub1_Entity);
        }
        if (mZj_Reclass_Sub2_Entity != null) {
            arrayList.add(mZj_Reclass_Sub2_Entity);
        }
        if (mZj_Reclass_Sub3_Entity != null) {
            arrayList.add(mZj_Reclass_Sub3_Entity);
        }
        if (mZj_Reclass_Package_Entity != null) {
            arrayList.add(mZj_Reclass_Package_Entity);
        }
        Collections.sort(arrayList);
        return arrayList;
    }

    @Override
    public String toString() {
        return "RecommendClassZJResponse{" +
                "mZj_Reclass_Sub1_Entity=" + mZj_Reclass_Sub1_Entity +
                ", mZj_Reclass_Sub2_Entity=" + mZj_Reclass_Sub2_Entity +
                ", mZj_Reclass_Sub3_Entity=" + mZj_Reclass_Sub3_Entity +
                ", mZj_Reclass_Package_Entity=" + mZj_Reclass_Package_Entity +
                ", mZj_ReLive_Entity=" + mReLive_Entity +
                '}';
    }
}
