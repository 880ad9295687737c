/*
 * Stand-in for the waterfall list library com.msisuzney.tv.waterfallayout (its leanback.Presenter),
 * which no registry serves. That library's Presenter is leanback's under another package, so this
 * hands everything on to androidx leanback's Presenter (onCreateViewHolder, onBindViewHolder,
 * onUnbindViewHolder; Presenter.ViewHolder with its view field).
 */
package com.msisuzney.tv.waterfallayout.leanback;

public abstract class Presenter extends androidx.leanback.widget.Presenter {
}
