package com.sysazo.fullmovie.online;

import android.app.Application;
import android.content.Context;

import b.m.a_2;
import com.attribute.contris.AdsManager;

/**
 * a_2.d runs in attachBaseContext, before onCreate; AdsManager is initialised once per process.
 */
public class bountyjosh extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.d(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdsManager.init(getApplicationContext());
    }
}
