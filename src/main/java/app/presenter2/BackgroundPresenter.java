/*
 * Loads the background image of a BackgroundData item into the single image view of
 * item_background. Other item types are ignored, and unbind releases nothing.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;

import app.common.ImageLoadHelper;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.BackgroundData;

/**
 * BackgroundPresenter
 *
 * Background 展示 Presenter：
 * - 加载 BackgroundData 的背景图
 */
public final class BackgroundPresenter extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.item_background;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new BackgroundViewHolder(view);
    }

    public final class BackgroundViewHolder extends BaseViewHolder {

        public final ImageView backgroundImage;

        public BackgroundViewHolder(View view) {
            super(view);
            backgroundImage = view.findViewById(R.id.image);
        }

        @Override
        public void bind(Object data) {
            if (!(data instanceof BackgroundData)) {
                return;
            }

            BackgroundData background = (BackgroundData) data;

            // The getter's value goes to loadNullable unchecked, with 0 as the last argument, the
            // same helper and argument the other presenters here use for image URLs.
            ImageLoadHelper.loadNullable(backgroundImage, background.getBg_image(), 0);
        }

        @Override
        public void unbind() {
            // 无需清理资源
        }
    }
}
