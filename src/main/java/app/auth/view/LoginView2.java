/*
 * Builds a phone-and-password form inside a FrameLayout that serves both sign-in and registration.
 * The constructor inflates login_view_2, and initViews looks up the children and routes clicks,
 * focus changes and text edits to static handlers that receive the view instance. Text watchers
 * show a check icon once the phone holds exactly 11 characters or the password exactly 4, and
 * reset error styling otherwise. Submit checks minimum lengths again and hands both strings to the
 * login or register callback according to loginMode. setFocusLogin only stores the mode, so
 * updateUi must run afterwards to restyle the form.
 */
package app.auth.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import com.selrito.androidtv.R;

import kotlin.Unit;

import functions.UnaryFunction;
import functions.BinaryFunction;

import kotlin.jvm.internal.Intrinsics;

import app.common.ViewExtKt;
import app.common.DrawableLoader;

public final class LoginView2 extends FrameLayout {
    /**
     * The view fields are null until initViews runs, and stay null if the layout lacks the id;
     * each handler checks them before use.
     */
    public EditText passwordInput;
    public EditText phoneInput;
    public Space spacer;
    public View submitButton;
    public View switchButton;
    public TextView titleView;
    /**
     * Chooses both the callback used on submit and the styling applied by updateUi. Starts true
     * and changes only through setFocusLogin.
     */
    public boolean loginMode = true;
    /**
     * Receives 2 from the switch button and 0 from the clear button; what these numbers mean is
     * left to whoever sets the listener.
     */
    public UnaryFunction<? super Integer, Unit> onSwitchUIListener;
    /**
     * onLoginListener and onRegisterListener both get (phone, password) from onSubmitClick after
     * validation. Only the one matching loginMode is called, and if it is null the submit does
     * nothing.
     */
    public BinaryFunction<? super String, ? super String, Unit> onLoginListener;
    public BinaryFunction<? super String, ? super String, Unit> onRegisterListener;

    public LoginView2(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // The layout must be inflated into this view before initViews, since each findViewById
        // there searches these inflated children.
        inflate(getContext(), R.layout.login_view_2, this);
        initViews(context);
    }

    /**
     * Finds the inflated children and attaches listeners to each one found, then calls updateUi so
     * the initial loginMode styling shows. Calling it a second time would add another text watcher
     * to each field, since addTextChangedListener adds rather than replaces.
     */
    public final void initViews(final Context context) {
        this.titleView = (TextView) findViewById(R.id.title);
        this.switchButton = findViewById(R.id.btn_switch);
        this.spacer = (Space) findViewById(R.id.spacer);
        View view = this.switchButton;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    LoginView2.onSwitchClick(LoginView2.this, view2);
                }
            });
        }
        // The clear button is used without a null check, so the layout must contain R.id.clear or
        // construction throws a NullPointerException.
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                LoginView2.onClearClick(LoginView2.this, view2);
            }
        });
        EditText editText = findViewById(R.id.phone_input);
        this.phoneInput = editText;
        if (editText != null) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View view2, boolean z) {
                    LoginView2.onPhoneFocusChange(LoginView2.this, view2, z);
                }
            });
        }
        EditText editText2 = this.phoneInput;
        if (editText2 != null) {
            editText2.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                // Only an exact length of 11 earns the check icon. Any other length, including 12
                // after one extra keystroke, calls showPhoneError(false), which resets the hint
                // and removes every compound drawable.
                public void afterTextChanged(Editable editable) {
                    if ((editable == null ? 0 : editable.length()) == 11) {
                        EditText phoneInput = LoginView2.getPhoneInput(LoginView2.this);
                        if (phoneInput == null) {
                            return;
                        }
                        phoneInput.setCompoundDrawables(null, null, DrawableLoader.instance.loadDrawable(R.drawable.ic_check), null);
                        return;
                    }
                    LoginView2.applyPhoneError(LoginView2.this, false);
                }
            });
        }
        EditText editText3 = findViewById(R.id.password_input);
        this.passwordInput = editText3;
        if (editText3 != null) {
            editText3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View view2, boolean z) {
                    LoginView2.onPasswordFocusChange(LoginView2.this, view2, z);
                }
            });
        }
        EditText editText4 = this.passwordInput;
        if (editText4 != null) {
            editText4.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                // The password follows the same rule at exactly 4 characters: typing the fourth
                // adds the check, and a fifth character or a deletion removes it.
                public void afterTextChanged(Editable editable) {
                    if ((editable == null ? 0 : editable.length()) == 4) {
                        EditText passwordInput = LoginView2.getPasswordInput(LoginView2.this);
                        if (passwordInput == null) {
                            return;
                        }
                        passwordInput.setCompoundDrawables(null, null, DrawableLoader.instance.loadDrawable(R.drawable.ic_check), null);
                        return;
                    }
                    LoginView2.applyPasswordError(LoginView2.this, false);
                }
            });
        }
        View findViewById = findViewById(R.id.btn_sign_in);
        this.submitButton = findViewById;
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    LoginView2.onSubmitClick(LoginView2.this, view2);
                }
            });
        }
        // Applies the styling for the default loginMode of true, so a new view starts in the
        // sign-in state.
        updateUi();
    }

    /**
     * Static handler that receives the view explicitly. It passes 2 to the switch listener and
     * does nothing if no listener is set.
     */
    public static final void onSwitchClick(LoginView2 loginView2, View view) {
        Intrinsics.checkNotNullParameter(loginView2, "this$0");
        UnaryFunction<? super Integer, Unit> unaryFunction = loginView2.onSwitchUIListener;
        if (unaryFunction != null) {
            unaryFunction.invoke(2);
        }
    }

    /**
     * Clearing each field also fires its text watcher with length 0, which resets that field's
     * error styling. Only after that is 0 passed to the switch listener.
     */
    public static final void onClearClick(LoginView2 loginView2, View view) {
        Intrinsics.checkNotNullParameter(loginView2, "this$0");
        EditText editText = loginView2.phoneInput;
        if (editText != null) {
            Editable text = editText.getText();
            if (text != null) {
                text.clear();
            }
        }
        EditText editText2 = loginView2.passwordInput;
        if (editText2 != null) {
            Editable text2 = editText2.getText();
            if (text2 != null) {
                text2.clear();
            }
        }
        UnaryFunction<? super Integer, Unit> unaryFunction = loginView2.onSwitchUIListener;
        if (unaryFunction != null) {
            unaryFunction.invoke(0);
        }
    }

    /**
     * A focused phone field gets one parsed text color and an unfocused one the default. When the
     * field is null the method returns before parsing anything.
     */
    public static final void onPhoneFocusChange(LoginView2 loginView2, View view, boolean z) {
        EditText editText;
        Intrinsics.checkNotNullParameter(loginView2, "this$0");
        String str = "#ffffff";
        if (z) {
            editText = loginView2.phoneInput;
            if (editText != null) {
                str = "#333333";
            } else {
                return;
            }
        } else {
            editText = loginView2.phoneInput;
            if (editText == null) {
                return;
            }
        }
        editText.setTextColor(Color.parseColor(str));
    }

    /**
     * Applies the same focus coloring as the phone handler, to the password field.
     */
    public static final void onPasswordFocusChange(LoginView2 loginView2, View view, boolean z) {
        EditText editText;
        Intrinsics.checkNotNullParameter(loginView2, "this$0");
        String str = "#ffffff";
        if (z) {
            editText = loginView2.passwordInput;
            if (editText != null) {
                str = "#333333";
            } else {
                return;
            }
        } else {
            editText = loginView2.passwordInput;
            if (editText == null) {
                return;
            }
        }
        editText.setTextColor(Color.parseColor(str));
    }

    /**
     * Missing fields or text read as empty strings. The phone is checked before the password, so
     * at most one error is shown per click; for example, phone "123" with an empty password marks
     * only the phone field.
     */
    public static final void onSubmitClick(LoginView2 loginView2, View view) {
        Editable text;
        String obj;
        Editable text2;
        String obj2;
        Intrinsics.checkNotNullParameter(loginView2, "this$0");
        EditText editText = loginView2.phoneInput;
        String str = "";
        if (editText == null || (text = editText.getText()) == null || (obj = text.toString()) == null) {
            obj = str;
        }
        EditText editText2 = loginView2.passwordInput;
        if (!(editText2 == null || (text2 = editText2.getText()) == null || (obj2 = text2.toString()) == null)) {
            str = obj2;
        }
        // These are minimum checks only, so longer entries pass too, e.g. a 12-character phone.
        if (obj.length() < 11) {
            loginView2.showPhoneError(true);
        } else if (str.length() < 4) {
            loginView2.showPasswordError(true);
        } else if (loginView2.isLoginMode()) {
            BinaryFunction<? super String, ? super String, Unit> binaryFunction = loginView2.onLoginListener;
            if (binaryFunction == null) {
                return;
            }
            binaryFunction.invoke(obj, str);
        } else {
            BinaryFunction<? super String, ? super String, Unit> binaryFunction2 = loginView2.onRegisterListener;
            if (binaryFunction2 == null) {
                return;
            }
            binaryFunction2.invoke(obj, str);
        }
    }

    public final boolean isLoginMode() {
        return this.loginMode;
    }

    // Static accessors used by the text watchers.
    public static final EditText getPhoneInput(LoginView2 loginView2) {
        return loginView2.phoneInput;
    }

    public static final EditText getPasswordInput(LoginView2 loginView2) {
        return loginView2.passwordInput;
    }

    /**
     * Forwards to the instance method so the anonymous watcher can reset styling through a static
     * call.
     */
    public static final void applyPhoneError(LoginView2 loginView2, boolean show) {
        loginView2.showPhoneError(show);
    }

    public static final void applyPasswordError(LoginView2 loginView2, boolean show) {
        loginView2.showPasswordError(show);
    }

    /**
     * Only stores the flag. Title, button background and visibility stay as they are until
     * updateUi is called.
     */
    public final void setFocusLogin(boolean mode) {
        this.loginMode = mode;
    }

    /**
     * Login mode sets the btn_circle_green background and the sign_in title, and shows the switch
     * button and spacer. Register mode sets btn_circle_orange and the register title, and hides
     * both with gone so they take no space.
     */
    public final void updateUi() {
        if (this.loginMode) {
            View view = this.submitButton;
            if (view != null) {
                view.setBackgroundResource(R.drawable.btn_circle_green);
            }
            TextView textView = this.titleView;
            if (textView != null) {
                textView.setText(R.string.sign_in);
            }
            View view2 = this.switchButton;
            if (view2 != null) {
                ViewExtKt.visible(view2);
            }
            Space space = this.spacer;
            if (space != null) {
                ViewExtKt.visible(space);
                return;
            }
            return;
        }
        View view3 = this.submitButton;
        if (view3 != null) {
            view3.setBackgroundResource(R.drawable.btn_circle_orange);
        }
        TextView textView2 = this.titleView;
        if (textView2 != null) {
            textView2.setText(R.string.register);
        }
        View view4 = this.switchButton;
        if (view4 != null) {
            ViewExtKt.gone(view4);
        }
        Space space2 = this.spacer;
        if (space2 != null) {
            ViewExtKt.gone(space2);
        }
    }

    public final void setOnSwitchUIListener(UnaryFunction<? super Integer, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onSwitchUIListener = listener;
    }

    public final void setOnLoginListener(BinaryFunction<? super String, ? super String, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onLoginListener = listener;
    }

    public final void setOnRegisterListener(BinaryFunction<? super String, ? super String, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onRegisterListener = listener;
    }

    /**
     * Requesting focus and then calling performClick also runs any click listener set on the phone
     * field; none is attached in this class.
     */
    public final void focusPhoneInput() {
        EditText editText = this.phoneInput;
        if (editText != null) {
            editText.requestFocus();
        }
        EditText editText2 = this.phoneInput;
        if (editText2 != null) {
            editText2.performClick();
        }
    }

    /**
     * Error mode replaces the hint with registration_phone_error in a parsed error color, shows
     * the close icon and moves focus to the field. The hint is visible only while the field is
     * empty. Clearing restores the auth_phone hint and its color and drops all compound drawables,
     * including a check icon.
     */
    public final void showPhoneError(boolean show) {
        if (show) {
            EditText editText = this.phoneInput;
            if (editText != null) {
                editText.setHintTextColor(Color.parseColor("#E22228"));
            }
            EditText editText2 = this.phoneInput;
            if (editText2 != null) {
                editText2.setHint(R.string.registration_phone_error);
            }
            EditText editText3 = this.phoneInput;
            if (editText3 != null) {
                editText3.setCompoundDrawables(null, null, DrawableLoader.instance.loadDrawable(R.drawable.ic_close), null);
            }
            EditText editText4 = this.phoneInput;
            if (editText4 == null) {
                return;
            }
            editText4.requestFocus();
            return;
        }
        EditText editText5 = this.phoneInput;
        if (editText5 != null) {
            editText5.setHint(R.string.auth_phone);
        }
        EditText editText6 = this.phoneInput;
        if (editText6 != null) {
            editText6.setHintTextColor(Color.parseColor("#333333"));
        }
        EditText editText7 = this.phoneInput;
        if (editText7 == null) {
            return;
        }
        editText7.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Mirrors showPhoneError for the password field, using registration_password_error and
     * auth_password as the hints.
     */
    public final void showPasswordError(boolean show) {
        if (show) {
            EditText editText = this.passwordInput;
            if (editText != null) {
                editText.setHintTextColor(Color.parseColor("#E22228"));
            }
            EditText editText2 = this.passwordInput;
            if (editText2 != null) {
                editText2.setHint(R.string.registration_password_error);
            }
            EditText editText3 = this.passwordInput;
            if (editText3 != null) {
                editText3.setCompoundDrawables(null, null, DrawableLoader.instance.loadDrawable(R.drawable.ic_close), null);
            }
            EditText editText4 = this.passwordInput;
            if (editText4 == null) {
                return;
            }
            editText4.requestFocus();
            return;
        }
        EditText editText5 = this.passwordInput;
        if (editText5 != null) {
            editText5.setHint(R.string.auth_password);
        }
        EditText editText6 = this.passwordInput;
        if (editText6 != null) {
            editText6.setHintTextColor(Color.parseColor("#333333"));
        }
        EditText editText7 = this.passwordInput;
        if (editText7 == null) {
            return;
        }
        editText7.setCompoundDrawables(null, null, null, null);
    }
}
