/*
 * Builds and refreshes one teacher's detail page, and follows or unfollows that teacher.
 * loadTeacherDetail fetches the data for teacherId, keeps it in teacherDetail, and replaces the
 * view's items with the list buildItems makes from it. changeFavorite sends the new follow state
 * for the same teacherId, then writes it into teacherDetail and posts a FavoriteEvent.
 * setTeacherId must come before either request, since both read the id when they are called.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.TeacherDetailData;
import com.selrito.androidtv.mvp.data.TeacherProgram;

import java.util.ArrayList;
import java.util.List;

import api.ApiResult;
import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ViewExtKt;
import app.layout.CardItem;
import app.layout.CardRow;
import app.network.DataManager;
import event.FavoriteEvent;
import item.FooterItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import model.SpaceItem;

/**
 * A teacher's page: the header card (background, name, description, follow button and the first
 * three programs), then the teacher's other programs three a row, then the footer.
 */
public final class TeacherDetailPresenter extends BasePresenter {
    /**
     * Stays "" until setTeacherId runs; both requests send whatever value it holds at call time.
     */
    private String teacherId = "";
    /**
     * The last successfully loaded data. It is null until the first load succeeds, and
     * changeFavorite writes the new follow state into it.
     */
    private TeacherDetailData teacherDetail;

    public final void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * The callback, which may be null, runs after a successful load when requestFocus is true.
     */
    public final void loadTeacherDetail(final boolean requestFocus, final Function0<Unit> callback) {
        requestNetworkData(DataManager.getTeacherDetail(teacherId), new ApiObserver<TeacherDetailData>() {
            @Override
            public void onSuccess(TeacherDetailData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                teacherDetail = t;
                PageView view = getView();
                if (view != null) {
                    // Clearing first makes a reload replace the page instead of adding a second
                    // copy. With no view attached, the data is still kept but nothing is drawn.
                    view.clear();
                    view.appendItems(buildItems(t));
                }
                // The callback runs only on success. A failed load never reaches this point.
                if (requestFocus && callback != null) {
                    callback.invoke();
                }
            }
        }, null, null, true, true);
    }

    /**
     * Returns the header row, then the rows for any programs past the third, then the footer. With
     * three programs or fewer the list is only the header and the footer.
     */
    public final ArrayList<Object> buildItems(TeacherDetailData data) {
        ArrayList<Object> items = new ArrayList<>();
        CommonUtil util = CommonUtil.INSTANCE;
        CardRow header = new CardRow(-1, util.scaleToScreen(1080));
        ArrayList<CardItem> headerCards = new ArrayList<>();
        CardItem headerCard = new CardItem();
        headerCard.setWidth(-1);
        headerCard.setHeight(-1);
        headerCard.setData(data);
        headerCards.add(headerCard);
        header.setItems(headerCards);
        items.add(header);
        List<TeacherProgram> programs = data.getProgram_list();
        // The header card shows the first three programs.
        if (programs.size() > 3) {
            items.add(new SpaceItem(-1, util.scaleInnerWidth(45)));
            // Example: eight programs give subList(3, 8), five programs, chunked into rows of 3
            // and 2. The first row is preceded by a 45 spacer, and each row is followed by one.
            for (List<TeacherProgram> chunk : ViewExtKt.chunked(programs.subList(3, programs.size()), 3)) {
                CardRow row = new CardRow(-1, util.scaleWithPadding(390));
                ArrayList<CardItem> cards = new ArrayList<>();
                // x restarts at 90 for each row and steps by 595, which is the 550 card width plus
                // a 45 gap. Three cards sit at 90, 685 and 1280 before scaleClamped.
                int x = 90;
                for (TeacherProgram program : chunk) {
                    CardItem card = new CardItem();
                    card.setWidth(util.scaleWithPadding(550));
                    card.setHeight(-1);
                    card.setX(util.scaleClamped(x));
                    card.setData(program);
                    cards.add(card);
                    x += 595;
                }
                row.setItems(cards);
                items.add(row);
                items.add(new SpaceItem(-1, util.scaleInnerWidth(45)));
            }
        }
        // The teacher's name becomes the footer item's tag, which ClickablePresenter shows as the
        // footer text.
        items.add(new FooterItem(data.getTeacher_base_info().getName()));
        return items;
    }

    /**
     * Follows (1) or unfollows (0) the teacher. On success the loaded data takes the new state and
     * a FavoriteEvent updates the follow button.
     */
    public final void changeFavorite(final int status) {
        requestNetworkData(DataManager.setShopFavorite(teacherId, status), new ApiObserver<ApiResult>() {
            @Override
            public void onSuccess(ApiResult t) {
                // Null when a follow succeeds before any load has. Then only the refresh flag and
                // the event take effect.
                if (teacherDetail != null) {
                    teacherDetail.set_favorite_teacher(status);
                }
                CommonUtil.INSTANCE.setRefreshFlag(true);
                EventBus.Companion.getInstance().post(new FavoriteEvent(status));
            }
        }, null, null, true, true);
    }
}
