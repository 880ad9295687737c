/*
 * Binds theme thumbnail cards for ThemData items and marks the one that matches the style saved in
 * UserSettings. Each bound holder subscribes to ThemeEvent, so check marks follow a theme change
 * posted by any card's click. The card for the current theme asks for initial focus with the
 * presenter's focusTag. The holder is an inner class so it can read that tag. unbind ends the
 * subscription and clears listeners, both images and the name text.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.ThemData;

import event.ThemeEvent;

import rx.Subscription;

import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.storage.UserSettings;
import kotlin.text.StringsKt;

/**
 * 背景图主题选择
 */
public final class ThemePresenter extends BaseListPresenter {
    /**
     * Supplied by whoever creates the presenter and used only when binding the card of the current
     * theme.
     */
    public final String focusTag;

    public ThemePresenter(String focusTag) {
        super();
        this.focusTag = focusTag;
    }

    public final String getFocusTag() {
        return focusTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_card_theme;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ThemeViewHolder(view);
    }


    public final class ThemeViewHolder extends BaseViewHolder {
        public final ImageView image;
        public final ImageView checkMark;
        public final TextView nameText;
        public Subscription themeSubscription;

        public ThemeViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.theme_image);
            checkMark = view.findViewById(R.id.check_mark);
            nameText = view.findViewById(R.id.name_text);
        }

        @Override
        public void bind(Object item) {
            if (!(item instanceof ThemData)) {
                return;
            }

            themeSubscription = EventBus.Companion.getInstance().subscribe(ThemeEvent.class, event -> {
                if (item instanceof ThemData) {
                    // On a match the check mark shows and the name hides. On a mismatch only the
                    // check mark hides, and the name is left to the focus handler.
                    if (event.getThemeStyle() == ((ThemData) item).getTheme_style()) {
                        if (checkMark != null) {
                            checkMark.setVisibility(View.VISIBLE);
                        }
                        if (nameText != null) {
                            nameText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (checkMark != null) {
                            checkMark.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            view.setOnFocusChangeListener((v, hasFocus) -> {
                CommonUtil.applyFocusScale(v, hasFocus, 1.1f, R.drawable.item_focus_bg, 0);
                // The name appears with focus and hides without it, only for cards that are not
                // the current theme; the theme is read from UserSettings on each focus change.
                if (UserSettings.Companion.getInstance(view.getContext()).getCurrentTheme() != ((ThemData) item).getTheme_style()) {
                    if (nameText != null) {
                        nameText.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });

            // Read once at bind for the initial check mark; the click handler reads it again at
            // click time.
            int t = UserSettings.Companion.getInstance(view.getContext()).getCurrentTheme();
            ThemData themData = (ThemData) item;

            // The card whose style equals the saved theme shows its check mark and calls
            // setFocusView with focusTag; every other card hides the mark.
            if (t != themData.getTheme_style()) {
                if (checkMark != null) {
                    checkMark.setVisibility(View.INVISIBLE);
                }
            } else {
                if (checkMark != null) {
                    checkMark.setVisibility(View.VISIBLE);
                }

                // 初始化焦点
                setFocusView(view, getFocusTag());
            }

            ImageLoadHelper.INSTANCE.loadImage(image, themData.getThumb_img());

            view.setOnClickListener(v -> {
                Context context = view.getContext();

                int theme = UserSettings.Companion.getInstance(context).getCurrentTheme();

                // Clicking the current theme does nothing. Otherwise the new style is saved, but
                // ThemeEvent is posted only when the background path is null or blank, so
                // check marks update only in that case.
                if (theme != themData.getTheme_style()) {
                    UserSettings.Companion.getInstance(context).setCurrentTheme(themData.getTheme_style());

                    String url = UserSettings.Companion.getInstance(context).getBgPath();

                    if (url == null || StringsKt.isBlank(url)) {
                        EventBus.Companion.getInstance().post(new ThemeEvent(themData.getTheme_style()));
                    }
                }
            });
        }

        @Override
        public void unbind() {
            EventBus.Companion.getInstance().unsubscribe(themeSubscription);

            view.setOnFocusChangeListener(null);

            view.setOnClickListener(null);

            ImageLoadHelper.INSTANCE.clear(image);
            // clear is applied to checkMark as well as the thumbnail. checkMark's visibility is
            // not reset here and is set again on the next bind.
            ImageLoadHelper.INSTANCE.clear(checkMark);

            if (nameText != null) {
                nameText.setText(null);
            }
        }
    }
}
