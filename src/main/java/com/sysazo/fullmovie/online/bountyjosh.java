package com.sysazo.fullmovie.online;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;
import com.attribute.contris.AdsManager;

/**
 * MultiDex.install runs in attachBaseContext, before onCreate; AdsManager is initialised once per process.
 */
public class bountyjosh extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdsManager.init(getApplicationContext());
    }
}
