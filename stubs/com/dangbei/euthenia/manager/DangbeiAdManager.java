/*
 * Stand-in for the Dangbei ad SDK's com.dangbei.euthenia.manager.DangbeiAdManager (vendor SDK, no
 * registry serves it). There is no ad service here, so a splash container has no ad to show: open()
 * reports onFailed on the main thread, as the SDK does when no ad is available.
 */
package com.dangbei.euthenia.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dangbei.euthenia.ui.IAdContainer;

public final class DangbeiAdManager {
    private static final DangbeiAdManager INSTANCE = new DangbeiAdManager();

    private DangbeiAdManager() {
    }

    public static DangbeiAdManager getInstance() {
        return INSTANCE;
    }

    public IAdContainer createSplashAdContainer(Activity activity) {
        return new IAdContainer() {
            private OnAdDisplayListener listener;

            @Override
            public void setOnAdDisplayListener(OnAdDisplayListener listener) {
                this.listener = listener;
            }

            @Override
            public void open() {
                final OnAdDisplayListener target = listener;
                if (target == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(
                        () -> target.onFailed(new IllegalStateException("no splash ad available")));
            }
        };
    }
}
