/*
 * Lists distribution channels, each with a numeric id, a channel name string, the PayMethod it
 * uses and an optional statistics class name. Channels declared with only an id and a name get
 * PayMethod.COMMON and no statistics class. XIAOMI is the only channel with a statistics class
 * name.
 */
package com.selrito.baselib;

public enum Channel {

    TEST(11111, "test"),
    /**
     * DEFAULT is declared before OTHER, so OTHER can copy its name and pay method in its own
     * constant arguments.
     */
    DEFAULT(1999, "tongyong", PayMethod.COMMON,null),

    ALIYUNOS(1001, "aliyunos", PayMethod.ALIYUNOS,null),
    KONKA(1002, "KangJiaTV", PayMethod.KONKA,null),
    CHUANGWEI(1003, "ChuangWei"),
    XIAOMI(1004, "xiaomi", PayMethod.XIAOMI, "com.selrito.xiaomichannel.XiaomiDataStatistics"),
    LETV(1005, "letv", PayMethod.LETV,null),
    HUAWEI(1006, "huawei", PayMethod.HUAWEI,null),
    COOCAA(1007, "kukai", PayMethod.COOCAA,null),
    GUOWANGTONG(1008, "guowangtong"),
    HUAN(1009, "huanwang", PayMethod.HUAN,null),

    TCL(1011, "TCL", PayMethod.TCL,null),
    HISENSE(1012, "hisense", PayMethod.HISENSE,null),
    DANGBEI(1013, "dangbei", PayMethod.DANGBEI,null),
    WEIJING(1014, "weijing"),
    KANSHANG(1015, "kanshang"),
    PPTV(1016, "pptv"),
    TELECOM(1017, "dianxin"),

    DOMY(1018, "domy", PayMethod.DOMY,null),
    /**
     * AL_DANGBEI, SONY, JIANGUO and DB_PPTV all map to PayMethod.DANGBEI, so one pay method can
     * serve several channels.
     */
    AL_DANGBEI(1019, "yunos-dangbei", PayMethod.DANGBEI,null),
    PHILIP(1020, "philip"),
    SHARP(1023, "xiapu"),
    LENOVO(1024, "Lenovo", PayMethod.LENOVO,null),
    SONY(1026, "Sony", PayMethod.DANGBEI,null),
    JIMI(1029, "jimi"),
    JIANGUO(1030, "jianguo", PayMethod.DANGBEI,null),
    FUNSHION(1031, "fengxing", PayMethod.FUNSHION,null),
    DB_PPTV(1032, "DB_PPTV", PayMethod.DANGBEI,null),
    BST(1033, "BesTv", PayMethod.BST,null),
    OPPO(1034, "oppo"),

    /**
     * Ids are not unique: OTHER shares 1013 with DANGBEI, so any search by id over values() in
     * declaration order finds DANGBEI first. OTHER also has the channel name "tongyong" and pay
     * method COMMON.
     */
    OTHER(1013,DEFAULT.channelName,DEFAULT.payMethod,null);

    private final int id;
    private final String channelName;
    private final PayMethod payMethod;
    private final String statisticsClass;

    Channel(int id, String channelName) {
        // Two-argument channels fall back to the common pay method and a null statistics class.
        this(id, channelName, PayMethod.COMMON,null);
    }

    Channel(int id, String channelName, PayMethod payMethod, String statisticsClass) {
        this.id = id;
        this.channelName = channelName;
        this.payMethod = payMethod;
        this.statisticsClass = statisticsClass;
    }

    public final String getChannelName() {
        return channelName;
    }

    public final int getId() {
        return id;
    }

    public final PayMethod getPayMethod() {
        return payMethod;
    }

    public final String getStatisticsClass() {
        return statisticsClass;
    }
}
