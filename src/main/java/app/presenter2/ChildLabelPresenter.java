/*
 * Shows a ChildLabel as a focusable tile with a normal image and a focused image, only one of them
 * visible at a time. bind sets up focus handling, sets the view id from the label, subscribes to
 * ChildLabelChangedEvent and loads both images. unbind undoes each of these. When a label's
 * focus_column flag is true, updateFocusImage records the view id in ProgramListFragment and posts
 * a ColumnFocusEvent, so the fragment and bus listeners follow the visible image.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;

import java.util.Objects;

import rx.Subscription;
import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.event.ChildLabelChangedEvent;
import app.model.ColumnFocusEvent;
import app.presenter.ItemActionListener;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.ChildLabel;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;

public final class ChildLabelPresenter extends BaseListPresenter {
    @Override
    public int getLayoutId() {
        return R.layout.list_item_child_label;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ChildLabelViewHolder(view);
    }

    public static final class ChildLabelViewHolder extends BaseViewHolder {
        public Subscription busSubscription;
        public final ImageView normalImage;
        public final ImageView focusImage;

        public ChildLabelViewHolder(android.view.View view) {
            super(view);
            this.normalImage = view.findViewById(R.id.column_img_nor);
            this.focusImage = view.findViewById(R.id.column_img_cur);
        }

        @Override
        public void bind(Object item) {
            if (!(item instanceof ChildLabel)) {
                return;
            }

            // Gaining focus enlarges the tile to 1.05 and reports the label through onItemClick,
            // so moving focus onto a tile acts like selecting it. Losing focus only undoes the
            // scale.
            view.setOnFocusChangeListener((v, hasFocus) -> {
                CommonUtil.applyFocusScale(v, hasFocus, 1.05f, R.drawable.items_bg_selected, 0);
                if (hasFocus) {
                    ItemActionListener listener = getListener();
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });

            // The id comes from the label's child id, and updateFocusImage later sends this same
            // id as the focused column.
            view.setId(Integer.valueOf(((ChildLabel) item).getChild_id()));

            // Each bind overwrites busSubscription, so unbind must run before the holder is bound
            // again, or the earlier subscription is never released. The event's own label instance
            // is used rather than the bound one because it carries the new focus flag. An event
            // that names neither label leaves this tile untouched.
            busSubscription = EventBus.getInstance().subscribe(ChildLabelChangedEvent.class, (event) -> {
                ChildLabel label = null;
                if (Objects.equals(item, event.getFirstLabel())) {
                    label = event.getFirstLabel();
                } else if (Objects.equals(item, event.getSecondLabel())) {
                    label = event.getSecondLabel();
                } else {
                    return;
                }

                updateFocusImage(label);
            });

            ImageLoadHelper.INSTANCE.loadPlain(normalImage, ((ChildLabel) item).getImg_nor());
            ImageLoadHelper.INSTANCE.loadPlain(focusImage, ((ChildLabel) item).getImg_cur());
            updateFocusImage((ChildLabel) item);
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            ImageLoadHelper.INSTANCE.clear(normalImage);
            ImageLoadHelper.INSTANCE.clear(focusImage);
            EventBus.getInstance().unsubscribe(busSubscription);
        }

        /**
         * Both bind and the bus handler call this, so a focused label posts ColumnFocusEvent on
         * every bind as well as on every matching event.
         */
        public void updateFocusImage(ChildLabel item) {
            if (item.getFocus_column()) {
                if (normalImage != null) {
                    normalImage.setVisibility(View.GONE);
                }
                if (focusImage != null) {
                    focusImage.setVisibility(View.VISIBLE);
                }

                ProgramListFragment.setFocusedColumn(view.getId());
                EventBus.getInstance().post(new ColumnFocusEvent(view.getId()));

            } else {
                if (normalImage != null) {
                    normalImage.setVisibility(View.VISIBLE);
                }
                if (focusImage != null) {
                    focusImage.setVisibility(View.GONE);
                }

            }
        }
    }
}
