/*
 * Shows a program card, a rounded vertical poster plus a title, for Play, Favorite or
 * RelatedProgram items; a click opens the program and logs an analytics event. bind attaches click
 * and focus lambdas that call the two static handlers below, gives the feed frame the presenter's
 * listener, then loads the image and sets the name. unbind detaches all of these and clears the
 * image and title, so a recycled card carries nothing over. The holder is a static nested class,
 * so it reaches the listener only through getListener from its base.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AnalysisUtil;
import app.common.CommonUtil;
import app.common.ImageLoadHelper;
import app.common.Navigator;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.mvp.data.RelatedProgram;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import java.util.Objects;

/**
 * ProgramCardPresenter
 *
 * Program 卡片展示 Presenter：
 * - 支持 Play / Favorite / RelatedProgram 三种数据类型
 * - 点击事件委托给 Navigator
 * - 焦点状态统一管理
 */
public final class ProgramCardPresenter extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.item_program_card;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ProgramCardViewHolder(view);
    }

    public static final class ProgramCardViewHolder extends BaseViewHolder {

        public final ListenerFocusLineFeedFrameLayout feedFrame;
        public final ImageView imageView;
        public final TextView titleText;

        public ProgramCardViewHolder(View view) {
            super(view);

            feedFrame = view.findViewById(R.id.cardLayout);
            imageView = view.findViewById(R.id.cardImage);
            titleText = view.findViewById(R.id.cardTitle);
        }

        @Override
        public void bind(Object item) {

            // Both listeners are attached before the type check, so a card bound to an unsupported
            // item still scales on focus, though onItemClick does nothing for it.
            view.setOnClickListener(v -> onItemClick(item, this, v));

            view.setOnFocusChangeListener(
                    (v, hasFocus) -> onFocusChanged(this, v, hasFocus)
            );

            if (feedFrame != null) {
                feedFrame.setPresenterListener(getListener());
            }

            if (item instanceof Play) {
                ImageLoadHelper.INSTANCE.loadUrlRounded(imageView, ((Play) item).getImage_vert());
                if (titleText != null) {
                    titleText.setText(((Play) item).getName());
                }
            } else if (item instanceof Favorite) {
                ImageLoadHelper.INSTANCE.loadUrlRounded(imageView, ((Favorite) item).getImage_vert());
                if (titleText != null) {
                    titleText.setText(((Favorite) item).getName());
                }
            } else if (item instanceof RelatedProgram) {
                ImageLoadHelper.INSTANCE.loadUrlRounded(imageView, ((RelatedProgram) item).getImage_vert());
                if (titleText != null) {
                    titleText.setText(((RelatedProgram) item).getName());
                }
            }
        }

        @Override
        public void unbind() {
            view.setOnClickListener(null);
            view.setOnFocusChangeListener(null);

            if (feedFrame != null) {
                feedFrame.setPresenterListener(null);
            }

            ImageLoadHelper.INSTANCE.clear(imageView);

            if (titleText != null) {
                titleText.setText(null);
            }
        }
    }

    private static void onFocusChanged(
            ProgramCardViewHolder holder,
            View view,
            boolean hasFocus
    ) {
        CommonUtil.applyFocusScale(view, hasFocus, 1.1f, R.drawable.item_focus_bg, 0);

        // The title's selected state follows focus; TextView uses selection, for instance, to run
        // marquee scrolling when configured for it.
        if (holder.titleText != null) {
            holder.titleText.setSelected(hasFocus);
        }
    }

    private static void onItemClick(
            Object item,
            ProgramCardViewHolder holder,
            View view
    ) {
        // For Play and Favorite, id "0" opens a fixed page (openPage6 or openPage7) and logs the
        // literal label "更多" instead of an id, returning before the normal path.
        if (item instanceof Play) {
            Play play = (Play) item;
            if (Objects.equals(play.getId(), "0")) {
                Navigator.INSTANCE.openPage6(holder.view.getContext());
                AnalysisUtil.INSTANCE.trackEvent(
                        view.getContext(),
                        "person_play",
                        "更多"
                );
                return;
            }

            // Navigation comes before logging: a Play with id "88" from column "5" calls
            // openProgram(ctx, "5", "88", null), then logs person_play with "88".
            Navigator.INSTANCE.openProgram(holder.view.getContext(), play.getFrom_column_id(), play.getId(), null);

            AnalysisUtil.INSTANCE.trackEvent(
                    view.getContext(),
                    "person_play",
                    play.getId()
            );
        } else if (item instanceof Favorite) {
            Favorite favorite = (Favorite) item;
            if (Objects.equals(favorite.getId(), "0")) {
                Navigator.INSTANCE.openPage7(holder.view.getContext());
                AnalysisUtil.INSTANCE.trackEvent(
                        view.getContext(),
                        "person_favorite",
                        "更多"
                );
                return;
            }

            Navigator.INSTANCE.openProgram(holder.view.getContext(), favorite.getFrom_column_id(), favorite.getId(), null);

            AnalysisUtil.INSTANCE.trackEvent(
                    view.getContext(),
                    "person_favorite",
                    favorite.getId()
            );
        } else if (item instanceof RelatedProgram) {
            // RelatedProgram has no special id, so every click opens the program and logs
            // detail_related with its id.
            Navigator.INSTANCE.openProgram(holder.view.getContext(), ((RelatedProgram) item).getFrom_column_id(), ((RelatedProgram) item).getId(), null);

            AnalysisUtil.INSTANCE.trackEvent(
                    view.getContext(),
                    "detail_related",
                    ((RelatedProgram) item).getId()
            );
        }
    }
}
