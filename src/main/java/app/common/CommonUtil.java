/*
 * Collects app-wide helpers for an Android TV client. It builds the signed parameter map sent with
 * requests and keeps the device ID and login token in the app's stores. It scales pixel sizes from
 * a 1920-wide layout to the real screen, shows toasts from any thread, converts JSON and keeps a
 * small file cache in the cache directory, plus some parsing and formatting helpers. Many methods
 * reach the Application through App.Companion.getInstance(), and the static initializer reads its
 * display metrics, so that instance must exist before the class is first used. The refreshFlag
 * field and the stores behind AccountStore and UserSettings hold state shared between calls.
 */
package app.common;

import android.app.Activity;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.selrito.androidtv.App;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.utils.DeviceId;
import com.zhy.bylife.Sign;

import app.channel.AppConfig;
import app.storage.AccountStore;
import app.storage.UserSettings;
import config.FeatureFlags;
import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.math.MathKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public final class CommonUtil {
    /**
     * Lets callers reach the non-static helpers such as formatFileSize, getColor and the scale
     * helpers.
     */
    public static final CommonUtil INSTANCE;
    public static final int PAGE_SIZE = 46;
    /**
     * Ratio of the real screen width to a 1920-pixel design width. For example, a 1280-pixel
     * screen gives about 0.6667, and 1920 gives 1.0.
     */
    public static final double SCREEN_SCALE;
    /**
     * Seventeen digits with no separators, down to milliseconds. Locale.US keeps the digits ASCII
     * whatever the device language is.
     */
    public static final SimpleDateFormat TIME_FORMAT;
    /**
     * Set through setRefreshFlag, read through getRefreshFlag, and reset to false only by
     * resetCache(true).
     */
    public static boolean refreshFlag = false;

    /**
     * Runs the given function. runOnUiThread2 wraps it in a lambda so the call happens on the UI
     * thread.
     */
    public static final void invokeAction(Function0 action) {
        Intrinsics.checkNotNullParameter(action, "$tmp0");
        action.invoke();
    }

    static {
        CommonUtil commonUtil = new CommonUtil();
        INSTANCE = commonUtil;
        double screenWidth = App.Companion.getInstance().getResources().getDisplayMetrics().widthPixels;
        Double.isNaN(screenWidth);
        SCREEN_SCALE = screenWidth / 1920.0d;
        TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
    }

    public static final void saveToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        AccountStore.Companion.getInstance(App.Companion.getInstance()).setToken(token);
    }

    public static final String stripQuery(String url) {
        if (url == null || StringsKt.isBlank(url)) {
            return "";
        }
        // Keeps everything before the first "?", so "a/b?x=1&y=2" becomes "a/b". A URL with no "?"
        // is returned as it is.
        return StringsKt.contains(url, "?", false) ? StringsKt.substringBefore(url, "?", url) : url;
    }

    public static final TreeMap<String, String> getCommonParams() {
        // A TreeMap keeps the keys in sorted order, so Sign.get below sees the entries in the same
        // order on every call.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("channel_id", String.valueOf(AppConfig.INSTANCE.getChannel().getId()));
        params.put("device_id", getDeviceId());
        params.put("category_id", String.valueOf(AppConfig.INSTANCE.getCategoryId()));
        params.put("app_version", "50007");
        params.put("build_version", Build.VERSION.SDK_INT + ";AndroidTV");
        StringBuilder timestamp = new StringBuilder();
        // The timestamp is the 17-digit formatted time followed by an unpadded random number from
        // 0 to 10000 (random times 10^4, rounded). The random part adds between one and five
        // digits. For example, a random value of 0.00423 appends "42".
        timestamp.append(TIME_FORMAT.format(Calendar.getInstance().getTime()));
        double pow = Math.pow(10.0d, 4);
        double random = Math.random();
        Double.isNaN(pow);
        timestamp.append(MathKt.roundToInt(random * pow));
        params.put("timestamp", timestamp.toString());
        // Sign.get receives the map with only the entries put so far. The manufacturer, model,
        // token and pre_device_id entries are added after the sign is stored. Moving those puts
        // above this line would change the map it gets.
        String mString = Sign.get(params, AppConfig.INSTANCE.getAppKey());
        Intrinsics.checkNotNullExpressionValue(mString, "get(map, ChannelUtil.getBylifeSign())");
        params.put("sign", mString);
        String mString2 = Build.MANUFACTURER;
        Intrinsics.checkNotNullExpressionValue(mString2, "MANUFACTURER");
        // When the check passes, the string's characters are turned into ISO-8859-1 bytes and read
        // again as UTF-8. Otherwise the raw Build value is sent unchanged. Build.MODEL below is
        // handled the same way.
        if (Utf8ValidationKt.isUtf8Safe(mString2)) {
            Intrinsics.checkNotNullExpressionValue(mString2, "MANUFACTURER");
            byte[] bytes = mString2.getBytes(Charsets.ISO_8859_1);
            Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
            Charset forName = Charsets.UTF_8;
            params.put("device_manufacturer", new String(bytes, forName));
        } else {
            params.put("device_manufacturer", mString2);
        }
        String mString3 = Build.MODEL;
        Intrinsics.checkNotNullExpressionValue(mString3, "MODEL");
        if (Utf8ValidationKt.isUtf8Safe(mString3)) {
            Intrinsics.checkNotNullExpressionValue(mString3, "MODEL");
            byte[] bytes2 = mString3.getBytes(Charsets.ISO_8859_1);
            Intrinsics.checkNotNullExpressionValue(bytes2, "(this as java.lang.String).getBytes(charset)");
            Charset forName2 = Charsets.UTF_8;
            params.put("device_model", new String(bytes2, forName2));
        } else {
            params.put("device_model", mString3);
        }
        String token = AccountStore.Companion.getInstance(App.Companion.getInstance()).getToken();
        // token is sent only when the account store has one, so logged-out requests carry no token
        // key at all.
        if (token != null) {
            params.put("token", token);
        }
        Boolean isValid = DeviceId.isValid(DeviceId.storedInstallationId);
        Intrinsics.checkNotNullExpressionValue(isValid, "strNotNull(DeviceUtility.sPreDeviceID)");
        // pre_device_id is added only when DeviceId.isValid accepts the stored installation ID.
        if (isValid.booleanValue()) {
            String deviceId = DeviceId.storedInstallationId;
            Intrinsics.checkNotNullExpressionValue(deviceId, "sPreDeviceID");
            params.put("pre_device_id", deviceId);
        }
        return params;
    }

    /**
     * Returns the ID saved in UserSettings. If none is saved, or the saved value is blank, it
     * creates one through DeviceId.getDeviceId and saves it, so later calls return the same value.
     */
    public static final String getDeviceId() {
        UserSettings.Companion userSettings = UserSettings.Companion;
        App.Companion companion = App.Companion;
        String deviceId = userSettings.getInstance(companion.getInstance()).getDeviceId();
        if (deviceId == null || StringsKt.isBlank(deviceId)) {
            String deviceId2 = DeviceId.getDeviceId(companion.getInstance());
            userSettings.getInstance(companion.getInstance()).setDeviceId(deviceId2);
            return deviceId2;
        }
        return deviceId;
    }

    public static final boolean isMainThread() {
        // A thread without a Looper has a null myLooper, so it counts as not the main thread.
        return Intrinsics.areEqual(Looper.getMainLooper(), Looper.myLooper());
    }

    /**
     * Posts the action through the first activity that App tracks. When no activity is tracked,
     * the action is dropped without running and without an error.
     */
    public static final void runOnUiThread2(Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        App.Companion companion = App.Companion;
        if (companion.getInstance().getActivities().size() > 0) {
            ((Activity) companion.getInstance().getActivities().get(0)).runOnUiThread(() -> invokeAction(action));
        }
    }

    /**
     * A null view is ignored. On focus the view takes the focused background and animates to the
     * given scale. On blur it takes the normal background and animates back to 1.0.
     */
    public static final void applyFocusScale(View view, boolean isFocused, float scale2, int focusedBgRes, int normalBgRes) {
        if (view == null) {
            return;
        }
        if (isFocused) {
            view.setBackgroundResource(focusedBgRes);
            view.animate().scaleX(scale2).scaleY(scale2).start();
        } else {
            view.setBackgroundResource(normalBgRes);
            view.animate().scaleX(1.0f).scaleY(1.0f).start();
        }
    }

    /**
     * The one flag is applied to clickable, focusable and focusable-in-touch-mode together, so the
     * view is either fully interactive or not at all.
     */
    public static final void setFocusState(View view, boolean isFocused) {
        if (view != null) {
            view.setClickable(isFocused);
        }
        if (view != null) {
            view.setFocusable(isFocused);
        }
        if (view != null) {
            view.setFocusableInTouchMode(isFocused);
        }
    }

    public final void showToastRes(@StringRes int resId) {
        showToast(App.Companion.getInstance().getResources().getString(resId));
    }

    /**
     * Duration 1 is Toast.LENGTH_LONG. Off the main thread the toast goes through runOnUiThread2,
     * so it is lost if no activity is tracked.
     */
    public static final void showToast(String message) {
        if (isMainThread()) {
            Toast.makeText(App.Companion.getInstance(), message, 1).show();
        } else {
            runOnUiThread2(new ToastRunnable(message));
        }
    }

    /**
     * Picks the largest unit (1024-based) that gives a value of at least 1 and shows two decimals
     * in the default locale. For example, 1536 gives "1.50 KB", 5,242,880 gives "5.00 MB", and 500
     * gives "500B". Zero and negative sizes fall through to the bytes form, as in "-5B".
     */
    public final String formatFileSize(long bytes) {
        double size = bytes;
        double pow = Math.pow(1024.0d, 3);
        Double.isNaN(size);
        if (size / pow >= 1.0d) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            double pow2 = Math.pow(1024.0d, 3);
            Double.isNaN(size);
            String format = String.format("%.2f GB", Arrays.copyOf(new Object[]{Double.valueOf(size / pow2)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            return format;
        }
        double pow3 = Math.pow(1024.0d, 2);
        Double.isNaN(size);
        if (size / pow3 >= 1.0d) {
            StringCompanionObject stringCompanion2 = StringCompanionObject.INSTANCE;
            double pow4 = Math.pow(1024.0d, 2);
            Double.isNaN(size);
            String format2 = String.format("%.2f MB", Arrays.copyOf(new Object[]{Double.valueOf(size / pow4)}, 1));
            Intrinsics.checkNotNullExpressionValue(format2, "java.lang.String.format(format, *args)");
            return format2;
        }
        double pow5 = Math.pow(1024.0d, 1);
        Double.isNaN(size);
        if (!(size / pow5 >= 1.0d)) {
            return bytes + "B";
        }
        StringCompanionObject stringCompanion3 = StringCompanionObject.INSTANCE;
        double pow6 = Math.pow(1024.0d, 1);
        Double.isNaN(size);
        String format3 = String.format("%.2f KB", Arrays.copyOf(new Object[]{Double.valueOf(size / pow6)}, 1));
        Intrinsics.checkNotNullExpressionValue(format3, "java.lang.String.format(format, *args)");
        return format3;
    }

    /** Turns escaped line breaks, quotes and backslashes in server text into plain characters. */
    public static final String unescapeText(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        if (string.length() == 0) {
            return "";
        }
        // The single-backslash-before-quote replacement runs before the double-backslash collapse,
        // so the text's own escaped backslashes are reduced to one only at the end.
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(string, "/n", "\n", false), "<br/>", "\n", false), "\\'", "'",
                false), "\\\\", "\\", false);
    }

    public static final String toJsonString(Object o) {
        Intrinsics.checkNotNullParameter(o, "o");
        try {
            // A new Gson is built on every call. HTML escaping is off, so characters such as < > &
            // stay literal in the output. A JsonParseException gives an empty string.
            String json = new GsonBuilder().disableHtmlEscaping().create().toJson(o);
            Intrinsics.checkNotNullExpressionValue(json, "GsonBuilder().disableHtm\u2026ping().create().toJson(o)");
            return json;
        } catch (JsonParseException unused) {
            return "";
        }
    }

    public static final <T> T parseJson(String json, Class<T> classOfT) {
        Intrinsics.checkNotNullParameter(classOfT, "classOfT");
        try {
            // Returns null when Gson throws JsonParseException, so callers must handle a null
            // result as well as a parsed object.
            return (T) new GsonBuilder().disableHtmlEscaping().create().fromJson(json, classOfT);
        } catch (JsonParseException unused) {
            return null;
        }
    }

    /**
     * Writes s as UTF-8 to json_<key>.txt in the cache directory, replacing any earlier content.
     * Any exception is swallowed, so a failed write leaves no sign apart from readJsonCache later
     * returning null or older data.
     */
    public static final void saveJsonCache(String key, String s) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(s, "s");
        try {
            File cacheDir = App.Companion.getInstance().getCacheDir();
            File file = new File(cacheDir, "json_" + key + ".txt");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                byte[] bytes = s.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                fileOutputStream.write(bytes);
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Reads the file written by saveJsonCache for the same key. It returns null when the file is
     * missing or cannot be read.
     */
    public static final String readJsonCache(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        try {
            File cacheDir = App.Companion.getInstance().getCacheDir();
            File file = new File(cacheDir, "json_" + key + ".txt");
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                byte[] bytes = ByteStreamsKt.readBytes(fileInputStream);
                return new String(bytes, Charsets.UTF_8);
            } finally {
                fileInputStream.close();
            }
        } catch (Exception unused) {
            return null;
        }
    }

    public static final String md5(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            Charset forName = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(forName, "Charset.forName(charsetName)");
            byte[] bytes = content.getBytes(forName);
            Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
            instance.update(bytes);
            StringBuffer stringBuffer = new StringBuffer();
            byte[] digest = instance.digest();
            Intrinsics.checkNotNullExpressionValue(digest, "md5.digest()");
            // Each byte is masked to 0..255 and hex digits from a single-digit value get a leading
            // zero (0x0a becomes "0a"). The result is always 32 lowercase hex characters, or an
            // empty string if hashing throws.
            for (byte b : digest) {
                int i = b & 255;
                stringBuffer.append(Integer.toHexString(i).length() == 1 ? String.valueOf(0) + Integer.toHexString(i) : Integer.toHexString(i));
            }
            String stringBuffer2 = stringBuffer.toString();
            Intrinsics.checkNotNullExpressionValue(stringBuffer2, "sb.toString()");
            return stringBuffer2;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Expects exactly four "#"-separated parts, and any part that does not parse becomes 0. For
     * example, "10#20#300#400" gives [10,20,300,400] and "a#2#3#4" gives [0,2,3,4]. The input
     * "1#2#0#4", or any count other than four, gives null.
     */
    public static final int[] parseFourInts(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        List parts = StringsKt.split(string, new String[]{"#"}, false, 0);
        if (parts.size() == 4) {
            int[] values = {parseIntOrDefault((String) parts.get(0), 0), parseIntOrDefault((String) parts.get(1), 0), parseIntOrDefault((String) parts.get(2), 0), parseIntOrDefault((String) parts.get(3), 0)};
            if (values[2] != 0 && values[3] != 0) {
                return values;
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the default for null or for any text Integer.parseInt rejects, such as "12.5" or "
     * 7" with a space.
     */
    public static final int parseIntOrDefault(String string, int defaultValue) {
        if (string != null) {
            try {
                return Integer.parseInt(string);
            } catch (NumberFormatException unused) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" format in the device's default time zone. An unparsable
     * string, or one that maps to exactly epoch 0, gives the current time instead.
     */
    public static final long parseSystemTime(String systemTime) {
        Intrinsics.checkNotNullParameter(systemTime, "systemTime");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = simpleDateFormat.parse(systemTime);
        } catch (ParseException unused) {
        }
        long time = date == null ? 0L : date.getTime();
        return time == 0 ? System.currentTimeMillis() : time;
    }

    /**
     * Type 1 adds url=qrLogin, type 2 adds url=qrRegister, and types 3 and 4 add url=qrFind, but
     * only type 3 appends user_name. For any other type the query begins directly with
     * "&device_id=". For example, type 1 gives base +
     * "pageServlet?url=qrLogin&device_id=<id>&start_time=<t>".
     */
    public static final String buildQrUrl(int type, long startTime, String userName) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(FeatureFlags.INSTANCE.getBaseUrl());
        stringBuffer.append("pageServlet?");
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type == 4) {
                        stringBuffer.append("url=qrFind");
                    }
                } else {
                    stringBuffer.append("url=qrFind");
                    if (userName != null) {
                        stringBuffer.append(Intrinsics.stringPlus("&user_name=", userName));
                    }
                }
            } else {
                stringBuffer.append("url=qrRegister");
            }
        } else {
            stringBuffer.append("url=qrLogin");
        }
        stringBuffer.append(Intrinsics.stringPlus("&device_id=", getDeviceId()));
        stringBuffer.append(Intrinsics.stringPlus("&start_time=", Long.valueOf(startTime)));
        String mString = stringBuffer.toString();
        Intrinsics.checkNotNullExpressionValue(mString, "sb.toString()");
        return mString;
    }

    /**
     * Always logs the account out. The flag only decides whether refreshFlag is also reset to
     * false.
     */
    public static final void resetCache(boolean clearJson) {
        AccountStore.Companion.getInstance(App.Companion.getInstance()).logout();
        if (clearJson) {
            refreshFlag = false;
        }
    }

    public static final void setRefreshFlag(boolean flag) {
        refreshFlag = flag;
    }

    public final boolean getRefreshFlag() {
        return refreshFlag;
    }

    public final int getColor(@ColorRes int colorRes) {
        return ViewExtKt.getColorCompat(App.Companion.getInstance(), colorRes);
    }

    public static final String getStringRes(@StringRes int resId) {
        String mString = App.Companion.getInstance().getResources().getString(resId);
        Intrinsics.checkNotNullExpressionValue(mString, "App.instance.resources.getString(id)");
        return mString;
    }

    /**
     * Truncates toward zero. For example, on a 1280-wide screen 300 becomes 200 and 301 becomes
     * 200.
     */
    public static final int scaleToScreen(int px) {
        double d = px;
        double d2 = SCREEN_SCALE;
        Double.isNaN(d);
        return (int) (d * d2);
    }

    public final int scaleWithPadding(int px) {
        // Adds the R.dimen.direction margin on both sides of the scaled size.
        return scaleToScreen(px) + (getDefaultMargin() * 2);
    }

    public final int scaleInnerWidth(int px) {
        return scaleToScreen(px) - (getDefaultMargin() * 2);
    }

    public final int scaleClamped(int px) {
        // Subtracts a single margin and clamps at 0, so a scaled size smaller than the margin
        // gives 0 rather than a negative value.
        int scaleToScreen = scaleToScreen(px) - getDefaultMargin();
        if (scaleToScreen < 0) {
            return 0;
        }
        return scaleToScreen;
    }

    public static final void saveLogin(LoginData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // The token is stored before the data is posted, so subscribers of that bus already see
        // the new token when they handle the event.
        AccountStore.Companion.getInstance(App.Companion.getInstance()).setToken(data.getToken());
        EventBus.Companion.getInstance().post(data);
    }

    public static final boolean isLoggedIn() {
        return AccountStore.Companion.getInstance(App.Companion.getInstance()).isLoggedIn();
    }

    public final int getDimenPixelSize(@DimenRes int resId) {
        return App.Companion.getInstance().getResources().getDimensionPixelSize(resId);
    }

    public final int getDefaultMargin() {
        return getDimenPixelSize(R.dimen.direction);
    }

    public final int getPageSize() {
        return PAGE_SIZE;
    }

    public final String getMacAddress2() {
        try {
            // Returns an empty string when the "wifi" service is not a WifiManager or when any
            // call throws.
            Object systemService = App.Companion.getInstance().getApplicationContext().getSystemService("wifi");
            if (systemService instanceof WifiManager) {
                String mString = ((WifiManager) systemService).getConnectionInfo().getMacAddress();
                Intrinsics.checkNotNullExpressionValue(mString, "wifi.connectionInfo.macAddress");
                return mString;
            }
        } catch (Exception unused) {
        }
        return "";
    }
}
