package app.presenter;

import com.selrito.androidtv.mvp.data.PersonData;
import com.selrito.androidtv.mvp.data.Play;

import java.util.List;

import api.ApiResult;
import app.common.CommonUtil;
import app.network.DataManager;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Deferred;

/**
 * 播映过的课程: the play history as program cards; openPlay deletes one record.
 */
public final class CoursePlayPresenter extends ProgramCardsPresenter<Play> {

    @Override
    protected Deferred<PersonData> request(int page) {
        return DataManager.getUserPlayList(String.valueOf(page));
    }

    @Override
    protected List<Play> programs(PersonData data) {
        return data.getPlay_list();
    }

    @Override
    protected void setDefaultFocus(Play play, boolean focus) {
        play.setDefaultFocus(focus);
    }

    /**
     * The delete button of a play card: removes the record on the server, then reloads the list.
     */
    public final void openPlay(Play play) {
        Intrinsics.checkNotNullParameter(play, "play");
        requestNetworkData(DataManager.deletePlayRecord(play.getId()), new ApiObserver<ApiResult>() {
            @Override
            public void onSuccess(ApiResult t) {
                CommonUtil.INSTANCE.setRefreshFlag(true);
                loadList(false, false, null);
            }
        }, null, null, true, true);
    }
}
