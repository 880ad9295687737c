/*
 * Stand-in for the Umeng push SDK's com.umeng.message.PushAgent (vendor SDK, no registry serves it).
 * register() hands back this device's token: made once at random and kept in the app's preferences,
 * so it stays the same across starts. There is no push channel here: the host side delivers a message
 * with deliverMessage(), which hands it to the handler set by setMessageHandler on the main thread.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.security.SecureRandom;

public final class PushAgent {
    private static final String PREFS = "umeng_push_stub";
    private static final String KEY_TOKEN = "device_token";
    private static final char[] TOKEN_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    private static PushAgent instance;

    private final Context context;
    private volatile UHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        String token;
        try {
            token = getRegistrationId();
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onFailure("-1", String.valueOf(e));
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    /** The device token, made and stored on first use. */
    public synchronized String getRegistrationId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder(44);
            for (int i = 0; i < 44; i++) {
                sb.append(TOKEN_CHARS[random.nextInt(TOKEN_CHARS.length)]);
            }
            token = sb.toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    public void setMessageHandler(UHandler handler) {
        this.messageHandler = handler;
    }

    /** Host side: a push message arrives; the set handler gets it on the main thread. */
    public void deliverMessage(final UMessage message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            UHandler handler = messageHandler;
            if (handler != null) {
                handler.handleMessage(context, message);
            }
        });
    }
}
