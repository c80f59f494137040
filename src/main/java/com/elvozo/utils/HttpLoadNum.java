package com.elvozo.utils;

public enum HttpLoadNum {
	STOPLOAD,  //停止加载
	LOADFAILURE,// 加载失败
	LOADMORE,   // 加载更多
	LOADFIRST   //开始加载
}
