/*
 * Holds a list of live-class items, folder titles and the server time, and works out each item's
 * display times and live status from that server time. The parser fills datas and systemTime
 * first. setPLayStatus must then run before liveStartTime, liveEndTime or liveStatus on any item
 * is read, since it only changes the existing models.
 */
package com.elvozo.network.response;

import com.elvozo.modle.AllClassTitleModel;
import com.elvozo.modle.MainItemModel;
import com.elvozo.network.JsonResponseParser;
import com.qian.re.android_base.log.L;
import com.qian.re.android_base.util.TimeUtil;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MoreLiveResponse {

    public ArrayList<AllClassTitleModel> folder1s;
    /**
     * Server clock in yyyy-MM-dd HH:mm:ss form; setPLayStatus judges every item against this
     * value, not the device clock.
     */
    public String systemTime;

    public ArrayList<MainItemModel> datas;


    public void setPLayStatus() {
        for (MainItemModel model : datas) {
            long nowTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", systemTime);
            long startTime;
            // A value longer than 10 characters, such as a 19-character date-time, is parsed with
            // its time and shown through getHoursMin. A 10-character date-only value is parsed as
            // a date and shown unchanged.
            if (model.starttime.length() > 10) {// 开始时间
                startTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", model.starttime);
                model.liveStartTime = TimeUtil.getHoursMin(startTime);
            } else {
                startTime = TimeUtil.parseTime("yyyy-MM-dd", model.starttime);
                model.liveStartTime = model.starttime;
            }

            long endTime;   //结束时间
            if (model.endtime.length() > 10) {
                endTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", model.endtime);
                model.liveEndTime = TimeUtil.getHoursMin(endTime);
            } else {
                endTime = TimeUtil.parseTime("yyyy-MM-dd", model.endtime);
                model.liveEndTime = model.endtime;
            }

            // 0: 未开始 1: 直播中 2: 已结束
            if (nowTime < startTime) { //now < start
                model.liveStatus = 0;
            } else if (nowTime <= endTime && nowTime >= startTime) {
                // Equality with either bound counts as live, and now < start was already handled,
                // so these last two branches cover every other case and each item gets 0, 1 or 2.
                model.liveStatus = 1;
            } else if (nowTime > endTime) {
                model.liveStatus = 2;
            }
            L.e("liveStatus :%s", model.liveStatus + "");
        }
    }
}
