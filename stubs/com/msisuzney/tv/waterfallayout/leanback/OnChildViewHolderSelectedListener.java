/*
 * Stand-in for the waterfall list library's leanback.OnChildViewHolderSelectedListener
 * (com.msisuzney.tv.waterfallayout), which no registry serves: androidx leanback's listener of the
 * same name (onChildViewHolderSelected(parent, child, position, subposition)).
 */
package com.msisuzney.tv.waterfallayout.leanback;

public abstract class OnChildViewHolderSelectedListener
        extends androidx.leanback.widget.OnChildViewHolderSelectedListener {
}
