package com.elvofen.edge.gateway.lock.codes;

import cn.hutool.core.collection.CollectionUtil;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * The enum Ota result type.
 */
public enum OtaResultType {
    /**
     * The OTA result type 1
     */
    OTA_RESULT_1("1", "开始执行升级"),
    /**
     * The OTA result type 2
     */
    OTA_RESULT_2("2", "下载升级包失败"),
    /**
     * The OTA result type 3
     */
    OTA_RESULT_3("3", "升级包解密失败"),
    /**
     * The OTA result type 4
     */
    OTA_RESULT_4("4", "检查升级包配置失败"),
    /**
     * The OTA result type 5
     */
    OTA_RESULT_5("5", "读取升级包配置失败"),
    /**
     * The OTA result type 6
     */
    OTA_RESULT_6("6", "执行备份脚本失败，备份脚本不存在"),
    /**
     * The OTA result type 7
     */
    OTA_RESULT_7("7", "执行更新安装脚本失败，无安装脚本"),
    /**
     * The OTA result type 8
     */
    OTA_RESULT_8("8", "升级失败,设备异常中止"),
    /**
     * The OTA result type 9
     */
    OTA_RESULT_9("9", "读取升级包版本信息配置失败，执行备份脚本"),
    /**
     * The OTA result type 10
     */
    OTA_RESULT_10("10", "校验版本失败，升级失败，执行备份脚本"),
    /**
     * The OTA result type 11
     */
    OTA_RESULT_11("11", "错误，升级正在执行中"),
    /**
     * The OTA result type 12
     */
    OTA_RESULT_12("12", "升级成功"),
    /**
     * The OTA result type 13
     */
    OTA_RESULT_13("13", "升级失败");


    /**
     * The constant DATA_MAP.
     */
    public static final Map<String, OtaResultType> DATA_MAP = CollectionUtil.newArrayList(OTA_RESULT_1, OTA_RESULT_2, OTA_RESULT_3, OTA_RESULT_4, OTA_RESULT_5, OTA_RESULT_6, OTA_RESULT_7,
            OTA_RESULT_8, OTA_RESULT_9, OTA_RESULT_10, OTA_RESULT_11, OTA_RESULT_12, OTA_RESULT_13).stream().collect(Collectors.toMap(OtaResultType::getCode, e -> e));

    /**
     * The DATA_MAP key runs from "1" to "13" without padding, so "01" finds nothing. A duplicate
     * code makes DATA_MAP's toMap throw at class init. A new constant must also be added to
     * DATA_MAP's explicit list, or lookups miss it.
     */
    private String code;
    private String result;

    OtaResultType(String code, String result) {
        this.code = code;
        this.result = result;
    }


    /**
     * Gets code.
     *
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets code.
     *
     * @param code the code
     */
    public void setCode(String code) {
        // DATA_MAP was keyed at class init and keeps the old code. The change also applies to
        // every other user of this constant.
        this.code = code;
    }

    /**
     * Gets result.
     *
     * @return the result
     */
    public String getResult() {
        return result;
    }

    /**
     * Sets result.
     *
     * @param result the result
     */
    public void setResult(String result) {
        // Changes the shared constant's text for the whole JVM.
        this.result = result;
    }
}
