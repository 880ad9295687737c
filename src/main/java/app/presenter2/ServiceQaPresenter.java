/*
 * Shows a service question-and-answer card: bind fills the question and answer texts from a
 * ServiceQA item, loads two fixed drawables into the icon and cover, and sets a focus handler.
 * Unbind clears listeners, images and texts so a recycled view shows nothing from the last item.
 */
package app.presenter2;

import com.selrito.androidtv.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.ServiceQA;

import app.common.CommonUtil;
import app.common.ImageLoadHelper;

public final class ServiceQaPresenter extends BaseListPresenter {
   @Override
   public BaseViewHolder createViewHolder(View view) {
      return new ServiceQaPresenter.ServiceQaViewHolder(view);
   }

   @Override
   public int getLayoutId() {
      return R.layout.item_service_qa;
   }

   public static final class ServiceQaViewHolder extends BaseViewHolder {
      public final ImageView cover;
      public final ImageView icon;
      public final TextView question;
      public final TextView answer;

      public ServiceQaViewHolder(View view) {
         super(view);
         icon = view.findViewById(R.id.qa_icon);
         cover = view.findViewById(R.id.qa_cover);
         question = view.findViewById(R.id.qa_question);
         answer = view.findViewById(R.id.qa_answer);
      }

      /**
       * Passes a scale of 1.0 with the shared focus background; the user-card presenter passes 1.1
       * for the same call.
       */
      public static final void onFocusChanged(View view, boolean hasFocus) {
         // mask 24: the last two arguments take their defaults
         CommonUtil.applyFocusScale(view, hasFocus, 1.0F, R.drawable.item_focus_bg, 0);
      }

      @Override
      public void bind(Object item) {
         // The focus handler is set for any item, but images and texts only for ServiceQA items;
         // the icon and cover never depend on the item, only the two texts do.
         this.view.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(view, hasFocus));
         if (item instanceof ServiceQA) {
            // mask 4: the last argument takes its default
            ImageLoadHelper.loadResource(this.icon, R.drawable.service_qa_icon, 0);
            ImageLoadHelper.loadResource(this.cover, R.drawable.service_qa_cover, 0);
            TextView textView = this.question;
            if (textView != null) {
               textView.setText(((ServiceQA)item).getQ());
            }

            textView = this.answer;
            if (textView != null) {
               textView.setText(((ServiceQA)item).getA());
            }
         }
      }

      @Override
      public void unbind() {
         // Resets what bind set, skipping null text views, so the reused view starts blank for the
         // next item.
         this.view.setOnFocusChangeListener(null);
         this.view.setOnClickListener(null);
         ImageLoadHelper.INSTANCE.clear(this.icon);
         ImageLoadHelper.INSTANCE.clear(this.cover);
         TextView textView = this.question;
         if (textView != null) {
            textView.setText(null);
         }

         textView = this.answer;
         if (textView != null) {
            textView.setText(null);
         }
      }
   }
}
