/*
 * Binds the signed-in user's card on the shared student card layout, using a smaller 1.05 focus
 * scale than the classmate rows.
 */
package app.presenter2;

import android.view.View;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.UserInfo;

import app.common.Navigator;
import app.common.TextFormatter;

/**
 * The user card of the person page: avatar, nickname, account, level and labels. It takes the
 * page's default focus; OK opens the personal-info page.
 */
public final class UserInfoPresenter extends BaseListPresenter {
    public final String focusTag;

    public UserInfoPresenter(String focusTag) {
        this.focusTag = focusTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_focus_student;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new UserInfoViewHolder(view);
    }

    public final class UserInfoViewHolder extends StudentCardViewHolder {

        public UserInfoViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Object item) {
            if (!(item instanceof UserInfo)) {
                return;
            }
            UserInfo user = (UserInfo) item;
            // Unlike the other presenters here, every bind claims the default focus, with no
            // condition.
            setFocusView(view, focusTag);
            view.setOnClickListener(v -> {
                Navigator.INSTANCE.openPage13(v.getContext());
            });
            if (secondLine != null) {
                // The user name goes through TextFormatter.maskPhone before it is shown. bindCard
                // never touches secondLine, so this line keeps its text.
                secondLine.setText(TextFormatter.maskPhone(user.getUser_name()));
            }
            bindCard(1.05f, user.getNick_name(), user.getLevel(), user.getHead_portrait(), user.getLabel_images());
        }
    }
}
