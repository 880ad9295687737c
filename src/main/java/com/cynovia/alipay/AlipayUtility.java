package com.cynovia.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrito.androidtv.entity.SignInfo;

/**
 * Asks for the Alipay QR code of an order. Stands in for Alipay's QR pre-order service, which
 * cannot be reached here: the server already signed the order and gave its pay address (the page
 * the phone opens) as the sign's url, so that address is the QR code. The reply goes to the handler
 * as message `what` with the Alipay XML under "RESPONSE": is_success T and the qrcode, or F when
 * the order has no address. Payment itself is only ever confirmed by the server.
 */
public class AlipayUtility
{
    public void getAliQRCImage(Handler handler, int what, SignInfo signInfo, int qrcSize)
    {
        String url = signInfo == null ? null : signInfo.getAliUrl();
        String response;
        if (url == null || url.length() == 0)
        {
            response = "<alipay><is_success>F</is_success><error>ILLEGAL_ARGUMENT</error></alipay>";
        }
        else
        {
            response = "<alipay><is_success>T</is_success><response><alipay><qrcode>" + url
                    + "</qrcode></alipay></response><sign>" + signInfo.getAliSign() + "</sign></alipay>";
        }
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("RESPONSE", response);
        msg.setData(data);
        msg.sendToTarget();
    }
}
