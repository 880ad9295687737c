/*
 * Binds a program card for two item types. Each bind installs a focus handler that scales the card
 * and marks the title selected. A TeacherProgram gets its horizontal image, title, badge and a
 * click that opens the program with no column id. A Program also picks horizontal or vertical art,
 * opens with its source column, records an analytics event, and may redirect up-focus or subscribe
 * to FocusRowEvent. unbind clears listeners, image, title, badge and the focus-row subscription,
 * so the recycled holder shows nothing of the last item.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Program;
import com.selrito.androidtv.mvp.data.TeacherProgram;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;

import model.FocusRowEvent;

import rx.Subscription;

import app.common.AnalysisUtil;
import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.common.Navigator;
import kotlin.jvm.internal.Intrinsics;

/**
 * 课程列表
 */
public final class ProgramCardPresenter2 extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.item_card_program2;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ProgramCardViewHolder(view);
    }

    public static final class ProgramCardViewHolder extends BaseViewHolder {
        public final ImageView image;
        public final TextView badge;
        public final TextView title;

        /**
         * Assigned only when a Program asks for focus on list entry, so unbind may pass a null or
         * an earlier value to unsubscribe.
         */
        public Subscription focusRowSubscription;

        public ProgramCardViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.program_image);
            badge = view.findViewById(R.id.badge);
            title = view.findViewById(R.id.program_title);
        }

        @Override
        public void bind(Object item) {

            view.setOnFocusChangeListener((v, hasFocus) -> {
                CommonUtil.applyFocusScale(v, hasFocus, 1.1f, R.drawable.item_focus_bg, 0);
                if (title != null) {
                    title.setSelected(hasFocus);
                }
            });

            if (item instanceof TeacherProgram) {
                TeacherProgram p = (TeacherProgram) item;

                ImageLoadHelper.INSTANCE.loadUrlRounded(image, p.getImage_hori());

                if (title != null) {
                    title.setText(p.getProgram_name());
                }

                // Intrinsics.areEqual compares null-safely, so any pay_type other than "0", null
                // included, shows the VIP badge, and the new badge is checked only after that.
                // Example: pay_type "1" with is_new "1" shows VIP; pay_type "0" with is_new "1"
                // shows new. Neither branch hides the badge; unbind sets it GONE before reuse.
                if (!Intrinsics.areEqual(p.getPay_type(), "0")) {
                    if (badge != null) {
                        badge.setText(R.string.program_vip);
                    }
                    if (badge != null) {
                        badge.setVisibility(View.VISIBLE);
                    }
                } else if (Intrinsics.areEqual(p.is_new(), "1")) {
                    if (badge != null) {
                        badge.setText(R.string.program_new);
                    }
                    if (badge != null) {
                        badge.setVisibility(View.VISIBLE);
                    }
                }

                view.setOnClickListener(v -> {
                    Navigator navigator = Navigator.INSTANCE;
                    Context context = view.getContext();
                    // Opens with a null column id, while the Program click below passes
                    // getFrom_column_id.
                    navigator.openProgram(context, null, p.getProgram_id(), null);
                });
                // Returning here keeps the Program branch below from running for a TeacherProgram
                // item.
                return;
            }


            if (item instanceof Program) {
                Program p = (Program) item;

                // Horizontal items load getImage_hori and all others getImage_vert, both rounded.
                if (p.is_horit()) {
                    ImageLoadHelper.INSTANCE.loadUrlRounded(image, p.getImage_hori());
                } else {
                    ImageLoadHelper.INSTANCE.loadUrlRounded(image, p.getImage_vert());
                }

                if (title != null) {
                    title.setText(p.getProgram_name());
                }

                // Same badge precedence as the TeacherProgram branch: VIP first, then new.
                if (!Intrinsics.areEqual(p.getPay_type(), "0")) {
                    if (badge != null) {
                        badge.setText(R.string.program_vip);
                    }
                    if (badge != null) {
                        badge.setVisibility(View.VISIBLE);
                    }
                } else if (Intrinsics.areEqual(p.is_new(), "1")) {
                    if (badge != null) {
                        badge.setText(R.string.program_new);
                    }
                    if (badge != null) {
                        badge.setVisibility(View.VISIBLE);
                    }
                }

                view.setOnClickListener(v -> {
                    Navigator navigator = Navigator.INSTANCE;
                    Context context = view.getContext();
                    navigator.openProgram(context, p.getFrom_column_id(), p.getProgram_id(), null);

                    AnalysisUtil.INSTANCE.trackEvent(v.getContext(), p.getUmeng_event(), p.getProgram_name());
                });


                if (p.is_focus_sub_column()) {
                    // Up-focus goes to the id returned by
                    // ProgramListFragment.Companion.getFocusUpId(). It is set only when the flag
                    // is true and is not reset in unbind.
                    view.setNextFocusUpId(ProgramListFragment.Companion.getFocusUpId());
                }


                if (p.is_program_list_enter_focus()) {
                    // A FocusRowEvent whose isFocusRequested() is true pulls focus onto this card.
                    focusRowSubscription = EventBus.Companion.getInstance().subscribe(FocusRowEvent.class, event -> {
                        if (event.isFocusRequested()) {
                            view.requestFocus();
                        }
                    });
                }
            }
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);

            ImageLoadHelper.INSTANCE.clear(image);

            if (title != null) {
                title.setSelected(false);
                title.setText(null);
            }

            if (badge != null) {
                badge.setText(null);
                badge.setVisibility(View.GONE);
            }

            // Ends the focus-row subscription; items without the focus flag never assigned it
            // during this bind.
            EventBus.Companion.getInstance().unsubscribe(focusRowSubscription);
        }
    }
}
