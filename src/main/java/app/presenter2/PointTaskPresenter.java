/*
 * Renders a PointTaskData item as an icon and a label inside a focusable container. bind picks the
 * icon from the item's type and the label text from its type and state. It then wires a click that
 * forwards the item to the holder's listener and a focus change that scales the container. unbind
 * removes the click, focus and presenter listeners that bind installed, so a reused holder keeps
 * no callbacks from its last item.
 */
package app.presenter2;

import com.selrito.androidtv.R;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.PointTaskData;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import app.common.CommonUtil;
import app.presenter.ItemActionListener;

import kotlin.jvm.internal.Intrinsics;

public final class PointTaskPresenter extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.item_point_task;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new PointTaskHolder(view);
    }

    public final class PointTaskHolder extends BaseViewHolder {
        public final ListenerFocusLineFeedFrameLayout container;
        public final ImageView icon;
        public final TextView label;

        public PointTaskHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // The container is cast to ListenerFocusLineFeedFrameLayout so that bind can pass it
            // the presenter listener. All three lookups may return null and are checked before
            // use.
            this.container = (ListenerFocusLineFeedFrameLayout) view.findViewById(R.id.point_task_layout);
            this.icon = (ImageView) view.findViewById(R.id.point_task_icon);
            this.label = (TextView) view.findViewById(R.id.point_task_label);
        }

        public static final void handleClick(PointTaskHolder pointTaskHolder, Object obj, View view) {
            Intrinsics.checkNotNullParameter(pointTaskHolder, "this$0");
            ItemActionListener listener = pointTaskHolder.getListener();
            if (listener != null) {
                listener.onItemClick(obj);
            }
        }

        /**
         * Passes the focus flag, a 1.1 scale factor and the item_focus_bg drawable to
         * CommonUtil.applyFocusScale, both when focus is gained and when it is lost.
         */
        public static final void handleFocus(View view, boolean z) {
            CommonUtil.applyFocusScale(view, z, 1.1f, R.drawable.item_focus_bg, 0);
        }

        @Override
        public void bind(final Object obj) {
            // Items of any other type return at once, leaving the views and listeners from the
            // previous bind in place.
            if (!(obj instanceof PointTaskData)) {
                return;
            }
            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout = this.container;
            if (listenerFocusLineFeedFrameLayout != null) {
                listenerFocusLineFeedFrameLayout.setPresenterListener(getListener());
            }
            PointTaskData pointTaskData = (PointTaskData) obj;
            // Types 0 to 5 each pick their own icon. For any other type, iconRes stays 0 and
            // setImageResource receives 0.
            int iconRes = 0;
            switch (pointTaskData.getType()) {
                case 0:
                    // A nonzero state sets a label that depends on the type: types 1 to 4 use
                    // their own string, while types 0 and 5 use the done text. If the state is
                    // nonzero and the type is outside 0 to 5, the label is not set and keeps its
                    // earlier text.
                    if (pointTaskData.getState() != 0) {
                        TextView textView = this.label;
                        if (textView != null) {
                            textView.setText(R.string.point_task_text_done);
                        }
                    }
                    iconRes = R.drawable.point_task_icon_0;
                    break;
                case 1:
                    if (pointTaskData.getState() != 0) {
                        TextView textView2 = this.label;
                        if (textView2 != null) {
                            textView2.setText(R.string.point_task_text_1);
                        }
                    }
                    iconRes = R.drawable.point_task_icon_1;
                    break;
                case 2:
                    if (pointTaskData.getState() != 0) {
                        TextView textView3 = this.label;
                        if (textView3 != null) {
                            textView3.setText(R.string.point_task_text_2);
                        }
                    }
                    iconRes = R.drawable.point_task_icon_2;
                    break;
                case 3:
                    if (pointTaskData.getState() != 0) {
                        TextView textView4 = this.label;
                        if (textView4 != null) {
                            textView4.setText(R.string.point_task_text_3);
                        }
                    }
                    iconRes = R.drawable.point_task_icon_3;
                    break;
                case 4:
                    if (pointTaskData.getState() != 0) {
                        TextView textView5 = this.label;
                        if (textView5 != null) {
                            textView5.setText(R.string.point_task_text_4);
                        }
                    }
                    iconRes = R.drawable.point_task_icon_4;
                    break;
                case 5:
                    if (pointTaskData.getState() != 0) {
                        TextView textView6 = this.label;
                        if (textView6 != null) {
                            textView6.setText(R.string.point_task_text_done);
                        }
                    }
                    iconRes = R.drawable.point_task_icon_5;
                    break;
            }
            // State 0 shows the done text whatever the type. For example, type 2 with state 0
            // shows the done text, while type 2 with state 1 shows point_task_text_2; both show
            // point_task_icon_2.
            if (pointTaskData.getState() == 0) {
                TextView textView7 = this.label;
                if (textView7 != null) {
                    textView7.setText(R.string.point_task_text_done);
                }
            }
            ImageView imageView = this.icon;
            if (imageView != null) {
                imageView.setImageResource(iconRes);
            }
            // Each click reports the item captured by this bind until the next bind replaces the
            // listener or unbind removes it.
            FrameLayout frameLayout = this.container;
            if (frameLayout != null) {
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view2) {
                        PointTaskPresenter.PointTaskHolder.handleClick(PointTaskPresenter.PointTaskHolder.this, obj, view2);
                    }
                });
            }
            FrameLayout frameLayout2 = this.container;
            if (frameLayout2 != null) {
                frameLayout2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View view2, boolean z) {
                        PointTaskPresenter.PointTaskHolder.handleFocus(view2, z);
                    }
                });
            }
        }

        @Override
        public void unbind() {
            // All three resets act on the same container view, and the presenter listener is
            // cleared last.
            FrameLayout frameLayout = this.container;
            if (frameLayout != null) {
                frameLayout.setOnClickListener(null);
            }
            FrameLayout frameLayout2 = this.container;
            if (frameLayout2 != null) {
                frameLayout2.setOnFocusChangeListener(null);
            }
            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout = this.container;
            if (listenerFocusLineFeedFrameLayout != null) {
                listenerFocusLineFeedFrameLayout.setPresenterListener(null);
            }
        }
    }
}
