/*
 * Shows a user card whose look depends on whether it is usable, meaning is_used is not "1" and
 * over_time is false. bindCard draws one of two styles, the click handler forwards only usable
 * cards, and the focus handler restyles the status label of usable cards. While bound, the holder
 * listens on the event bus for CardChangeEvent and, when the changed card's number matches, copies
 * its status into the bound item and redraws; unbind clears views and listeners and hands the
 * subscription back.
 */
package app.presenter2;

import com.selrito.androidtv.R;
import android.app.Application;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.App;
import com.selrito.androidtv.mvp.data.UserCard;

import event.CardChangeEvent;

import kotlin.jvm.internal.Intrinsics;

import rx.Subscription;

import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.presenter.ItemActionListener;

public final class UserCardPresenter extends BaseListPresenter {
   @Override
   public BaseViewHolder createViewHolder(View view) {
      return new UserCardPresenter.UserCardViewHolder(view);
   }

   @Override
   public int getLayoutId() {
      return R.layout.item_user_card;
   }

   public static final class UserCardViewHolder extends BaseViewHolder {
      public final ImageView cardImage;
      public final ImageView statusIcon;
      public final TextView expireText;
      public final TextView statusText;
      public Subscription subscription;

      public UserCardViewHolder(View view) {
         super(view);
         this.cardImage = (ImageView)view.findViewById(R.id.user_card_image);
         this.statusIcon = (ImageView)view.findViewById(R.id.user_card_status_icon);
         this.expireText = (TextView)view.findViewById(R.id.user_card_expire);
         this.statusText = (TextView)view.findViewById(R.id.user_card_status);
      }

      /**
       * Example: is_used "0" with over_time false gives the usable style, full colour with the
       * status icon hidden; is_used "1" shows the used icon, and is_used "0" with over_time true
       * the expired icon, both greyed out. Intrinsics.areEqual treats null safely, so a null
       * is_used counts as not used.
       */
      public final void bindCard(UserCard card) {
         // mask 4: the last argument takes its default
         ImageLoadHelper.loadUrlWithPlaceholder(this.cardImage, card.getImage(), 0);
         if (!Intrinsics.areEqual(card.is_used(), "1") && !card.getOver_time()) {
            TextView textView = this.statusText;
            if (textView != null) {
               textView.setText("立即使用");
            }

            // Context.getColor(int) exists only from API 23, so older devices keep the label's
            // current text colour.
            if (Build.VERSION.SDK_INT >= 23) {
               textView = this.statusText;
               if (textView != null) {
                  textView.setTextColor(App.Companion.getInstance().getColor(R.color.card_text_usable));
               }
            }

            ImageView icon = this.statusIcon;
            if (icon != null) {
               icon.setVisibility(View.GONE);
            }

            ImageView image = this.cardImage;
            if (image != null) {
               // A recycled view may still carry the grey filter from an unusable card, so it is
               // cleared here.
               image.clearColorFilter();
            }
         } else {
            ImageView icon;
            if (Intrinsics.areEqual(card.is_used(), "1")) {
               icon = this.statusIcon;
               if (icon != null) {
                  icon.setImageResource(R.drawable.card_used_icon);
               }
            } else {
               icon = this.statusIcon;
               if (icon != null) {
                  icon.setImageResource(R.drawable.card_expired_icon);
               }
            }

            ImageView image = this.statusIcon;
            if (image != null) {
               image.setVisibility(View.VISIBLE);
            }

            TextView textView = this.statusText;
            if (textView != null) {
               textView.setText("不可用");
            }

            if (Build.VERSION.SDK_INT >= 23) {
               textView = this.statusText;
               if (textView != null) {
                  textView.setTextColor(App.Companion.getInstance().getColor(R.color.card_text_unusable));
               }
            }

            // grey out cards that can no longer be used
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 maps each colour to its grey level.
            matrix.setSaturation(0.0F);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            image = this.cardImage;
            if (image != null) {
               image.setColorFilter(filter);
            }
         }

         // Set in both styles: a fixed label is prefixed to time_finish, and stringPlus turns a
         // null time_finish into the text null.
         TextView expireText = this.expireText;
         if (expireText != null) {
            expireText.setText(Intrinsics.stringPlus("使用期限：", card.getTime_finish()));
         }
      }

      /**
       * Runs for every CardChangeEvent while bound and ignores other card numbers. The bound item
       * object itself is updated in place before the redraw, so later clicks and focus changes see
       * the new status.
       */
      public static final void onCardChanged(Object item, UserCardPresenter.UserCardViewHolder holder, CardChangeEvent event) {
         int number = event.getCard().getNumber();
         UserCard card = (UserCard)item;
         if (number == card.getNumber()) {
            card.set_used(event.getCard().is_used());
            card.setOver_time(event.getCard().getOver_time());
            holder.bindCard(card);
         }
      }

      /**
       * Used or expired cards swallow the click, so the listener only ever receives usable cards
       * from here.
       */
      public static final void onCardClicked(Object item, UserCardPresenter.UserCardViewHolder holder, View view) {
         UserCard card = (UserCard)item;
         if (!Intrinsics.areEqual(card.is_used(), "1") && !card.getOver_time()) {
            ItemActionListener listener = holder.getListener();
            if (listener != null) {
               listener.onItemClick(item);
            }
         }
      }

      /**
       * Every item gets the 1.1 focus scale, but only usable UserCard items also switch the status
       * label between focused and normal backgrounds and colours. Below API 23 the background
       * still changes and the early return skips the colour.
       */
      public static final void onCardFocusChanged(Object item, UserCardPresenter.UserCardViewHolder holder, View view, boolean hasFocus) {
         // mask 28: the last three arguments take their defaults
         CommonUtil.applyFocusScale(view, hasFocus, 1.1f, R.drawable.item_focus_bg, 0);
         if (item instanceof UserCard) {
            UserCard card = (UserCard)item;
            if (!Intrinsics.areEqual(card.is_used(), "1") && !card.getOver_time()) {
               TextView statusText = holder.statusText;
               TextView textView;
               Application application;
               int colorId;
               if (hasFocus) {
                  if (statusText != null) {
                     statusText.setBackgroundResource(R.drawable.card_status_bg_focused);
                  }

                  if (Build.VERSION.SDK_INT < 23) {
                     return;
                  }

                  textView = holder.statusText;
                  if (textView == null) {
                     return;
                  }

                  application = App.Companion.getInstance();
                  colorId = R.color.card_text_focused;
               } else {
                  if (statusText != null) {
                     statusText.setBackgroundResource(R.drawable.card_status_bg_normal);
                  }

                  if (Build.VERSION.SDK_INT < 23) {
                     return;
                  }

                  textView = holder.statusText;
                  if (textView == null) {
                     return;
                  }

                  application = App.Companion.getInstance();
                  colorId = R.color.card_text_usable;
               }

               textView.setTextColor(application.getColor(colorId));
            }
         }
      }

      /**
       * The subscription and click handler are set only for UserCard items, while the focus
       * handler is set for any item; the unchecked cast in onCardChanged relies on it being
       * subscribed only here.
       */
      @Override
      public void bind(Object item) {
         if (item instanceof UserCard) {
            this.subscription = EventBus.Companion.getInstance().subscribe(CardChangeEvent.class, event -> onCardChanged(item, this, event));
            this.bindCard((UserCard)item);
            this.view.setOnClickListener(view -> onCardClicked(item, this, view));
         }

         this.view.setOnFocusChangeListener((view, hasFocus) -> onCardFocusChanged(item, this, view, hasFocus));
      }

      /**
       * Resets the views and listeners set in bind so a recycled view holds nothing from the last
       * card.
       */
      @Override
      public void unbind() {
         this.view.setOnFocusChangeListener(null);
         this.view.setOnClickListener(null);
         ImageLoadHelper.INSTANCE.clear(this.cardImage);
         ImageLoadHelper.INSTANCE.clear(this.statusIcon);
         TextView textView = this.expireText;
         if (textView != null) {
            textView.setText(null);
         }

         textView = this.statusText;
         if (textView != null) {
            textView.setText(null);
         }

         EventBus.Companion.getInstance().unsubscribe(this.subscription);
      }
   }
}
