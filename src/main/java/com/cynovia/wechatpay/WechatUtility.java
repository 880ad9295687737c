package com.cynovia.wechatpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Asks for the WeChat native-pay QR code of an order. Stands in for WeChat's unified-order
 * service, which cannot be reached here: the server's order content already names the pay address
 * the phone opens, so that address is the code_url. The reply goes to the handler as message
 * `what` with the WeChat XML under "RESPONSE": return_code SUCCESS and the code_url, or FAIL when
 * there is no content. Payment itself is only ever confirmed by the server.
 */
public class WechatUtility
{
    public void getWeChatQrc(Handler handler, int what, String content, int type)
    {
        String response;
        if (content == null || content.trim().length() == 0)
        {
            response = "<xml><return_code><![CDATA[FAIL]]></return_code>"
                    + "<return_msg><![CDATA[no order content]]></return_msg></xml>";
        }
        else
        {
            response = "<xml><return_code><![CDATA[SUCCESS]]></return_code>"
                    + "<code_url><![CDATA[" + content.trim() + "]]></code_url></xml>";
        }
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("RESPONSE", response);
        msg.setData(data);
        msg.sendToTarget();
    }
}
