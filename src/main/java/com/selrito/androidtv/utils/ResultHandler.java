/*
 * Acts as a one-argument Kotlin function that AbstractActivity invokes with each launcher result.
 * invoke delegates to onResult, which reads the "pay_code" and "pay_message" extras.
 */
package com.selrito.androidtv.utils;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import log.Logger;

import pay.PayListener;

/**
 * Maps the extras returned by DefaultPayActivity onto PayListener. The activity's result code is
 * ignored.
 */
public final class ResultHandler extends Lambda<Unit> implements Function1<ActivityResult, Unit> {
    public final PayListener callback;

    public ResultHandler(PayListener callback) {
        // Declares arity 1 to Kotlin's Lambda base.
        super(1);
        this.callback = callback;
    }

    public final void onResult(ActivityResult activityResult) {
        // code is null when no data intent came back, and -1 when the intent lacks the extra.
        Integer code = activityResult.getData() == null ? null : activityResult.getData().getIntExtra("pay_code", -1);
        String message = activityResult.getData() == null ? null : activityResult.getData().getStringExtra("pay_message");
        // Code 0 means success and code 2 means cancel. Every other case, including missing data
        // or a missing code, reports error -1 with the returned message, which may be null.
        if (code != null && code == 0) {
            // The second argument is left at its Kotlin default (null).
            if(callback != null) callback.onSuccess(0, null);
        } else if (code != null && code == 2) {
            if(callback != null) callback.onCancel(0, null);
        } else {
            if(callback != null) callback.onError(-1, message);
        }
        Logger.logTagged("DefaultPay", "DefaultPayResult:code" + code + " " + message);
    }

    @Override
    public Unit invoke(ActivityResult activityResult) {
        onResult(activityResult);
        // Kotlin function types expect the Unit singleton as the return value.
        return Unit.INSTANCE;
    }
}
