/*
 * Defines alarm kinds in groups, one group per device report type, each constant holding a bit
 * index, a code string and a Chinese label. Indexes repeat across groups, and some codes do as
 * well (lockOpenAlarm is in both A0 and S0), so neither value identifies a constant alone. The
 * static maps resolve an index within one group: A0_COLLECTION.get(7) gives A0_7, while get(6)
 * gives null because index 6 has no constant there. The setters change the shared constants for
 * the whole JVM, and the maps hold those same objects, so they see the change.
 */
package com.elvofen.edge.gateway.lock.codes;

import cn.hutool.core.collection.CollectionUtil;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * @description 报警类型
 */
public enum AlarmType {


    // 锁主动上行的报警指令
    A0_0(0, "robbery1","劫警"),
    A0_1(1, "robbery2","盗警"),
    A0_2(2, "lockOpenAlarm","锁杆打开报警"),
    A0_3(3, "lowVoltageAlarm","电压低报警"),
    A0_4(4, "unpackAlarm","拆壳报警"),
    A0_5(5, "lockCutAlarm","锁杆剪断报警"),
    /**
     * Index 6 is skipped in this group, so a lookup of 6 finds nothing.
     */
    A0_7(7, "lockEMachineAlarm","锁电机闭合"),

    // 查询锁信息查询反馈的报警
    A1_2(2, "gpsAntennaBrokenAlarm","GPS 天线故障报警"),
    A1_3(3, "gpsReceiverBrokenAlarm","GPS 接收机故障"),

    // 查询封锁信息查询反馈指令的报警
    S0_0(0, "lockOpenAlarm","锁杆打开报警"),
    S0_1(1, "lockCutAlarm","锁杆剪断报警"),
    S0_2(2, "lockUnpackAlarm","设备拆壳报警"),
    S0_3(3, "exceptionOpenDoorAlarm","异常开门报警"),
    S0_4(4, "doorExceptionAlarm","箱门异常报警"),
    S0_5(5, "openLockInSealAlarm","施封状态下异常开锁报警"),

    // 查询摄像头信息查询反馈的报警
    S1_0(0, "exceedSpeedAlarm","超速报警"),
    S1_1(1, "crowdApproachAlarm","人员异常靠近报警"),
    S1_2(2, "carApproachAlarm","车辆异常靠近报警"),
    S1_3(3, "cameraOcclusionAlarm","摄像头遮挡报警"),

    // 查询设备硬件健康状态信息反馈的报警
    S2_0(0, "gpsAntennaBrokenAlarm","GPS 天线故障报警"),
    S2_1(1, "gpsReceiverBrokenAlarm","GPS 接收机故障报警"),
    S2_2(2, "deviceHardwareExceptionAlarm","设备硬件异常报警"),
    S2_3(3, "deviceBootExceptionAlarm","设备驱动异常报警"),
    S2_4(4, "deviceSoftwareExceptionAlarm","设备软件异常报警"),
    S2_5(5, "cameraCheckExceptionAlarm","摄像头检测异常报警"),
    S2_6(6, "cameraBrokenAlarm","摄像头故障报警"),

    // 查询设置运行状态信息查询反馈的报警
    S3_0(0, "gpsSignWeakAlarm","GPS 信号弱报警"),
    S3_1(1, "deviceMemoryLowAlarm","设备剩余运行内存低报警"),
    S3_2(2, "deviceDiskLowAlarm","设备磁盘剩余空间少报警"),
    S3_3(3, "lowVoltageAlarm","电池电量低报警"),
    S3_4(4, "trafficLowAlarm","剩余流量低报警"),
    S3_5(5, "deviceFallDownAlarm","设备跌落报警"),
    S3_6(6, "deviceShockAlarm","设备震动报警"),
    S3_7(7, "highTemperatureAlarm","高温报警"),

    // 查询模块健康状态信息反馈的报警
    S4_0(0, "gpsModuleExceptionAlarm","GPS 模块异常"),
    S4_1(1, "5gModuleExceptionAlarm","5G 模块异常"),
    S4_2(2, "sixSensorExceptionAlarm","六轴传感器异常"),
    S4_3(3, "thSensorExceptionAlarm","温湿度传感器异常"),
    S4_4(4, "voltageCheckExceptionAlarm","电量检测异常"),
    S4_5(5, "cpuHighTemperatureAlarm","CPU 高温报警"),;

    // 根据 index 映射
    public static final Map<Integer, AlarmType> A0_COLLECTION = CollectionUtil.newArrayList(A0_0, A0_1, A0_2, A0_3, A0_4, A0_5, A0_7).stream().collect(Collectors.toMap(AlarmType::getIndex, item -> item));
    public static final Map<Integer, AlarmType> A1_COLLECTION = CollectionUtil.newArrayList(A1_2, A1_3).stream().collect(Collectors.toMap(AlarmType::getIndex, item -> item));
    public static final Map<Integer, AlarmType> S0_COLLECTION = CollectionUtil.newArrayList(S0_0, S0_1, S0_2, S0_3, S0_4, S0_5).stream().collect(Collectors.toMap(AlarmType::getIndex, item -> item));
    public static final Map<Integer, AlarmType> S1_COLLECTION = CollectionUtil.newArrayList(S1_0, S1_1, S1_2, S1_3).stream().collect(Collectors.toMap(AlarmType::getIndex, item -> item));
    public static final Map<Integer, AlarmType> S2_COLLECTION = CollectionUtil.newArrayList(S2_0, S2_1, S2_2, S2_3, S2_4, S2_5, S2_6).stream().collect(Collectors.toMap(AlarmType::getIndex, item -> item));
    public static final Map<Integer, AlarmType> S3_COLLECTION = CollectionUtil.newArrayList(S3_0, S3_1, S3_2, S3_3, S3_4, S3_5, S3_6, S3_7).stream().collect(Collectors.toMap(AlarmType::getIndex, item -> item));
    public static final Map<Integer, AlarmType> S4_COLLECTION = CollectionUtil.newArrayList(S4_0, S4_1, S4_2, S4_3, S4_4, S4_5).stream().collect(Collectors.toMap(AlarmType::getIndex, item -> item));

    /**
     * Index is boxed, so getIndex serves directly as the map key function above.
     */
    private Integer index;
    private String code;
    private String name;

    AlarmType(int index, String code, String name) {
        this.index = index;
        this.code = code;
        this.name = name;
    }

    public Integer getIndex() {
        return index;
    }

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
