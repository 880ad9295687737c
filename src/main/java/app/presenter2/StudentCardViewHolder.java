package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import java.util.List;

import app.common.CommonUtil;
import app.common.ImageLoadHelper;

/**
 * A card of the student layout (list_item_focus_student): avatar, nickname, a second line, level
 * and up to three labels. The classmate rows and the person page's user card bind it.
 */
public abstract class StudentCardViewHolder extends BaseViewHolder {
    public final ListenerFocusLineFeedFrameLayout itemLayout;
    public final ImageView avatar;
    public final TextView nickName;
    /** The line under the nickname: the follow state or the account. */
    public final TextView secondLine;
    public final TextView level;
    public final ImageView labelImage1, labelImage2, labelImage3;

    protected StudentCardViewHolder(View view) {
        super(view);
        itemLayout = view.findViewById(R.id.root_item);
        avatar = view.findViewById(R.id.titleimage);
        nickName = view.findViewById(R.id.user_name);
        secondLine = view.findViewById(R.id.interest);
        level = view.findViewById(R.id.level);
        labelImage1 = view.findViewById(R.id.label_img1);
        labelImage2 = view.findViewById(R.id.label_img2);
        labelImage3 = view.findViewById(R.id.label_img3);
    }

    /** Shows one student; the card grows by focusScale while it has the focus. */
    protected final void bindCard(float focusScale, String nick, String levelText, String avatarUrl, List<String> labels) {
        if (itemLayout != null) {
            itemLayout.setPresenterListener(getListener());
        }
        view.setOnFocusChangeListener((v, hasFocus) -> CommonUtil.applyFocusScale(v, hasFocus, focusScale, R.drawable.item_focus_bg, 0));
        if (nickName != null) {
            nickName.setText(nick);
        }
        if (level != null) {
            level.setText(levelText);
        }
        ImageLoadHelper.INSTANCE.loadUrl(avatar, avatarUrl);
        bindColumnLabels(labels, labelImage1, labelImage2, labelImage3);
    }

    @Override
    public void unbind() {
        view.setOnFocusChangeListener(null);
        view.setOnClickListener(null);
        if (itemLayout != null) {
            itemLayout.setPresenterListener(null);
        }
        ImageLoadHelper.INSTANCE.clear(avatar);
        for (TextView text : new TextView[]{nickName, secondLine, level}) {
            if (text != null) {
                text.setText(null);
            }
        }
        ImageLoadHelper.INSTANCE.clear(labelImage1);
        ImageLoadHelper.INSTANCE.clear(labelImage2);
        ImageLoadHelper.INSTANCE.clear(labelImage3);
    }
}
