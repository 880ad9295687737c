/*
 * Stand-in for the LeTV pay SDK's com.letv.tvos.paysdk.interfaces.OnLePayListener (vendor SDK, no
 * registry serves it): the answer to LetvSdk.payNoSku.
 */
package com.letv.tvos.paysdk.interfaces;

import com.letv.tvos.paysdk.appmodule.pay.model.BaseParamsModel;

public interface OnLePayListener {
    void onPaySuccess(String orderNumber, BaseParamsModel params);

    void onPayFailure(BaseParamsModel params, int errorCode);
}
