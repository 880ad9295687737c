/*
 * Binds a card for SignInLocalData items in two modes chosen by getType(). With type -2 it shows
 * the sign-in icon and points. It listens for PointsChangedEvent and PointsUpdatedEvent to refresh
 * the sign-in marker, the points and the stored points, and it reports clicks to the item
 * listener. Any other type shows the unlock icon with the item's points, hides the marker, opens
 * card exchange on click and records an analytics event. updatePointsDisplay serves the initial
 * bind and both subscriptions.
 */
package app.presenter2;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.SignInLocalData;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import model.PointsChangedEvent;
import model.PointsUpdatedEvent;

import rx.Subscription;

import app.common.AnalysisUtil;
import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.common.Navigator;
import app.common.ViewExtKt;
import app.presenter.ItemActionListener;
import app.storage.AccountStore;

/**
 * 签到
 */
public final class SignInPresenter extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.item_card_sign_in;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new SignInViewHolder(view);
    }


    public final class SignInViewHolder extends BaseViewHolder {
        public final ListenerFocusLineFeedFrameLayout lineFeedLayout;
        public final ImageView signInImage;
        public final TextView pointsText;
        public final TextView labelText;
        public final ImageView icon;

        /**
         * Set only in the -2 branch; unbind passes both subscription fields to unsubscribe whether
         * or not this bind assigned them.
         */
        public Subscription signInSubscription;

        public Subscription pointsSubscription;

        public SignInViewHolder(View view) {
            super(view);
            lineFeedLayout = view.findViewById(R.id.line_feed_layout);
            signInImage = view.findViewById(R.id.sign_in_image);
            pointsText = view.findViewById(R.id.points_text);
            labelText = view.findViewById(R.id.label_text);
            icon = view.findViewById(R.id.icon);
        }

        @Override
        public void bind(Object item) {
            // Any other item is ignored entirely, leaving the holder without listeners.
            if (!(item instanceof SignInLocalData)) {
                return;
            }

            // Set before the mode split, so both modes forward to the current item listener.
            if (lineFeedLayout != null) {
                lineFeedLayout.setPresenterListener(getListener());
            }


            if (view != null) {
                view.setOnFocusChangeListener((v, hasFocus) -> CommonUtil.applyFocusScale(v, hasFocus, 1.1f, R.drawable.item_focus_bg, 0));
            }


            SignInLocalData data = (SignInLocalData) item;

            if (data.getType() == -2) {
                ImageLoadHelper.INSTANCE.loadResourceFitCenter(icon, R.drawable.ic_sign_in);
                updatePointsDisplay(data.getPoints());

                // The marker is visible when logged out. When logged in it hides only if the
                // event's signed flag is nonzero; the bind below applies the same rule to the
                // data's isSign().
                signInSubscription = EventBus.Companion.getInstance().subscribe(PointsChangedEvent.class, event -> {
                    if (CommonUtil.INSTANCE.isLoggedIn()) {
                        if (event.getSignedFlag() != 0) {
                            if (signInImage != null) {
                                ViewExtKt.gone(signInImage);
                            }
                        } else {
                            if (signInImage != null) {
                                ViewExtKt.visible(signInImage);
                            }
                        }
                    } else {
                        if (signInImage != null) {
                            ViewExtKt.visible(signInImage);
                        }
                    }

                    // 更新积分
                    int p = ((SignInLocalData) item).getPoints() + event.getPoints();
                    // Adds this event's points to the bound item's getPoints(), so 120 bound plus
                    // an event of 5 shows 125.
                    updatePointsDisplay(p);

                    ItemActionListener listener = getListener();
                    if (listener != null) {
                        // Hands the listener a replacement SignInLocalData built from -2, the new
                        // total and 1 through resolveItem.
                        listener.resolveItem(new SignInLocalData(-2, p, 1));
                    }
                });

                // The event's points are shown as they are and written to AccountStore for this
                // view's context.
                pointsSubscription = EventBus.Companion.getInstance().subscribe(PointsUpdatedEvent.class, event -> {
                    updatePointsDisplay(event.getPoints());
                    AccountStore.Companion.getInstance(view.getContext()).setPoints(event.getPoints());
                });

                // Initial marker state from the bound data, using the same logged-in rule as the
                // PointsChangedEvent handler.
                if (CommonUtil.INSTANCE.isLoggedIn()) {
                    if (data.isSign() != 0) {
                        if (signInImage != null) {
                            ViewExtKt.gone(signInImage);
                        }
                    } else {
                        if (signInImage != null) {
                            ViewExtKt.visible(signInImage);
                        }
                    }
                } else {
                    if (signInImage != null) {
                        ViewExtKt.visible(signInImage);
                    }
                }

                view.setOnClickListener(v -> {
                    ItemActionListener listener = getListener();
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                });
            } else {
                // Any type other than -2 takes this path.
                ImageLoadHelper.INSTANCE.loadResourceFitCenter(icon, R.drawable.ic_card_unlock);
                if (pointsText != null) {
                    // Shows the item's points whatever the login state, unlike
                    // updatePointsDisplay.
                    pointsText.setText(String.valueOf(data.getPoints()));
                    pointsText.setVisibility(View.VISIBLE);
                }
                if (labelText != null) {
                    String str = null;
                    if (labelText != null) {
                        Context context = labelText.getContext();
                        Resources resources = context != null ? context.getResources() : null;
                        if (resources != null) {
                            str = resources.getString(R.string.points);
                        }
                    }
                    labelText.setText(str);
                }
                if (signInImage != null) {
                    ViewExtKt.gone(signInImage);
                }
                view.setOnClickListener(v -> {
                    Navigator navigator = Navigator.INSTANCE;
                    Context context = view.getContext();
                    navigator.openCardExchange(context);
                });

                // Recorded on every bind of this card, not on click.
                AnalysisUtil.INSTANCE.trackEvent(view.getContext(), "person_info", "卡券兑换");
            }
        }

        @Override
        public void unbind() {
            if (lineFeedLayout != null) {
                lineFeedLayout.setPresenterListener(null);
            }
            if (view != null) {
                view.setOnFocusChangeListener(null);
            }

            view.setOnClickListener(null);

            ImageLoadHelper.INSTANCE.clear(icon);

            // Both subscription fields are unsubscribed even in the non -2 mode, where this bind
            // left them as they were.
            EventBus.Companion.getInstance().unsubscribe(signInSubscription);
            EventBus.Companion.getInstance().unsubscribe(pointsSubscription);
        }

        /**
         * When logged in, shows the number and the points label. When logged out, makes the number
         * INVISIBLE so it keeps its space and shows the unLogin label. If labelText is missing it
         * returns early, after the number has been updated.
         */
        public final void updatePointsDisplay(int points) {
            if (CommonUtil.INSTANCE.isLoggedIn()) {
                if (pointsText != null) {
                    pointsText.setText(String.valueOf(points));
                    pointsText.setVisibility(View.VISIBLE);
                }
                if (labelText == null) {
                    return;
                }
                String str = null;
                Context context = labelText.getContext();
                Resources resources = context != null ? context.getResources() : null;
                if (resources != null) {
                    str = resources.getString(R.string.points);
                }
                labelText.setText(str);
            } else {
                if (pointsText != null) {
                    pointsText.setVisibility(View.INVISIBLE);
                }
                if (labelText == null) {
                    return;
                }
                String str = null;
                Context context = labelText.getContext();
                Resources resources = context != null ? context.getResources() : null;
                if (resources != null) {
                    str = resources.getString(R.string.unLogin);
                }
                labelText.setText(str);
            }
        }
    }
}
