package app.presenter;

import android.content.Context;

import com.selrito.androidtv.ui.fragment.BaseFragment;

import java.util.ArrayList;

public interface PageView {
    void showToast(String message);

    void notifyItemRangeChanged(int positionStart, int itemCount);

    BaseFragment getFragment();

    void showLoading();

    void onDismiss();

    void remove(Object item);

    void clear();

    /**
     * PointsPresenter passes a position in the list it earlier gave to appendItems.
     */
    void insertItems(int position, ArrayList<Object> items);

    Context getContext();

    void appendItems(ArrayList<Object> items);
}
