/*
 * Keeps one static list of dialog instances, looks a dialog up by its class name before creating a
 * new one, and offers a show method for each dialog type. Each show method checks that the context
 * is an AppCompatActivity, fetches the dialog through getOrCreateDialog, hands it its data and
 * callbacks, and shows it on the activity's support fragment manager. Dismiss listeners take a
 * dialog back out of the shared list, so the next request for that class creates a fresh instance.
 * The $default methods fill in the arguments whose bit is set in the mask, then delegate to the
 * matching show method.
 */
package app.common;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.FlipCardData;
import com.selrito.androidtv.mvp.data.PersonData;
import com.selrito.androidtv.mvp.data.SignInData;
import com.selrito.androidtv.ui.dialog.AppUpdateDialog;
import com.selrito.androidtv.ui.dialog.BindPhoneDialog;
import com.selrito.androidtv.ui.dialog.CustomDialog;
import com.selrito.androidtv.ui.dialog.InviteDialog;
import com.selrito.androidtv.ui.dialog.JackpotDialog;
import com.selrito.androidtv.ui.dialog.LoginRegisterDialog;
import com.selrito.androidtv.ui.dialog.OrderDialog;
import com.selrito.androidtv.ui.dialog.PrizeDialog;
import com.selrito.androidtv.ui.dialog.SignInDialog;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;

import app.presenter.ApiObserver;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import log.Logger;
import model.AppUpdateInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class DialogManager {
    /**
     * Single instance; the show methods are static, and the $default helpers take a DialogManager
     * argument only to call them through it.
     */
    public static final DialogManager INSTANCE = new DialogManager();
    /**
     * Entries are added only in getOrCreateDialog and removed only by the dismiss listeners set in
     * this class; the list does no locking of its own.
     */
    public static final ArrayList<BaseDialog> dialogs = new ArrayList<>();//维护所有弹窗

    /**
     * Returns the live list, not a copy, so a caller that changes it changes what isDialogShown
     * and getOrCreateDialog see.
     */
    public static final ArrayList<BaseDialog> getDialogs() {
        return dialogs;
    }

    /**
     * Linear scan comparing each dialog's getTag() with the given tag; Objects.equals lets a null
     * tag match a dialog whose tag is null, and an empty list gives false.
     */
    public static boolean isDialogShown(String dialogTag) {
        for (BaseDialog dialog : dialogs) {
            if (Objects.equals(dialog.getTag(), dialogTag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 复用已存在的同名弹窗，否则新建并加入列表；弹窗关闭时从列表移除
     */
    @SuppressWarnings("unchecked")
    public static <D extends BaseDialog> D getOrCreateDialog(Class<D> dialogClass) {
        try {
            // The fully qualified class name is the lookup key, but reuse happens only when a
            // listed dialog's getTag() returns this same name.
            String dialogTag = dialogClass.getName();
            Logger.log("DialogManager", "Generate Dialog: " + dialogTag);
            BaseDialog dialog;
            if (isDialogShown(dialogTag)) {
                // Walks the list to return the first dialog whose tag matches; the
                // NoSuchElementException is reached only if the list lost that dialog after
                // isDialogShown returned true.
                Iterator<BaseDialog> iterator = dialogs.iterator();
                do {
                    if (!iterator.hasNext()) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    dialog = iterator.next();
                } while (!Objects.equals(dialog.getTag(), dialogTag));
            } else {
                // Reflective creation needs a public no-argument constructor; its checked
                // exceptions are rethrown unchanged by the catch below.
                dialog = dialogClass.newInstance();
                dialogs.add(dialog);
            }
            // Effectively final copy for the lambda, since dialog is reassigned inside the loop
            // and cannot be captured directly.
            BaseDialog managedDialog = dialog;
            // Installed on both reused and new dialogs; show methods that call
            // setOnDismissListener again replace it with a listener that also removes the dialog,
            // while the order, prize, invite, sign-in and bind-phone paths keep this one.
            dialog.setOnDismissListener(() -> {
                getDialogs().remove(managedDialog);
                return Unit.INSTANCE;
            });
            // A new dialog is an instance of dialogClass; a reused one is whatever listed dialog
            // carried the matching tag.
            return (D) dialog;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * 显示登录弹窗
     */
    public static void showLoginRegisterDialog(
            Context context,
            boolean cancelable,
            ApiObserver<PersonData> loginCallback,
            Function0<Unit> dismissListener
    ) {
        // Only an AppCompatActivity supplies the support fragment manager that showSafely needs;
        // any other context fails before a dialog is created or added to the list.
        if (context instanceof AppCompatActivity) {
            LoginRegisterDialog dialog = getOrCreateDialog(LoginRegisterDialog.class);
            // The cancelable flag is posted before showing, and the login callback is set right
            // after showSafely.
            dialog.postResult(cancelable);
            dialog.showSafely(((AppCompatActivity) context).getSupportFragmentManager());
            dialog.setLoginCallback(loginCallback);
            // Replaces the removal listener from getOrCreateDialog, so removal is repeated here
            // before the caller's optional listener runs.
            dialog.setOnDismissListener(() -> {
                getDialogs().remove(dialog);
                if (dismissListener != null) {
                    dismissListener.invoke();
                }
                return Unit.INSTANCE;
            });
        } else {
            throw new RuntimeException("Context must be AppCompatActivity");
        }
    }

    public static void showLoginRegisterDialog(Context context, boolean cancelable, ApiObserver<PersonData> loginCallback) {
        showLoginRegisterDialog(context, cancelable, loginCallback, null);
    }

    public static void showLoginRegisterDialog$default(DialogManager manager, Context context, boolean cancelable,
            ApiObserver<PersonData> loginCallback, Function0<Unit> dismissListener, int mask, Object marker) {
        // Mask bit 2 defaults cancelable to true, bit 4 the login callback to null and bit 8 the
        // dismiss listener to null; mask 6, for example, calls showLoginRegisterDialog(context,
        // true, null, dismissListener).
        manager.showLoginRegisterDialog(context, (mask & 2) != 0 ? true : cancelable,
                (mask & 4) != 0 ? null : loginCallback, (mask & 8) != 0 ? null : dismissListener);
    }

    /**
     * 显示会员购买弹窗
     */
    public static void showOrderDialog(
            Context context,
            String auth,
            String orderTime,
            String describe,
            String price,
            Function1<? super Boolean, Unit> resultListener
    ) {
        if (context instanceof AppCompatActivity) {
            OrderDialog dialog = getOrCreateDialog(OrderDialog.class);
            // Product details are set before showing; the result listener is wrapped so a null
            // caller listener just drops the Boolean result.
            dialog.setProductInfo(auth, orderTime, describe, price);
            dialog.showSafely(((AppCompatActivity) context).getSupportFragmentManager());
            dialog.setResultListener(result -> {
                if (resultListener != null) {
                    resultListener.invoke(result);
                }
                return Unit.INSTANCE;
            });
        } else {
            throw new RuntimeException("Context must be AppCompatActivity");
        }
    }

    public static void showOrderDialog$default(DialogManager manager, Context context, String auth, String orderTime,
            String describe, String price, Function1<? super Boolean, Unit> resultListener, int mask, Object marker) {
        // Bits 4, 8, 0x10 and 0x20 null out orderTime, describe, price and resultListener in that
        // order, while auth has no default; mask 0x30 keeps orderTime and describe but passes a
        // null price and listener.
        manager.showOrderDialog(context, auth, (mask & 4) != 0 ? null : orderTime, (mask & 8) != 0 ? null : describe,
                (mask & 0x10) != 0 ? null : price, (mask & 0x20) != 0 ? null : resultListener);
    }

    /**
     * 显示中奖弹窗
     */
    public static void showPrizeDialog(
            Context context,
            Function1<? super Boolean, Unit> resultListener
    ) {
        if (context instanceof AppCompatActivity) {
            // No data is posted; the wrapper forwards the Boolean result only when the caller gave
            // a listener.
            PrizeDialog dialog = getOrCreateDialog(PrizeDialog.class);
            dialog.showSafely(((AppCompatActivity) context).getSupportFragmentManager());
            dialog.setResultListener(result -> {
                if (resultListener != null) {
                    resultListener.invoke(result);
                }
                return Unit.INSTANCE;
            });
        } else {
            throw new RuntimeException("Context must be AppCompatActivity");
        }
    }

    /**
     * 显示奖池弹窗
     */
    public static void showJackpotDialog(
            Context context,
            FlipCardData cardData,
            Function0<Unit> dismissListener
    ) {
        if (context instanceof AppCompatActivity) {
            JackpotDialog dialog = getOrCreateDialog(JackpotDialog.class);
            // Unlike the login, sign-in, bind-phone and update paths, the card data is posted
            // after showSafely rather than before.
            dialog.showSafely(((AppCompatActivity) context).getSupportFragmentManager());
            dialog.postResult(cardData);
            dialog.setOnDismissListener(() -> {
                getDialogs().remove(dialog);
                if (dismissListener != null) {
                    dismissListener.invoke();
                }
                return Unit.INSTANCE;
            });
        } else {
            throw new RuntimeException("Context must be AppCompatActivity");
        }
    }

    /**
     * 显示邀请弹窗
     */
    public static void showInviteDialog(Context context) {
        if (context instanceof AppCompatActivity) {
            // Shown with no data or callbacks, keeping the removal listener set in
            // getOrCreateDialog.
            InviteDialog dialog = getOrCreateDialog(InviteDialog.class);
            dialog.showSafely(((AppCompatActivity) context).getSupportFragmentManager());
        } else {
            throw new RuntimeException("Context must be AppCompatActivity");
        }
    }

    /**
     * 显示通用确认弹窗
     */
    public static void showCustomDialog(
            Context context,
            String msg,
            Function0<Unit> dismissListener
    ) {
        if (context instanceof AppCompatActivity) {
            CustomDialog dialog = getOrCreateDialog(CustomDialog.class);
            dialog.showSafely(((AppCompatActivity) context).getSupportFragmentManager());
            dialog.postResult(msg);
            // Same removal-then-callback listener as the login dialog, so the next call after it
            // closes creates a new instance.
            dialog.setOnDismissListener(() -> {
                getDialogs().remove(dialog);
                if (dismissListener != null) {
                    dismissListener.invoke();
                }
                return Unit.INSTANCE;
            });
        } else {
            throw new RuntimeException("Context must be AppCompatActivity");
        }
    }

    public static void showCustomDialog(Context context, String msg) {
        showCustomDialog(context, msg, null);
    }

    public static void showCustomDialog$default(DialogManager manager, Context context, String msg,
            Function0<Unit> dismissListener, int mask, Object marker) {
        // Only bit 4 matters here: it sets the dismiss listener to null, while context and msg
        // pass through as given.
        manager.showCustomDialog(context, msg, (mask & 4) != 0 ? null : dismissListener);
    }

    /**
     * 显示签到弹窗
     */
    public static void showSignInDialog(
            Context context,
            SignInData signInData,
            Function0<Unit> dismissListener
    ) {
        if (context instanceof AppCompatActivity) {
            SignInDialog dialog = getOrCreateDialog(SignInDialog.class);
            dialog.postResult(signInData);
            dialog.showSafely(((AppCompatActivity) context).getSupportFragmentManager());
            // Uses setDismissListener rather than setOnDismissListener and does not itself remove
            // the dialog from the list.
            dialog.setDismissListener(() -> {
                if (dismissListener != null) {
                    dismissListener.invoke();
                }
                return Unit.INSTANCE;
            });
        } else {
            throw new RuntimeException("Context must be AppCompatActivity");
        }
    }

    /**
     * 显示绑定手机弹窗
     */
    public static void showBindPhoneDialog(
            Context context,
            @StringRes int resultText,
            @StringRes int msgText
    ) {
        if (context instanceof AppCompatActivity) {
            BindPhoneDialog dialog = getOrCreateDialog(BindPhoneDialog.class);
            // Both string resource ids travel together as one Pair in a single postResult call,
            // made before showing.
            dialog.postResult(new Pair<>(resultText, msgText));
            dialog.showSafely(((AppCompatActivity) context).getSupportFragmentManager());
        } else {
            throw new RuntimeException("Context must be AppCompatActivity");
        }
    }

    public static void showBindPhoneDialog$default(DialogManager manager, Context context, int resultText,
            int msgText, int mask, Object marker) {
        // Bit 2 substitutes R.string.common_failed for the result text and bit 4
        // R.string.bind_phone_number for the message; mask 6 uses both defaults.
        manager.showBindPhoneDialog(context, (mask & 2) != 0 ? R.string.common_failed : resultText,
                (mask & 4) != 0 ? R.string.bind_phone_number : msgText);
    }

    /**
     * 显示app更新弹窗
     */
    public static void showAppUpdateDialog(
            Context context,
            AppUpdateInfo data,
            Function0<Unit> dismissListener
    ) {
        if (context instanceof AppCompatActivity) {
            AppUpdateDialog dialog = getOrCreateDialog(AppUpdateDialog.class);
            // Update info is posted before showing; the dismiss listener then removes the dialog
            // before running the caller's callback, if one was given.
            dialog.postResult(data);
            dialog.showSafely(((AppCompatActivity) context).getSupportFragmentManager());
            dialog.setOnDismissListener(() -> {
                getDialogs().remove(dialog);
                if (dismissListener != null) {
                    dismissListener.invoke();
                }
                return Unit.INSTANCE;
            });
        } else {
            throw new RuntimeException("Context must be AppCompatActivity");
        }
    }

    public static void showAppUpdateDialog$default(DialogManager manager, Context context, AppUpdateInfo data,
            Function0<Unit> dismissListener, int mask, Object marker) {
        // Bit 4 sets the dismiss listener to null; data always passes through unchanged.
        manager.showAppUpdateDialog(context, data, (mask & 4) != 0 ? null : dismissListener);
    }

    // rethrows checked exceptions of newInstance without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast never fails and the original throwable, checked or not, is
        // thrown; the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
