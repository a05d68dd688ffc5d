/*
 * Defines the lock device's status flags. Each flag belongs to the first or the second status byte
 * and carries an index, a code and a description. Two lookup maps give the flags by index, one for
 * each byte. They are kept apart because the same index appears in both groups.
 */
package com.elvofen.edge.gateway.lock.codes;

import cn.hutool.core.collection.CollectionUtil;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * 电子锁设备状态标识枚举
 *
 */
public enum LockStatusType {
    //第一字节
    S1_0(0, "loseContactWithPlatform", "没有同中心保持联系"),
    S1_1(1, "noGPRS", "没有 GPRS 网络"),
    S1_5(5, "networkSignWeak", "网络信号弱"),
    //第二字节
    S2_0(0, "smsWay", "纯短信方式"),
    S2_1(1, "pinEncryption", "需要 PIN 码加密"),
    S2_2(2, "gpsCutDown", "GPS 关断状态"),
    S2_3(3, "static", "设备静止"),
    S2_4(4, "lockOpen", "锁杆开启"),
    S2_5(5, "lockCut", "锁杆剪断"),
    S2_6(6, "unpack", "外壳拆开");

    /**
     * Holds only indexes 0, 1 and 5, so a lookup for any other first-byte index returns null.
     */
    public static final Map<Integer, LockStatusType> S1_COLLECTION = CollectionUtil.newArrayList(S1_0, S1_1, S1_5).stream().collect(Collectors.toMap(LockStatusType::getIndex, item -> item));

    /**
     * A single combined map would fail, since 0, 1 and 5 occur in both groups and Collectors.toMap
     * throws on a duplicate key during class initialisation.
     */
    public static final Map<Integer, LockStatusType> S2_COLLECTION = CollectionUtil.newArrayList(S2_0, S2_1, S2_2, S2_3, S2_4, S2_5, S2_6).stream().collect(Collectors.toMap(LockStatusType::getIndex, item -> item));


    private Integer index;

    private String code;

    private String name;

    LockStatusType(int index, String code, String name) {
        this.index = index;
        this.code = code;
        this.name = name;
    }

    public Integer getIndex() {
        return index;
    }

    /**
     * Enum constants are shared, so this setter changes the value everywhere, but S1_COLLECTION
     * and S2_COLLECTION keep the key they were built with.
     */
    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
