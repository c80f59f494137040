package com.elvozo.network.response;

//初始化配置
public class ConfigResponse extends BaseResponse {
}
