package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.UserInfo;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import app.common.CommonUtil;
import app.common.ImageLoadHelper;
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

    public final class UserInfoViewHolder extends BaseViewHolder {
        public final ListenerFocusLineFeedFrameLayout itemLayout;
        public final ImageView avatar;
        public final TextView nickName;
        public final TextView account;
        public final TextView level;
        public final ImageView labelImage1, labelImage2, labelImage3;

        public UserInfoViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.root_item);
            avatar = view.findViewById(R.id.titleimage);
            nickName = view.findViewById(R.id.user_name);
            account = view.findViewById(R.id.interest);
            level = view.findViewById(R.id.level);
            labelImage1 = view.findViewById(R.id.label_img1);
            labelImage2 = view.findViewById(R.id.label_img2);
            labelImage3 = view.findViewById(R.id.label_img3);
        }

        @Override
        public void bind(Object item) {
            if (!(item instanceof UserInfo)) {
                return;
            }
            UserInfo user = (UserInfo) item;
            if (itemLayout != null) {
                itemLayout.setPresenterListener(getListener());
            }
            setFocusView(view, focusTag);
            view.setOnFocusChangeListener((v, hasFocus) -> CommonUtil.applyFocusScale(v, hasFocus, 1.05f, R.drawable.item_focus_bg, 0));
            view.setOnClickListener(v -> {
                Navigator.INSTANCE.openPage13(v.getContext());
            });
            if (nickName != null) {
                nickName.setText(user.getNick_name());
            }
            if (account != null) {
                account.setText(TextFormatter.maskPhone(user.getUser_name()));
            }
            if (level != null) {
                level.setText(user.getLevel());
            }
            ImageLoadHelper.INSTANCE.loadUrl(avatar, user.getHead_portrait());
            bindColumnLabels(user.getLabel_images(), labelImage1, labelImage2, labelImage3);
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);
            if (itemLayout != null) {
                itemLayout.setPresenterListener(null);
            }
            ImageLoadHelper.INSTANCE.clear(avatar);
            if (nickName != null) {
                nickName.setText(null);
            }
            if (account != null) {
                account.setText(null);
            }
            if (level != null) {
                level.setText(null);
            }
            ImageLoadHelper.INSTANCE.clear(labelImage1);
            ImageLoadHelper.INSTANCE.clear(labelImage2);
            ImageLoadHelper.INSTANCE.clear(labelImage3);
        }
    }
}
