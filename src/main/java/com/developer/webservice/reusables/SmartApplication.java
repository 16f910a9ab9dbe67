package com.developer.webservice.reusables;

import android.app.Application;

import com.onesignal.OneSignal;

/**
 * The manifest's application. It keeps a reference to itself for code that needs an application
 * context, and starts OneSignal so that an opened notification reaches
 * ExampleNotificationOpenedHandler.
 */
public class SmartApplication extends Application {
    public static SmartApplication REF_SMART_APPLICATION;

    @Override
    public void onCreate() {
        super.onCreate();
        REF_SMART_APPLICATION = this;
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .init();
    }
}
