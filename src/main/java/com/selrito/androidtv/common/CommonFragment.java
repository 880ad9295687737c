package com.selrito.androidtv.common;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the old version's tab pages: inflates the page's layout and names its edge views, where
 * focus enters the page from the left, the right and the tab strip above.
 */
public class CommonFragment extends Fragment
{
    protected Activity mActivity;
    public View leftView;
    public View rightView;
    public View defautDownFocusView;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mActivity = activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                             int layoutRes)
    {
        if (mActivity == null)
        {
            mActivity = getActivity();
        }
        return inflater.inflate(layoutRes, container, false);
    }
}
