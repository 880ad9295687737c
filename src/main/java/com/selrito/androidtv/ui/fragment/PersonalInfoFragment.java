/*
 * Shows the user's profile page under a back title. The page presenter is app.presenter's
 * UserInfoPresenter, which loads the profile and receives UserInfo clicks. Every row is drawn by
 * UserProfilePresenter. A click carrying the string "logout" closes the hosting activity.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import app.presenter2.UserProfilePresenter;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.UserInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.presenter.BasePresenter;
import app.presenter.UserInfoPresenter;

import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

public final class PersonalInfoFragment extends BaseFragment {
    @Override
    public String getTitle() {
        String string = getString(R.string.person_info);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.person_info)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = getString(R.string.person_info);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.person_info)");
        // The back title repeats the text that getTitle returns.
        showBackTitle(string);
    }

    @Override
    public void onItemClick(Object obj) {
        super.onItemClick(obj);
        if (obj instanceof String) {
            // Only the exact string "logout" closes the activity; other strings are ignored.
            if (Intrinsics.areEqual(obj, "logout")) {
                requireActivity().finish();
            }
        } else if (obj instanceof UserInfo) {
            UserInfoPresenter personalInfoPresenter = (UserInfoPresenter) getPresenter();
            if (personalInfoPresenter != null) {
                // UserInfo clicks are handled entirely by the page presenter.
                personalInfoPresenter.onItemClick(obj);
            }
        }
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> nullaryFunction) {
        Intrinsics.checkNotNullParameter(nullaryFunction, "callback");
        UserInfoPresenter personalInfoPresenter = (UserInfoPresenter) getPresenter();
        if (personalInfoPresenter != null) {
            personalInfoPresenter.loadUserInfo();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // loadContent and onItemClick cast getPresenter() to this type, so the two must match.
        return new UserInfoPresenter();
    }

    @Override
    public Presenter createAdapterItem(Object obj) {
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object obj) {
                // Every item uses the same row presenter, whatever its class.
                return new UserProfilePresenter().withListener(PersonalInfoFragment.this);
            }
        };
    }
}
