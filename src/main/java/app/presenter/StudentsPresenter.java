package app.presenter;

import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.mvp.data.CommonInterestListData;
import com.selrito.androidtv.mvp.data.FavoriteStudentData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ViewExtKt;
import app.layout.CardItem;
import app.layout.CardRow;
import app.network.DataManager;
import kotlin.jvm.internal.Intrinsics;
import model.RefreshEvent;
import model.SpaceItem;
import model.StudentsEvent;

/**
 * The classmates lists: the ones the user follows, or the ones with common interests. Four a row,
 * 20 per page; a full page ends with a RefreshEvent card that loads the next page. The student
 * named by setFocusStudentId is scrolled to with a StudentsEvent.
 */
public final class StudentsPresenter extends BasePresenter {
    private static final int PAGE_SIZE = 20;
    private static String focusStudentId;
    private int page = 1;
    /** Rows shown so far (row 0 is the page's back title), to give the list position of a row appended later. */
    private int itemCount = 1;
    private RefreshEvent moreItem;

    public final void setFocusStudentId(String id) {
        focusStudentId = id;
    }

    /** The student whose card takes the default focus, or null. */
    public static String getFocusStudentId() {
        return focusStudentId;
    }

    /**
     * followedList picks the followed classmates, otherwise the common-interest ones. loadMore
     * appends the next page; otherwise the list restarts at page 1.
     */
    public final void loadStudents(final boolean loadMore, boolean followedList) {
        final int requestPage = loadMore ? page + 1 : 1;
        if (followedList) {
            requestNetworkData(DataManager.getFocusUserList(requestPage, PAGE_SIZE), new ApiObserver<FavoriteStudentData>() {
                @Override
                public void onSuccess(FavoriteStudentData t) {
                    showStudents(t.getFocus_user_list(), loadMore, requestPage);
                }
            }, null, null, !loadMore, true);
        } else {
            requestNetworkData(DataManager.getInterestList(requestPage, PAGE_SIZE), new ApiObserver<CommonInterestListData>() {
                @Override
                public void onSuccess(CommonInterestListData t) {
                    showStudents(t.getCommon_interest_list(), loadMore, requestPage);
                }
            }, null, null, !loadMore, true);
        }
    }

    private void showStudents(List<CommonInterest> students, boolean loadMore, int requestPage) {
        PageView view = getView();
        if (view == null) {
            return;
        }
        page = requestPage;
        if (!loadMore) {
            view.notifyItemRangeChanged(1, itemCount - 1);
            itemCount = 1;
        } else if (moreItem != null) {
            view.remove(moreItem);
            itemCount--;
        }
        int focusRow = -1;
        ArrayList<Object> items = new ArrayList<>();
        CommonUtil util = CommonUtil.INSTANCE;
        if (!loadMore) {
            items.add(new SpaceItem(-1, util.scaleInnerWidth(40)));
        }
        for (List<CommonInterest> chunk : ViewExtKt.chunked(students, 4)) {
            CardRow row = new CardRow(-1, util.scaleWithPadding(288));
            ArrayList<CardItem> cards = new ArrayList<>();
            int x = 90;
            for (CommonInterest student : chunk) {
                if (focusStudentId != null && Objects.equals(focusStudentId, student.getId())) {
                    focusRow = itemCount + items.size();
                }
                CardItem card = new CardItem();
                card.setWidth(util.scaleWithPadding(401));
                card.setHeight(-1);
                card.setX(util.scaleClamped(x));
                card.setData(student);
                cards.add(card);
                x += 447;
            }
            row.setItems(cards);
            items.add(row);
            items.add(new SpaceItem(-1, util.scaleInnerWidth(45)));
        }
        moreItem = students.size() >= PAGE_SIZE ? new RefreshEvent() : null;
        if (moreItem != null) {
            items.add(moreItem);
        }
        itemCount += items.size();
        view.appendItems(items);
        if (focusRow >= 0) {
            EventBus.Companion.getInstance().post(new StudentsEvent(focusRow, false));
        }
    }

    /**
     * Follows (1) or unfollows (0) a classmate; InterestCallback posts the change.
     */
    public final void changeFocus(CommonInterest interest, int status) {
        Intrinsics.checkNotNullParameter(interest, "interest");
        requestNetworkData(DataManager.setFanStatus(interest.getId(), status), new InterestCallback(interest, status), null, null, true, true);
    }
}
