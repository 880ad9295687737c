/*
 * Builds the theme picker page from six fixed entries, ids 1 to 6, each with its own drawable,
 * without any network call. loadThemes appends the items to the view at once and then invokes the
 * callback when requestFocus is true. buildThemeItems arranges the themes three per row after a
 * leading spacer.
 */
package app.presenter;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.ThemData;

import app.common.CommonUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.layout.CardItem;
import app.layout.CardRow;

import model.SpaceItem;

import java.util.ArrayList;

public final class ThemePresenter extends BasePresenter {

    //region ContractPresenter
    public final void loadThemes(boolean requestFocus, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback,"callback");

        ArrayList result=new ArrayList<ThemData>();
        result.add(new ThemData(1, R.drawable.theme_1));
        result.add(new ThemData(2, R.drawable.theme_2));
        result.add(new ThemData(3, R.drawable.theme_3));
        result.add(new ThemData(4, R.drawable.theme_4));
        result.add(new ThemData(5, R.drawable.theme_5));
        result.add(new ThemData(6, R.drawable.theme_6));

        PageView pageView = getView();
        if (pageView!= null) {
            pageView.appendItems(buildThemeItems(result));
        }
        if (requestFocus) {
            callback.invoke();
        }
    }
    //endregion

    public final ArrayList<Object> buildThemeItems(ArrayList<ThemData> themes) {
        ArrayList<Object> items = new ArrayList<>();

        // This first list is replaced at index 0, so it is never attached to a row.
        ArrayList<CardItem> rowChildren=new ArrayList<>();

        items.add(new SpaceItem(-1,CommonUtil.INSTANCE.scaleInnerWidth(48)));

        int left = 90;

        int count = themes.size();
        for (int currentId = 0; currentId < count; currentId++) {
            // 每行三个主题
            if (currentId % 3 == 0) {
                // Every third theme opens a new row and resets x; a spacer follows each row, the
                // last one included.
                rowChildren = new ArrayList<>();
                CardRow cardRow = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(314));
                cardRow.setItems(rowChildren);
                items.add(cardRow);
                items.add(new SpaceItem(-1,CommonUtil.INSTANCE.scaleInnerWidth(45)));
                left = 90;
            }

            CardItem themeCard = new CardItem();
            themeCard.setWidth(CommonUtil.INSTANCE.scaleWithPadding(550));
            themeCard.setHeight(-1);
            themeCard.setX(CommonUtil.INSTANCE.scaleClamped(left));
            themeCard.setData(themes.get(currentId));
            rowChildren.add(themeCard);

            // Before scaling, x runs 90, 685 and 1280 across a row, and each card is 550 wide.
            left += 595;

        }
        // An empty theme list yields only the leading spacer.
        return items;
    }
}
