/*
 * Presents a single image view whose only behaviour is forwarding clicks, with the bound item, to
 * the holder's ItemActionListener. bind loads nothing into the view, and unbind just removes the
 * click listener.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.presenter.ItemActionListener;

import com.selrito.androidtv.R;

/**
 * ImagePresenter
 *
 * 图片展示 Presenter：
 * - 点击事件委托给 ItemActionListener
 */
public final class ImagePresenter extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.item_image;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ImageViewHolder(view);
    }

    public final class ImageViewHolder extends BaseViewHolder {

        @Nullable
        public final ImageView imageView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.singleImage);
        }

        @Override
        public void bind(Object data) {
            // The view may be missing from the layout; in that case bind attaches no click
            // listener and the item cannot be clicked.
            if (imageView != null) {
                imageView.setOnClickListener(v -> onImageClick(this, data, v));
            }
        }

        @Override
        public void unbind() {
            if (imageView != null) {
                imageView.setOnClickListener(null);
            }
        }
    }

    /**
     * The listener is read when the click happens, not at bind time, so one set after binding is
     * still used; with none set the click is ignored.
     */
    private static void onImageClick(ImageViewHolder holder, Object data, View view) {
        ItemActionListener listener = holder.getListener();
        if (listener != null) {
            listener.onItemClick(data);
        }
    }
}
