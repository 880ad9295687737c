/*
 * Stand-in for the Konka TV pay SDK's com.konka.tvpay.KKPayClient (vendor SDK, no registry serves
 * it). pay() starts the Konka cashier for a result with the order fields as extras; where no Konka
 * cashier is installed (as here) it throws ActivityNotFoundException, so the order stays unpaid.
 * KKPayResult reads the cashier's answer from onActivityResult: result_code "0" is paid, any other
 * code a failure, a cancelled or empty result a cancel.
 */
package com.konka.tvpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.konka.tvpay.data.builder.KonkaPayOrderBuilder;

import java.util.Map;

public class KKPayClient {
    public static final String ACTION_PAY = "com.konka.tvpay.action.PAY";
    public static final int REQUEST_CODE_PAY = 5;

    private final Context context;

    public KKPayClient(Context context) {
        this.context = context;
    }

    public void pay(Activity activity, KonkaPayOrderBuilder order) {
        Intent intent = new Intent(ACTION_PAY);
        for (Map.Entry<String, String> e : order.getParams().entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new ActivityNotFoundException("Konka payment service not installed");
        }
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    public abstract static class KKPayResult {
        public KKPayResult(int requestCode, int resultCode, Intent data) {
            String code = data == null ? null : data.getStringExtra("result_code");
            String word = data == null ? null : data.getStringExtra("result_msg");
            if (resultCode == Activity.RESULT_CANCELED || code == null) {
                onPayCancel(code, word);
            } else if ("0".equals(code)) {
                onPaySucceed(code, word);
            } else {
                onPayFailure(code, word);
            }
        }

        public abstract void onPaySucceed(String requestCode, String requestWord);

        public abstract void onPayFailure(String requestCode, String requestWord);

        public abstract void onPayCancel(String requestCode, String requestWord);
    }
}
