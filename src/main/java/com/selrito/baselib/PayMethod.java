/*
 * Enumerates payment methods, each with a numeric code, a name, whether login is required and a
 * handler class name. Constants declared with only a code and a name get requiresLogin false and a
 * null handler class. The fields are public as well as exposed through getters.
 */
package com.selrito.baselib;

public enum PayMethod {

    /**
     * The codes have gaps (for example 9, 10, 15 and 17), so the code is not an ordinal.
     */
    COMMON(-1, ""),

    /**
     * ALIYUNOS and DANGBEI are the only methods marked as requiring login.
     */
    ALIYUNOS(3, "ali_pay", true, "com.selrito.channel.ali.AliTvPay"),

    COOCAA(4, "coocaa_pay", false, "com.selrito.coocaachannel.CoocaaPay"),

    KONKA(5, "konka_pay", false, "com.selrito.konkachannel.KonkaPay"),

    LETV(6, ""),

    XIAOMI(7, "xiaomi_pay", false, "com.selrito.xiaomichannel.XiaomiPay"),

    HISENSE(8, "hisense_pay", false, "com.example.hisensechannel.HisensePay"),

    TCL(11, "tcl_pay", false, "com.selrito.tclchannel.TCLPay"),

    DOMY(12, ""),

    DANGBEI(13, "dangbei_pay", true, "com.selrito.dangbeichannel.DangBeiPay"),

    LENOVO(14, ""),

    FUNSHION(16, ""),

    BST(19, ""),

    HUAN(20, "huan_pay", false, "com.selrito.huanwangchannel.HuanPay"),

    HUAWEI(21, "");

    public final int code;
    public final String payName;
    public final String handlerClassName;
    public final boolean requiresLogin;

    PayMethod(int code, String payName) {
        // The handler class name is null here, so callers must handle a null value for methods
        // such as LETV or HUAWEI.
        this(code, payName, false, null);
    }

    PayMethod(int code, String payName, boolean requiresLogin, String handlerClassName) {
        this.code = code;
        this.payName = payName;
        this.requiresLogin = requiresLogin;
        this.handlerClassName = handlerClassName;
    }

    public static final PayMethod[] getSupportedMethods() {
        // Builds a new array on each call, so callers may alter it freely. It holds all 15
        // constants in their declaration order.
        return new PayMethod[]{
                COMMON, ALIYUNOS, COOCAA, KONKA, LETV, XIAOMI, HISENSE, TCL, DOMY, DANGBEI,
                LENOVO, FUNSHION, BST, HUAN, HUAWEI
        };
    }

    public final String getHandlerClassName() {
        return handlerClassName;
    }

    public final int getCode() {
        return code;
    }

    public final String getPayName() {
        return payName;
    }

    public final boolean isRequiresLogin() {
        return requiresLogin;
    }
}
