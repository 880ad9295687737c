/*
 * Names the empty-card layout for its list cards and gives them a holder whose bind and unbind do
 * nothing, so the bound item never changes what that layout shows.
 */
package app.presenter2;

import com.selrito.androidtv.R;
import android.view.View;

public final class EmptyPresenter2 extends BaseListPresenter {
   @Override
   public BaseViewHolder createViewHolder(View view) {
      return new EmptyPresenter2.EmptyViewHolder(view);
   }

   @Override
   public int getLayoutId() {
      return R.layout.item_empty_card;
   }

   public static final class EmptyViewHolder extends BaseViewHolder {
      public EmptyViewHolder(View view) {
         super(view);
      }

      @Override
      public void bind(Object item) {
      }

      @Override
      public void unbind() {
      }
   }
}
