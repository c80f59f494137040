/*
 * Maps codes reported when joining or leaving a live broadcast to display messages, looked up by
 * getErrorDes.
 */
package com.elvozo.ttkj.enumdata;

/**
 * 直播加入，退出错误信息
 */
public enum GenSeeLiveErr {

    ERROR_JOIN_OK(6,""), // 进入成功
    ERROR_JOIN_CONNECTING(7,""),//    连接服务器进入 直播间
    ERROR_JOIN_CONNECT_FAILED(8,""),    //连接服务器失败
    ERROR_JOIN_CONNECT_TIMEOUT(9,"链接服务器超时"),  //链接服务器超时
    ERROR_JOIN_RTMP_FAILED(10,""),   //服务器创建rtmp失败，请重新登录
    ERROR_JOIN_TOO_EARLY(11,""),   //直播未开始
    ERROR_JOIN_LICENSE(12,"直播间人数已满"), //人数已满


    ERROR_LEAVE_NORMAL(1,""),     //客户退出
    ERROR_LEAVE_KICKOUT(2,""),   //被踢出
    ERROR_LEAVE_TIMEOUT(3,"超时,请重新进入"),   //超时,请重新登录
    ERROR_LEAVE_CLOSE(4,""),    //结束
    ERROR_LEAVE_UNKNOWN(5,"未知原因退出"),   //未知原因退出
    ERROR_LEAVE_RELOGIN(14,"账户在其他位置登录,您已被踢出")  //账户在其他位置登录,您已被踢出
    ;

    GenSeeLiveErr(int errorCode, String errorDes) {
        this.errorCode = errorCode;
        this.errorDes = errorDes;
    }

    public int errorCode;

    public String errorDes;

    /**
     * Returns the message of the first constant with the given code; join codes run 6 to 12, leave
     * codes 1 to 5 and 14, so 13 or any other code yields an empty string.
     */
    public static String getErrorDes(int errCode) {
        for (GenSeeLiveErr seeLiveErr : values()){
            if (errCode == seeLiveErr.errorCode){
                return seeLiveErr.errorDes;
            }
        }
        return "";
    }
}
