/*
 * Stand-in for the Dangbei ad SDK's com.dangbei.euthenia.ui.IAdContainer (vendor SDK, no registry
 * serves it): one ad slot that can be opened.
 */
package com.dangbei.euthenia.ui;

import com.dangbei.euthenia.manager.OnAdDisplayListener;

public interface IAdContainer {
    void setOnAdDisplayListener(OnAdDisplayListener listener);

    void open();
}
