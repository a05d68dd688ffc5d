/*
 * Decodes fields of binary lock-device messages into strings, enums, sets and times; every method
 * is static and keeps no state, so callers can invoke them in any order. Byte-array methods read
 * fixed offsets. The timestamp and mileage treat their bytes as an unsigned number stored low byte
 * first, while latitude, longitude and the date reuse each byte's two hex digits as decimal
 * digits. The motion-state methods instead slice fixed character ranges from a string of '0'/'1'
 * characters. Only the two coordinate parsers catch exceptions; the rest let malformed input
 * throw, though most return a default on null or blank input.
 */
package com.elvofen.edge.gateway.lock.utils;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.HexUtil;

import com.elvofen.edge.gateway.lock.codes.AlarmType;
import com.elvofen.edge.gateway.lock.codes.AntennaStatus;
import com.elvofen.edge.gateway.lock.codes.Direction;
import com.elvofen.edge.gateway.lock.codes.LocateMode;
import com.elvofen.edge.gateway.lock.codes.LockStatus;
import com.elvofen.edge.gateway.lock.codes.LockStatusType;

import io.netty.util.CharsetUtil;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The segment widths locate the two-character fields of the motion-state string: direction
 * occupies characters 0–1 and sensor state characters 2–3.
 */
public class LockDataParser {

    /*** 默认步长 */
    public static final int DEFAULT_STEP = 1;

    /*** 字节位数 */
    public static final int BITS_PER_BYTE = 8;

    /*** 段A的位宽度 */
    public static final int SEGMENT_WIDTH_A = DEFAULT_STEP;

    /*** 段B的位宽度 */
    public static final int SEGMENT_WIDTH_B = DEFAULT_STEP;

    /*** 段C的位宽度 */
    public static final int SEGMENT_WIDTH_C = DEFAULT_STEP;

    /*** 段D的位宽度 */
    public static final int SEGMENT_WIDTH_D = DEFAULT_STEP;

    /*** 段E的位宽度 */
    public static final int SEGMENT_WIDTH_E = DEFAULT_STEP;

    /*** 速度编码的位数 */
    public static final int BIT_LENGTH_SPEED = 26;

    /*** 段F的位宽度 */
    public static final int SEGMENT_WIDTH_F = 6;

    /*** 段G的位宽度 */
    public static final int SEGMENT_WIDTH_G = DEFAULT_STEP;

    /*** 段H的位宽度 */
    public static final int SEGMENT_WIDTH_H = 5;

    /*** 段I的位宽度 */
    public static final int SEGMENT_WIDTH_I = DEFAULT_STEP;

    /*** 位置载荷字节数 */
    public static final int LOCATION_PAYLOAD_LENGTH = 19;

    /*** 段J的位宽度 */
    public static final int SEGMENT_WIDTH_J = DEFAULT_STEP;

    /**
     * Written to only by parseLatitude and parseLongitude, to report the caught exception before
     * they fall back to "0".
     */
    private final static Logger logger = LoggerFactory.getLogger(LockDataParser.class);

    /**
     * 将byte[]转换为设备id
     * 前4个字节为前缀，其余字节按16进制拼接后转换为10位十进制数
     *
     * @param bytes 原始字节
     * @return 设备id
     */
    public static String parseDeviceId(byte[] bytes) {
        // The first four bytes are kept as UTF-8 text in front of the number, so the array needs
        // at least four bytes.
        String suffixHeader = new String(ArrayUtil.sub(bytes, 0, 4), CharsetUtil.UTF_8);
        StringBuffer codeBuffer = new StringBuffer();
        for (int idx = 4; idx < bytes.length; idx++) {
            String hexStr = Integer.toHexString(bytes[idx] & 0xff);
            // Integer.toHexString drops the leading zero of values below 16, so a '0' is added to
            // keep each byte at exactly two hex digits; 0x05 becomes "05", not "5".
            if ((bytes[idx] & 0xff) < 16) {
                codeBuffer.append(0);
            }
            codeBuffer.append(hexStr.toUpperCase());
        }
        // The hex string is read as one base-16 long and zero-padded to at least ten digits:
        // trailing bytes 00 01 E2 40 give "0001E240" = 123456 → "0000123456". With no bytes after
        // the prefix, the empty string makes Long.valueOf throw NumberFormatException.
        return suffixHeader + String.format("%010d", Long.valueOf(codeBuffer.toString(), 16));
    }

    /**
     * 解析时间戳（低字节在前，自2000-01-01 00:00:00起的秒数）
     *
     * @param originStrByteArr 原始16进制byte[]字符串
     * @return yyyy-MM-dd HH:mm:ss格式的时间
     */
    public static String parseTimestamp(byte[] originStrByteArr) {
        // Null gives an empty string rather than a time; otherwise at least four bytes are read.
        if (Objects.isNull(originStrByteArr)) {
            return "";
        }

        long timeStamp = 0;

        // Bytes are weighted least significant first. Byte 3 holds the top two hex digits (16^7,
        // 16^6) and byte 0 the bottom two, so {0x10, 0, 0, 0} adds up to 16 seconds.
        String oStr3 = ByteHexUtil.byteToHexString(originStrByteArr[3]);
        int t0 = Integer.parseInt(String.valueOf(oStr3.charAt(0)), 16) * 16 * 16 * 16 * 16 * 16 * 16 * 16;
        int t1 = Integer.parseInt(String.valueOf(oStr3.charAt(1)), 16) * 16 * 16 * 16 * 16 * 16 * 16;
        timeStamp += t0 + t1;

        String oStr2 = ByteHexUtil.byteToHexString(originStrByteArr[2]);
        int t2 = Integer.parseInt(String.valueOf(oStr2.charAt(0)), 16) * 16 * 16 * 16 * 16 * 16;
        int t3 = Integer.parseInt(String.valueOf(oStr2.charAt(1)), 16) * 16 * 16 * 16 * 16;
        timeStamp += t2 + t3;

        String oStr1 = ByteHexUtil.byteToHexString(originStrByteArr[1]);
        int t4 = Integer.parseInt(String.valueOf(oStr1.charAt(0)), 16) * 16 * 16 * 16;
        int t5 = Integer.parseInt(String.valueOf(oStr1.charAt(1)), 16) * 16 * 16;
        timeStamp += t4 + t5;

        String oStr = ByteHexUtil.byteToHexString(originStrByteArr[0]);
        int t6 = Integer.parseInt(String.valueOf(oStr.charAt(0)), 16) * 16;
        int t7 = Integer.parseInt(String.valueOf(oStr.charAt(1)), 16);
        timeStamp += t6 + t7;

        // Both bases are parsed in the default time zone, so their difference is the millisecond
        // offset between the two base instants, and the result is formatted in that same zone.
        Long zero = DateUtil.parse("1970-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss").getTime();
        Long zeroTwo = DateUtil.parse("2000-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss").getTime();
        // Seconds become milliseconds before the offset is added, so the example above lands 16
        // seconds after the 2000 base.
        timeStamp = (zeroTwo - zero) + timeStamp * 1000;

        return DateUtil.format(new Date(timeStamp), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 解析纬度
     *
     * @param originStrByteArr 原始16进制byte[]字符串
     * @return 纬度，解析失败时为"0"
     */
    public static String parseLatitude(byte[] originStrByteArr) {
        try {
            if (Objects.isNull(originStrByteArr)) {
                return "0";
            }

            //58
            StringBuilder sb = new StringBuilder();
            // The hex text of byte 3 is parsed as decimal degrees, so byte 0x58 means 58, not 88.
            // A byte with an A–F digit makes parseFloat throw, and the method returns "0".
            sb.append(ByteHexUtil.byteToHexString(originStrByteArr[3])).append(".");
            float latDegrees = Float.parseFloat(sb.toString());

            //0946
            sb = new StringBuilder();
            // Byte 2 gives the whole minutes and bytes 1 and 0 give four fractional digits: 0x09,
            // 0x46, 0x00 form "09.4600" = 9.46 minutes.
            sb.append(ByteHexUtil.byteToHexString(originStrByteArr[2])).append(".")
                    .append(ByteHexUtil.byteToHexString(originStrByteArr[1]))
                    .append(ByteHexUtil.byteToHexString(originStrByteArr[0]));
            float latMinutes = Float.parseFloat(sb.toString());

            //58 + 0946/60
            latDegrees = latDegrees + latMinutes / 60;

            // Minutes are divided by 60 and added, then formatted to six decimals: 58 + 9.46/60 ≈
            // 58.1577. latDegrees is a float, so not all six printed decimals are exact.
            return String.valueOf(new DecimalFormat("######0.000000").format(latDegrees));
        } catch (final Exception e) {
            // Any failure lands here, including an array shorter than four bytes, and the method
            // then returns "0".
            logger.error("纬度解析异常：" + e.getMessage());
        }

        //默认
        return "0";
    }

    /**
     * 解析经度
     *
     * @param originStrByteArr 原始16进制byte[]字符串
     * @return 经度，解析失败时为"0"
     */
    public static String parseLongitude(byte[] originStrByteArr) {
        try {
            if (originStrByteArr == null) {
                return "0";
            }

            //052
            StringBuilder sb = new StringBuilder();
            String oStr2 = ByteHexUtil.byteToHexString(originStrByteArr[2]);
            // Degrees take three hex digits, both digits of byte 3 and the high digit of byte 2,
            // so 0x05 and 0x22 give "052" = 52.
            sb.append(ByteHexUtil.byteToHexString(originStrByteArr[3])).append(oStr2.charAt(0));
            float lngDegrees = Float.parseFloat(sb.toString());

            //2142.0588
            sb = new StringBuilder();
            String oStr1 = ByteHexUtil.byteToHexString(originStrByteArr[1]);
            String oStr = ByteHexUtil.byteToHexString(originStrByteArr[0]);
            // Minutes are built from the low digit of byte 2 and the high digit of byte 1, then a
            // point, then the low digit of byte 1 and both digits of byte 0. With 0x22, 0x14 and
            // 0x20 this is "21.420".
            sb.append(oStr2.charAt(1)).append(oStr1.charAt(0)).append(".").append(oStr1.charAt(1))
                    .append(oStr);
            float lngMinutes = Float.parseFloat(sb.toString());

            //052 + 2142.0588/60
            lngDegrees += lngMinutes / 60;

            // The example totals 52 + 21.42/60 ≈ 52.357; as with latitude, the float sum limits
            // how exact the sixth decimal is.
            return String.valueOf(new DecimalFormat("######0.000000").format(lngDegrees));

        } catch (final Exception e) {
            logger.error("经度解析异常：" + e.getMessage());
        }

        return "0";
    }

    /**
     * 解析时速
     *
     * @param motionStateBinaryStr 原始2进制字符串
     * @return 时速
     */
    public static String parseSpeed(String motionStateBinaryStr) {
        // Blank input yields "0"; otherwise every character from index 2 to the end is read as one
        // unsigned binary number.
        if (StringUtils.isBlank(motionStateBinaryStr)) {
            return "0";
        }

        //2-27,共26位,速度值,节
        int dbSpeed = Integer.parseInt(motionStateBinaryStr.substring(2), 2);

        // The binary value is multiplied by 10, so "00" + "101" gives 5 → "50".
        return String.valueOf(dbSpeed * 10);
    }


    /**
     * 解析方向
     *
     * @param motionStateBinaryStr 原始2进制字符串
     * @return 方向
     */
    public static Direction parseDirection(String motionStateBinaryStr) {
        if (StringUtils.isBlank(motionStateBinaryStr)) {
            return null;
        }

        // With widths of 1 the range is [0, 2), the first two characters, so the string needs at
        // least two of them.
        String bin = motionStateBinaryStr.substring(SEGMENT_WIDTH_A - DEFAULT_STEP, SEGMENT_WIDTH_A + SEGMENT_WIDTH_B);

        // The four cases cover every '0'/'1' pair; null comes back only if those characters are
        // something else.
        switch (bin) {
            case "00":
                return Direction.NORTH_EAST;
            case "01":
                return Direction.NORTH_WEST;
            case "10":
                return Direction.SOUTH_EAST;
            case "11":
                return Direction.SOUTH_WEST;
            default:
                return null;
        }
    }

    /**
     * 解析时速（km/h）
     *
     * @param motionStateBinaryStr 原始2进制字符串
     * @return 时速（km/h）
     */
    public static String parseSpeedKmh(String motionStateBinaryStr) {
        if (StringUtils.isBlank(motionStateBinaryStr)) {
            return "0";
        }

        //从第1位起为速度值,节
        int dbSpeed = Integer.parseInt(motionStateBinaryStr.substring(SEGMENT_WIDTH_A), 2);

        //节转换为km/h，截断取整
        int newDbSpeed = (int) (1.852 * dbSpeed);
        // Characters from index 1 onward are read in binary, multiplied by 1.852 and truncated by
        // the int cast: "0" + "1010" is 10 knots → 18.52 → "18".
        return String.valueOf(newDbSpeed);
    }


    /**
     * 解析传感器状态
     *
     * @param motionStateBinaryStr 原始2进制字符串
     * @return 传感器状态
     */
    public static AntennaStatus parseSensorState(String motionStateBinaryStr) {
        if (StringUtils.isBlank(motionStateBinaryStr)) {
            return null;
        }

        //2-3传感器状态
        String bin = motionStateBinaryStr
                .substring(SEGMENT_WIDTH_A + SEGMENT_WIDTH_B,
                        SEGMENT_WIDTH_A + SEGMENT_WIDTH_B + SEGMENT_WIDTH_C + SEGMENT_WIDTH_D);

        // The slice is characters [2, 4), running from the width sum A+B to A+B+C+D.
        switch (bin) {
            case "00":
                return AntennaStatus.NORMAL;
            case "01":
                return AntennaStatus.OPEN;
            case "10":
                return AntennaStatus.SHORT_CIRCUIT;
            case "11":
                return AntennaStatus.UNSUITABLE;
            default:
                return null;
        }
    }

    /**
     * 解析定位模式
     *
     * @param motionStateBinaryStr 原始2进制字符串
     * @return 定位模式
     */
    public static LocateMode parseLocateMode(String motionStateBinaryStr) {
        if (StringUtils.isBlank(motionStateBinaryStr)) {
            return null;
        }

        //4-5定位模式
        String bin = motionStateBinaryStr.substring(4, 6);

        // Characters [4, 6) are read. "01" has no case and, like any non-binary pair, returns
        // null.
        switch (bin) {
            case "00":
                return LocateMode.INVALID;
            case "10":
                return LocateMode.LOCATE_2D;
            case "11":
                return LocateMode.LOCATE_3D;
            default:
                return null;
        }
    }

    /**
     * 解析里程
     *
     * @param originStrByteArr 原始16进制byte[]字符串
     * @return 里程
     */
    public static String parseMileage(byte[] originStrByteArr) {
        if (originStrByteArr == null) {
            return "0";
        }

        long mileage = 0;
        // Only bytes 0–2 are read, as a 24-bit unsigned value stored low byte first; byte 2
        // supplies the top two hex digits.
        String oStr2 = ByteHexUtil.byteToHexString(originStrByteArr[2]);

        mileage += Integer.parseInt(String.valueOf(oStr2.charAt(0)), 16) * 16 * 16 * 16 * 16 * 16;
        mileage += Integer.parseInt(String.valueOf(oStr2.charAt(1)), 16) * 16 * 16 * 16 * 16;

        String oStr1 = ByteHexUtil.byteToHexString(originStrByteArr[1]);
        mileage += Integer.parseInt(String.valueOf(oStr1.charAt(0)), 16) * 16 * 16 * 16;
        mileage += Integer.parseInt(String.valueOf(oStr1.charAt(1)), 16) * 16 * 16;

        String oStr = ByteHexUtil.byteToHexString(originStrByteArr[0]);
        mileage += Integer.parseInt(String.valueOf(oStr.charAt(0)), 16) * 16;
        mileage += Integer.parseInt(String.valueOf(oStr.charAt(1)), 16);

        // The raw count is divided by 76 and printed with four decimals. For example, {0x4C, 0, 0}
        // = 76 → "1.0000", and the largest value 0xFFFFFF gives "220752.8289".
        return String.valueOf(new DecimalFormat("#0.0000").format(mileage / 76.0));
    }

    /**
     * 解析所有的状态集合
     *
     * @param originStrByteArr 原始16进制byte[]字符串
     * @return 状态集合
     */
    public static Set<LockStatusType> parseStatusFlags(byte[] originStrByteArr) {
        Set<LockStatusType> statusSet = new HashSet<>();
        // Null or empty gives an empty set. Any other array must have at least three bytes, though
        // byte 0 is never read.
        if (Objects.isNull(originStrByteArr) || originStrByteArr.length == 0) {
            return statusSet;
        }

        // Byte 1 is matched against S1_COLLECTION and byte 2 against S2_COLLECTION; lookups that
        // return null are skipped, and the set drops duplicates.
        String binaryS1 = ByteHexUtil.byteToBitString(originStrByteArr[1]);
        String binaryS2 = ByteHexUtil.byteToBitString(originStrByteArr[2]);

        // 对S1和S2进行解析
        IntStream.range(0, binaryS1.length())
                .filter(idx -> binaryS1.charAt(binaryS1.length() - 1 - idx) == '1')
                .mapToObj(idx -> LockStatusType.S1_COLLECTION.get(idx))
                .filter(Objects::nonNull)
                .forEach(statusSet::add);

        // Positions count from the rightmost character, so idx 0 is the least significant bit:
        // 0x05 ("00000101") looks up keys 0 and 2.
        IntStream.range(0, binaryS2.length())
                .filter(idx -> binaryS2.charAt(binaryS2.length() - 1 - idx) == '1')
                .mapToObj(idx -> LockStatusType.S2_COLLECTION.get(idx))
                .filter(Objects::nonNull)
                .forEach(statusSet::add);

        return statusSet;
    }

    /**
     * 解析所有通用报警
     *
     * @param originStrByteArr 原始16进制byte[]字符串
     * @return 警告枚举集合
     */
    public static Set<AlarmType> parseAlarms(byte[] originStrByteArr) {
        Set<AlarmType> alarmSet = new HashSet<>();
        // Null or empty gives an empty set; otherwise five bytes, S0 to S4, are each checked
        // against their own collection.
        if (Objects.isNull(originStrByteArr) || originStrByteArr.length == 0) {
            return alarmSet;
        }

        String byteS0 = ByteHexUtil.byteToBitString(originStrByteArr[0]);
        String byteS1 = ByteHexUtil.byteToBitString(originStrByteArr[1]);
        String byteS2 = ByteHexUtil.byteToBitString(originStrByteArr[2]);
        String byteS3 = ByteHexUtil.byteToBitString(originStrByteArr[3]);
        String byteS4 = ByteHexUtil.byteToBitString(originStrByteArr[4]);

        // 对从S0到S4的字节进行解析
        IntStream.range(0, byteS0.length())
                .filter(idx -> byteS0.charAt(byteS0.length() - 1 - idx) == '1')
                .mapToObj(idx -> AlarmType.S0_COLLECTION.get(byteS0.length() - 1 - idx))
                .filter(Objects::nonNull)
                .forEach(alarmSet::add);

        // Unlike parseStatusFlags, the lookup key is length-1-idx, the position from the leftmost
        // character. 0x80 ("10000000") passes at idx 7 and looks up key 0, while 0x01 looks up key
        // 7.
        IntStream.range(0, byteS1.length())
                .filter(idx -> byteS1.charAt(byteS1.length() - 1 - idx) == '1')
                .mapToObj(idx -> AlarmType.S1_COLLECTION.get(byteS1.length() - 1 - idx))
                .filter(Objects::nonNull)
                .forEach(alarmSet::add);

        IntStream.range(0, byteS2.length())
                .filter(idx -> byteS2.charAt(byteS2.length() - 1 - idx) == '1')
                .mapToObj(idx -> AlarmType.S2_COLLECTION.get(byteS2.length() - 1 - idx))
                .filter(Objects::nonNull)
                .forEach(alarmSet::add);

        IntStream.range(0, byteS3.length())
                .filter(idx -> byteS3.charAt(byteS3.length() - 1 - idx) == '1')
                .mapToObj(idx -> AlarmType.S3_COLLECTION.get(byteS3.length() - 1 - idx))
                .filter(Objects::nonNull)
                .forEach(alarmSet::add);

        IntStream.range(0, byteS4.length())
                .filter(idx -> byteS4.charAt(byteS4.length() - 1 - idx) == '1')
                .mapToObj(idx -> AlarmType.S4_COLLECTION.get(byteS4.length() - 1 - idx))
                .filter(Objects::nonNull)
                .forEach(alarmSet::add);

        return alarmSet;
    }

    /**
     * 解析通用外增报警
     *
     * @param originStrByteArr 原始16进制byte[]字符串
     * @return 警告枚举集合
     */
    public static Set<AlarmType> parseExtraAlarms(byte[] originStrByteArr) {
        Set<AlarmType> alarmSet = new HashSet<>();
        if (Objects.isNull(originStrByteArr) || originStrByteArr.length == 0) {
            return alarmSet;
        }

        // Bytes 0 and 1 use the same leftmost-first keying as parseAlarms, with A0_COLLECTION and
        // A1_COLLECTION.
        String byteA0 = ByteHexUtil.byteToBitString(originStrByteArr[0]);
        String byteA1 = ByteHexUtil.byteToBitString(originStrByteArr[1]);

        // 对从A0和A1的字节进行解析
        IntStream.range(0, byteA0.length())
                .filter(idx -> byteA0.charAt(byteA0.length() - 1 - idx) == '1')
                .mapToObj(idx -> AlarmType.A0_COLLECTION.get(byteA0.length() - 1 - idx))
                .filter(Objects::nonNull)
                .forEach(alarmSet::add);

        IntStream.range(0, byteA1.length())
                .filter(idx -> byteA1.charAt(byteA1.length() - 1 - idx) == '1')
                .mapToObj(idx -> AlarmType.A1_COLLECTION.get(byteA1.length() - 1 - idx))
                .filter(Objects::nonNull)
                .forEach(alarmSet::add);

        return alarmSet;
    }

    /**
     * 将16进制编码的yyMMddHHmmss解析为时间，为空或全0时返回当前时间
     *
     * @param originStrByteArr 原始字节
     * @return 解析出的时间
     */
    public static LocalDateTime parseDateTime(byte[] originStrByteArr) {

        // The current time is the fallback for null input and for six zero bytes.
        LocalDateTime localDateTime = LocalDateTime.now();
        if (Objects.isNull(originStrByteArr)) {
            return localDateTime;
        }

        // Each byte becomes two hex characters that are read as decimal digits, so byte 0x15
        // stands for 15 in its yyMMddHHmmss slot.
        String timeStr = HexUtil.encodeHexStr(originStrByteArr);
        // Only exactly six zero bytes match this twelve-character string; arrays of other lengths
        // go on to parsing.
        if (StringUtils.equals("000000000000", timeStr)) {
            return localDateTime;
        }

        // Prefixing "20" turns the two-digit year into a four-digit year in the 2000s before the
        // string is parsed against yyyyMMddHHmmss.
        return DateUtil.parseLocalDateTime("20" + timeStr, "yyyyMMddHHmmss");
    }

    /**
     * 解析消息类型（取字节的高4位）
     *
     * @param originHexCode 原始字节
     * @return 对应的枚举
     */
    public static LockStatus parseMessageType(byte originHexCode) {
        // The byte is sign-extended before the shift, so 0x35 gives index 3, while bytes 0x80–0xFF
        // give −8 to −1 rather than 8 to 15.
        return LockStatus.fromIndex(originHexCode >> 4);
    }

    /**
     * 解析流水号
     * 取字节数组倒数第4、第3个字节，并将其转换为十六进制字符串。
     *
     * @param originStrByteArr 包含流水号信息的字节数组。
     * @return 流水号的十六进制字符串。
     */
    public static String parseSerialNumber(byte[] originStrByteArr) {
        // 提取流水号对应的字节
        byte[] serialBytes = new byte[]{
                originStrByteArr[originStrByteArr.length - 4], // 倒数第四个字节
                originStrByteArr[originStrByteArr.length - 3]  // 倒数第三个字节
        };
        // 将提取的字节转换为十六进制字符串并将流水号返回
        return HexUtil.encodeHexStr(serialBytes, false);
    }

}
