/*
 * Binds a UserCardInputData item into a single-line text field with a confirm button. bind
 * registers the field with setFocusView using the presenter's tag, installs NewlineStripFilter,
 * and restores the button label captured in the constructor. On confirm, non-empty input is
 * written into the item's input_content before the item goes to the presenter's listener, so the
 * listener reads the typed text from the item itself. unbind removes the button listeners and
 * empties both views.
 */
package app.presenter2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.UserCardInputData;

import kotlin.jvm.internal.Intrinsics;
import app.presenter.ItemActionListener;

public final class UserCardInputPresenter extends BaseListPresenter {

    /**
     * Tag given to setFocusView for the input field on every bind.
     */
    @NonNull public final String focusTag;

    public UserCardInputPresenter(@NonNull String focusTag) {
        super();
        Intrinsics.checkNotNullParameter(focusTag, "focusTag");
        this.focusTag = focusTag;
    }

    @Override
    public BaseViewHolder createViewHolder(@NonNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new UserCardInputViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_card_confirm;
    }

    @NonNull
    public String getFocusTag() {
        return focusTag;
    }

    public final class UserCardInputViewHolder extends BaseViewHolder {

        @Nullable public final EditText inputView;
        @Nullable public final TextView confirmView;
        /**
         * Button text from the inflated layout, restored by bind after unbind has set it to null.
         */
        @Nullable private final CharSequence confirmLabel;

        public UserCardInputViewHolder(@NonNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            inputView = view.findViewById(R.id.input);
            confirmView = view.findViewById(R.id.confirm_btn);
            confirmLabel = confirmView == null ? null : confirmView.getText();
        }

        @Override
        public void bind(Object item) {
            if (!(item instanceof UserCardInputData)) {
                return;
            }

            // Every bound item requests focus for the input field, not only one flagged item.
            setFocusView(inputView, getFocusTag());

            if (inputView != null) {
                // setFilters replaces the whole filter array, so any filter set earlier on this
                // field is dropped and only the newline filter remains.
                inputView.setFilters(new NewlineStripFilter[]{new NewlineStripFilter()});
            }

            if (confirmView != null) {
                confirmView.setText(confirmLabel);
                confirmView.setOnClickListener(view -> {
                    // The text is read when the click happens, not when the row is bound.
                    String inputText = String.valueOf(inputView == null ? null : inputView.getText());
                    // With empty input, nothing is written to the item and the listener is not
                    // called.
                    if (inputText.length() == 0) {
                        return;
                    }

                    ((UserCardInputData)item).setInput_content(inputText);
                    // The item has already been updated above, so the listener receives it with
                    // input_content set.
                    ItemActionListener listener = getListener();
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                });
            }
        }

        @Override
        public void unbind() {
            // Removes the confirm listeners and clears both texts; bind puts the confirm label
            // back.
            if (confirmView != null) {
                confirmView.setOnFocusChangeListener(null);
            }
            if (confirmView != null) {
                confirmView.setOnClickListener(null);
            }

            if (inputView != null) {
                inputView.setText(null);
            }
            if (confirmView != null) {
                confirmView.setText(null);
            }
        }
    }
}
