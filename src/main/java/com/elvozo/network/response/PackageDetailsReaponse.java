/*
 * Models the detail reply for a course package or class: descriptive strings, favorite and paid
 * flags, and nested live, teacher and video sections. After parsing, setLiveStatus walks the live
 * section's two-level tree of groups and lessons. It stamps each lesson with 0 for not started, 1
 * for live or 2 for ended, measured against the server time in live.systemTime. It must run before
 * any lesson status is read, and it needs live and its children lists to be present.
 */
package com.elvozo.network.response;

import com.elvozo.modle.ClassPackageLiveAllModel;
import com.elvozo.modle.ClassPackageLiveItemModel;
import com.elvozo.modle.ClassPackageLiveModel;
import com.elvozo.modle.ClassPackageTeacherModel;
import com.elvozo.modle.ClassPackageVideoModel;
import com.elvozo.network.JsonResponseParser;
import com.qian.re.android_base.util.TimeUtil;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 课程包，班级详情
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PackageDetailsReaponse implements Serializable {

    public String title;
    public String image;
    public String stucount;
    public String summary;
    public String price;
    public String oldprice;
    public String licence;
    public String description;
    public String classcount;
    public String system;
    /**
     * These two arrive as JSON booleans, while counts and prices above are kept as strings.
     */
    public boolean isfavorite;
    public boolean ispaid;

    public ClassPackageLiveModel live;

    public ClassPackageTeacherModel teacher;

    public ClassPackageVideoModel video;

    @Override
    public String toString() {
        // Leaves out oldprice, system and ispaid, so those three never show in log output.
        return "PackageDetailsReaponse{" +
                "title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", stucount='" + stucount + '\'' +
                ", summary='" + summary + '\'' +
                ", price='" + price + '\'' +
                ", licence='" + licence + '\'' +
                ", description='" + description + '\'' +
                ", classcount='" + classcount + '\'' +
                ", isfavorite=" + isfavorite +
                ", teacher=" + teacher +
                ", video=" + video +
                ", live=" + live +
                '}';
    }

    /**
     * 根据当前系统时间更新直播课程状态
     */
    public void setLiveStatus() {
        for (ClassPackageLiveAllModel item : live.children) {
            for (ClassPackageLiveItemModel child : item.children) {
                long nowTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", live.systemTime);
                long startTime;
                long endTime;   //结束时间
                // Times longer than 10 characters are parsed with the full date-time pattern and
                // shorter ones as yyyy-MM-dd. Unlike MoreLiveResponse, no display strings are
                // stored, only the status.
                if (child.starttime.length() > 10) {// 开始时间
                    startTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", child.starttime);
                } else {
                    startTime = TimeUtil.parseTime("yyyy-MM-dd", child.starttime);
                }
                if (child.endtime.length() > 10) {
                    endTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", child.endtime);
                } else {
                    endTime = TimeUtil.parseTime("yyyy-MM-dd", child.endtime);
                }
                // 0: 未开始 1: 直播中 2: 已结束
                if (nowTime < startTime) { //now < start
                    child.liveStatus = 0;
                } else if (nowTime <= endTime && nowTime >= startTime) {
                    // Both ends are inclusive, and now < start is handled first, so the last two
                    // branches cover every remaining case.
                    child.liveStatus = 1;
                } else if (nowTime > endTime) {
                    child.liveStatus = 2;
                }
            }
        }
    }
}
