package app.presenter;

import android.content.Context;

import com.selrito.androidtv.ui.fragment.BaseFragment;

import java.util.ArrayList;

public interface PageView {
    void showToast(String message);

    void notifyItemRangeChanged(int positionStart, int itemCount);

    BaseFragment getFragment();

    void dismissLoading();

    void onDismiss();

    void remove(Object item);

    void clear();

    /**
     * PointsPresenter passes a position in the list it earlier gave to showItems.
     */
    void insertItems(int position, ArrayList<Object> items);

    Context getContext();

    void showItems(ArrayList<Object> items);
}
