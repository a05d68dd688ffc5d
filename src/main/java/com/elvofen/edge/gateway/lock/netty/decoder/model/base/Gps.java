/*
 * Holds one decoded lock position report and builds it in two ways: from raw GPS and base-station
 * byte arrays read at fixed offsets through LockDataParser, or from values already parsed
 * elsewhere plus bit flags. printLog writes the fields to a given logger. buildLockGpsResModel
 * copies them into a LockGpsResModel with signed coordinates and enum codes. The response builder
 * expects the direction sign, lock status and both status sets to be filled, which both factories
 * do through setters.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model.base;

import ch.qos.logback.classic.Logger;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ArrayUtil;

import com.elvofen.edge.gateway.lock.codes.AlarmType;
import com.elvofen.edge.gateway.lock.codes.AntennaStatus;
import com.elvofen.edge.gateway.lock.codes.Direction;
import com.elvofen.edge.gateway.lock.codes.LocateMode;
import com.elvofen.edge.gateway.lock.codes.LockStatus;
import com.elvofen.edge.gateway.lock.codes.LockStatusType;
import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.LockGpsResModel;
import com.elvofen.edge.gateway.lock.utils.ByteHexUtil;
import com.elvofen.edge.gateway.lock.utils.LockDataParser;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Gps implements Serializable {

    private static final long serialVersionUID = -512020053939367936L;

    //GPS 上传时间
    private LocalDateTime gpsTime;

    //GPS 经纬度
    private MapPoint gps;

    //GPS 速度 单位 km/h
    private String speed;

    //GPS 方向
    private String direction;

    //方向标识
    private Direction directionSign;

    //天线状态
    private AntennaStatus antennaStatus;

    //定位状态
    private LocateMode locateStatus;

    //累计里程
    private String mileage;

    //终端状态
    private Set<LockStatusType> terminalStatus;

    //报警状态
    private Set<AlarmType> warningMessage;

    //电量百分比
    private String voltagePercentage;

    //锁状态
    private LockStatus lockStatus;

    //当前基站信息：LAC
    private String lac;

    //当前基站信息：CI
    private String ci;

    //卫星数量
    private String satelliteNum;

    //卫星信号值列表
    private List<String> satelliteSignalValueList;

    //网络信号值
    private String networkValue;


    /**
     * Logs one field per line; gps must be non-null because its coordinates are read unguarded,
     * while enum and collection fields are skipped when null or empty and plain strings such as
     * lac and ci may print as null.
     */
    public void printLog(Logger log) {
        log.info("GPS 上传时间: 【{}】", DateUtil.format(gpsTime, "yyyy-MM-dd HH:mm:ss"));
        log.info("经度: 【{}】", gps.getLng());
        log.info("纬度: 【{}】", gps.getLat());
        log.info("基站信息：小区号【{}】，基站ID【{}】", lac, ci);
        log.info("速度: 【{} km/h】", speed);
        log.info("方向: 【{}】", direction);
        if (Objects.nonNull(directionSign)) {
            log.info("方向标识: 【{}】", directionSign.getName());
        }
        if (Objects.nonNull(antennaStatus)) {
            log.info("天线状态: 【{}】", antennaStatus.getName());
        }
        if (Objects.nonNull(locateStatus)) {
            log.info("定位状态: 【{}】", locateStatus.getName());
        }
        log.info("累计里程: 【{}】", mileage);
        if (CollectionUtil.isNotEmpty(terminalStatus)) {
            log.info("终端状态: 【{}】", terminalStatus.stream().map(LockStatusType::getName).collect(Collectors.joining(",")));
        }
        if (CollectionUtil.isNotEmpty(warningMessage)) {
            log.info("报警状态：【{}】", warningMessage.stream().map(AlarmType::getName).collect(Collectors.joining(",")));
        }
        log.info("电量百分比：【{}%】", voltagePercentage);
        if (Objects.nonNull(lockStatus)) {
            log.info("锁状态：【{}】", lockStatus.getName());
        }
        log.info("卫星数量：【{}】", satelliteNum);
        if (CollectionUtil.isNotEmpty(satelliteSignalValueList)) {
            log.info("卫星信号值：【{}】", String.join(",", satelliteSignalValueList));
        }
        log.info("网络信号值：【{}】", networkValue);
    }

    /**
     * gpsData must hold at least 25 bytes, indexes 0 to 24, each read at a fixed offset; the last
     * three arguments are stored unchanged.
     */
    public static Gps build(byte[] gpsData, byte[] baseStationData, String satelliteNum, List<String> satelliteSignalValueList, String networkValue) {
        Gps gps = new Gps();
        //解析 timestamp
        String timeStr = LockDataParser.parseTimestamp(new byte[]{gpsData[0], gpsData[1], gpsData[2], gpsData[3]});
        gps.setGpsTime(DateUtil.parseLocalDateTime(timeStr, "yyyy-MM-dd HH:mm:ss"));
        //解析 longitude
        String longitude = LockDataParser.parseLongitude(new byte[]{gpsData[8], gpsData[9], gpsData[10], gpsData[11]});
        //解析 latitude
        String latitude = LockDataParser.parseLatitude(new byte[]{gpsData[4], gpsData[5], gpsData[6], gpsData[7]});
        // Latitude comes from bytes 4 to 7 and longitude from bytes 8 to 11, while MapPoint takes
        // longitude first.
        gps.setGps(new MapPoint(longitude, latitude));
        //解析 speed
        gps.setSpeed(LockDataParser.parseSpeedKmh(ByteHexUtil.byteToBitString(gpsData[12])));

        //解析 direction
        String directionStr = ByteHexUtil.byteToBitString(gpsData[13]);
        // Byte 13 is turned into one bit string that feeds two parsers: the direction value here
        // and the direction sign below.
        gps.setDirection(LockDataParser.parseSpeed(directionStr));
        //解析方向标识
        gps.setDirectionSign(LockDataParser.parseDirection(directionStr));

        //解析定位状态
        String locationStatus = ByteHexUtil.byteToBitString(gpsData[14]);
        // Byte 14 likewise feeds both the antenna status and the locate mode.
        gps.setAntennaStatus(LockDataParser.parseSensorState(locationStatus));
        gps.setLocateStatus(LockDataParser.parseLocateMode(locationStatus));

        //解析 mileage
        gps.setMileage(LockDataParser.parseMileage(new byte[]{gpsData[15], gpsData[16], gpsData[17]}));

        //解析终端状态
        gps.setTerminalStatus(LockDataParser.parseStatusFlags(new byte[]{gpsData[18], gpsData[19], gpsData[20]}));

        //解析报警
        gps.setWarningMessage(LockDataParser.parseExtraAlarms(new byte[]{gpsData[21], gpsData[22]}));

        //计算电量百分比
        gps.setVoltagePercentage(String.valueOf(ByteHexUtil.bytesToInt(new byte[]{0, 0, 0, gpsData[23]})));

        //锁状态
        gps.setLockStatus(LockDataParser.parseMessageType(gpsData[24]));

        // LAC is the first two bytes placed in the low half of a four-byte array, and CI is every
        // byte after them; a non-empty array needs at least two bytes, and a null or empty one
        // leaves lac and ci null.
        if (Objects.nonNull(baseStationData) && baseStationData.length > 0) {
            //上传当前基站信息：LAC
            gps.setLac(String.valueOf(ByteHexUtil.bytesToInt(new byte[]{0, 0, baseStationData[0], baseStationData[1]})));

            //上传当前基站信息：CI
            gps.setCi(String.valueOf(ByteHexUtil.bytesToInt(ArrayUtil.sub(baseStationData, 2, baseStationData.length))));
        }

        gps.setSatelliteNum(satelliteNum);
        gps.setSatelliteSignalValueList(satelliteSignalValueList);
        gps.setNetworkValue(networkValue);

        return gps;
    }


    /**
     * 由已解析的字段构建 GPS 信息
     *
     * @param gpsTime        GPS 上传时间
     * @param lat            纬度，前 2 位为度，其余为分
     * @param lng            经度，前 3 位为度，其余为分
     * @param locationTag    定位标识：bit0 是否定位，bit1-2 方向标识
     * @param speed          速度 km/h
     * @param direction      方向
     * @param satelliteCount 卫星数量
     * @param statusByte     状态字节，statusByte[1] 含报警位与锁状态位
     * @param power          电量百分比
     * @return 锁 GPS 信息
     */
    public static Gps build(LocalDateTime gpsTime, String lat, String lng, int locationTag, int speed, int direction, int satelliteCount, byte[] statusByte, int power) {
        Gps gps = new Gps();
        gps.setGpsTime(gpsTime);
        //解析 longitude
        // Bit 0 of locationTag marks a position fix. Without it, both coordinates stay "0" and lat
        // and lng are never parsed.
        boolean hasFix = (locationTag & 1) == 1;
        String longitudeStr = "0";
        String latitudeStr = "0";
        if (hasFix) {
            // Each value is degrees plus minutes divided by 60, printed with six decimals; lng
            // "113301234" gives 113 + 30.1234/60, about 113.50206, and lat "223012" gives 22 +
            // 30.12/60, about 22.502, so lng needs at least 5 characters and lat at least 4.
            DecimalFormat decimalFormat = new DecimalFormat("######0.000000");
            float longitudeF = Float.parseFloat(lng.substring(0, 3)) +
                    (Float.parseFloat(lng.substring(3, 5) + "." + lng.substring(5))) / 60;
            longitudeStr = decimalFormat.format(longitudeF);

            float latitudeF = Float.parseFloat(lat.substring(0, 2)) +
                    Float.parseFloat(lat.substring(2, 4) + "." + lat.substring(4)) / 60;
            latitudeStr = decimalFormat.format(latitudeF);
        }
        gps.setGps(new MapPoint(longitudeStr, latitudeStr));

        Direction directionSign = Direction.NORTH_EAST;
        // Bits 1 and 2 of locationTag pick the quadrant: 00 is SOUTH_WEST, value 4 is SOUTH_EAST,
        // value 2 is NORTH_WEST, and both set keeps NORTH_EAST; for example 0b111 is a fix in
        // NORTH_EAST.
        if ((locationTag & 0b00000110) == 0) {
            directionSign = Direction.SOUTH_WEST;
        } else if ((locationTag & 0b00000110) == 0b00000100) {
            directionSign = Direction.SOUTH_EAST;
        } else if ((locationTag & 0b00000110) == 0b00000010) {
            directionSign = Direction.NORTH_WEST;
        }
        gps.setDirectionSign(directionSign);

        gps.setSpeed(String.valueOf(speed));
        gps.setDirection(String.valueOf(direction));

        // Every fix is reported as LOCATE_2D.
        gps.setLocateStatus(hasFix ? LocateMode.LOCATE_2D : LocateMode.INVALID);

        gps.setVoltagePercentage(String.valueOf(power));

        // Only statusByte[1] drives alarms and lock state, so statusByte needs at least two
        // elements.
        byte lowStatus = statusByte[1];
        byte highStatus = statusByte[0];

        Set<AlarmType> alarmTypes = new HashSet<>();
        // Bit 3 maps to A0_5 and bit 4 to A0_4, so 0b00011000 yields both.
        if ((lowStatus & 0b00001000) == 0b00001000) {
            alarmTypes.add(AlarmType.A0_5);
        }
        if ((lowStatus & 0b00010000) == 0b00010000) {
            alarmTypes.add(AlarmType.A0_4);
        }
        gps.setWarningMessage(alarmTypes);

        // SEAL_4 needs bits 6 and 7 both set; 0b10000000 alone gives UNSEAL.
        gps.setLockStatus((lowStatus & 0b11000000) == 0b11000000 ? LockStatus.SEAL_4 : LockStatus.UNSEAL);

        gps.setSatelliteNum(String.valueOf(satelliteCount));

        // An empty set rather than null lets buildLockGpsResModel stream it; antenna status,
        // mileage, lac and ci stay null in this factory.
        gps.setTerminalStatus(new HashSet<>());

        return gps;
    }

    /**
     * Dereferences directionSign, terminalStatus, warningMessage and lockStatus, so these must be
     * non-null.
     */
    public LockGpsResModel buildLockGpsResModel() {

        LockGpsResModel lockGpsResModel = new LockGpsResModel();
        lockGpsResModel.setGpsTime(gpsTime);


        // West quadrants negate longitude and south quadrants latitude by prefixing "-" to the
        // strings in this object's own MapPoint, which the result then shares; SOUTH_WEST turns
        // "113.502057" and "22.502" into "-113.502057" and "-22.502", and a "0" from a missing fix
        // becomes "-0".
        if (StringUtils.equals(directionSign.getCode(), Direction.NORTH_WEST.getCode()) || StringUtils.equals(directionSign.getCode(), Direction.SOUTH_WEST.getCode())) {
            gps.setLng("-" + gps.getLng());
        }

        if (StringUtils.equals(directionSign.getCode(), Direction.SOUTH_EAST.getCode()) || StringUtils.equals(directionSign.getCode(), Direction.SOUTH_WEST.getCode())) {
            gps.setLat("-" + gps.getLat());
        }

        lockGpsResModel.setGps(gps);

        lockGpsResModel.setLac(lac);
        lockGpsResModel.setCi(ci);
        lockGpsResModel.setSpeed(speed);
        lockGpsResModel.setDirection(direction);

        // Any value but INVALID counts as valid, including a null locate status.
        lockGpsResModel.setGpsValid(this.locateStatus != LocateMode.INVALID);

        // Enums become their codes in the set's iteration order, which a HashSet does not fix.
        lockGpsResModel.setTerminalStatusList(this.terminalStatus.stream().map(LockStatusType::getCode).collect(Collectors.toList()));

        lockGpsResModel.setWarningMessageList(this.warningMessage.stream().map(AlarmType::getCode).collect(Collectors.toList()));

        lockGpsResModel.setVoltage(this.voltagePercentage);

        lockGpsResModel.setLockStatus(this.lockStatus.getCode());
        lockGpsResModel.setSatelliteNum(this.satelliteNum);
        lockGpsResModel.setSatelliteSignalValueList(this.satelliteSignalValueList);
        lockGpsResModel.setNetworkValue(this.networkValue);

        return lockGpsResModel;
    }

}
