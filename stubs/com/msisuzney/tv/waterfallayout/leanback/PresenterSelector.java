/*
 * Stand-in for the waterfall list library's leanback.PresenterSelector
 * (com.msisuzney.tv.waterfallayout), which no registry serves: androidx leanback's PresenterSelector
 * that hands out this library's Presenter for each item.
 */
package com.msisuzney.tv.waterfallayout.leanback;

public abstract class PresenterSelector extends androidx.leanback.widget.PresenterSelector {
    @Override
    public abstract Presenter getPresenter(Object item);
}
