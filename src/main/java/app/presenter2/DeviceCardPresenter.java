/*
 * Binds a device card. Every bind installs a focus handler that scales the card by 1.1 with the
 * focus background and marks the description selected while focused. A CurrentDevice item then
 * fills the image, title and description. unbind clears both view listeners, the loaded image, the
 * title text, and the description's selected state and text, so a reused holder starts blank.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.CurrentDevice;

import app.common.CommonUtil;
import app.common.ImageLoadHelper;

public final class DeviceCardPresenter extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.item_card_device;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new DeviceCardViewHolder(view);
    }

    public static final class DeviceCardViewHolder extends BaseViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView description;

        public DeviceCardViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.device_image);
            title = view.findViewById(R.id.device_title);
            description = view.findViewById(R.id.description);
        }

        @Override
        public void bind(Object item) {

            // Installed before the type check, so an item that is not a CurrentDevice still gets
            // the focus scaling.
            view.setOnFocusChangeListener((v, hasFocus) -> {
                CommonUtil.applyFocusScale(v, hasFocus, 1.1f, R.drawable.item_focus_bg, 0);
                if (description != null) {
                    description.setSelected(hasFocus);
                }
            });

            if (item instanceof CurrentDevice) {
                CurrentDevice currentDevice = (CurrentDevice) item;

                // The URL comes from getBg_img and is loaded through ImageLoadHelper; unbind
                // clears it again with ImageLoadHelper.clear.
                ImageLoadHelper.INSTANCE.loadImage(image, ((CurrentDevice) item).getBg_img());

                if (title != null) {
                    title.setText(currentDevice.getTitle());
                }

                if (description != null) {
                    description.setText(currentDevice.getDescription());
                }
            }
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);

            ImageLoadHelper.INSTANCE.clear(image);

            if (title != null) {
                title.setText(null);
            }

            if (description != null) {
                // Selected is reset along with the text, so a recycled card does not keep the
                // focused state.
                description.setSelected(false);
                description.setText(null);
            }
        }
    }
}
