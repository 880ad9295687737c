/*
 * Holds app-wide user preferences in a SharedPreferences file reached through a singleton.
 * getInstance creates the store lazily from the first Context it receives. Each property is a
 * getter or setter over one fixed key, and the two integer getters supply defaults when nothing is
 * stored.
 */
package app.storage;

import android.content.Context;
import android.os.Build;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class UserSettings extends PreferenceStore {

    
    public static final Companion Companion = new Companion(null);
    
    /**
     * Volatile for the double-checked creation in getInstance.
     */
    public static volatile UserSettings instance;

    public UserSettings(Context context) {
        super(context, "user_settings");
    }

    public UserSettings(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    
    // Kotlin callers reach the singleton as UserSettings.getInstance(context).
    public static UserSettings getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static final class Companion{

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        
        /**
         * A null context throws; otherwise the first context given is the one kept, and later
         * calls return that same store.
         */
        public final UserSettings getInstance(Context context) {
            if (context == null) {
                throw new RuntimeException("Context must not be null");
            }
            // Lazily created singleton, double-checked under the class lock
            if (instance == null) {
                synchronized (Reflection.getOrCreateKotlinClass(UserSettings.class)) {
                    if (UserSettings.instance == null) {
                        Companion companion = UserSettings.Companion;
                        UserSettings created = new UserSettings(context, null);
                        UserSettings.instance = created;
                    }

                    Unit unit = Unit.INSTANCE;
                }
            }

            UserSettings settings = UserSettings.instance;
            Intrinsics.checkNotNull(settings);
            return settings;
        }
    }

    public final void setAgreePolicy(boolean value) {
        this.putBoolean("agree_policy", value);
    }

    
    public final String getDeviceId() {
        // Unlike the other string getters, an unset id returns an empty string rather than null.
        return this.getString("device_id", "");
    }

    public final void setDeviceId(String value) {
        this.putString("device_id", value);
    }

    
    public final String getBgPath() {
        return this.getString("bg_path", (String)null);
    }

    public final void setBgPath(String value) {
        this.putString("bg_path", value);
    }

    
    /**
     * Example: with nothing stored, a device on API level 22 gets 1 and one on API level 23 gets
     * 0. Once setPlayerType has run, the stored value is returned whatever the API level.
     */
    public final int getPlayerType() {
        int sdkInt = Build.VERSION.SDK_INT;
        return this.getInt("player_type", sdkInt <= 22 ? 1 : 0);
    }

    public final void setPlayerType(int value) {
        this.putInt("player_type", (int)value);
    }

    public final int getCurrentTheme() {
        // Defaults to 1 when no theme has been saved.
        return this.getInt("current_theme", 1);
    }

    public final void setCurrentTheme(int value) {
        this.putInt("current_theme", (int)value);
    }
}
