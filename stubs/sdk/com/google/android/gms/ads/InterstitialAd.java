// Stand-in for the ad service's full-screen ad (com.google.android.gms.ads), not the real SDK. An
// ad loads asynchronously on the main thread; show() plays it as opened, the user's tap that
// leaves the app, and closed, each reported to the listener. A run that sets noFill has every load
// fail, as when the service has no ad to fill it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public static boolean noFill;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = !noFill;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onAdFailedToLoad(3);
                    return;
                }
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdLeftApplication();
                listener.onAdClosed();
            }
        });
    }
}
