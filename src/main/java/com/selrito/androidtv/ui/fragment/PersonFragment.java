/*
 * Drives the personal centre tab. MinePresenter loads the user's data, and the selector picks a
 * row presenter for each data class. Clicks on login and sign-in rows open the login window or
 * sign the user in. An IconItem with page code -5 checks for an app update, and an EmptyItem
 * switches MainActivity's tab. Person data reloads on a UserChangeEvent while the fragment is
 * visible, and on resume and after login only when CommonUtil's refresh flag is set.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.presenter2.ActionCardPresenter;
import app.presenter2.BaseListPresenter;
import app.presenter2.CommonInterestPresenter;
import app.presenter2.ContentPresenter;
import app.presenter2.FavoriteTeacherPresenter;
import app.presenter2.LoginPresenter;
import app.presenter2.ProgramCardPresenter;
import app.presenter2.SignInPresenter;
import app.presenter2.UserInfoPresenter;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.FavoriteTeacher;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.mvp.data.PersonData;
import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.mvp.data.SignInLocalData;
import com.selrito.androidtv.mvp.data.UserInfo;
import com.selrito.androidtv.ui.activity.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import model.EmptyItem;
import model.IconItem;
import event.UserChangeEvent;
import app.presenter.ApiObserver;
import app.presenter.BasePresenter;
import app.presenter.MinePresenter;

import rx.Subscription;
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

import app.common.AnalysisUtil;
import app.common.CommonUtil;
import app.common.EventBus;
public final class PersonFragment extends BaseFragment {
    public Subscription eventSubscription;
    /**
     * Holds the UserChangeEvent subscription so that onDestroyView can release it.
     */
    public Subscription refreshSubscription;

    /**
     * Skips the reload while the fragment is not visible. Otherwise it loads with false, leaving
     * the callback at its default.
     */
    public static final void refreshOnProfileChange$lambda$0(PersonFragment personFragment, UserChangeEvent userChangeEvent) {
        Intrinsics.checkNotNullParameter(personFragment, "this$0");
        if (personFragment.isVisible()) {
            MinePresenter minePresenter = (MinePresenter) personFragment.getPresenter();
            if (minePresenter != null) {
                MinePresenter.loadPersonData$default(minePresenter, false, null, 2, null);
            }
        }
    }

    @Override
    public String getTitle() {
        String string = getString(R.string.title_main_person);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.title_main_person)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Subscribed here and unsubscribed in onDestroyView; each event is routed to the static
        // handler above with this fragment.
        this.refreshSubscription = EventBus.Companion.getInstance().subscribe(UserChangeEvent.class,
                userChangeEvent -> refreshOnProfileChange$lambda$0(this, userChangeEvent));
    }

    /** Reloads the person data after a login when a refresh is pending. */
    private static final class LoginRefreshAction extends Lambda<Unit> implements Function0<Unit> {
        private final PersonFragment fragment;

        public LoginRefreshAction(PersonFragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public Unit invoke() {
            refresh();
            return Unit.INSTANCE;
        }

        /**
         * Reads the shared refresh flag each time it is invoked, not when the action was built.
         */
        public void refresh() {
            if (CommonUtil.INSTANCE.getRefreshFlag()) {
                MinePresenter minePresenter = (MinePresenter) this.fragment.getPresenter();
                if (minePresenter != null) {
                    MinePresenter.loadPersonData$default(minePresenter, false, null, 2, null);
                }
            }
        }
    }

    @Override
    public void onItemClick(Object obj) {
        super.onItemClick(obj);
        if (obj instanceof LoginData) {
            // The first argument is true only when the login row's token is exactly "2"; areEqual
            // gives false for a null token.
            showLoginWindow(Intrinsics.areEqual(((LoginData) obj).getToken(), "2"), new ApiObserver<PersonData>() {
                @Override
                public void onNext(PersonData data) {
                    // onNext and onError keep the interface's default behaviour.
                    ApiObserver.DefaultImpls.onNext(this, data);
                }

                @Override
                public void onSuccess(PersonData t) {
                    // A successful login result is shown straight away through the presenter,
                    // without a new request.
                    MinePresenter minePresenter = (MinePresenter) PersonFragment.this.getPresenter();
                    if (minePresenter != null) {
                        minePresenter.showPersonData(t);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ApiObserver.DefaultImpls.onError(this, e);
                }
            }, new LoginRefreshAction(this));
            AnalysisUtil.INSTANCE.trackEvent(requireContext(), "person_info", "会员登录");
        } else if (obj instanceof SignInLocalData) {
            // Logged-in users sign in directly. Other users get the login window with no result
            // observer, only the refresh action.
            if (CommonUtil.INSTANCE.isLoggedIn()) {
                MinePresenter minePresenter = (MinePresenter) getPresenter();
                if (minePresenter != null) {
                    minePresenter.signIn();
                }
            } else {
                showLoginWindow(false, null, new LoginRefreshAction(this));
            }
            // Logged whether or not the user was logged in.
            AnalysisUtil.INSTANCE.trackEvent(requireContext(), "person_info", "天天赚金豆");
        } else if (obj instanceof IconItem) {
            // Only page code -5 is handled; other icons return before any analytics call.
            if (((IconItem) obj).getPageCode() != -5) {
                return;
            }
            MinePresenter minePresenter2 = (MinePresenter) getPresenter();
            if (minePresenter2 != null) {
                minePresenter2.checkAppUpdate();
            }
            AnalysisUtil.INSTANCE.trackEvent(requireContext(), "person_function", "版本更新");
        } else if (obj instanceof EmptyItem) {
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            // The tab switch happens only when the host is MainActivity; otherwise the click does
            // nothing beyond the base handling.
            if (requireActivity instanceof MainActivity) {
                ((MainActivity) requireActivity).selectTab(((EmptyItem) obj).getFragment());
            }
        }
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> nullaryFunction) {
        Intrinsics.checkNotNullParameter(nullaryFunction, "callback");
        MinePresenter minePresenter = (MinePresenter) getPresenter();
        if (minePresenter != null) {
            minePresenter.loadPersonData(z, nullaryFunction);
        }
    }

    @Override
    public Object resolveItem(Object obj) {
        // Returns null when no presenter exists; otherwise it returns the presenter's cached data
        // for obj.
        MinePresenter minePresenter = (MinePresenter) getPresenter();
        if (minePresenter == null) {
            return null;
        }
        return minePresenter.getCachedData(obj);
    }

    @Override
    public void onTabSelected(int i) {
        // getActivity may be null when the fragment is detached, and the instanceof check covers
        // that. Only index 1 is forwarded to MainActivity.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            if (i == 1) {
                ((MainActivity) activity).selectTab(i);
            }
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // Sets page index 4 before the presenter is made. The other methods cast getPresenter() to
        // MinePresenter, so the type must stay the same.
        setPageIndex(4);
        return new MinePresenter();
    }

    @Override
    public Presenter createAdapterItem(Object obj) {
        if (obj instanceof EmptyItem) {
            // EmptyItem rows get ActionCardPresenter, and onItemClick handles EmptyItem by
            // switching tabs. Every other item gets null.
            return new ActionCardPresenter().withListener(this);
        }
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object obj) {
                BaseListPresenter contentPresenter;
                // Checked in order. Play and Favorite share ProgramCardPresenter, and any other
                // class gets a plain ContentPresenter.
                if (obj instanceof UserInfo) {
                    contentPresenter = new UserInfoPresenter(PersonFragment.this.getPageTag());
                } else if (obj instanceof Play) {
                    contentPresenter = new ProgramCardPresenter();
                } else if (obj instanceof Favorite) {
                    contentPresenter = new ProgramCardPresenter();
                } else if (obj instanceof CommonInterest) {
                    contentPresenter = new CommonInterestPresenter();
                } else if (obj instanceof FavoriteTeacher) {
                    contentPresenter = new FavoriteTeacherPresenter();
                } else if (obj instanceof LoginData) {
                    contentPresenter = new LoginPresenter();
                } else if (obj instanceof SignInLocalData) {
                    contentPresenter = new SignInPresenter();
                } else {
                    contentPresenter = new ContentPresenter();
                }
                return contentPresenter.withListener(PersonFragment.this);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the subscription made in onContextReady so that events no longer reach a
        // fragment without a view.
        EventBus.Companion.getInstance().unsubscribe(this.refreshSubscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same condition and reload as LoginRefreshAction.refresh, so returning to the
        // page picks up a pending refresh.
        if (CommonUtil.INSTANCE.getRefreshFlag()) {
            MinePresenter minePresenter = (MinePresenter) getPresenter();
            if (minePresenter != null) {
                MinePresenter.loadPersonData$default(minePresenter, false, null, 2, null);
            }
        }
    }
}
