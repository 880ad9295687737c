/*
 * Keeps the signed-in user's account data in one SharedPreferences file, reached through a
 * process-wide singleton. Callers get the store from getInstance, which builds it from the first
 * Context it receives. Each field is then read or written through a getter and setter pair that
 * maps to one fixed key. Every setter goes through PreferenceStore.putInt or putString, so each
 * write is applied on its own. isLoggedIn derives login state from the stored token, and logout
 * wipes the whole file.
 */
package app.storage;

import android.content.Context;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.text.StringsKt;

public final class AccountStore extends PreferenceStore {

    
    /**
     * Companion instance that the static getInstance delegates to.
     */
    public static final Companion Companion = new Companion(null);
    
    /**
     * Volatile so that a thread seeing a non-null value outside the lock also sees a fully
     * constructed store.
     */
    public static volatile AccountStore instance;

    public AccountStore(Context context) {
        super(context, "sps");
    }

    /**
     * Takes an extra marker argument that it ignores and only forwards to the one-argument
     * constructor; getInstance calls this one.
     */
    public AccountStore(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    // Kotlin callers reach the singleton as AccountStore.getInstance(context).
    public static AccountStore getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static final class Companion{

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Throws RuntimeException with an empty message for a null context. The first non-null
         * context wins: once instance is set, later contexts are ignored, so every caller shares
         * the store built from that first one.
         */
        public final AccountStore getInstance(Context context) {
            if (context == null) {
                throw new RuntimeException("");
            }
            // Lazily created singleton, double-checked under the class lock
            if (instance == null) {
                synchronized (Reflection.getOrCreateKotlinClass(AccountStore.class)) {
                    // Re-checked inside the lock so that two threads which both saw null outside
                    // it build only one store.
                    if (AccountStore.instance == null) {
                        Companion companion = AccountStore.Companion;
                        AccountStore created = new AccountStore(context, null);
                        AccountStore.instance = created;
                    }

                    Unit unit = Unit.INSTANCE;
                }
            }

            AccountStore store = AccountStore.instance;
            // Throws if instance is still null, which the locked block above rules out.
            Intrinsics.checkNotNull(store);
            return store;
        }
    }


    /**
     * Returns 0 when no points have been saved or after logout.
     */
    public final int getPoints() {
        return this.getInt("points", 0);
    }

    public final void setPoints(int value) {
        this.putInt("points", (int)value);
    }

    /**
     * Every string getter here returns null when its key is unset or after logout.
     */
    public final String getAccount() {
        return this.getString("account", (String)null);
    }

    public final void setAccount(String value) {
        this.putString("account", value);
    }

    public final String getPassword() {
        return this.getString("password", (String)null);
    }

    public final void setPassword(String value) {
        this.putString("password", value);
    }

    public final String getToken() {
        return this.getString("token", (String)null);
    }

    public final void setToken(String value) {
        this.putString("token", value);
    }

    public final String getThirdLoginMethod() {
        return this.getString("third_login_method", (String)null);
    }

    public final void setThirdLoginMethod(String value) {
        this.putString("third_login_method", value);
    }

    public final String getThirdLoginInfo() {
        return this.getString("third_login_info", (String)null);
    }

    public final void setThirdLoginInfo(String value) {
        this.putString("third_login_info", value);
    }

    public final String getThirdAvatar() {
        return this.getString("third_avatar", (String)null);
    }

    public final void setThirdAvatar(String value) {
        this.putString("third_avatar", value);
    }

    public final String getThirdNickname() {
        return this.getString("third_nickname", (String)null);
    }

    public final void setThirdNickname(String value) {
        this.putString("third_nickname", value);
    }

    // Logged in when a non-blank token is stored
    public final boolean isLoggedIn() {
        String token = this.getToken();
        // Example: a token of "   " counts as blank, so the user is reported as logged out.
        return !(token == null || StringsKt.isBlank(token));
    }

    public final String getNickname() {
        return this.getString("nickname", (String)null);
    }

    public final void setNickname(String value) {
        this.putString("nickname", value);
    }

    /**
     * Removes every key in this file, not only the token, so points, nickname and all the
     * third-party fields reset too.
     */
    public final void logout() {
        this.clear();
    }
}
