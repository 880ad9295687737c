/*
 * Builds a registration form with phone, code and password fields inside a FrameLayout. The
 * R.id.code text view is both the send-code button and the countdown display. Clicking it checks
 * the phone, starts the shared timer once and passes the phone to onVerifyListener, while the
 * attached CountdownListener rewrites its text each tick. The register button validates phone,
 * then code, then password, and passes all three to onEditListener. Text watchers show a check
 * icon at exact lengths of 11, 6 and 4, and otherwise reset the matching field's error styling.
 */
package app.auth.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrito.androidtv.R;

import commonlib.timer.CountDownTimer;

import kotlin.Unit;

import functions.UnaryFunction;
import functions.TernaryFunction;

import kotlin.jvm.internal.Intrinsics;

import app.common.DrawableLoader;

public final class RegisterView extends FrameLayout {
    public EditText codeInput;
    public EditText passwordInput;
    public EditText phoneInput;
    /**
     * Created with the view and started only by onSendCodeClick. Its isRunning check stops
     * repeated clicks from restarting it or sending the phone again while it runs.
     */
    public CountDownTimer countdown = new CountDownTimer(180);
    /**
     * Gets the phone string each time a send-code click starts the countdown.
     */
    public UnaryFunction<? super String, Unit> onVerifyListener;
    /**
     * Receives 1 from the clear button; what the number means is left to the listener.
     */
    public UnaryFunction<? super Integer, Unit> onSwitchUIListener;
    /**
     * Invoked with (phone, password, code), so implementers receive the code last.
     */
    public TernaryFunction<? super String, ? super String, ? super String, Unit> onEditListener;

    public RegisterView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // The layout must be inflated first, because initViews looks up every child with
        // findViewById.
        inflate(getContext(), R.layout.register_view, this);
        initViews(context);
    }

    /**
     * Attaches the countdown listener first, so it is in place before any click can start the
     * timer. The code view, title and register button are used without null checks, so the layout
     * must contain them.
     */
    public final void initViews(Context context) {
        // This view is shared: CountdownListener overwrites its text on every tick and restores
        // send_code on finish, and its own click handler starts the timer.
        TextView textView = findViewById(R.id.code);
        this.countdown.setCountdownListener(new CountdownListener(context, textView));
        ((TextView) findViewById(R.id.title)).setText(R.string.register_title);
        // Here the clear button only notifies the switch listener; the field contents are left
        // unchanged.
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RegisterView.onClearClick(RegisterView.this, view);
            }
        });
        EditText editText = findViewById(R.id.phone_input);
        this.phoneInput = editText;
        if (editText != null) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View view, boolean z) {
                    RegisterView.onPhoneFocusChange(RegisterView.this, view, z);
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

                // Exactly 11 characters shows the check icon. Any other length calls
                // showPhoneError(false), which clears the error hint and every compound drawable.
                public void afterTextChanged(Editable editable) {
                    if ((editable == null ? 0 : editable.length()) == 11) {
                        EditText phoneInput = RegisterView.getPhoneInput(RegisterView.this);
                        if (phoneInput == null) {
                            return;
                        }
                        phoneInput.setCompoundDrawables(null, null, DrawableLoader.instance.loadDrawable(R.drawable.ic_check), null);
                        return;
                    }
                    RegisterView.applyPhoneError(RegisterView.this, false);
                }
            });
        }
        EditText editText3 = findViewById(R.id.code_input);
        this.codeInput = editText3;
        if (editText3 != null) {
            editText3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View view, boolean z) {
                    RegisterView.onCodeFocusChange(RegisterView.this, view, z);
                }
            });
        }
        EditText editText4 = this.codeInput;
        if (editText4 != null) {
            editText4.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                // The code field's check appears only at exactly 6 characters. Shorter or longer
                // entries reset its error styling, which also removes the check.
                public void afterTextChanged(Editable editable) {
                    if ((editable == null ? 0 : editable.length()) == 6) {
                        EditText codeInput = RegisterView.getCodeInput(RegisterView.this);
                        if (codeInput == null) {
                            return;
                        }
                        codeInput.setCompoundDrawables(null, null, DrawableLoader.instance.loadDrawable(R.drawable.ic_check), null);
                        return;
                    }
                    RegisterView.applyCodeError(RegisterView.this, false);
                }
            });
        }
        EditText editText5 = findViewById(R.id.password_input);
        this.passwordInput = editText5;
        if (editText5 != null) {
            editText5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View view, boolean z) {
                    RegisterView.onPasswordFocusChange(RegisterView.this, view, z);
                }
            });
        }
        EditText editText6 = this.passwordInput;
        if (editText6 != null) {
            editText6.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                // The password check appears at exactly 4 characters, the same as the minimum
                // enforced on register.
                public void afterTextChanged(Editable editable) {
                    if ((editable == null ? 0 : editable.length()) == 4) {
                        EditText passwordInput = RegisterView.getPasswordInput(RegisterView.this);
                        if (passwordInput == null) {
                            return;
                        }
                        passwordInput.setCompoundDrawables(null, null, DrawableLoader.instance.loadDrawable(R.drawable.ic_check), null);
                        return;
                    }
                    RegisterView.applyPasswordError(RegisterView.this, false);
                }
            });
        }
        // Clicks still arrive while the countdown text is showing; onSendCodeClick ignores them
        // while the timer runs.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RegisterView.onSendCodeClick(RegisterView.this, view);
            }
        });
        ((TextView) findViewById(R.id.btn_register)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RegisterView.onRegisterClick(RegisterView.this, view);
            }
        });
    }

    /**
     * Passes 1 to the switch listener and does nothing else; with a null listener the click has no
     * effect.
     */
    public static final void onClearClick(RegisterView registerView, View view) {
        Intrinsics.checkNotNullParameter(registerView, "this$0");
        UnaryFunction<? super Integer, Unit> unaryFunction = registerView.onSwitchUIListener;
        if (unaryFunction != null) {
            unaryFunction.invoke(1);
        }
    }

    /**
     * Focused phone text uses one parsed color and unfocused text the default; a null field
     * returns early.
     */
    public static final void onPhoneFocusChange(RegisterView registerView, View view, boolean z) {
        EditText editText;
        Intrinsics.checkNotNullParameter(registerView, "this$0");
        String str = "#ffffff";
        if (z) {
            editText = registerView.phoneInput;
            if (editText != null) {
                str = "#333333";
            } else {
                return;
            }
        } else {
            editText = registerView.phoneInput;
            if (editText == null) {
                return;
            }
        }
        editText.setTextColor(Color.parseColor(str));
    }

    /**
     * Applies the same focus coloring to the code field.
     */
    public static final void onCodeFocusChange(RegisterView registerView, View view, boolean z) {
        EditText editText;
        Intrinsics.checkNotNullParameter(registerView, "this$0");
        String str = "#ffffff";
        if (z) {
            editText = registerView.codeInput;
            if (editText != null) {
                str = "#333333";
            } else {
                return;
            }
        } else {
            editText = registerView.codeInput;
            if (editText == null) {
                return;
            }
        }
        editText.setTextColor(Color.parseColor(str));
    }

    /**
     * Applies the same focus coloring to the password field.
     */
    public static final void onPasswordFocusChange(RegisterView registerView, View view, boolean z) {
        EditText editText;
        Intrinsics.checkNotNullParameter(registerView, "this$0");
        String str = "#ffffff";
        if (z) {
            editText = registerView.passwordInput;
            if (editText != null) {
                str = "#333333";
            } else {
                return;
            }
        } else {
            editText = registerView.passwordInput;
            if (editText == null) {
                return;
            }
        }
        editText.setTextColor(Color.parseColor(str));
    }

    /**
     * A phone such as "12345" shows the phone error. An 11-character phone with the timer idle
     * starts the timer and then calls onVerifyListener. While the timer runs, clicks produce
     * neither an error nor a callback. The timer starts even when no verify listener is set.
     */
    public static final void onSendCodeClick(RegisterView registerView, View view) {
        Editable text;
        String obj;
        Intrinsics.checkNotNullParameter(registerView, "this$0");
        EditText editText = registerView.phoneInput;
        String str = "";
        if (!(editText == null || (text = editText.getText()) == null || (obj = text.toString()) == null)) {
            str = obj;
        }
        if (str.length() < 11) {
            registerView.showPhoneError(true);
        } else if (!registerView.countdown.isRunning()) {
            registerView.countdown.start();
            UnaryFunction<? super String, Unit> unaryFunction = registerView.onVerifyListener;
            if (unaryFunction != null) {
                unaryFunction.invoke(str);
            }
        }
    }

    /**
     * Missing fields read as empty strings. The local str first holds that empty default and is
     * then overwritten with the code text. Fields are checked in the order phone, code, password:
     * a valid phone, code "12" and an empty password mark only the code field and focus it.
     */
    public static final void onRegisterClick(RegisterView registerView, View view) {
        Editable text;
        String obj;
        Editable text2;
        String obj2;
        Editable text3;
        String obj3;
        Intrinsics.checkNotNullParameter(registerView, "this$0");
        EditText editText = registerView.phoneInput;
        String str = "";
        if (editText == null || (text = editText.getText()) == null || (obj = text.toString()) == null) {
            obj = str;
        }
        EditText editText2 = registerView.passwordInput;
        if (editText2 == null || (text2 = editText2.getText()) == null || (obj2 = text2.toString()) == null) {
            obj2 = str;
        }
        EditText editText3 = registerView.codeInput;
        if (!(editText3 == null || (text3 = editText3.getText()) == null || (obj3 = text3.toString()) == null)) {
            str = obj3;
        }
        if (obj.length() < 11) {
            registerView.showPhoneError(true);
        } else if (str.length() < 3) {
            registerView.showCodeError(true);
        } else if (obj2.length() < 4) {
            registerView.showPasswordError(true);
        } else {
            // If onEditListener is null, a valid submission is dropped without any feedback.
            TernaryFunction<? super String, ? super String, ? super String, Unit> ternaryFunction = registerView.onEditListener;
            if (ternaryFunction != null) {
                ternaryFunction.invoke(obj, obj2, str);
            }
        }
    }

    public final void setOnSwitchUIListener(UnaryFunction<? super Integer, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onSwitchUIListener = listener;
    }

    public final void setOnVerifyListener(UnaryFunction<? super String, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onVerifyListener = listener;
    }

    public final void setOnEditListener(TernaryFunction<? super String, ? super String, ? super String, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onEditListener = listener;
    }

    // Static accessors used by the text watchers.
    public static final EditText getCodeInput(RegisterView registerView) {
        return registerView.codeInput;
    }

    public static final EditText getPasswordInput(RegisterView registerView) {
        return registerView.passwordInput;
    }

    public static final EditText getPhoneInput(RegisterView registerView) {
        return registerView.phoneInput;
    }

    /**
     * Lets the code watcher reset styling through a static call.
     */
    public static final void applyCodeError(RegisterView registerView, boolean show) {
        registerView.showCodeError(show);
    }

    public static final void applyPhoneError(RegisterView registerView, boolean show) {
        registerView.showPhoneError(show);
    }

    public static final void applyPasswordError(RegisterView registerView, boolean show) {
        registerView.showPasswordError(show);
    }

    /**
     * Only requests focus; unlike LoginView2.focusPhoneInput, no click is performed.
     */
    public final void focusPhoneInput() {
        EditText editText = this.phoneInput;
        if (editText != null) {
            editText.requestFocus();
        }
    }

    public final void focusCodeInput() {
        EditText editText = this.codeInput;
        if (editText != null) {
            editText.requestFocus();
        }
    }

    /**
     * Error mode shows registration_phone_error as the hint in a parsed error color, adds the
     * close icon and then focuses the field. The hint shows only while the field is empty.
     * Clearing restores auth_phone and drops all compound drawables.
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
     * Follows the same pattern for the code field, with registration_code_error and auth_code.
     */
    public final void showCodeError(boolean show) {
        if (show) {
            EditText editText = this.codeInput;
            if (editText != null) {
                editText.setHintTextColor(Color.parseColor("#E22228"));
            }
            EditText editText2 = this.codeInput;
            if (editText2 != null) {
                editText2.setHint(R.string.registration_code_error);
            }
            EditText editText3 = this.codeInput;
            if (editText3 != null) {
                editText3.setCompoundDrawables(null, null, DrawableLoader.instance.loadDrawable(R.drawable.ic_close), null);
            }
            EditText editText4 = this.codeInput;
            if (editText4 == null) {
                return;
            }
            editText4.requestFocus();
            return;
        }
        EditText editText5 = this.codeInput;
        if (editText5 != null) {
            editText5.setHint(R.string.auth_code);
        }
        EditText editText6 = this.codeInput;
        if (editText6 != null) {
            editText6.setHintTextColor(Color.parseColor("#333333"));
        }
        EditText editText7 = this.codeInput;
        if (editText7 == null) {
            return;
        }
        editText7.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Follows the same pattern for the password field, with registration_password_error and
     * auth_password.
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
