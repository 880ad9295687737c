/*
 * Renders a Video episode tile whose look follows the item's select flag. When selected, the tile
 * shows the overlay and the selected title color and hides the play icon and its background; when
 * unselected, it does the reverse. bind wires focus scaling, a click that forwards the item to the
 * holder's listener and redraws, and a PlayEvent subscription that sets select by comparing tags
 * and then redraws. updateView is the one drawing path, used by bind, by clicks and by events.
 * unbind cancels the subscription through the EventBus and clears the listeners, title and cover.
 */
package app.presenter2;

import com.selrito.androidtv.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Video;

import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.presenter.ItemActionListener;

import event.PlayEvent;

import rx.Subscription;

import kotlin.jvm.internal.Intrinsics;

public final class VideoPresenter extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.item_video_episode;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new VideoHolder(view);
    }

    public static final class VideoHolder extends BaseViewHolder {
        public final ImageView coverView;
        public final View freeLabel;
        public final View playBg;
        public final View playIcon;
        public final View selectedOverlay;
        /**
         * Set on every bind and passed to EventBus.unsubscribe in unbind, so bind and unbind must
         * alternate for each subscription to be released.
         */
        public Subscription selectSubscription;
        public Subscription extraSubscription;
        public final TextView titleView;

        public VideoHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.coverView = (ImageView) view.findViewById(R.id.video_cover);
            this.selectedOverlay = view.findViewById(R.id.video_selected);
            this.titleView = (TextView) view.findViewById(R.id.video_title);
            this.freeLabel = view.findViewById(R.id.video_free_label);
            // play_bg and play_icon must exist in the layout, because a missing one makes the
            // constructor throw NullPointerException. The other lookups may be null and are
            // checked before use.
            View findViewById = view.findViewById(R.id.play_bg);
            Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.play_bg)");
            this.playBg = findViewById;
            View findViewById2 = view.findViewById(R.id.play_icon);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.play_icon)");
            this.playIcon = findViewById2;
        }

        /**
         * Passes the focus flag, a 1.1 scale factor and item_focus_bg to
         * CommonUtil.applyFocusScale for the whole tile.
         */
        public static final void onFocusChange(View view, boolean z) {
            CommonUtil.applyFocusScale(view, z, 1.1f, R.drawable.item_focus_bg, 0);
        }

        /**
         * The listener is called before updateView, so any change it makes to the item's select
         * flag is drawn by this same click.
         */
        public static final void handleClick(VideoHolder videoHolder, Object obj, View view) {
            Intrinsics.checkNotNullParameter(videoHolder, "this$0");
            ItemActionListener listener = videoHolder.getListener();
            if (listener != null) {
                listener.onItemClick(obj);
            }
            videoHolder.updateView(obj);
        }

        /**
         * Called for each PlayEvent the subscription delivers. It sets select to whether the
         * item's rxTag equals the event tag, using null-safe equality in which two nulls count as
         * equal. For example, with tiles tagged A and B bound and an event tagged A, tile A
         * becomes selected and tile B deselected.
         */
        public static final void onRxTagChanged(Object obj, VideoHolder videoHolder, PlayEvent playEvent) {
            Intrinsics.checkNotNullParameter(videoHolder, "this$0");
            ((Video) obj).setSelect(Intrinsics.areEqual(((Video) obj).getRxTag(), playEvent.getTag()));
            videoHolder.updateView(obj);
        }

        @Override
        public void bind(final Object obj) {
            // Non-Video items return before any listener or subscription is set.
            if (!(obj instanceof Video)) {
                return;
            }
            this.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View view, boolean z) {
                    VideoPresenter.VideoHolder.onFocusChange(view, z);
                }
            });
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    VideoPresenter.VideoHolder.handleClick(VideoPresenter.VideoHolder.this, obj, view);
                }
            });
            this.selectSubscription = EventBus.Companion.getInstance().subscribe(PlayEvent.class, playEvent -> onRxTagChanged(obj, this, playEvent));
            // The first draw happens after the subscription is set, so the tile reflects the
            // select flag the item already carries.
            updateView(obj);
        }

        @Override
        public void unbind() {
            EventBus.Companion.getInstance().unsubscribe(this.selectSubscription);
            this.view.setOnFocusChangeListener(null);
            TextView textView = this.titleView;
            if (textView != null) {
                textView.setText((CharSequence) null);
            }
            ImageLoadHelper.INSTANCE.clear(this.coverView);
            this.view.setOnClickListener(null);
            Subscription subscription = this.extraSubscription;
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }

        /**
         * Redraws the whole tile each time, including a fresh cover load, so every click and every
         * delivered PlayEvent also reloads the cover.
         */
        public final void updateView(Object obj) {
            if (!(obj instanceof Video)) {
                return;
            }
            if (((Video) obj).isSelect()) {
                View view = this.selectedOverlay;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                View view2 = this.playIcon;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                View view3 = this.playBg;
                if (view3 != null) {
                    view3.setVisibility(View.GONE);
                }
                TextView textView = this.titleView;
                if (textView != null) {
                    textView.setTextColor(CommonUtil.INSTANCE.getColor(R.color.video_title_selected));
                }
            } else {
                View view4 = this.selectedOverlay;
                if (view4 != null) {
                    view4.setVisibility(View.GONE);
                }
                View view5 = this.playIcon;
                if (view5 != null) {
                    view5.setVisibility(View.VISIBLE);
                }
                View view6 = this.playBg;
                if (view6 != null) {
                    view6.setVisibility(View.VISIBLE);
                }
                TextView textView2 = this.titleView;
                if (textView2 != null) {
                    textView2.setTextColor(CommonUtil.INSTANCE.getColor(R.color.video_title_normal));
                }
            }
            ImageLoadHelper.loadUrlWithPlaceholder(this.coverView, ((Video) obj).getVideo_img(), 0);
            // The title is the position text followed directly by the name, with no separator.
            String stringPlus = Intrinsics.stringPlus(((Video) obj).getPosition(), ((Video) obj).getName());
            TextView textView3 = this.titleView;
            if (textView3 != null) {
                textView3.setText(stringPlus);
            }
            // The free label shows only when getDisPlayFreeLabel is true; the early returns just
            // skip the step that hides it.
            if (((Video) obj).getDisPlayFreeLabel()) {
                View view7 = this.freeLabel;
                if (view7 != null) {
                    view7.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            View view8 = this.freeLabel;
            if (view8 != null) {
                view8.setVisibility(View.GONE);
            }
        }
    }
}
