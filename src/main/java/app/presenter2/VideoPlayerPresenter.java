/*
 * Shows a theme video card that plays through one PlayerManager shared by every holder of this
 * presenter. Binding a VideoCardItem gives the player this holder's surface, marks the holder as
 * owner and registers play, pause, stop and progress callbacks that toggle the cover group and
 * tip; name-change events on the bus update the now-playing title. Unbind drops events and
 * listeners and releases the player only while this holder is still the owner, so a holder unbound
 * after another has bound leaves playback alone.
 */
package app.presenter2;

import com.selrito.androidtv.R;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import item.VideoCardItem;
import event.NameChangeEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import player.PlayerManager;

import rx.Subscription;

import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.common.ViewExtKt;
import app.presenter.ItemActionListener;

public final class VideoPlayerPresenter extends BaseListPresenter {
   /**
    * Supplied by the caller and shared by every holder this presenter creates.
    */
   public final PlayerManager playerModule;
   /**
    * The most recently created holder; each createViewHolder call overwrites it.
    */
   public VideoPlayerPresenter.VideoPlayerViewHolder holder;
   /**
    * The holder that last gave the player its surface, or null after it released the player.
    */
   public VideoPlayerPresenter.VideoPlayerViewHolder playerOwner;

   public VideoPlayerPresenter(PlayerManager playerModule) {
      super();
      this.playerModule = playerModule;
   }

   @Override
   public BaseViewHolder createViewHolder(View view) {
      // The new holder is stored before it is returned, and checkNotNull only confirms that
      // assignment.
      this.holder = this.new VideoPlayerViewHolder(view);
      VideoPlayerPresenter.VideoPlayerViewHolder viewHolder = this.holder;
      Intrinsics.checkNotNull(viewHolder);
      return viewHolder;
   }

   @Override
   public int getLayoutId() {
      return R.layout.item_theme_video_player;
   }

   public final class VideoPlayerViewHolder extends BaseViewHolder {
      public final ListenerFocusLineFeedFrameLayout focusLayout;
      public final SurfaceView videoSurface;
      public final ImageView coverView;
      public final FrameLayout coverGroup;
      public final ImageView fullScreenTip;
      public final TextView currentName;
      public final CoroutineScope scope;
      public Subscription subscription;

      public VideoPlayerViewHolder(View view) {
         super(view);
         this.focusLayout = (ListenerFocusLineFeedFrameLayout)view.findViewById(R.id.video_focus_layout);
         this.videoSurface = (SurfaceView)view.findViewById(R.id.focus_video_surface);
         this.coverView = (ImageView)view.findViewById(R.id.focus_video_cover);
         this.coverGroup = (FrameLayout)view.findViewById(R.id.cover_group);
         this.fullScreenTip = (ImageView)view.findViewById(R.id.full_screen_tip);
         this.currentName = (TextView)view.findViewById(R.id.cover_title);
         this.scope = CoroutineScopeKt.MainScope();
      }

      /**
       * true shows the cover group and the full-screen tip image; false hides the group and shows
       * the back tip. Play and progress callbacks pass true, pause and stop pass false.
       */
      public final void updateFullScreenIcon(boolean showCover) {
         if (showCover) {
            ViewExtKt.visible(this.coverGroup);
            this.fullScreenTip.setImageResource(R.drawable.theme_player_tip_full);
         } else {
            ViewExtKt.gone(this.coverGroup);
            this.fullScreenTip.setImageResource(R.drawable.theme_player_tip_back);
         }
      }

      /**
       * A fixed label is prefixed to the event's name, and stringPlus turns a null name into the
       * text null.
       */
      public static final void updateCurrentName(VideoPlayerPresenter.VideoPlayerViewHolder holder, NameChangeEvent event) {
         holder.currentName.setText(Intrinsics.stringPlus("正在播放：", event.getName()));
      }

      /**
       * The background is removed outright when focus leaves, not restored to an earlier drawable.
       */
      public static final void onFocusChanged(View view, boolean hasFocus) {
         if (hasFocus) {
            view.setBackgroundResource(R.drawable.theme_player_focus_bg);
         } else {
            view.setBackground(null);
         }
      }

      /**
       * Forwards the item captured at bind time to the listener; nothing happens without one.
       */
      public static final void onItemClicked(VideoPlayerPresenter.VideoPlayerViewHolder holder, Object item, View view) {
         ItemActionListener listener = holder.getListener();
         if (listener != null) {
            listener.onItemClick(item);
         }
      }

      @Override
      public void bind(Object item) {
         // Wiring happens only for VideoCardItem. Any other item leaves the holder unbound.
         if (item instanceof VideoCardItem) {
            ListenerFocusLineFeedFrameLayout focusLayout = this.focusLayout;
            if (focusLayout != null) {
               // The focus layout gets the same listener clicks use; unbind sets it back to null.
               focusLayout.setPresenterListener(this.getListener());
            }

            playerModule.setSurfaceView(this.videoSurface);
            // Taking ownership here is what lets this holder's unbind release the player later.
            playerOwner = this;
            this.subscription = EventBus.Companion.getInstance().subscribe(NameChangeEvent.class, event -> updateCurrentName(this, event));

            final class ProgressCallback extends Lambda implements Function1 {
               ProgressCallback() {
                  super(1);
               }

               /**
                * The progress value is ignored; each report just reapplies the cover-shown state.
                */
               public final void onProgress(long progress) {
                  VideoPlayerViewHolder.this.updateFullScreenIcon(true);
               }

               @Override
               public Object invoke(Object value) {
                  onProgress(((Number) value).longValue());
                  return Unit.INSTANCE;
               }
            }
            playerModule.setOnProgress(new ProgressCallback());

            final class PauseCallback extends Lambda implements Function0 {
               PauseCallback() {
                  super(0);
               }

               public final void onPause() {
                  VideoPlayerViewHolder.this.updateFullScreenIcon(false);
               }

               @Override
               public Object invoke() {
                  onPause();
                  return Unit.INSTANCE;
               }
            }
            playerModule.setOnPause(new PauseCallback());

            final class StopCallback extends Lambda implements Function0 {
               StopCallback() {
                  super(0);
               }

               public final void onStop() {
                  VideoPlayerViewHolder.this.updateFullScreenIcon(false);
               }

               @Override
               public Object invoke() {
                  onStop();
                  return Unit.INSTANCE;
               }
            }
            playerModule.setOnStop(new StopCallback());

            final class PlayCallback extends Lambda implements Function0 {
               PlayCallback() {
                  super(0);
               }

               public final void onPlay() {
                  VideoPlayerViewHolder.this.updateFullScreenIcon(true);
               }

               @Override
               public Object invoke() {
                  onPlay();
                  return Unit.INSTANCE;
               }
            }
            playerModule.setOnPlay(new PlayCallback());

            // Starts in the cover-shown state, the same state play and progress set.
            this.updateFullScreenIcon(true);
            this.view.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(view, hasFocus));
            // The cover comes from the item's image URL, scaled to fit centred.
            ImageLoadHelper.INSTANCE.loadStringFitCenter(this.coverView, ((VideoCardItem)item).getImageUrl());
            this.view.setOnClickListener(view -> onItemClicked(this, item, view));
         }
      }

      @Override
      public void unbind() {
         // Undoes bind: event subscription, click and focus listeners and the focus layout's
         // listener go first, then player ownership, images and the coroutine scope.
         Subscription subscription = this.subscription;
         if (subscription != null) {
            subscription.unsubscribe();
         }

         this.view.setOnClickListener(null);
         this.view.setOnFocusChangeListener(null);
         ListenerFocusLineFeedFrameLayout focusLayout = this.focusLayout;
         if (focusLayout != null) {
            focusLayout.setPresenterListener(null);
         }

         // Only the holder that last set the surface releases the shared player.
         if (playerOwner == this) {
            playerModule.release();
            playerOwner = null;
         }
         ImageLoadHelper.INSTANCE.clear(this.coverView);
         ImageLoadHelper.INSTANCE.clear(this.fullScreenTip);
         // Cancelling the MainScope made in the constructor ends any coroutine started in it.
         CoroutineScopeKt.cancel(this.scope, null);
      }
   }
}
