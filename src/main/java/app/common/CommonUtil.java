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
import g5.c_2;
import g5.m_2;
import g5.n_2;
import l4.s_2;
import functions.a_2;
import app.internal.i_2;
import app.internal.p_2;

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
    public static final CommonUtil INSTANCE;
    public static final int PAGE_SIZE = 46;
    public static final double SCREEN_SCALE;
    public static final SimpleDateFormat TIME_FORMAT;
    public static boolean refreshFlag = false;

    /**
     * Used by the lambda in runOnUiThread2 to run the action on the UI thread.
     */
    public static final void invokeAction(a_2 action) {
        i_2.e(action, "$tmp0");
        action.invoke();
    }

    static {
        CommonUtil commonUtil = new CommonUtil();
        INSTANCE = commonUtil;
        double screenWidth = App.Companion.getInstance().getResources().getDisplayMetrics().widthPixels;
        Double.isNaN(screenWidth);
        // Layouts use a 1920-pixel-wide design: a 1280-pixel screen gives 0.6667, so
        // scaleToScreen(300) returns 200. Read once at class load, so the App instance must exist
        // before CommonUtil is first touched.
        SCREEN_SCALE = screenWidth / 1920.0d;
        TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        new u3.b();
    }

    public final void saveToken(String token) {
        i_2.e(token, "token");
        AccountStore.Companion.getInstance(App.Companion.getInstance()).setToken(token);
    }

    public final String stripQuery(String url) {
        // Null input gives an empty string.
        if (url == null || m_2.m(url)) {
            return "";
        }
        return n_2.u(url, "?", false, 2, null) ? n_2.h0(url, "?", null, 2, null) : url;
    }

    public final TreeMap<String, String> getCommonParams() {
        // TreeMap keeps keys sorted, so the order of the puts does not change the map passed to
        // Sign.get.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("channel_id", String.valueOf(AppConfig.INSTANCE.getChannel().getId()));
        params.put("device_id", getDeviceId());
        params.put("category_id", String.valueOf(AppConfig.INSTANCE.getCategoryId()));
        params.put("app_version", "50007");
        params.put("build_version", Build.VERSION.SDK_INT + ";AndroidTV");
        StringBuilder timestamp = new StringBuilder();
        timestamp.append(TIME_FORMAT.format(Calendar.getInstance().getTime()));
        // Adds a random part in [0, 10000) after the 17-digit time, so calls in the same
        // millisecond still send different timestamps.
        double pow = Math.pow(10.0d, 4);
        double random = Math.random();
        Double.isNaN(pow);
        timestamp.append(a5.b.a(random * pow));
        params.put("timestamp", timestamp.toString());
        // The sign covers only the parameters put so far, so moving a later put above this line
        // changes the signature the server sees.
        String mString = Sign.get(params, AppConfig.INSTANCE.getAppKey());
        i_2.d(mString, "get(map, ChannelUtil.getBylifeSign())");
        params.put("sign", mString);
        String mString2 = Build.MANUFACTURER;
        i_2.d(mString2, "MANUFACTURER");
        if (Utf8ValidationKt.isUtf8Safe(mString2)) {
            i_2.d(mString2, "MANUFACTURER");
            byte[] bytes = mString2.getBytes(c_2.b);
            i_2.d(bytes, "(this as java.lang.String).getBytes(charset)");
            Charset forName = c_2.a;
            params.put("device_manufacturer", new String(bytes, forName));
        } else {
            params.put("device_manufacturer", mString2);
        }
        String mString3 = Build.MODEL;
        i_2.d(mString3, "MODEL");
        if (Utf8ValidationKt.isUtf8Safe(mString3)) {
            i_2.d(mString3, "MODEL");
            byte[] bytes2 = mString3.getBytes(c_2.b);
            i_2.d(bytes2, "(this as java.lang.String).getBytes(charset)");
            Charset forName2 = c_2.a;
            params.put("device_model", new String(bytes2, forName2));
        } else {
            params.put("device_model", mString3);
        }
        String token = AccountStore.Companion.getInstance(App.Companion.getInstance()).getToken();
        // A null token leaves the key out entirely rather than sending an empty value.
        if (token != null) {
            params.put("token", token);
        }
        Boolean isValid = DeviceId.isValid(DeviceId.storedInstallationId);
        i_2.d(isValid, "strNotNull(DeviceUtility.sPreDeviceID)");
        if (isValid.booleanValue()) {
            String deviceId = DeviceId.storedInstallationId;
            i_2.d(deviceId, "sPreDeviceID");
            params.put("pre_device_id", deviceId);
        }
        return params;
    }

    public final String getDeviceId() {
        UserSettings.Companion userSettings = UserSettings.Companion;
        App.Companion companion = App.Companion;
        String deviceId = userSettings.getInstance(companion.getInstance()).getDeviceId();
        // The id is generated once and stored in UserSettings, so later calls return the same
        // value.
        if (deviceId == null || m_2.m(deviceId)) {
            String deviceId2 = DeviceId.getDeviceId(companion.getInstance());
            userSettings.getInstance(companion.getInstance()).setDeviceId(deviceId2);
            return deviceId2;
        }
        return deviceId;
    }

    public final boolean isMainThread() {
        return i_2.a(Looper.getMainLooper(), Looper.myLooper());
    }

    public final void runOnUiThread2(a_2<s_2> action) {
        i_2.e(action, "action");
        App.Companion companion = App.Companion;
        // With no tracked activity the action never runs, so a toast from a background thread is
        // then not shown.
        if (companion.getInstance().getActivities().size() > 0) {
            ((Activity) companion.getInstance().getActivities().get(0)).runOnUiThread(() -> invokeAction(action));
        }
    }

    public final void applyFocusScale(View view, boolean isFocused, float scale2, int focusedBgRes, int normalBgRes) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        if (isFocused) {
            view.setBackgroundResource(focusedBgRes);
            view.animate().scaleX(scale2).scaleY(scale2).start();
        } else {
            view.setBackgroundResource(normalBgRes);
            // Focus loss always returns to natural size, whatever scale was used on focus.
            view.animate().scaleX(1.0f).scaleY(1.0f).start();
        }
    }

    public final void setFocusState(View view, boolean isFocused) {
        // Each step is null-checked, so a null view is a no-op.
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

    public final void showToast(String message) {
        if (isMainThread()) {
            // Duration 1 is Toast.LENGTH_LONG. Off the main thread the toast is handed to an
            // activity's UI thread.
            Toast.makeText(App.Companion.getInstance(), message, 1).show();
        } else {
            runOnUiThread2(new ToastRunnable(message));
        }
    }

    public final String formatFileSize(long bytes) {
        double size = bytes;
        double pow = Math.pow(1024.0d, 3);
        Double.isNaN(size);
        // 1536 gives "1.50 KB", 1048576 gives "1.00 MB", and values under 1024 give plain bytes
        // such as "1023B".
        if (size / pow >= 1.0d) {
            p_2 stringCompanion = p_2.a;
            double pow2 = Math.pow(1024.0d, 3);
            Double.isNaN(size);
            String format = String.format("%.2f GB", Arrays.copyOf(new Object[]{Double.valueOf(size / pow2)}, 1));
            i_2.d(format, "java.lang.String.format(format, *args)");
            return format;
        }
        double pow3 = Math.pow(1024.0d, 2);
        Double.isNaN(size);
        if (size / pow3 >= 1.0d) {
            p_2 stringCompanion2 = p_2.a;
            double pow4 = Math.pow(1024.0d, 2);
            Double.isNaN(size);
            String format2 = String.format("%.2f MB", Arrays.copyOf(new Object[]{Double.valueOf(size / pow4)}, 1));
            i_2.d(format2, "java.lang.String.format(format, *args)");
            return format2;
        }
        double pow5 = Math.pow(1024.0d, 1);
        Double.isNaN(size);
        if (!(size / pow5 >= 1.0d)) {
            return bytes + "B";
        }
        p_2 stringCompanion3 = p_2.a;
        double pow6 = Math.pow(1024.0d, 1);
        Double.isNaN(size);
        String format3 = String.format("%.2f KB", Arrays.copyOf(new Object[]{Double.valueOf(size / pow6)}, 1));
        i_2.d(format3, "java.lang.String.format(format, *args)");
        return format3;
    }

    /** Turns escaped line breaks, quotes and backslashes in server text into plain characters. */
    public final String unescapeText(String string) {
        i_2.e(string, "string");
        if (string.length() == 0) {
            return "";
        }
        // The doubled backslash is collapsed last. Done first, input \\' would become \' and then
        // a plain quote. Done in this order it stays \'.
        return m_2.p(m_2.p(m_2.p(m_2.p(string, "/n", "\n", false, 4, null), "<br/>", "\n", false, 4, null), "\\'", "'",
                false, 4, null), "\\\\", "\\", false, 4, null);
    }

    public final String toJsonString(Object o) {
        i_2.e(o, "o");
        try {
            String json = new GsonBuilder().disableHtmlEscaping().create().toJson(o);
            i_2.d(json, "GsonBuilder().disableHtm\u2026ping().create().toJson(o)");
            return json;
        } catch (JsonParseException unused) {
            return "";
        }
    }

    public final <T> T parseJson(String json, Class<T> classOfT) {
        i_2.e(classOfT, "classOfT");
        try {
            return (T) new GsonBuilder().disableHtmlEscaping().create().fromJson(json, classOfT);
        } catch (JsonParseException unused) {
            // Malformed JSON gives null rather than an exception.
            return null;
        }
    }

    public final void saveJsonCache(String key, String s) {
        i_2.e(key, "key");
        i_2.e(s, "s");
        try {
            File cacheDir = App.Companion.getInstance().getCacheDir();
            // The key becomes part of the file name, so it must be usable as one. readJsonCache
            // must build the same name.
            File file = new File(cacheDir, "json_" + key + ".txt");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] bytes = s.getBytes(c_2.a);
            i_2.d(bytes, "(this as java.lang.String).getBytes(charset)");
            // Any failure is swallowed, so a cache write can silently be missing.
            fileOutputStream.write(bytes);
            fileOutputStream.close();
        } catch (Exception unused) {
        }
    }

    public final String readJsonCache(String key) {
        i_2.e(key, "key");
        try {
            File cacheDir = App.Companion.getInstance().getCacheDir();
            File file = new File(cacheDir, "json_" + key + ".txt");
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = v4.a_2.c(fileInputStream);
            fileInputStream.close();
            return new String(bytes, c_2.a);
        } catch (Exception unused) {
            // A missing or unreadable cache file gives null.
            return null;
        }
    }

    public final String md5(String content) {
        i_2.e(content, "content");
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            Charset forName = Charset.forName("UTF-8");
            i_2.d(forName, "Charset.forName(charsetName)");
            byte[] bytes = content.getBytes(forName);
            i_2.d(bytes, "(this as java.lang.String).getBytes(charset)");
            instance.update(bytes);
            StringBuffer stringBuffer = new StringBuffer();
            byte[] digest = instance.digest();
            i_2.d(digest, "md5.digest()");
            for (byte b : digest) {
                int i = b & 255;
                // Pads one-digit bytes so each byte gives two hex characters, e.g. 0x0a gives "0a"
                // and the whole result is 32 characters.
                stringBuffer.append(Integer.toHexString(i).length() == 1 ? String.valueOf(0) + Integer.toHexString(i) : Integer.toHexString(i));
            }
            String stringBuffer2 = stringBuffer.toString();
            i_2.d(stringBuffer2, "sb.toString()");
            return stringBuffer2;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public final int[] parseFourInts(String string) {
        i_2.e(string, "string");
        List parts = n_2.U(string, new String[]{"#"}, false, 0, 6, null);
        // Exactly four '#'-separated parts are needed. Unparseable parts count as 0, and a 0 in
        // the third or fourth part gives null. "10#20#300#200" is accepted, "10#20#0#200" is not.
        if (parts.size() == 4) {
            int[] values = {parseIntOrDefault((String) parts.get(0), 0), parseIntOrDefault((String) parts.get(1), 0), parseIntOrDefault((String) parts.get(2), 0), parseIntOrDefault((String) parts.get(3), 0)};
            if (values[2] != 0 && values[3] != 0) {
                return values;
            }
            return null;
        }
        return null;
    }

    public final int parseIntOrDefault(String string, int defaultValue) {
        // Null or non-numeric text such as "12a" gives defaultValue.
        if (string != null) {
            try {
                return Integer.parseInt(string);
            } catch (NumberFormatException unused) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public final long parseSystemTime(String systemTime) {
        i_2.e(systemTime, "systemTime");
        // Parsed in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = simpleDateFormat.parse(systemTime);
        } catch (ParseException unused) {
        }
        long time = date == null ? 0L : date.getTime();
        // An unparseable string and one that parses to epoch zero both fall back to the current
        // time, so the result is never 0.
        return time == 0 ? System.currentTimeMillis() : time;
    }

    public final String buildQrUrl(int type, long startTime, String userName) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(FeatureFlags.INSTANCE.getBaseUrl());
        stringBuffer.append("pageServlet?");
        // Type 1 builds login, 2 register, 3 find with the user name, and 4 find without it. Any
        // other type adds no url parameter.
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type == 4) {
                        stringBuffer.append("url=qrFind");
                    }
                } else {
                    stringBuffer.append("url=qrFind");
                    if (userName != null) {
                        stringBuffer.append(i_2.l("@user_name=", userName));
                    }
                }
            } else {
                stringBuffer.append("url=qrRegister");
            }
        } else {
            stringBuffer.append("url=qrLogin");
        }
        stringBuffer.append(i_2.l("&device_id=", getDeviceId()));
        stringBuffer.append(i_2.l("&start_time=", Long.valueOf(startTime)));
        String mString = stringBuffer.toString();
        i_2.d(mString, "sb.toString()");
        return mString;
    }

    public final void resetCache(boolean clearJson) {
        AccountStore.Companion.getInstance(App.Companion.getInstance()).logout();
        // Logout always happens. The refresh flag is cleared only when clearJson is true.
        if (clearJson) {
            refreshFlag = false;
        }
    }

    public final void setRefreshFlag(boolean flag) {
        refreshFlag = flag;
    }

    public final boolean getRefreshFlag() {
        return refreshFlag;
    }

    public final int getColor(@ColorRes int colorRes) {
        return ViewExtKt.getColorCompat(App.Companion.getInstance(), colorRes);
    }

    public final String getStringRes(@StringRes int resId) {
        String mString = App.Companion.getInstance().getResources().getString(resId);
        i_2.d(mString, "App.instance.resources.getString(id)");
        return mString;
    }

    public final int scaleToScreen(int px) {
        double d = px;
        double d2 = SCREEN_SCALE;
        Double.isNaN(d);
        return (int) (d * d2);
    }

    public final int scaleWithPadding(int px) {
        // The margin is counted on both sides. A scaled 200 with a margin of 20 gives 240.
        return scaleToScreen(px) + (getDefaultMargin() * 2);
    }

    public final int scaleInnerWidth(int px) {
        // With a margin of 20, a scaled 200 gives 160.
        return scaleToScreen(px) - (getDefaultMargin() * 2);
    }

    /**
     * Never negative: the one-sided margin can exceed the scaled size for small inputs.
     */
    public final int scaleClamped(int px) {
        int scaleToScreen = scaleToScreen(px) - getDefaultMargin();
        if (scaleToScreen < 0) {
            return 0;
        }
        return scaleToScreen;
    }

    public final void saveLogin(LoginData data) {
        i_2.e(data, "data");
        AccountStore.Companion.getInstance(App.Companion.getInstance()).setToken(data.getToken());
        // The token is stored before the post, so subscribers see the new login state.
        EventBus.Companion.getInstance().post(data);
    }

    public final boolean isLoggedIn() {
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
            Object systemService = App.Companion.getInstance().getApplicationContext().getSystemService("wifi");
            // Returns an empty string if the service is unavailable or any call throws.
            if (systemService instanceof WifiManager) {
                String mString = ((WifiManager) systemService).getConnectionInfo().getMacAddress();
                i_2.d(mString, "wifi.connectionInfo.macAddress");
                return mString;
            }
        } catch (Exception unused) {
        }
        return "";
    }
}
