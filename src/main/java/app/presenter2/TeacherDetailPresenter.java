/*
 * Renders one teacher detail row from TeacherDetailData: a background image, the name and
 * description as styled text, up to three label images, a favorite toggle and up to three program
 * tiles. The favorite state is kept in step through the EventBus. bind subscribes to
 * FavoriteEvent, each event rewrites the item's flag, the button background and a toast, and
 * unbind unsubscribes. Program tiles open a program through Navigator, and the first tile is
 * registered with the presenter's focusTag. bind and unbind must alternate, because bind replaces
 * the stored subscription and unbind releases only the stored one.
 */
package app.presenter2;

import com.selrito.androidtv.R;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.TeacherBaseInfo;
import com.selrito.androidtv.mvp.data.TeacherDetailData;
import com.selrito.androidtv.mvp.data.TeacherProgram;

import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.common.Navigator;
import app.presenter.ItemActionListener;

import event.FavoriteEvent;

import java.util.List;

import log.Logger;

import rx.Subscription;

import kotlin.jvm.internal.Intrinsics;

public final class TeacherDetailPresenter extends BaseListPresenter {

    /**
     * Tag passed to setFocusView together with the first program tile on each bind where the
     * program list is non-empty. The constructor throws NullPointerException if it is null.
     */
    public final String focusTag;

    public TeacherDetailPresenter(String focusTag) {
        Intrinsics.checkNotNullParameter(focusTag, "focusTag");
        this.focusTag = focusTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_teacher_detail;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new TeacherDetailHolder(view);
    }

    public final String getFocusTag() {
        return this.focusTag;
    }

    public final class TeacherDetailHolder extends BaseViewHolder {
        /**
         * Holds the FavoriteEvent subscription from the latest bind so that unbind can release it.
         * While it is active, each event it delivers reaches onFavoriteChanged for this holder.
         */
        public Subscription favoriteSubscription;
        public final ImageView bgImage;
        public final TextView descView;
        public final TextView favoriteView;
        public final ImageView label1;
        public final ImageView label2;
        public final ImageView label3;
        public final LinearLayout program1Layout;
        public final ImageView program1Image;
        public final TextView program1Name;
        public final LinearLayout program2Layout;
        public final ImageView program2Image;
        public final TextView program2Name;
        public final LinearLayout program3Layout;
        public final ImageView program3Image;
        public final TextView program3Name;
        public final TextView nameView;

        public TeacherDetailHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // Any lookup may return null when the layout lacks the id. Text views and layouts are
            // null-checked before use, while image views are handed straight to ImageLoadHelper.
            this.bgImage = (ImageView) view.findViewById(R.id.teacher_detail_bg);
            this.nameView = (TextView) view.findViewById(R.id.teacher_detail_name);
            this.favoriteView = (TextView) view.findViewById(R.id.teacher_detail_favorite);
            this.label1 = (ImageView) view.findViewById(R.id.label_image_1);
            this.label2 = (ImageView) view.findViewById(R.id.label_image_2);
            this.label3 = (ImageView) view.findViewById(R.id.label_image_3);
            this.descView = (TextView) view.findViewById(R.id.teacher_detail_desc);
            this.program1Layout = (LinearLayout) view.findViewById(R.id.program_layout_1);
            this.program1Image = (ImageView) view.findViewById(R.id.teacher_program_image1);
            this.program1Name = (TextView) view.findViewById(R.id.program_name_1);
            this.program2Layout = (LinearLayout) view.findViewById(R.id.program_layout_2);
            this.program2Image = (ImageView) view.findViewById(R.id.teacher_program_image2);
            this.program2Name = (TextView) view.findViewById(R.id.program_name_2);
            this.program3Layout = (LinearLayout) view.findViewById(R.id.program_layout_3);
            this.program3Image = (ImageView) view.findViewById(R.id.teacher_program_image3);
            this.program3Name = (TextView) view.findViewById(R.id.program_name_3);
        }

        /**
         * The three focus handlers are identical: each passes the focus flag, a 1.1 scale factor
         * and item_focus_bg to CommonUtil.applyFocusScale.
         */
        public static final void onProgram1Focus(View view, boolean z) {
            CommonUtil.applyFocusScale(view, z, 1.1f, R.drawable.item_focus_bg, 0);
        }

        public static final void onProgram2Focus(View view, boolean z) {
            CommonUtil.applyFocusScale(view, z, 1.1f, R.drawable.item_focus_bg, 0);
        }

        public static final void onProgram3Focus(View view, boolean z) {
            CommonUtil.applyFocusScale(view, z, 1.1f, R.drawable.item_focus_bg, 0);
        }

        /**
         * Reached only through the listener that bind sets after its instanceof check, so the cast
         * to TeacherDetailData holds. The listener is called first, and the log then shows the
         * flag as it stands after that call. This method never writes the flag itself;
         * onFavoriteChanged does that when an event arrives.
         */
        public static final void onFavoriteClick(TeacherDetailHolder teacherDetailHolder, Object obj, View view) {
            Intrinsics.checkNotNullParameter(teacherDetailHolder, "this$0");
            ItemActionListener listener = teacherDetailHolder.getListener();
            if (listener != null) {
                listener.onItemClick(obj);
            }
            Logger.log("TeacherDetail", Intrinsics.stringPlus("Focus:", Integer.valueOf(((TeacherDetailData) obj).is_favorite_teacher())));
        }

        /**
         * Runs for each FavoriteEvent the subscription delivers and applies it to the item
         * captured at that bind, with no check of which teacher the event names. The event's value
         * is written into the item, so a later bind of the same object shows it.
         */
        public static final void onFavoriteChanged(Object obj, TeacherDetailHolder teacherDetailHolder, FavoriteEvent favoriteEvent) {
            Intrinsics.checkNotNullParameter(teacherDetailHolder, "this$0");
            ((TeacherDetailData) obj).set_favorite_teacher(favoriteEvent.getFavorite());
            // A value of 1 shows the on background and the added toast. Any other value, such as 0
            // or 2, shows the off background and the removed toast.
            if (favoriteEvent.getFavorite() == 1) {
                TextView textView = teacherDetailHolder.favoriteView;
                if (textView != null) {
                    textView.setBackgroundResource(R.drawable.teacher_favorite_on);
                }
                CommonUtil.INSTANCE.showToast(teacherDetailHolder.view.getContext().getString(R.string.teacher_favorite_added));
                return;
            }
            TextView textView2 = teacherDetailHolder.favoriteView;
            if (textView2 != null) {
                textView2.setBackgroundResource(R.drawable.teacher_favorite_off);
            }
            CommonUtil.INSTANCE.showToast(teacherDetailHolder.view.getContext().getString(R.string.teacher_favorite_removed));
        }

        /**
         * Opens the program at index 0 of the list captured at bind. The slot 2 and slot 3
         * handlers do the same with indices 1 and 2. bind attaches each handler only when the list
         * is long enough, so the index is in range for that list.
         */
        public static final void onProgram1Click(TeacherDetailHolder teacherDetailHolder, List list, View view) {
            Intrinsics.checkNotNullParameter(teacherDetailHolder, "this$0");
            // Both checks throw NullPointerException on null. The list is the reference captured
            // when bind ran, not one read from the item again at click time.
            Intrinsics.checkNotNullParameter(list, "$programList");
            Navigator navigator = Navigator.INSTANCE;
            Context context = teacherDetailHolder.view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            navigator.openProgram(context, "", ((TeacherProgram) list.get(0)).getProgram_id(), null);
        }

        public static final void onProgram2Click(TeacherDetailHolder teacherDetailHolder, List list, View view) {
            Intrinsics.checkNotNullParameter(teacherDetailHolder, "this$0");
            Intrinsics.checkNotNullParameter(list, "$programList");
            Navigator navigator = Navigator.INSTANCE;
            Context context = teacherDetailHolder.view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            navigator.openProgram(context, "", ((TeacherProgram) list.get(1)).getProgram_id(), null);
        }

        public static final void onProgram3Click(TeacherDetailHolder teacherDetailHolder, List list, View view) {
            Intrinsics.checkNotNullParameter(teacherDetailHolder, "this$0");
            Intrinsics.checkNotNullParameter(list, "$programList");
            Navigator navigator = Navigator.INSTANCE;
            Context context = teacherDetailHolder.view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            navigator.openProgram(context, "", ((TeacherProgram) list.get(2)).getProgram_id(), null);
        }

        @Override
        public void bind(final Object obj) {
            if (!(obj instanceof TeacherDetailData)) {
                return;
            }
            TeacherDetailData teacherDetailData = (TeacherDetailData) obj;
            // baseInfo supplies the background, name, label images and description. The item
            // itself supplies the favorite flag and the program list.
            TeacherBaseInfo baseInfo = teacherDetailData.getTeacher_base_info();
            // Loads only a non-empty value that also contains "."; otherwise
            // no load is started.
            if (baseInfo.getImage_5x_bg().length() > 0
                    && kotlin.text.StringsKt.contains(baseInfo.getImage_5x_bg(), ".", false)) {
                ImageLoadHelper.loadUrlWithPlaceholder(this.bgImage, baseInfo.getImage_5x_bg(), 0);
            }
            TextView textView = this.nameView;
            if (textView != null) {
                // The name and the description go through unescapeText and then Html.fromHtml, so
                // their markup renders as styled text.
                textView.setText(Html.fromHtml(CommonUtil.INSTANCE.unescapeText(baseInfo.getName())));
            }
            TextView textView2 = this.favoriteView;
            if (textView2 != null) {
                // The click listener is replaced on every bind, so it reports the item bound last.
                // unbind leaves it in place.
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        TeacherDetailPresenter.TeacherDetailHolder.onFavoriteClick(TeacherDetailPresenter.TeacherDetailHolder.this, obj, view);
                    }
                });
            }
            // Only exactly 1 counts as favorite; any other value, including 0, shows the off
            // background.
            if (teacherDetailData.is_favorite_teacher() == 1) {
                TextView textView3 = this.favoriteView;
                if (textView3 != null) {
                    textView3.setBackgroundResource(R.drawable.teacher_favorite_on);
                }
            } else {
                TextView textView4 = this.favoriteView;
                if (textView4 != null) {
                    textView4.setBackgroundResource(R.drawable.teacher_favorite_off);
                }
            }
            // The lambda captures obj, so each event updates the item bound here. The subscription
            // stays active until unbind calls unsubscribe.
            this.favoriteSubscription = EventBus.Companion.getInstance().subscribe(FavoriteEvent.class, favoriteEvent -> onFavoriteChanged(obj, this, favoriteEvent));
            // The three label image views are passed in slot order together with baseInfo's label
            // image list.
            bindColumnLabels(baseInfo.getLabel_images(), this.label1, this.label2, this.label3);
            TextView textView5 = this.descView;
            if (textView5 != null) {
                textView5.setText(Html.fromHtml(CommonUtil.INSTANCE.unescapeText(baseInfo.getDescription())));
            }
            // The list size decides which slots are filled. For example, size 2 fills slots 1 and
            // 2 and hides slot 3.
            final List programList = teacherDetailData.getProgram_list();
            int size = programList.size();
            if (size > 0) {
                // Slot 1 loads the horizontal image, sets the name, shows the layout and wires the
                // click. Slots 2 and 3 repeat these steps with the next indices.
                ImageLoadHelper.INSTANCE.loadImage(this.program1Image, ((TeacherProgram) programList.get(0)).getImage_hori());
                TextView textView6 = this.program1Name;
                if (textView6 != null) {
                    textView6.setText(((TeacherProgram) programList.get(0)).getProgram_name());
                }
                LinearLayout linearLayout = this.program1Layout;
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                LinearLayout linearLayout2 = this.program1Layout;
                if (linearLayout2 != null) {
                    linearLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            TeacherDetailPresenter.TeacherDetailHolder.onProgram1Click(TeacherDetailPresenter.TeacherDetailHolder.this, programList, view);
                        }
                    });
                }
                // Only the first slot is passed to setFocusView, and only when the list has at
                // least one program.
                setFocusView(this.program1Layout, TeacherDetailPresenter.this.getFocusTag());
            } else if (this.program1Layout != null) {
                // An empty list hides slot 1 and removes its click, so a reused holder cannot open
                // a program from an earlier item.
                this.program1Layout.setVisibility(View.GONE);
                this.program1Layout.setOnClickListener(null);
            }
            if (size > 1) {
                ImageLoadHelper.INSTANCE.loadImage(this.program2Image, ((TeacherProgram) programList.get(1)).getImage_hori());
                TextView textView7 = this.program2Name;
                if (textView7 != null) {
                    textView7.setText(((TeacherProgram) programList.get(1)).getProgram_name());
                }
                LinearLayout linearLayout3 = this.program2Layout;
                if (linearLayout3 != null) {
                    linearLayout3.setVisibility(View.VISIBLE);
                }
                LinearLayout linearLayout4 = this.program2Layout;
                if (linearLayout4 != null) {
                    linearLayout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            TeacherDetailPresenter.TeacherDetailHolder.onProgram2Click(TeacherDetailPresenter.TeacherDetailHolder.this, programList, view);
                        }
                    });
                }
            } else if (this.program2Layout != null) {
                // Hiding the slot and clearing its click together keep a hidden slot from opening
                // an earlier program. For example, a holder bound with three programs and then
                // rebound with two hides slot 3 and drops its click.
                this.program2Layout.setVisibility(View.GONE);
                this.program2Layout.setOnClickListener(null);
            }
            if (size > 2) {
                ImageLoadHelper.INSTANCE.loadImage(this.program3Image, ((TeacherProgram) programList.get(2)).getImage_hori());
                TextView textView8 = this.program3Name;
                if (textView8 != null) {
                    textView8.setText(((TeacherProgram) programList.get(2)).getProgram_name());
                }
                LinearLayout linearLayout5 = this.program3Layout;
                if (linearLayout5 != null) {
                    linearLayout5.setVisibility(View.VISIBLE);
                }
                LinearLayout linearLayout6 = this.program3Layout;
                if (linearLayout6 != null) {
                    linearLayout6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            TeacherDetailPresenter.TeacherDetailHolder.onProgram3Click(TeacherDetailPresenter.TeacherDetailHolder.this, programList, view);
                        }
                    });
                }
            } else if (this.program3Layout != null) {
                this.program3Layout.setVisibility(View.GONE);
                this.program3Layout.setOnClickListener(null);
            }
            // Focus listeners go on all three layouts whether or not the slot is shown, and unbind
            // removes them again.
            LinearLayout linearLayout7 = this.program1Layout;
            if (linearLayout7 != null) {
                linearLayout7.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View view, boolean z) {
                        TeacherDetailPresenter.TeacherDetailHolder.onProgram1Focus(view, z);
                    }
                });
            }
            LinearLayout linearLayout8 = this.program2Layout;
            if (linearLayout8 != null) {
                linearLayout8.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View view, boolean z) {
                        TeacherDetailPresenter.TeacherDetailHolder.onProgram2Focus(view, z);
                    }
                });
            }
            LinearLayout linearLayout9 = this.program3Layout;
            if (linearLayout9 != null) {
                linearLayout9.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View view, boolean z) {
                        TeacherDetailPresenter.TeacherDetailHolder.onProgram3Focus(view, z);
                    }
                });
            }
        }

        @Override
        public void unbind() {
            // Clears every image the row may have loaded, including the label images, before
            // emptying the texts.
            ImageLoadHelper imageLoadHelper = ImageLoadHelper.INSTANCE;
            imageLoadHelper.clear(this.bgImage);
            imageLoadHelper.clear(this.label1);
            imageLoadHelper.clear(this.label2);
            imageLoadHelper.clear(this.label3);
            imageLoadHelper.clear(this.program1Image);
            imageLoadHelper.clear(this.program2Image);
            imageLoadHelper.clear(this.program3Image);
            TextView textView = this.nameView;
            if (textView != null) {
                textView.setText((CharSequence) null);
            }
            // favoriteView shows its state through its background, which stays as set until the
            // next bind chooses on or off.
            TextView textView2 = this.favoriteView;
            if (textView2 != null) {
                textView2.setText((CharSequence) null);
            }
            TextView textView3 = this.descView;
            if (textView3 != null) {
                textView3.setText((CharSequence) null);
            }
            TextView textView4 = this.program1Name;
            if (textView4 != null) {
                textView4.setText((CharSequence) null);
            }
            TextView textView5 = this.program2Name;
            if (textView5 != null) {
                textView5.setText((CharSequence) null);
            }
            TextView textView6 = this.program3Name;
            if (textView6 != null) {
                textView6.setText((CharSequence) null);
            }
            // Only the focus listeners are removed here. The program and favorite click listeners
            // stay until the next bind sets or clears them.
            LinearLayout linearLayout = this.program1Layout;
            if (linearLayout != null) {
                linearLayout.setOnFocusChangeListener(null);
            }
            LinearLayout linearLayout2 = this.program2Layout;
            if (linearLayout2 != null) {
                linearLayout2.setOnFocusChangeListener(null);
            }
            LinearLayout linearLayout3 = this.program3Layout;
            if (linearLayout3 != null) {
                linearLayout3.setOnFocusChangeListener(null);
            }
            // Cancelling the FavoriteEvent subscription stops onFavoriteChanged from touching this
            // holder's views once the holder is reused for another row.
            Subscription subscription = this.favoriteSubscription;
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }
}
