/*
 * User summary reply with counts of teachers, favorites and history kept as strings, plus a nested
 * UserVo holding the logo URL, user type and login name.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserInfoResponse {

    public String status;
    public String teachercount;
    public String favoritecount;
    public String historycount;
    public UserVo userVO;

    public class UserVo {
        public String logoUrl;
        public String userType;
        public String loginname;
    }
}
