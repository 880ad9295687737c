/*
 * Shows a BannerItem as a tile with an icon and a title, whose background and height can each be
 * overridden per item. Holders are reused, so bind restores the background and height taken from
 * the layout whenever an item leaves an override unset. unbind only clears the title and the icon.
 */
package app.presenter2;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.CommonUtil;
import app.common.ImageLoadHelper;
import model.BannerItem;

import com.selrito.androidtv.R;

public final class TitleImagePresenter extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.list_item_icon_title;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new TitleImageViewHolder(view);
    }

    public static final class TitleImageViewHolder extends BaseViewHolder {
        public final ImageView icon;
        public final TextView title;
        /**
         * The background the inflated view had, used whenever an item's background color is 0.
         */
        private final Drawable defaultBackground;
        /**
         * The layout height before the first height override. It stays null until an item sets a
         * height, and it is recorded only once.
         */
        private Integer defaultHeight;

        public TitleImageViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            defaultBackground = view.getBackground();
        }

        @Override
        public void bind(Object item) {
            if (item instanceof BannerItem) {
                // A title resource id of 0 means the literal title string is shown. Any other id
                // is looked up as a string resource.
                if (((BannerItem) item).getTitleResId() == 0) {
                    if (title != null) {
                        title.setText(((BannerItem) item).getTitle());
                    }
                } else {
                    if (title != null) {
                        title.setText(CommonUtil.INSTANCE.getStringRes(((BannerItem) item).getTitleResId()));
                    }
                }

                // With no image url the icon is left as it is. unbind clears it between items.
                if (((BannerItem) item).getImageUrl() != null) {
                    ImageLoadHelper.INSTANCE.loadImage(icon, ((BannerItem) item).getImageUrl());
                }

                // A non-zero value goes through CommonUtil.getColor into a new ColorDrawable. Zero
                // puts back the background captured in the constructor.
                if (((BannerItem) item).getBackgroundColor() != 0){
                    view.setBackground(new ColorDrawable(CommonUtil.INSTANCE.getColor(((BannerItem) item).getBackgroundColor())));
                } else {
                    view.setBackground(defaultBackground);
                }

                // Example: with a layout height of 200, an item height of 300 stores 200 in
                // defaultHeight and sets 300. A later item with height 0 puts 200 back. An item
                // with height 0 bound before any override changes nothing.
                if (((BannerItem) item).getHeight() != 0){
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (defaultHeight == null) {
                        defaultHeight = layoutParams.height;
                    }
                    layoutParams.height = ((BannerItem) item).getHeight();
                    view.requestLayout();
                } else if (defaultHeight != null) {
                    view.getLayoutParams().height = defaultHeight;
                    view.requestLayout();
                }
            }
        }

        @Override
        public void unbind() {
            if (title != null) {
                title.setText(null);
            }
            ImageLoadHelper.INSTANCE.clear(icon);
        }
    }
}
