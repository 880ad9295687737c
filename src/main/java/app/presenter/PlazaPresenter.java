/*
 * Fetches plaza data and turns it into an ordered list of layout items that the attached view
 * appends. loadPlaza requests the data through requestNetworkData and, on success, hands the
 * response to buildItems. buildItems emits, in order, a top spacer, an optional recommendation row
 * placed from coordinates in each entry, a column section with one card row per inner list, and a
 * footer. The showRecommend flag decides both whether recommendations appear and which heading
 * introduces the columns.
 */
package app.presenter;

import com.selrito.androidtv.R;
import app.common.CommonUtil;
import app.layout.CardItem;
import app.layout.CardRow;
import model.BannerItem;
import item.FooterItem;
import item.HeaderItem;
import model.SpaceItem;
import app.network.DataManager;
import com.selrito.androidtv.mvp.data.Column;
import com.selrito.androidtv.mvp.data.PlazaData;
import com.selrito.androidtv.mvp.data.Recommend;

import java.util.List;

public final class PlazaPresenter extends BasePresenter {

    /**
     * 控制推荐模块的显示
     */
    public boolean showRecommend = true;

    public final void loadPlaza() {
        // Unlike the other presenters, this call passes a "PlazaData" string and the PlazaData
        // class to requestNetworkData.
        requestNetworkData(DataManager.instance.getPlaza(),
                new ApiObserver<PlazaData>() {
                    @Override
                    public void onSuccess(PlazaData t) {
                        PageView iView = PlazaPresenter.this.getView();
                        // The view may be gone by the time the response arrives; if it is null,
                        // the built items are dropped.
                        if (iView != null) {
                            iView.appendItems(buildItems(t));
                        }
                    }
                }, "PlazaData", PlazaData.class, true, true);
    }

    public final java.util.ArrayList<java.lang.Object> buildItems(PlazaData data) {
        java.util.ArrayList<java.lang.Object> items = new java.util.ArrayList<>();

        int pageGap = CommonUtil.INSTANCE.scaleToScreen(CommonUtil.INSTANCE.getPageSize());

        {
            items.add(new SpaceItem(-1, pageGap));
        }

        // 推荐部分
        {
            // The recommendation row is skipped when the list is empty or showRecommend is false.
            if (!data.getRecommend_list().isEmpty() && showRecommend) {
                int itemHeight = CommonUtil.INSTANCE.scaleWithPadding(488);
                CardRow row = new CardRow(-1, itemHeight);
                java.util.ArrayList<CardItem> rowItems = new java.util.ArrayList<>();
                for (Recommend attr : data.getRecommend_list()) {
                    attr.setUmeng_event("plaza_rec");
                    // An entry whose coordinate_position does not parse to four ints is left out.
                    // The values are read as x, y, width, height: x and y are scaled with
                    // clamping, while width and height are scaled with padding.
                    int[] coordinate = CommonUtil.INSTANCE.parseFourInts(attr.getCoordinate_position());
                    if (coordinate != null) {
                        CardItem item = new CardItem();
                        item.setWidth(CommonUtil.INSTANCE.scaleWithPadding(coordinate[2]));
                        item.setHeight(CommonUtil.INSTANCE.scaleWithPadding(coordinate[3]));
                        item.setX(CommonUtil.INSTANCE.scaleClamped(coordinate[0]));
                        item.setY(CommonUtil.INSTANCE.scaleClamped(coordinate[1]));
                        item.setData(attr);
                        rowItems.add(item);
                    }
                }
                row.setItems(rowItems);
                items.add(row);
            }
        }

        // 栏目部分
        {
            // When recommendations are shown, the column section opens with a banner set between
            // gaps of 80 and 29. Otherwise it opens with a text header taken from the view's
            // context, so a view must be attached at that point.
            if (!data.getColumn_list().isEmpty()) {
                if (showRecommend) {
                    int gap1 = CommonUtil.INSTANCE.scaleInnerWidth(80);
                    items.add(new SpaceItem(-1, gap1));

                    items.add(new BannerItem(R.drawable.plaza_column_banner_icon, null, R.string.plaza_column_title));

                    int gap2 = CommonUtil.INSTANCE.scaleInnerWidth(29);
                    items.add(new SpaceItem(-1, gap2));
                } else {
                    items.add(new HeaderItem(getView().getContext().getString(R.string.plaza_header_title)));
                    int gap = CommonUtil.INSTANCE.scaleInnerWidth(29);
                    items.add(new SpaceItem(-1, gap));
                }
            }

            // firstColumn is shared across all rows, so only the first entry of the first
            // non-empty inner list is marked as the first column.
            boolean firstColumn = true;
            for (List<Column> itemList : data.getColumn_list()) {
                int rh = CommonUtil.INSTANCE.scaleWithPadding(279);
                CardRow row = new CardRow(-1, rh);
                java.util.ArrayList<CardItem> rowItems = new java.util.ArrayList<>();

                // Positions are in design units, starting at x = 90. The first card is 848 wide
                // and advances by 893, a gap of 45. Each later card is 252 wide and advances by
                // 297. For example, three cards land at x = 90, 983 and 1280.
                int startLeft = 90;
                boolean topColumn = true;
                for (Column column : itemList) {
                    column.setUmeng_event("plaza_column");
                    CardItem item = new CardItem();
                    item.setX(CommonUtil.INSTANCE.scaleClamped(startLeft));
                    item.setHeight(-1);
                    if (topColumn) {
                        if (firstColumn) {
                            column.setFirstColumn(true);
                            firstColumn = false;
                        }
                        item.setWidth(CommonUtil.INSTANCE.scaleWithPadding(848));
                        startLeft += 893;
                        topColumn = false;
                    } else {
                        item.setWidth(CommonUtil.INSTANCE.scaleWithPadding(252));
                        startLeft += 297;
                    }
                    item.setData(column);
                    rowItems.add(item);
                }
                row.setItems(rowItems);

                items.add(row);

                // Every column row, the last one included, is followed by a 45-unit spacer before
                // the footer.
                int gap = CommonUtil.INSTANCE.scaleInnerWidth(45);
                items.add(new SpaceItem(-1, gap));
            }
        }

        String footerText = CommonUtil.INSTANCE.getStringRes(R.string.plaza_footer);
        items.add(new FooterItem(footerText));

        return items;
    }

    /**
     * Only affects builds made after the call; items already appended to the view are unchanged.
     */
    public final void setShowRecommend(boolean b) {
        showRecommend = b;
    }
}
