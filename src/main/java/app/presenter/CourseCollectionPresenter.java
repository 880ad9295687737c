package app.presenter;

import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.PersonData;

import java.util.List;

import api.ApiResult;
import app.common.CommonUtil;
import app.network.DataManager;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Deferred;

/**
 * 课程收藏: the favourite programs as program cards; openFavorite removes one favourite.
 */
public final class CourseCollectionPresenter extends ProgramCardsPresenter<Favorite> {

    @Override
    protected Deferred<PersonData> request(int page) {
        return DataManager.getFavoriteList(String.valueOf(page));
    }

    @Override
    protected List<Favorite> programs(PersonData data) {
        return data.getFavorite_list();
    }

    @Override
    protected void setDefaultFocus(Favorite favorite, boolean focus) {
        favorite.setDefaultFocus(focus);
    }

    /**
     * The delete button of a favourite card: removes the favourite on the server, then reloads the list.
     */
    public final void openFavorite(Favorite favorite) {
        Intrinsics.checkNotNullParameter(favorite, "favorite");
        requestNetworkData(DataManager.setProgramFavorite(favorite.getId(), favorite.getFrom_column_id(), false), new ApiObserver<ApiResult>() {
            @Override
            public void onSuccess(ApiResult t) {
                CommonUtil.INSTANCE.setRefreshFlag(true);
                loadList(false, false, null);
            }
        }, null, null, true, true);
    }
}
