/*
 * Presents spacer cells for a waterfall layout. Each holder inflates item_card_space, and a
 * SpaceItem sets the cell's layout width and height from the item. unbind sets both back to -2,
 * which is ViewGroup.LayoutParams.WRAP_CONTENT. Other item types leave the size untouched.
 */
package app.presenter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;

import model.SpaceItem;

public final class WaterfallPresenter extends Presenter {
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent == null ? null : parent.getContext()).inflate(R.layout.item_card_space, parent, false);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        if (item instanceof SpaceItem) {
            // A holder with no view or no layout params is skipped. Example: a SpaceItem with
            // width 40 and height 200 gives a 40 by 200 cell in the units LayoutParams uses.
            ViewGroup.LayoutParams lpW = holder != null && holder.view != null ? holder.view.getLayoutParams() : null;
            if (lpW != null) {
                lpW.width = ((SpaceItem) item).getWidth();
            }

            ViewGroup.LayoutParams lpH = holder != null && holder.view != null ? holder.view.getLayoutParams() : null;
            if (lpH != null) {
                lpH.height = ((SpaceItem) item).getHeight();
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        ViewGroup.LayoutParams lpW = holder != null && holder.view != null ? holder.view.getLayoutParams() : null;
        if (lpW != null) {
            lpW.width = -2;
        }

        ViewGroup.LayoutParams lpH = holder != null && holder.view != null ? holder.view.getLayoutParams() : null;
        if (lpH != null) {
            lpH.height = -2;
        }
    }
}
