/*
 * Shows two login buttons for a LoginData item and reports which one was pressed. bind subscribes
 * to LoginEvent on the shared EventBus, so each such event sends focus back to the first button.
 * It also hands the holder's listener to the first LoginView and sets click handlers on both
 * buttons. unbind undoes this and cancels the subscription.
 */
package app.presenter2;

import android.view.View;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.ui.widget.LoginView;

import org.jetbrains.annotations.NotNull;

import app.common.EventBus;
import app.event.LoginEvent;
import app.presenter.ItemActionListener;
import rx.Subscription;

/**
 * 登录
 */
public final class LoginPresenter extends BaseListPresenter {

    @NotNull
    @Override
    public BaseViewHolder createViewHolder(@NotNull View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.presenter_login;
    }

    public static final class ViewHolder extends BaseViewHolder {

        private final LoginView firstLoginView;
        private final LoginView secondLoginView;
        /**
         * Replaced on every bind and cancelled in unbind. Because bind overwrites it, unbind has
         * to run before the holder is bound again for the earlier subscription to be cancelled
         * here.
         */
        private Subscription subscription;


        public ViewHolder(@NotNull View view) {
            super(view);
            firstLoginView = view.findViewById(R.id.first_login);
            secondLoginView = view.findViewById(R.id.secondLoginView);
        }

        @Override
        public void bind(final Object item) {
            subscription = EventBus.Companion.getInstance().subscribe(LoginEvent.class, loginEvent -> {
                if (firstLoginView != null) firstLoginView.requestFocus();
            });
            if (firstLoginView != null) {
                firstLoginView.setPresenterListener(this.getListener());
            }
            if (firstLoginView != null) {
                firstLoginView.setShowLeft(true);
            }
            //第一个登录按钮
            if (firstLoginView != null) {
                // Each button writes its own token onto the bound LoginData before passing it to
                // the listener: "1" for the first button and "2" for the second. The listener
                // tells the buttons apart by this token. For any other item type the click does
                // nothing.
                firstLoginView.setOnClickListener(view -> {
                    if (item instanceof LoginData) {
                        ((LoginData) item).setToken("1");
                        ItemActionListener listener = getListener();
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                    }
                });
            }
            //第二个登录按钮
            if (secondLoginView != null) {
                secondLoginView.setOnClickListener(view -> {
                    if (item instanceof LoginData) {
                        ((LoginData) item).setToken("2");
                        ItemActionListener listener = getListener();
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                    }
                });
            }

        }


        @Override
        public void unbind() {
            if (firstLoginView != null) {
                firstLoginView.setPresenterListener(null);
            }
            if (firstLoginView != null) {
                firstLoginView.setOnClickListener(null);
            }
            if (secondLoginView != null) {
                secondLoginView.setPresenterListener(null);
            }

            if (secondLoginView != null) {
                secondLoginView.setOnClickListener(null);
            }
            // Stays null until the first bind, hence the check.
            if (subscription != null) subscription.unsubscribe();
        }

    }
}
