/*
 * Shows a favorite or play-history entry as a card with a poster, a title and two action buttons.
 * The inner ViewHolder reads either a Favorite or a Play item in bind, wires both buttons, and
 * removes it all again in unbind. The left button opens the entry's program through Navigator. The
 * right button passes the whole item to the holder's ItemActionListener. Every holder shares the
 * presenter's focus tag, which bind uses only for items flagged as default focus.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.Play;

import org.jetbrains.annotations.NotNull;

import app.presenter.ItemActionListener;

import app.common.CommonUtil;
import app.common.ImageLoadHelper;
import app.common.Navigator;

/**
 * 收藏/播放列表
 */
public final class FavoritePlayPresenter extends BaseListPresenter {

    @NotNull
    private final String focusTag;

    /**
     * Kept for the presenter's lifetime. Each ViewHolder reads it through getFocusTag, since the
     * holder is an inner class of this presenter.
     */
    public FavoritePlayPresenter(@NotNull String focusTag) {
        this.focusTag = focusTag;
    }

    @NotNull
    @Override
    public BaseViewHolder createViewHolder(@NotNull View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.presenter_favorite_play;
    }

    @NotNull
    public final String getFocusTag() {
        return this.focusTag;
    }

    public final class ViewHolder extends BaseViewHolder {

        /**
         * Looked up once when the holder is built. findViewById returns null for an id the
         * inflated layout lacks, which is why the title and action views are checked before most
         * uses.
         */
        private final ImageView posterImage;
        private final TextView titleView;
        private final TextView actionLeftView;
        private final TextView actionRightView;

        public ViewHolder(@NotNull View view) {
            super(view);
            posterImage = view.findViewById(R.id.poster_view);
            titleView = view.findViewById(R.id.title_view);
            actionLeftView = view.findViewById(R.id.action_left_view);
            actionRightView = view.findViewById(R.id.action_right_view);
        }

        /**
         * Opens the program using the column and item IDs captured when the row was bound, taking
         * the Context from the holder's view; the last argument is null.
         */
        public static final void onLeftActionClick(ViewHolder this$0, String itemColumnID, String itemId, View view) {
            Context context = this$0.view.getContext();
            Navigator.INSTANCE.openProgram(context, itemColumnID, itemId, null);
        }

        /**
         * Right-button handler: forwards the bound item itself to the holder's listener, and does
         * nothing when no listener is attached.
         */
        public static final void onActionClick(ViewHolder this$0, Object item, View view) {
            ItemActionListener listener = this$0.getListener();
            if (listener != null) {
                listener.onItemClick(item);
            }
        }

        /**
         * Both buttons share one look. The pair shows the focus background and both labels
         * (play_backgroud_btn_watch on the left, txt_del on the right) if this button gains focus,
         * if the right button is missing, or if the right button already holds focus when this one
         * loses it. Otherwise both labels and backgrounds are cleared, so the buttons are blank
         * once focus leaves the card.
         */
        public static final void onLeftFocusChange(ViewHolder this$0, View view, boolean hasFocus) {
            if (hasFocus || this$0.actionRightView == null || this$0.actionRightView.hasFocus()) {
                this$0.actionLeftView.setBackgroundResource(R.drawable.item_focus_bg);
                this$0.actionLeftView.setText(CommonUtil.INSTANCE.getStringRes(R.string.play_backgroud_btn_watch));
                if (this$0.actionRightView != null) {
                    this$0.actionRightView.setBackgroundResource(R.drawable.item_focus_bg);
                }
                if (this$0.actionRightView != null) {
                    this$0.actionRightView.setText(CommonUtil.INSTANCE.getStringRes(R.string.txt_del));
                }
            } else {
                this$0.actionLeftView.setText(null);
                this$0.actionRightView.setText(null);
                this$0.actionLeftView.setBackground(null);
                this$0.actionRightView.setBackground(null);
            }
        }

        /**
         * Mirror of onLeftFocusChange that checks the left button instead, so either button's
         * callback gives the pair the same shown or cleared state.
         */
        public static final void onRightFocusChange(ViewHolder this$0, View view, boolean hasFocus) {
            if (hasFocus || this$0.actionLeftView == null || this$0.actionLeftView.hasFocus()) {
                TextView textView = this$0.actionLeftView;
                if (textView != null) {
                    textView.setBackgroundResource(R.drawable.item_focus_bg);
                }
                TextView textView2 = this$0.actionLeftView;
                if (textView2 != null) {
                    textView2.setText(CommonUtil.INSTANCE.getStringRes(R.string.play_backgroud_btn_watch));
                }
                this$0.actionRightView.setBackgroundResource(R.drawable.item_focus_bg);
                this$0.actionRightView.setText(CommonUtil.INSTANCE.getStringRes(R.string.txt_del));
            } else {
                this$0.actionLeftView.setText(null);
                this$0.actionRightView.setText(null);
                this$0.actionLeftView.setBackground(null);
                this$0.actionRightView.setBackground(null);
            }
        }

        @Override
        public void bind(final Object item) {
            // With these defaults, an item that is neither Favorite nor Play leaves every string
            // empty and isFocus false. The listeners and the image load still run for it.
            String itemId = "";
            String image_vert = "";
            String itemColumnID = "";
            String name = "";
            boolean isFocus = false;
            //匹配对象
            if (item instanceof Favorite) {
                itemId = ((Favorite) item).getId();
                name = ((Favorite) item).getName();
                // A Favorite supplies its horizontal image here, while a Play item supplies its
                // vertical one; both end up in the poster.
                image_vert = ((Favorite) item).getImage_hori();
                itemColumnID = ((Favorite) item).getFrom_column_id();
                isFocus = ((Favorite) item).isDefaultFocus();
            } else if (item instanceof Play) {
                itemId = ((Play) item).getId();
                name = ((Play) item).getName();
                image_vert = ((Play) item).getImage_vert();
                itemColumnID = ((Play) item).getFrom_column_id();
                isFocus = ((Play) item).isDefaultFocus();
            }
            // The lambdas below may only capture effectively final locals, and itemId and
            // itemColumnID are reassigned above, so final copies are made.
            final String clickColumnID = itemColumnID;
            final String clickItemId = itemId;
            if (this.actionLeftView != null) {
                this.actionLeftView.setOnClickListener(v -> onLeftActionClick(FavoritePlayPresenter.ViewHolder.this, clickColumnID, clickItemId, v));
            }
            if (this.actionRightView != null) {
                this.actionRightView.setOnClickListener(v -> onActionClick(FavoritePlayPresenter.ViewHolder.this, item, v));
            }
            if (this.actionLeftView != null) {
                this.actionLeftView.setOnFocusChangeListener((v, hasFocus) -> onLeftFocusChange(FavoritePlayPresenter.ViewHolder.this, v, hasFocus));
            }
            if (this.actionRightView != null) {
                this.actionRightView.setOnFocusChangeListener((v, hasFocus) -> onRightFocusChange(FavoritePlayPresenter.ViewHolder.this, v, hasFocus));
            }
            ImageLoadHelper.INSTANCE.loadUrlRounded(posterImage, image_vert);
            if (titleView != null) {
                titleView.setText(name);
            }
            //是否设置焦点
            if (isFocus) {
                // Only the left button is handed to setFocusView, together with the presenter-wide
                // tag.
                setFocusView(this.actionLeftView, getFocusTag());
            }
        }

        @Override
        public void unbind() {
            // Removes all four listeners, so a recycled holder keeps no lambdas that still refer
            // to the previous item and its IDs.
            ImageLoadHelper.INSTANCE.clear(posterImage);
            if (titleView != null) {
                titleView.setText(null);
            }
            if (this.actionLeftView != null) {
                this.actionLeftView.setOnClickListener(null);
            }
            if (this.actionLeftView != null) {
                this.actionLeftView.setOnFocusChangeListener(null);
            }
            if (this.actionRightView != null) {
                this.actionRightView.setOnClickListener(null);
            }
            if (this.actionRightView != null) {
                this.actionRightView.setOnFocusChangeListener(null);
            }
        }

    }

}
