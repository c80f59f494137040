/*
 * Maps numeric error codes to user-facing messages; getDesc scans the constants and returns the
 * message of the one whose code matches.
 */
package com.elvozo.ttkj.enumdata;

public enum GeenSeeError {
    ERR_DOMAIN(-100, ""),
    ERR_TIME_OUT(-101, ""),
    ERR_UNKNOWN(-102, ""),
    ERR_SITE_UNUSED(-103, ""),
    ERR_UN_NET(-104,"网络开小差了,请检查网络设置"),
    ERR_DATA_TIMEOUT(-105, ""),
    ERR_SERVICE(-106, ""),
    ERR_PARAM(-107, ""),
    ERR_THIRD_CERTIFICATION_AUTHORITY(-108,"第三方认证失败"),

    ERR_NUMBER_UNEXIST(0,"直播间不存在"),

    ERR_TOKEN(4, ""),
    ERR_LOGIN(5,"用户名或密码错误"),
    ERR_WEBCAST_UNSTART(6, ""),
    ERR_ISONLY_WEB(7, ""),
    ERR_ROOM_UNEABLE(8,"直播间不可用"),
    ERR_INVALID_ADDRESS(10, ""),
    ERR_ROOM_OVERDUE(11, ""),
    ERR_AUTHORIZATION_NOT_ENOUGH(12, ""),
    ERR_UNTIMELY(13,"直播还未开始"),
    ERR_UN_INVOKE_GETOBJECT(-201, ""),
    ERR_VOD_NUM_UNEXIST(15,"点播编号不存在或点播不存在"),
    ERR_VOD_PWD_ERR(16, ""),
    ERR_VOD_ACC_PWD_ERR(17, ""),
    ERR_UNSURPORT_MOBILE(18, "不支持移动设备"),
    ERR_VOD_INTI_FAIL(14, ""),

    ;

    private int errCode;
    private String desc;

    GeenSeeError(int errCode, String string) {
        this.errCode = errCode;
        this.desc = string;
    }

    /**
     * Linear search in declaration order; the codes are unique, so at most one constant matches.
     * For example getDesc(5) yields the wrong username or password message, while an unlisted code
     * such as 9 returns an empty string.
     */
    public static String getDesc(int errorCode) {
        for (GeenSeeError geenSeeError : values()){
            if (errorCode == geenSeeError.errCode){
                return geenSeeError.desc;
            }
        }
        return "";
    }
}
