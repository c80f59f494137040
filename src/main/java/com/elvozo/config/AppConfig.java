/*
 * Mixes app-wide singletons into implementers: a Gson, a Jumper proxy and the private "default"
 * preferences file, plus everything from StorageSchema and Globals.
 */
package com.elvozo.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvozo.app.AccountApplication;
import com.google.common.reflect.Reflection;
import com.google.gson.Gson;
import com.qian.re.android_base.Globals;
import com.qian.re.android_base.jumper.JumperInvokeHandler;

public interface AppConfig extends StorageSchema,Globals {

    //常用全局变量
    public Gson gson = new Gson();
    /**
     * Interface fields are static and built when the interface first initializes, so
     * AccountApplication.getInstance() must already be set; every Jumper call is routed to
     * JumperInvokeHandler.
     */
    public Jumper jumper = Reflection.newProxy(Jumper.class,new JumperInvokeHandler(AccountApplication.getInstance()));

    //存储
    public static final SharedPreferences preferences = AccountApplication.getInstance().getApplicationContext().getSharedPreferences("default", Context.MODE_PRIVATE);

}
