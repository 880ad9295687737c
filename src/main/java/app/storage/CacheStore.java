/*
 * Caches server-provided dialog and notice objects as JSON strings in a SharedPreferences file,
 * along with a record of whether today's notice was clicked. The singleton comes from getInstance
 * in the same way as the other stores. Each object setter serializes with Gson and each getter
 * parses the text back, turning a missing key or bad JSON into null. markNoticeClicked snapshots
 * the current notice JSON and today's date, and isNoticeClickedToday compares both against the
 * present state. So the order of setNotice and markNoticeClicked decides what isNoticeClickedToday
 * reports.
 */
package app.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.selrito.androidtv.mvp.data.EnterIntercept;
import com.selrito.androidtv.mvp.data.EnterNotice;
import com.selrito.androidtv.mvp.data.ExitIntercept;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class CacheStore extends PreferenceStore {

    
    public static final Companion Companion = new Companion(null);
    
    public static volatile CacheStore instance;

    
    /**
     * Formats dates as yyyy-MM-dd in the device's default time zone for the per-day click check.
     */
    public final DateFormat dateFormat;

    public CacheStore(Context context) {
        super(context, "cache_data");
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    public CacheStore(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    // Kotlin callers reach the singleton as CacheStore.getInstance(context).
    public static CacheStore getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        
        /**
         * Same lazy singleton as the account store: a null context throws, and the first non-null
         * context is the one kept for the process.
         */
        public final CacheStore getInstance(Context context) {
            if (context == null) {
                throw new RuntimeException("Context must not be null");
            }
            // Lazily created singleton, double-checked under the class lock
            if (instance == null) {
                synchronized (Reflection.getOrCreateKotlinClass(CacheStore.class)) {
                    if (CacheStore.instance == null) {
                        Companion companion = CacheStore.Companion;
                        CacheStore created = new CacheStore(context, null);
                        CacheStore.instance = created;
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            CacheStore store = CacheStore.instance;
            Intrinsics.checkNotNull(store);
            return store;
        }
    }

    
    public final EnterIntercept getEnterIntercept() {
        EnterIntercept intercept = null;
        // An unset key gives a null json string, for which Gson returns null. Malformed or
        // mismatched JSON is caught below and also reported as null, so callers only need a null
        // check.
        String json = this.getString("enter_dialog_json", (String)null);
        try {
            intercept = new Gson().fromJson(json, EnterIntercept.class);
        } catch (Exception e) {
            intercept = null;
        }
        return intercept;
    }

    public final void setEnterIntercept(EnterIntercept value) {
        // A null value is written as the JSON text null, which the getter reads back as null.
        this.putString("enter_dialog_json", new Gson().toJson(value));
    }

    public final ExitIntercept getExitIntercept() {
        ExitIntercept intercept = null;
        String json = this.getString("exit_dialog_json", (String)null);
        try {
            intercept = new Gson().fromJson(json, ExitIntercept.class);
        } catch (Exception e) {
            intercept = null;
        }
        return intercept;
    }

    public final void setExitIntercept(ExitIntercept value) {
        this.putString("exit_dialog_json", new Gson().toJson(value));
    }

    public final EnterNotice getNotice() {
        EnterNotice notice = null;
        String json = this.getString("notice", (String)null);
        try {
            notice = new Gson().fromJson(json, EnterNotice.class);
        } catch (Exception e) {
            notice = null;
        }
        return notice;
    }

    public final void setNotice(EnterNotice value) {
        this.putString("notice", new Gson().toJson(value));
    }

    /**
     * True only when the stored notice JSON equals the JSON captured at the last click and that
     * click happened today. Example: a click yesterday leaves notice_click_date one day old, so
     * this returns false today. A new notice with different JSON also returns false even if a
     * notice was clicked today. If nothing was ever stored, the notice and the click snapshot are
     * both null but the date is null too, so the result is false.
     */
    public final boolean isNoticeClickedToday() {
        String notice = this.getString("notice", (String)null);
        String click = this.getString("notice_click", (String)null);
        String clickDate = this.getString("notice_click_date", (String)null);
        Calendar calendar = Calendar.getInstance();
        String today = this.dateFormat.format(calendar.getTime());

        // The comparison is on the raw JSON text, so any changed field makes the notice count as a
        // different one.
        return Intrinsics.areEqual(notice, click) && Intrinsics.areEqual(clickDate, today);
    }

    public final void markNoticeClicked() {
        // Copies the stored JSON rather than re-serializing an object, so it matches exactly what
        // isNoticeClickedToday later reads from the notice key.
        this.putString("notice_click", this.getString("notice", (String)null));
        Calendar calendar = Calendar.getInstance();
        String today = this.dateFormat.format(calendar.getTime());
        this.putString("notice_click_date", today);
    }
}
