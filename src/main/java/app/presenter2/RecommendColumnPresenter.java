/*
 * Shows a tile for either a Recommend or a Column item, using one image view, a focus effect and a
 * click handler. A Recommend item opens through Navigator.openRecommendItem. A Column item logs an
 * analytics event and opens the column. The first column also listens for RxEvent so it can take
 * focus. unbind removes the listeners, the frame layout's presenter listener, the image and the
 * subscription.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Column;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import org.jetbrains.annotations.NotNull;

import app.channel.ColumnIdHelper;
import app.common.AnalysisUtil;
import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.common.Navigator;
import app.model.RxEvent;
import rx.Subscription;
import kotlin.text.StringsKt;

/**
 * 专栏推荐节目列表
 */
public final class RecommendColumnPresenter extends BaseListPresenter {
    @NotNull
    @Override
    public BaseViewHolder createViewHolder(@NotNull View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.presenter_recommend_column;
    }

    public static final class ViewHolder extends BaseViewHolder {
        private final ImageView image;
        private final ListenerFocusLineFeedFrameLayout frameLayout;
        /**
         * Assigned only when the bound item is the first Column; other binds leave it unchanged.
         */
        private Subscription subscription;

        public ViewHolder(@NotNull View view) {
            super(view);
            image = view.findViewById(R.id.image);
            frameLayout = view.findViewById(R.id.frame_layout);
        }

        @Override
        public void bind(final Object item) {
            // Installed for any item type. An item that is neither Recommend nor Column gets only
            // this effect and the frame layout listener, with no image or click handler.
            view.setOnFocusChangeListener((view, hasFocus) -> CommonUtil.applyFocusScale(view, hasFocus, 1.1f, R.drawable.item_focus_bg, 0));
            if (this.frameLayout != null) {
                this.frameLayout.setPresenterListener(this.getListener());
            }
            if (item instanceof Recommend) {
                //推荐
                view.setOnClickListener(view -> {
                    Context context = view.getContext();
                    Navigator.INSTANCE.openRecommendItem(context, ((Recommend) item));
                });
                ImageLoadHelper.loadImage(image, ((Recommend) item).getItem_img(), 0);
            } else if (item instanceof Column) {
                //专栏
                ImageLoadHelper.loadImage(image, ((Column) item).getImage(), 0);
                //如果是第一个，收到事件后获取焦点
                if (((Column) item).isFirstColumn()) {
                    //设置焦点
                    subscription = EventBus.Companion.getInstance().subscribe(RxEvent.class, rxEvent -> {
                        // Each RxEvent posts a focus request to run 100 ms later, rather than
                        // asking for focus inside the event callback.
                        if (view != null) view.postDelayed(() -> view.requestFocus(), 100);
                    });
                }
                view.setOnClickListener(view -> {
                    String columnId = ((Column) item).getColumn_id();
                    String parentIds = ((Column) item).getParent_ids();
                    // Logged before navigation, so every click records the column's getUmeng_event
                    // value together with the value ColumnIdHelper derives from its own ID.
                    AnalysisUtil.INSTANCE.trackEvent(view.getContext(), ((Column) item).getUmeng_event(), ColumnIdHelper.INSTANCE.getEventValue(columnId));
                    // Blank covers null, empty and whitespace-only values. For example, parentIds
                    // "  " opens the column by columnId alone with null second. Otherwise
                    // parentIds goes first and columnId second, so "12" and "34" call
                    // openColumn(context, "12", "34").
                    if (parentIds == null || StringsKt.isBlank(parentIds)) {
                        Context context = view.getContext();
                        Navigator.INSTANCE.openColumn(context, columnId, null);
                    } else {
                        Context context = view.getContext();
                        Navigator.INSTANCE.openColumn(context, parentIds, columnId);
                    }
                });
            }
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);
            if (this.frameLayout != null) {
                this.frameLayout.setPresenterListener(null);
            }
            ImageLoadHelper.INSTANCE.clear(image);
            EventBus.Companion.getInstance().unsubscribe(this.subscription);
        }

    }

}
