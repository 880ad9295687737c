/*
 * Stand-in for the Dangbei ad SDK's com.dangbei.euthenia.manager.OnAdDisplayListener (vendor SDK, no
 * registry serves it): what happens to a splash ad once opened.
 */
package com.dangbei.euthenia.manager;

public interface OnAdDisplayListener {
    void onDisplaying();

    void onFailed(Throwable throwable);

    void onFinished();

    void onClosed();

    void onTerminated();

    void onSkipped();

    void onTriggered();
}
