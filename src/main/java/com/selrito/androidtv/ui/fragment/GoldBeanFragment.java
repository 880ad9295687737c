/*
 * Shows the gold-bean points page. A PointsPresenter loads pages of point data into the list, and
 * the anonymous PresenterSelector picks a row presenter for each item by its class. Clicks come
 * back to onItemClick, which opens another page, asks the presenter for the next page, or runs a
 * point task chosen by its type code. Each point task is logged under the "global_bean" analytics
 * category. getPresenter may return null, so every use of it is guarded.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import app.presenter2.BaseListPresenter;
import app.presenter2.ContentPresenter;
import app.presenter2.ImagePresenter;
import app.presenter2.PointListPresenter;
import app.presenter2.PointPresenter;
import app.presenter2.PointTaskPresenter;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.ClickEventData;
import com.selrito.androidtv.mvp.data.PointListItem;
import com.selrito.androidtv.mvp.data.PointObject;
import com.selrito.androidtv.mvp.data.PointTaskData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import model.ExitEvent;
import model.IconItem;

import app.presenter.BasePresenter;
import app.presenter.PointsPresenter;

import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

import app.common.AnalysisUtil;
import app.common.CommonUtil;
import app.common.DialogManager;
import app.common.EventBus;
import app.common.Navigator;

public final class GoldBeanFragment extends BaseFragment {
    @Override
    public String getTitle() {
        String string = getString(R.string.title_goldBean);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.title_goldBean)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onItemClick(Object obj) {
        // The base handling runs first for every item; the branches below only add actions
        // specific to this page.
        super.onItemClick(obj);
        if (obj instanceof IconItem) {
            // Only page code -13 opens a page here; any other IconItem click ends after the base
            // handling.
            if (((IconItem) obj).getPageCode() == -13) {
                Navigator navigator = Navigator.INSTANCE;
                Context requireContext = requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                navigator.openPageMinus13(requireContext);
                return;
            }
            return;
        }
        if (obj instanceof ClickEventData) {
            // Flag 1 asks the same presenter that loaded the first page for the next one; any
            // other flag does nothing.
            if (((ClickEventData) obj).getFlag() == 1) {
                PointsPresenter pointsPresenter = (PointsPresenter) getPresenter();
                if (pointsPresenter != null) {
                    pointsPresenter.loadNextPage();
                    return;
                }
                return;
            }
            return;
        }
        if (obj instanceof PointTaskData) {
            // Each task type does one action and then logs it. Types 0 and 5 show the same toast
            // but log different labels, and types outside 0 to 5 are ignored without logging.
            switch (((PointTaskData) obj).getType()) {
                case 0:
                    CommonUtil.INSTANCE.showToast(CommonUtil.INSTANCE.getStringRes(R.string.point_task_toast));
                    AnalysisUtil.INSTANCE.trackEvent(requireContext(), "global_bean", getString(R.string.point_task_label_0));
                    return;
                case 1:
                    Navigator navigator2 = Navigator.INSTANCE;
                    Context requireContext2 = requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext()");
                    navigator2.openOrder(requireContext2);
                    AnalysisUtil.INSTANCE.trackEvent(requireContext(), "global_bean", getString(R.string.point_task_label_1));
                    return;
                case 2:
                    // The hosting activity is finished before ExitEvent(1) is posted, so
                    // subscribers hear of the exit after finish() has been requested.
                    requireActivity().finish();
                    EventBus.Companion.getInstance().post(new ExitEvent(1));
                    AnalysisUtil.INSTANCE.trackEvent(requireContext(), "global_bean", getString(R.string.point_task_label_2));
                    return;
                case 3:
                    DialogManager.INSTANCE.showInviteDialog(requireContext());
                    AnalysisUtil.INSTANCE.trackEvent(requireContext(), "global_bean", getString(R.string.point_task_label_3));
                    return;
                case 4:
                    // The analytics label for this case reuses the dialog's bind_phone_task text,
                    // not a point_task_label entry.
                    DialogManager.INSTANCE.showBindPhoneDialog(requireContext(), R.string.common_failed, R.string.bind_phone_task);
                    AnalysisUtil.INSTANCE.trackEvent(requireContext(), "global_bean", getString(R.string.bind_phone_task));
                    return;
                case 5:
                    CommonUtil.INSTANCE.showToast(CommonUtil.INSTANCE.getStringRes(R.string.point_task_toast));
                    AnalysisUtil.INSTANCE.trackEvent(requireContext(), "global_bean", getString(R.string.point_task_label_5));
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> nullaryFunction) {
        Intrinsics.checkNotNullParameter(nullaryFunction, "callback");
        // Passes the flag and callback straight to the first-page load; if no presenter exists
        // yet, nothing loads and the callback is not run here.
        PointsPresenter pointsPresenter = (PointsPresenter) getPresenter();
        if (pointsPresenter != null) {
            pointsPresenter.loadFirstPage(z, nullaryFunction);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new PointsPresenter();
    }

    @Override
    public Presenter createAdapterItem(Object obj) {
        // Returns no extra presenter for any item on this page.
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        // Checks run in order and the first match wins. ContentPresenter, tagged with this page,
        // is the fallback for any other class.
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object obj) {
                BaseListPresenter contentPresenter;
                if (obj instanceof PointObject) {
                    contentPresenter = new PointPresenter();
                } else if (obj instanceof PointListItem) {
                    contentPresenter = new PointListPresenter();
                } else if (obj instanceof PointTaskData) {
                    contentPresenter = new PointTaskPresenter();
                } else if (obj instanceof ClickEventData) {
                    ((ClickEventData) obj).getFlag();
                    contentPresenter = new ImagePresenter();
                } else {
                    contentPresenter = new ContentPresenter(GoldBeanFragment.this.getPageTag());
                }
                // Each chosen presenter gets this fragment as its listener.
                return contentPresenter.withListener(GoldBeanFragment.this);
            }
        };
    }
}
