/*
 * Shows a Rebo tile made of a corner label chosen by top_label and the horizontal image, or else
 * the vertical one; a click opens either a fixed list page or the program. bind first wires the
 * feed frame and focus scaling, which happen for any item. It then returns early for non-Rebo data
 * before the label, image and click are set. unbind removes the focus, click and feed-frame
 * listeners and clears both images.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.common.CommonUtil;
import app.common.ImageLoadHelper;
import app.common.Navigator;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import java.util.Objects;

/**
 * ReboPresenter
 *
 * Rebo 展示 Presenter：
 * - 支持根据 Rebo.top_label 展示不同顶标图标
 * - 支持横图 / 竖图自动切换
 * - 焦点变化时设置焦点状态
 */
public final class ReboPresenter extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.item_common;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ReboViewHolder(view);
    }

    public final class ReboViewHolder extends BaseViewHolder {

        public final ImageView topLabelView;
        public final ImageView imageView;

        @Nullable
        public final ListenerFocusLineFeedFrameLayout feedFrame;

        public ReboViewHolder(View view) {
            super(view);

            topLabelView = view.findViewById(R.id.topLabelView);
            imageView = view.findViewById(R.id.imageView);
            feedFrame = view.findViewById(R.id.feedFrame);
        }

        @Override
        public void bind(Object data) {

            if (feedFrame != null) {
                feedFrame.setPresenterListener(getListener());
            }

            view.setOnFocusChangeListener(
                    (v, hasFocus) -> onFocusChanged(v, hasFocus)
            );

            if (!(data instanceof Rebo)) {
                return;
            }

            Rebo rebo = (Rebo) data;

            // 顶标显示逻辑
            if (topLabelView != null) {
                // The label is made visible first, and only top_label 0 hides it again. Codes 1 to
                // 9 load ic_label_02 and ic_label_04 through ic_label_11 in order, and code 10
                // loads ic_label_03.
                topLabelView.setVisibility(View.VISIBLE);
            }
            switch (rebo.getTop_label()) {
                case 1:
                    ImageLoadHelper.loadResource(topLabelView, R.drawable.ic_label_02, 0);
                    break;
                case 2:
                    ImageLoadHelper.loadResource(topLabelView, R.drawable.ic_label_04, 0);
                    break;
                case 3:
                    ImageLoadHelper.loadResource(topLabelView, R.drawable.ic_label_05, 0);
                    break;
                case 4:
                    ImageLoadHelper.loadResource(topLabelView, R.drawable.ic_label_06, 0);
                    break;
                case 5:
                    ImageLoadHelper.loadResource(topLabelView, R.drawable.ic_label_07, 0);
                    break;
                case 6:
                    ImageLoadHelper.loadResource(topLabelView, R.drawable.ic_label_08, 0);
                    break;
                case 7:
                    ImageLoadHelper.loadResource(topLabelView, R.drawable.ic_label_09, 0);
                    break;
                case 8:
                    ImageLoadHelper.loadResource(topLabelView, R.drawable.ic_label_10, 0);
                    break;
                case 9:
                    ImageLoadHelper.loadResource(topLabelView, R.drawable.ic_label_11, 0);
                    break;
                case 10:
                    ImageLoadHelper.loadResource(topLabelView, R.drawable.ic_label_03, 0);
                    break;
                case 0:
                    if (topLabelView != null) {
                        topLabelView.setVisibility(View.GONE);
                    }
                    break;
                // Values outside 0 to 10 keep the label visible but load nothing new into it.
                default:
                    break;
            }

            // 横图优先，否则取竖图
            if (!java.util.Objects.equals(rebo.getImage_hori(), "")) {
                ImageLoadHelper.loadNullable(imageView, rebo.getImage_hori(), 0);
            } else {
                ImageLoadHelper.loadNullable(imageView, rebo.getImage_vert(), 0);
            }

            // Set last and only for Rebo items, so non-Rebo data gets no click listener from this
            // bind.
            view.setOnClickListener(v -> onClick(data, this, v));
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);

            if (feedFrame != null) {
                feedFrame.setPresenterListener(null);
            }

            view.setOnClickListener(null);

            // Both image views are cleared so a recycled tile drops its picture and its label.
            ImageLoadHelper.INSTANCE.clear(imageView);
            ImageLoadHelper.INSTANCE.clear(topLabelView);
        }
    }

    private void onFocusChanged(View view, boolean focused) {
        // Same focus treatment as the other presenters: scale 1.1 with item_focus_bg while
        // focused.
        CommonUtil.applyFocusScale(view, focused, 1.1f, R.drawable.item_focus_bg, 0);
    }

    private void onClick(Object item, ReboViewHolder holder, View view) {
        Rebo rebo = (Rebo) item;

        // Example: program id "0" opens openPage19; id "57" calls openProgram(ctx, null, "57",
        // null), passing no column id.
        if (Objects.equals(rebo.getProgram_id(), "0")) {
            Navigator.INSTANCE.openPage19(holder.view.getContext());
        } else {
            Navigator.INSTANCE.openProgram(holder.view.getContext(), null, rebo.getProgram_id(), null);
        }
    }
}
