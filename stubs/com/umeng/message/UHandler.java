/*
 * Stand-in for the Umeng push SDK's com.umeng.message.UHandler (vendor SDK, no registry serves it):
 * the handler PushAgent hands each arriving message to.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {
    void handleMessage(Context context, UMessage message);
}
