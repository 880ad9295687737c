/*
 * Shows a PointObject's point total and level as text in item_point. Any other item is ignored,
 * and unbind leaves the texts in place for the next bind to overwrite.
 */
package app.presenter2;

import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.PointObject;

/**
 * PointPresenter
 *
 * 积分展示 Presenter：
 * - 显示积分与等级
 */
public final class PointPresenter extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.item_point;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new PointViewHolder(view);
    }

    public final class PointViewHolder extends BaseViewHolder {

        public final TextView pointText;
        public final TextView levelText;

        public PointViewHolder(View view) {
            super(view);
            pointText = view.findViewById(R.id.text_point);
            levelText = view.findViewById(R.id.text_level);
        }

        @Override
        public void bind(Object data) {
            if (!(data instanceof PointObject)) {
                return;
            }
            PointObject pointObject = (PointObject) data;
            // String.valueOf turns whatever the getters return into text, so a numeric point total
            // of 1200 with level 3 shows as "1200" and "3".
            pointText.setText(String.valueOf(pointObject.getPoint()));
            levelText.setText(String.valueOf(pointObject.getLevel()));
        }

        @Override
        public void unbind() {
            // 无需清理资源
        }
    }
}
