/*
 * Renders a generic content tile whose image, click target and focus behaviour depend on the
 * runtime class of the bound item, tested in the order ClickableItem, IconItem, Recommend, Column,
 * Rebo, Detail. bind installs focus scaling, hands the presenter's listener to the optional feed
 * frame, loads the image and wires a click lambda. Each lambda calls one of the static handlers at
 * the bottom, most of which route through Navigator. A Recommend item can subscribe to
 * ColumnFocusEvent on the shared EventBus so the tile's down-focus target follows the sub column.
 * unbind removes the listeners, clears the image and unsubscribes.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.channel.ColumnIdHelper;
import app.common.AnalysisUtil;
import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.common.Navigator;
import app.model.ClickableItem;
import app.model.ColumnFocusEvent;
import model.IconItem;
import app.presenter.ItemActionListener;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Column;
import com.selrito.androidtv.mvp.data.Detail;
import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import rx.Subscription;

/**
 * ContentPresenter
 *
 * 通用内容展示 Presenter：
 * - 支持多种数据类型（ClickableItem / IconItem / Recommend / Column / Rebo / Detail）
 * - 支持 Tab 默认焦点概念（isDefaultFocus）
 * - 支持子频道焦点联动（focus down）
 */
public final class ContentPresenter extends BaseListPresenter {

    /**
     * Optional tab tag. Only when it is non-null do default-focus items, meaning IconItem page code -13
     * or Recommend.isDefaultFocus, register for the default focus. The no-argument constructor leaves it null.
     */
    @Nullable
    public final String tag;

    public ContentPresenter(@Nullable String tag) {
        this.tag = tag;
    }

    public ContentPresenter() {
        this(null);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ContentViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_content_1;
    }

    @Nullable
    public final String getTag() {
        return tag;
    }

    public final class ContentViewHolder extends BaseViewHolder {

        public final ImageView imageView;

        /**
         * Holds the EventBus subscription made for a Recommend with is_focus_sub_column set; only
         * that branch assigns it, and unbind hands it to unsubscribe.
         */
        @Nullable
        public Subscription subscription2;

        /**
         * Found by id and may be absent from the layout, so each use is null-checked.
         */
        @Nullable
        public final ListenerFocusLineFeedFrameLayout feedFrame;

        public ContentViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            feedFrame = view.findViewById(R.id.feedFrame);
        }

        @Override
        public void bind(Object item) {

            // Installed on every bind, before the type checks, so even an item of an unrecognised
            // class scales to 1.1 with item_focus_bg when focused.
            view.setOnFocusChangeListener((v, focused) -> {
                CommonUtil.applyFocusScale(v, focused, 1.1f, R.drawable.item_focus_bg, 0);
            });

            if (feedFrame != null) {
                feedFrame.setPresenterListener(getListener());
            }

            if (item instanceof ClickableItem) {
                ClickableItem clickable = (ClickableItem) item;

                // A null URL falls back to the item's image resource id; an empty but non-null URL
                // still goes to loadNullable.
                if (clickable.getImageUrl() == null) {
                    ImageLoadHelper.loadResource(imageView, clickable.getImageRes(), 0);
                } else {
                    ImageLoadHelper.loadNullable(imageView, clickable.getImageUrl(), 0);
                }

                view.setOnClickListener(v -> onItemClick(this, item, v));
            }

            else if (item instanceof IconItem) {
                IconItem iconItem = (IconItem) item;

                if (iconItem.getImageUrl() == null) {
                    ImageLoadHelper.loadResource(imageView, iconItem.getImageRes(), 0);
                } else {
                    ImageLoadHelper.loadNullable(imageView, iconItem.getImageUrl(), 0);
                }

                // Unlike the other types, IconItem clicks are not navigated here but passed to the
                // holder's ItemActionListener, if one is set.
                view.setOnClickListener(v -> onPresenterClick(this, item, v));

                // Only page code -13 together with a non-null tag registers this tile as the tab's
                // focus view; with the no-argument constructor the tag is null and the call is
                // skipped.
                if (iconItem.getPageCode() == -13 && getTag() != null) {
                    setFocusView(view, getTag());
                }
            }

            else if (item instanceof Recommend) {
                view.setOnClickListener(v -> onRecommendClick(this, item, v));

                Recommend recommend = (Recommend) item;

                ImageLoadHelper.loadNullable(imageView, recommend.getItem_img(), 0);

                // The down-focus id is first set from ProgramListFragment's current value, and the
                // subscription lets each later ColumnFocusEvent overwrite it through
                // onSubColumnFocus.
                if (recommend.is_focus_sub_column()) {
                    view.setNextFocusDownId(ProgramListFragment.Companion.getFocusDownId());
                    subscription2 = EventBus.Companion.getInstance().subscribe(
                            ColumnFocusEvent.class,
                            event -> onSubColumnFocus(this, event)
                    );
                }

                if (recommend.isDefaultFocus() && getTag() != null) {
                    setFocusView(view, getTag());
                }
            }

            else if (item instanceof Column) {
                ImageLoadHelper.loadNullable(imageView, ((Column) item).getImage(), 0);

                view.setOnClickListener(v -> onColumnClick(item, this, v));
            }

            else if (item instanceof Rebo) {
                Rebo rebo = (Rebo) item;

                // The horizontal image wins unless it equals the empty string; a null horizontal
                // value is not equal to "" and is therefore still passed to loadNullable.
                if (!java.util.Objects.equals(rebo.getImage_hori(), "")) {
                    ImageLoadHelper.loadNullable(imageView, rebo.getImage_hori(), 0);
                } else {
                    ImageLoadHelper.loadNullable(imageView, rebo.getImage_vert(), 0);
                }

                view.setOnClickListener(v -> onReboClick(item, this, v));
            }

            else if (item instanceof Detail) {
                ImageLoadHelper.loadNullable(imageView, ((Detail) item).getItem_img(), 0);

                view.setOnClickListener(v -> onDetailClick(this, item, v));
            }
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);

            if (feedFrame != null) {
                feedFrame.setPresenterListener(null);
            }

            // Clearing the image keeps a recycled tile from showing the previous item's picture,
            // and the subscription is released because bind may have created one.
            ImageLoadHelper.INSTANCE.clear(imageView);
            EventBus.Companion.getInstance().unsubscribe(subscription2);
        }
    }

    // 点击 Column：id 为 "0" 时打开全部频道，否则按是否有父频道跳转
    private static void onColumnClick(Object item, ContentViewHolder holder, View view) {
        Column column = (Column) item;
        String columnId = column.getColumn_id();
        String parentIds = column.getParent_ids();

        // The analytics event fires before any navigation and in every branch, using the column's
        // own event name and the value ColumnIdHelper derives from the id.
        AnalysisUtil.INSTANCE.trackEvent(
                view.getContext(),
                column.getUmeng_event(),
                ColumnIdHelper.INSTANCE.getEventValue(columnId)
        );

        // Example: id "0" opens the home tab whatever the parent ids are; id "34" with blank
        // parents calls openColumn(ctx, "34", null); id "34" with parents "12" calls
        // openColumn(ctx, "12", "34").
        if (java.util.Objects.equals(columnId, "0")) {
            Navigator.INSTANCE.openHomeTab(view.getContext());
        } else if (parentIds == null || kotlin.text.StringsKt.isBlank(parentIds)) {
            Navigator.INSTANCE.openColumn(holder.view.getContext(), columnId, null);
        } else {
            Navigator.INSTANCE.openColumn(holder.view.getContext(), parentIds, columnId);
        }
    }

    // 点击 Rebo：节目 id 为 "0" 时打开列表页，否则打开节目
    private static void onReboClick(Object item, ContentViewHolder holder, View view) {
        Rebo rebo = (Rebo) item;

        if (java.util.Objects.equals(rebo.getProgram_id(), "0")) {
            Navigator.INSTANCE.openPage19(holder.view.getContext());
        } else {
            // Both the column argument and the last argument are null, so only the program id
            // selects the target.
            Navigator.INSTANCE.openProgram(holder.view.getContext(), null, rebo.getProgram_id(), null);
        }
    }

    private static void onDetailClick(ContentViewHolder holder, Object item, View view) {
        Navigator.INSTANCE.openDetailItem(holder.view.getContext(), (Detail) item);
    }

    private static void onItemClick(ContentViewHolder holder, Object item, View view) {
        Navigator.INSTANCE.openPersonItem(holder.view.getContext(), (ClickableItem) item);
    }

    // 点击 IconItem：交给上层监听器处理
    private static void onPresenterClick(ContentViewHolder holder, Object item, View view) {
        // The listener is read at click time; with none set the click does nothing.
        ItemActionListener listener = holder.getListener();
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    private static void onRecommendClick(ContentViewHolder holder, Object item, View view) {
        Navigator.INSTANCE.openRecommendItem(holder.view.getContext(), (Recommend) item);
    }

    // 子频道焦点事件：更新向下的焦点目标
    private static void onSubColumnFocus(ContentViewHolder holder, ColumnFocusEvent event) {
        // Runs as the EventBus callback and replaces the down-focus target chosen in bind with the
        // event's id.
        holder.view.setNextFocusDownId(event.getFocusId());
    }
}
