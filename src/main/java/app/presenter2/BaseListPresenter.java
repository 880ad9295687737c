/*
 * Base for the presenters in this package. It inflates the subclass's layout, wraps the view in
 * the subclass's holder, and forwards bind and unbind calls to any BaseViewHolder. A listener
 * given to withListener reaches only the next holder created, so withListener must be called
 * before that holder exists.
 */
package app.presenter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import app.presenter.ItemActionListener;

import rx.Subscription;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseListPresenter extends com.msisuzney.tv.waterfallayout.leanback.Presenter {

    // Handed to the next created view holder, then cleared.
    public ItemActionListener pendingListener;

    @Override
    public void onBindViewHolder(com.msisuzney.tv.waterfallayout.leanback.Presenter.ViewHolder viewHolder, Object item) {
        if (viewHolder instanceof BaseViewHolder) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            holder.onBindViewHolder(item);
        }
    }

    @Override
    public com.msisuzney.tv.waterfallayout.leanback.Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The layout is inflated with attachToRoot set to false, so the caller attaches the view.
        // A null result makes the following check throw NullPointerException.
        View view = LayoutInflater.from(parent == null ? null : parent.getContext()).inflate(getLayoutId(), parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent?.context).in…ayoutId(), parent, false)");
        BaseViewHolder holder = createViewHolder(view);
        // For example, after withListener(l), the first holder created is handed l and every later
        // holder is handed null.
        holder.setListener(pendingListener);
        pendingListener = null;
        return holder;
    }

    @Override
    public void onUnbindViewHolder(com.msisuzney.tv.waterfallayout.leanback.Presenter.ViewHolder viewHolder) {
        if (viewHolder instanceof BaseViewHolder) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            // The holder's subscription is cancelled before the holder's unbind runs. View holders
            // that are not BaseViewHolder are skipped.
            Subscription subscription = holder.getSubscription();
            if (subscription != null) {
                subscription.unsubscribe();
            }
            holder.unbind();
        }
    }

    /**
     * Returns this, so the call can be chained where the presenter is built.
     */
    public final BaseListPresenter withListener(ItemActionListener listener) {
        this.pendingListener = listener;
        return this;
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract BaseViewHolder createViewHolder(View view);
}
