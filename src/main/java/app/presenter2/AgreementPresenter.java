/*
 * Binds one agreement entry into a row of three alternative text views, showing only the one that
 * matches the entry's type and putting the entry's content in it. The list framework inflates
 * item_agreement through getLayoutId and wraps it with createViewHolder. It then calls bind for
 * each item and unbind when the row is recycled.
 */
package app.presenter2;

import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.AgreementLocalData;

/**
 * AgreementPresenter
 *
 * 协议展示 Presenter：
 * - 根据 AgreementLocalData 的类型（type）动态显示不同的 TextView
 */
public final class AgreementPresenter extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.item_agreement;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new AgreementViewHolder(view);
    }

    /**
     * Looks up the three text views once per inflated row, so bind only toggles visibility and
     * text. A lookup yields null when the layout lacks that id, which is why every use is guarded.
     */
    public final class AgreementViewHolder extends BaseViewHolder {

        public TextView typeTwoText;
        public TextView typeZeroText;
        public TextView defaultText;

        public AgreementViewHolder(View view) {
            super(view);

            typeTwoText = view.findViewById(R.id.tvTypeTwo);
            typeZeroText = view.findViewById(R.id.tvTypeZero);
            defaultText = view.findViewById(R.id.tvDefault);
        }

        @Override
        public void bind(Object data) {

            // Items of any other class leave the row exactly as its previous binding left it.
            if (!(data instanceof AgreementLocalData)) {
                return;
            }

            AgreementLocalData d = (AgreementLocalData) data;

            // Type 0 selects the type-zero view, type 2 the type-two view, and any other value,
            // e.g. 1 or 5, falls to the default view. Each branch hides the other two first
            // because a recycled row keeps the visibility its last item set.
            switch (d.getType()) {
                case 0:
                    if (typeTwoText != null) {
                        typeTwoText.setVisibility(View.GONE);
                    }
                    if (defaultText != null) {
                        defaultText.setVisibility(View.GONE);
                    }
                    if (typeZeroText != null) {
                        typeZeroText.setVisibility(View.VISIBLE);
                        typeZeroText.setText(d.getContent());
                    }
                    break;

                case 2:
                    if (defaultText != null) {
                        defaultText.setVisibility(View.GONE);
                    }
                    if (typeZeroText != null) {
                        typeZeroText.setVisibility(View.GONE);
                    }
                    if (typeTwoText != null) {
                        typeTwoText.setVisibility(View.VISIBLE);
                        typeTwoText.setText(d.getContent());
                    }
                    break;

                default:
                    if (typeTwoText != null) {
                        typeTwoText.setVisibility(View.GONE);
                    }
                    if (typeZeroText != null) {
                        typeZeroText.setVisibility(View.GONE);
                    }
                    if (defaultText != null) {
                        defaultText.setVisibility(View.VISIBLE);
                        defaultText.setText(d.getContent());
                    }
                    break;
            }
        }

        @Override
        public void unbind() {
            // Only text is cleared here; visibility is left alone because the next bind sets the
            // visibility of all three views.
            if (typeTwoText != null) {
                typeTwoText.setText(null);
            }
            if (typeZeroText != null) {
                typeZeroText.setText(null);
            }
            if (defaultText != null) {
                defaultText.setText(null);
            }
        }
    }
}
