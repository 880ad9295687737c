/*
 * Fetches the teacher list and turns it into page items grouped by column. loadTeachers requests
 * the data, and buildTeacherItems lays out each column as a banner with the column name followed
 * by rows of up to five teacher cards. The result is appended to the view, and a footer always
 * closes the page. The focus callback runs only after a successful load and only when requestFocus
 * is true.
 */
package app.presenter;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Teacher;
import com.selrito.androidtv.mvp.data.TeacherArray;
import com.selrito.androidtv.mvp.data.TeacherListData;

import app.common.CommonUtil;
import app.common.ViewExtKt;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.layout.CardItem;
import app.layout.CardRow;

import model.BannerItem;
import item.FooterItem;
import model.SpaceItem;

import app.network.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 教授人列表 Presenter
 */
public final class TeacherListPresenter extends BasePresenter {

    public static final ArrayList convertTeachers(TeacherListPresenter presenter, TeacherListData data) {
        // Static bridge that the anonymous observer in loadTeachers uses to reach the builder.
        return presenter.buildTeacherItems(data);
    }

    public final void loadTeachers(boolean requestFocus, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback,"callback");

        requestNetworkData(DataManager.instance.getTeacherList(), new ApiObserver<TeacherListData>() {
            @Override
            public void onSuccess(TeacherListData t) {
                Intrinsics.checkNotNullParameter(t,"t");
                PageView pageView = getView();
                if (pageView!=null) {
                    pageView.appendItems(convertTeachers(TeacherListPresenter.this, t));
                }
                if (requestFocus) {
                    callback.invoke();
                }
            }

            @Override
            public void onNext(TeacherListData t) {
                ApiObserver.DefaultImpls.onNext(this, t);
            }

            @Override
            public void onError(Throwable e) {
                ApiObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, true, true);
    }

    /**
     * 转换老师列表为显示项
     */
    public final ArrayList<Object> buildTeacherItems(TeacherListData t) {
        ArrayList<Object> result = new ArrayList<>();
        // When there are no columns, the page holds only the footer.
        if (!t.getTeacher_array().isEmpty()) {
            for (TeacherArray item :t.getTeacher_array()) {
                // Each column opens with a spacer, its name banner and a smaller spacer before the
                // first row.
                result.add(new SpaceItem(-1,CommonUtil.INSTANCE.scaleInnerWidth(65)));
                result.add(new BannerItem(R.drawable.page_item_leading,item.getColumn_name(),0,0,0));
                result.add(new SpaceItem(-1,CommonUtil.INSTANCE.scaleInnerWidth(33)));
                // The row counter restarts for each column; it drives the default-teacher mark and
                // the spacing between rows.
                int row = 0;
                // 每行五位老师
                List<List<Teacher>> chunked = ViewExtKt.chunked(item.getTeacher_list(), 5);
                for (List<Teacher> it :chunked) {
                    // The x position restarts for every row: unscaled 90, 457, 824 and so on, each
                    // scaled with scaleClamped.
                    int left = 90;
                    // Every row has a fixed height of 447 before scaling and holds one card per
                    // teacher, each 322 wide before scaling.
                    CardRow cardRow = new CardRow(-1,CommonUtil.INSTANCE.scaleToScreen(447));
                    ArrayList<CardItem> cardItem = new ArrayList<>();

                    int col = 0;
                    for (Teacher i : it) {
                        CardItem cardItem2 = new CardItem();

                        cardItem2.setWidth(CommonUtil.INSTANCE.scaleWithPadding(322));
                        cardItem2.setHeight(-1);
                        cardItem2.setX(CommonUtil.INSTANCE.scaleClamped(left));

                        // Only the first teacher in the first row of each column is marked
                        // default, so a page with three columns has three defaults; every other
                        // teacher is set to false.
                        i.setDefaultTeacher(row==0 && col==0);
                        cardItem2.setData(i);

                        left += 367;
                        cardItem.add(cardItem2);
                        col++;
                    }

                    cardRow.setItems(cardItem);
                    result.add(cardRow);
                    // Spacers go only between rows: 12 teachers give three rows of 5, 5 and 2 with
                    // two spacers, and none after the last row.
                    if (row < CollectionsKt.getLastIndex(chunked)) {
                        result.add(new SpaceItem(-1,CommonUtil.INSTANCE.scaleInnerWidth(47)));
                    }
                    row++;
                }
            }
        }
        result.add(new FooterItem(CommonUtil.INSTANCE.getStringRes(R.string.header_teacher_list)));
        return result;
    }

}
