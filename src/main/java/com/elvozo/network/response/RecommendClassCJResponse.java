/*
 * Holds the home-page recommendation reply for this variant, with each known JSON key mapped by
 * SerializedName to a MainChildren section. getChildren gathers the two subject sections and the
 * video-pack section into a new sorted list. The todayLives section stays out of that list and is
 * read from its field.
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
public class RecommendClassCJResponse extends BaseResponse {
    @SerializedName(value = "ddacc_app_cj_reclass_subject1")
    public MainChildren mCj_Reclass_Sub1_Entity;
    @SerializedName(value = "ddacc_app_cj_reclass_subject2")
    public MainChildren mCj_Reclass_Sub2_Entity;
    @SerializedName(value = "ddacc_app_cj_reclass_video_pack")
    public MainChildren mCj_Reclass_Package_Entity;
    /**
     * Left out of getChildren, so callers use this field directly.
     */
    @SerializedName(value = "todayLives")
    public MainChildren mReLive_Entity;

    /**
     * Null sections are skipped, so missing keys shorten the list and a reply with none of them
     * gives an empty list. Order comes from MainChildren's own comparison, not from field order.
     */
    public ArrayList<MainChildren> getChildren() {
        ArrayList<MainChildren> arrayList = new ArrayList<>();
        if (mCj_Reclass_Sub1_Entity != null) {
            arrayList.add(mCj_Reclass_Sub1_Entity);
        }
        if (mCj_Reclass_Sub2_Entity != null) {
            arrayList.add(mCj_Reclass_Sub2_Entity);
        }
        if (mCj_Reclass_Package_Entity != null) {
            arrayList.add(mCj_Reclass_Package_Entity);
        }
        Collections.sort(arrayList);
        return arrayList;
    }

    @Override
    public String toString() {
        return "RecommendClassCJResponse{" +
                "mCj_Reclass_Sub1_Entity=" + mCj_Reclass_Sub1_Entity +
                ", mCj_Reclass_Sub2_Entity=" + mCj_Reclass_Sub2_Entity +
                ", mCj_Reclass_Package_Entity=" + mCj_Reclass_Package_Entity +
                ", mCj_ReLive_Entity=" + mReLive_Entity +
                '}';
    }
}
