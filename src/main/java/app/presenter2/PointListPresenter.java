/*
 * Binds one row of a points history: the comment, the signed point amount, the date, an icon
 * chosen from the entry type and sign, and a divider hidden for head rows. Each bound row also
 * subscribes to PointEvent. The row whose data index matches the event takes focus.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.PointListItem;

import org.jetbrains.annotations.NotNull;

import app.common.CommonUtil;
import app.common.EventBus;
import app.event.PointEvent;
import rx.Subscription;
import kotlin.text.StringsKt;

public final class PointListPresenter extends BaseListPresenter {

    @NotNull
    @Override
    public BaseViewHolder createViewHolder(@NotNull View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.presenter_point_list;
    }

    public final class ViewHolder extends BaseViewHolder {
        private Subscription subscription;

        public ViewHolder(@NotNull View view) {
            super(view);
        }

        /**
         * Scale 1.0f means the row changes only its background drawable and colour on focus,
         * without growing.
         */
        public static final void applyFocusScale(View view, boolean hasFocus) {
            CommonUtil.INSTANCE.applyFocusScale(view, hasFocus, 1.0f, R.drawable.member_bg, R.color.item_bg);
        }

        /**
         * Only the matching row requests focus. Each other row cancels its own subscription on the
         * first event it receives, so later events can no longer focus those rows. The cast holds
         * because bind subscribes only after its instanceof check.
         */
        public static final void onPointEvent(Object item, ViewHolder this$0, PointEvent pointEvent) {
            if (pointEvent.getDataIndex() == ((PointListItem) item).getDataIndex()) {
                this$0.view.requestFocus();
            } else {
                EventBus.Companion.getInstance().unsubscribe(this$0.subscription);
            }
        }

        @Override
        public void bind(final Object item) {
            // Any item that is not a PointListItem gets no content, focus listener or
            // subscription.
            if (!(item instanceof PointListItem)) return;

            view.setOnFocusChangeListener((view, hasFocus) -> applyFocusScale(view, hasFocus));
            //获取控件
            TextView comment = view.findViewById(R.id.comment);
            //赋值
            comment.setText(((PointListItem) item).getComment());
            String string1 = ((PointListItem) item).getGive_point();
            // Amounts without a minus sign get a plus prefix, so "10" shows as "+10" and "-5"
            // shows as "-5".
            String string2 = StringsKt.contains(string1, "-", false) ? String.valueOf(((PointListItem) item).getGive_point()) : "+" + ((PointListItem) item).getGive_point();

            ((TextView) view.findViewById(R.id.point)).setText(string2);
            ((TextView) view.findViewById(R.id.date)).setText(((PointListItem) item).getLast_time());
            String type = ((PointListItem) item).getType();
            int resId = R.drawable.point_get;
            // Type "204" uses member_point_intro, and "207", "208" and "209" keep point_get. Any
            // other type uses point_gone when the amount has no minus sign and keeps point_get
            // when it has one. For example, type "201" with "10" shows point_gone, and with "-10"
            // shows point_get.
            switch (type) {
                case "204":
                    resId = R.drawable.member_point_intro;
                    break;
                case "207":
                    break;
                case "208":
                    break;
                case "209":
                    break;
                default:
                    if (!StringsKt.contains(((PointListItem) item).getGive_point(), "-", false)) {
                        resId = R.drawable.point_gone;
                    }
                    break;
            }
            ((ImageView) view.findViewById(R.id.point_icon)).setImageResource(resId);
            //分割线
            view.findViewById(R.id.divider).setVisibility(((PointListItem) item).isHead() ? View.INVISIBLE : View.VISIBLE);
            //订阅事件
            this.subscription = EventBus.Companion.getInstance().subscribe(PointEvent.class, pointEvent -> onPointEvent(item, this, pointEvent));
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            // Runs even when onPointEvent has already cancelled this row's subscription.
            EventBus.Companion.getInstance().unsubscribe(subscription);
        }

    }
}
