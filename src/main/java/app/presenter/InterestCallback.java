package app.presenter;

import api.ApiResult;

import com.selrito.androidtv.mvp.data.CommonInterest;

import app.common.CommonUtil;
import app.common.EventBus;

import kotlin.jvm.internal.Intrinsics;

import model.InterestEvent;

/**
 * interest api回调.
 */
public final class InterestCallback implements ApiObserver<ApiResult> {
    public final CommonInterest interest;
    public final int status;

    /**
     * status is passed unchanged into the posted event.
     */
    public InterestCallback(CommonInterest interest, int status) {
        this.interest = interest;
        this.status = status;
    }

    @Override
    public void onSuccess(ApiResult t) {
        Intrinsics.checkNotNullParameter(t,"t");
        // On success the event with the interest id is posted and the refresh flag is set; on
        // error neither happens.
        EventBus.Companion.getInstance().post(new InterestEvent(interest.getId(), status));
        CommonUtil.INSTANCE.setRefreshFlag(true);
    }

    @Override
    public void onNext(ApiResult t) {
        ApiObserver.DefaultImpls.onNext(this, t);
    }

    @Override
    public void onError(Throwable e) {
        ApiObserver.DefaultImpls.onError(this, e);
    }
}
