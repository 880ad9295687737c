/*
 * Observer for the request that requestPlayback sends: the defaults ignore errors and next values,
 * and a successful result posts a PlayEvent2 carrying the program id and the same type to the
 * EventBus instance.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.ProgramBaseInfo;
import app.common.EventBus;
import kotlin.jvm.internal.Intrinsics;
import app.model.PlayEvent2;
import api.ApiResult;

public final class PlayObserver implements ApiObserver<ApiResult> {
    public final ProgramBaseInfo program;
    public final int type;

    public PlayObserver(ProgramBaseInfo program, int type) {
        this.program = program;
        this.type = type;
    }

    @Override
    public void onError(Throwable e) {
        ApiObserver.DefaultImpls.onError(this, e);
    }

    @Override
    public void onNext(ApiResult data) {
        ApiObserver.DefaultImpls.onNext(this, data);
    }

    @Override
    public void onSuccess(ApiResult t) {
        Intrinsics.checkNotNullParameter(t, "t");
        EventBus.Companion.getInstance().post(new PlayEvent2(this.program.getId(), this.type));
    }
}
