/*
 * Builds the multi-screen page locally, with no network request: a header, one row holding a
 * single card whose data is an empty ApiResult, and a footer that uses the same title string. The
 * list is appended to the view if one is attached.
 */
package app.presenter;

import com.selrito.androidtv.R;
import app.common.CommonUtil;
import item.FooterItem;
import item.HeaderItem;
import app.layout.CardItem;
import app.layout.CardRow;
import api.ApiResult;

import java.util.ArrayList;

public final class StatusPresenter extends BasePresenter {
    public final void loadStatus() {
        ArrayList items = new ArrayList();
        CommonUtil common = CommonUtil.INSTANCE;
        int i = 6;
        items.add(new HeaderItem(common.getStringRes(R.string.multi_screen_title), 0, false));
        // Row and card sizes use -1 and -2 here rather than scaled design values.
        CardRow r = new CardRow(-1, -2);
        ArrayList cellItems = new ArrayList();
        CardItem cardItem = new CardItem();
        cardItem.setWidth(-1);
        cardItem.setHeight(-2);
        cardItem.setData(new ApiResult());
        cellItems.add(cardItem);
        r.setItems(cellItems);
        items.add(r);
        items.add(new FooterItem(common.getStringRes(R.string.multi_screen_title)));
        PageView view = getView();
        if (view != null) {
            view.appendItems(items);
        }
    }
}
