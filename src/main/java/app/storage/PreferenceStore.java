/*
 * Base class that binds a subclass to one private SharedPreferences file and offers typed reads
 * and writes by key. Subclasses pass the file name to the constructor and then call these helpers.
 * Each put opens its own editor, makes one change and applies it, so no two writes are batched
 * together. Reads return the caller's default when the key is absent.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public abstract class PreferenceStore {

    /**
     * Opened once in the constructor and shared by every read and write on the instance.
     */
    public final SharedPreferences preferences;

    public PreferenceStore(Context context, String preferencesName) {
        // Both arguments are checked up front, so a null context or name throws before any file is
        // opened.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferencesName, "name");

        // MODE_PRIVATE keeps the file readable only by this app, and the same name always yields
        // the same underlying file.
        this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }


    /**
     * Removes every key in this file. apply() updates the in-memory values at once and writes to
     * disk in the background, so a read right after this sees the cleared state.
     */
    public final void clear() {

        SharedPreferences sharedPreferences = this.preferences;
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "preferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
        editor.clear();
        editor.apply();
    }



    public final void putInt(String key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = this.preferences;
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "preferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
        editor.putInt(key, value);
        editor.apply();
    }

    public final int getInt(String key, int defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.preferences.getInt(key, defValue);
    }

    /**
     * A null value is passed through, and SharedPreferences treats putString with null as removing
     * the key, so the getter then returns its default.
     */
    public final void putString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = this.preferences;
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "preferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * If the key holds a non-string value, SharedPreferences throws ClassCastException rather than
     * returning the default.
     */
    public final String getString(String key, String defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.preferences.getString(key, defValue);
    }

    public final void putBoolean(String key, boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = this.preferences;
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "preferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
        editor.putBoolean(key, value);
        editor.apply();
    }

}
