/*
 * Parses the JSON price string into a Price, installs a ResultHandler wrapping the caller's
 * listener as the hosting activity's result callback, and starts DefaultPayActivity with that
 * Price under the "product" extra through the activity's own launcher. The context must be an
 * AbstractActivity. Its launcher is only set once its onCreate has run.
 */
package com.selrito.androidtv.utils;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.google.gson.Gson;
import com.selrito.androidtv.mvp.data.Price;
import com.selrito.androidtv.ui.activity.DefaultPayActivity;
import com.selrito.commonlib.ui.AbstractActivity;

import pay.BasePay;
import pay.PayListener;

/**
 * Hands a payment request to DefaultPayActivity and reports its result to the caller's
 * PayListener.
 */
public final class DefaultPay extends BasePay {
    /**
     * Borrowed from the host activity on every pay call rather than registered here. It holds
     * whatever the latest caller's activity supplied.
     */
    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public void pay(Context context, String str, PayListener callback) {
        super.pay(context, str, callback);
        // Parsing happens before the context check, so malformed JSON fails here even for a valid
        // activity.
        Price product = new Gson().fromJson(str, Price.class);
        if (context instanceof AbstractActivity) {
            // The callback replaces any earlier one on that activity, so the most recently started
            // payment receives the next result.
            this.resultLauncher = ((AbstractActivity) context).getActivityResultLauncher();
            ((AbstractActivity) context).setActivityResultCallback(new ResultHandler(callback));
        } else {
            throw new RuntimeException("Context is Not AbstractActivity");
        }
        Intent intent = new Intent(context, DefaultPayActivity.class);
        intent.putExtra("product", product);
        // When the activity has not yet created its launcher, nothing is started and the listener
        // gets no result from this call.
        if(resultLauncher!=null) resultLauncher.launch(intent);
    }
}
