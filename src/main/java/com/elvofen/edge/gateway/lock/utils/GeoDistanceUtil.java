/*
 * Measures the distance in kilometres between two MapPoints whose latitude and longitude are
 * decimal strings, and decides whether they lie within 30 metres. isWithinThreshold uses the
 * iterative ellipsoidal Vincenty method. haversineDistance offers a spherical alternative based on
 * the equatorial radius. Both parse the strings with Double.parseDouble, so non-numeric text
 * raises NumberFormatException.
 */
package com.elvofen.edge.gateway.lock.utils;

import com.elvofen.edge.gateway.lock.netty.decoder.model.base.MapPoint;

import java.util.Objects;

/**
 * 计算地理位置 2个位置之间的距离
 */
public class GeoDistanceUtil {

    /**
     * With this equatorial radius, one degree of latitude in haversineDistance spans about
     * 6378.137 × π / 180 ≈ 111.32 km.
     */
    private static final double EARTH_RADIUS_KM = 6378.137; // 地球半径（千米）

    /**
     * 0.03 km is 30 m, roughly 0.00027 degrees of latitude.
     */
    private static final double THRESHOLD_KM = 0.03; // 阈值（千米）

    /**
     * 判断两个经纬度坐标之间的距离是否在阈值内
     *
     * @param point1 经纬度坐标1
     * @param point2 经纬度坐标2
     * @return true表示距离在阈值内，false表示距离超过阈值
     */
    public static boolean isWithinThreshold(MapPoint point1, MapPoint point2) {
        // The comparison is strict, so exactly 30 m counts as outside. vincentyDistance returns
        // 0.0 both for coincident points and when it does not converge, and either case counts as
        // within.
        double distance = vincentyDistance(point1, point2);
        return distance < THRESHOLD_KM;
    }

    /**
     * 该方法根据两个经纬度坐标之间的经纬度差值和地球的半径，使用反正弦和反正切等三角函数计算出两点之间的弧长，再将弧长转换为实际距离。
     *
     * @param point1 经纬度坐标1
     * @param point2 经纬度坐标2
     * @return 距离（千米）
     */
    public static double haversineDistance(MapPoint point1, MapPoint point2) {
        // Null points give 0 here, whereas vincentyDistance uses its points without a null check.
        if (Objects.isNull(point1) || Objects.isNull(point2)) {
            return 0D;
        }
        double lat1 = Double.parseDouble(point1.getLat());
        double lon1 = Double.parseDouble(point1.getLng());

        double lat2 = Double.parseDouble(point2.getLat());
        double lon2 = Double.parseDouble(point2.getLng());
        // 将经纬度转换为弧度
        double radLat1 = Math.toRadians(lat1);
        double radLon1 = Math.toRadians(lon1);
        double radLat2 = Math.toRadians(lat2);
        double radLon2 = Math.toRadians(lon2);

        // 计算经纬度差值
        double deltaLat = radLat1 - radLat2;
        // With the differences in radians, the haversine term a = sin²(Δlat/2) + cos lat1 · cos
        // lat2 · sin²(Δlon/2) gives the central angle 2·asin(√a). Two points 1° apart on one
        // meridian give 0.017453 rad, which times the radius is about 111.32 km.
        double deltaLon = radLon1 - radLon2;

        // 使用Haversine公式计算距离
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(deltaLat / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(deltaLon / 2), 2)));

        // 乘以地球半径得到实际距离
        return distance * EARTH_RADIUS_KM;
    }

    /**
     * These semi-axes and this flattening match the WGS-84 ellipsoid, with B equal to A × (1 − F).
     */
    public static double ELLIPSOID_A = 6378137.0; // 地球的长半轴长度（米）
    public static double ELLIPSOID_B = 6356752.314245; // 地球的短半轴长度（米）
    public static double ELLIPSOID_F = 0.0033528106647474805; // 地球的扁率

    /**
     * Vincenty公式  (高精度)
     * Vincenty公式考虑了地球的精确形状和大地测量系统，可以提供更精确的计算结果。该公式通过迭代计算椭球面上两点之间的最短路径长度，得到两点之间的距离。
     *
     * @param point1 经纬度坐标1
     * @param point2 经纬度坐标2
     * @return 距离（千米）
     */
    public static double vincentyDistance(MapPoint point1, MapPoint point2) {
        // A null point throws NullPointerException here.
        double lat1 = Double.parseDouble(point1.getLat());
        double lon1 = Double.parseDouble(point1.getLng());

        double lat2 = Double.parseDouble(point2.getLat());
        double lon2 = Double.parseDouble(point2.getLng());

        // 计算经度差值（弧度）
        double deltaLon = Math.toRadians(lon2 - lon1);

        // 将纬度转换为弧度
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);

        // 使用Vincenty公式计算距离
        double u1 = Math.atan((1 - ELLIPSOID_F) * Math.tan(lat1));
        double u2 = Math.atan((1 - ELLIPSOID_F) * Math.tan(lat2));
        double sinU1 = Math.sin(u1);
        double cosU1 = Math.cos(u1);
        double sinU2 = Math.sin(u2);
        double cosU2 = Math.cos(u2);

        double lambda = deltaLon;
        // lambdaP starts at 2π so that the first loop test always passes.
        double lambdaP = 2 * Math.PI;
        // The pre-decrement in the loop test allows at most 19 passes. The limit reaches 0 only if
        // λ has not settled to within 1e-12 by then, and the check after the loop then returns
        // 0.0.
        double iterationLimit = 20;
        double cosSqAlpha = 0.0;
        double sinSigma = 0.0;
        double cosSigma = 0.0;
        double sigma = 0.0;
        double sinLambda;
        double cosLambda;
        double alpha;
        double sinAlpha;
        double cos2SigmaM = 0.0;
        double uSq;
        double A, B, C, deltaSigma;
        while (Math.abs(lambda - lambdaP) > 1e-12 && --iterationLimit > 0) {
            sinLambda = Math.sin(lambda);
            cosLambda = Math.cos(lambda);

            sinSigma = Math.sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda) +
                (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));

            // A zero sinSigma means the points coincide on the auxiliary sphere, as with identical
            // coordinates.
            if (sinSigma == 0) {
                return 0.0; // 两点重合
            }

            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);

            alpha = Math.asin(cosU1 * cosU2 * sinLambda / sinSigma);
            sinAlpha = Math.sin(alpha);
            cosSqAlpha = Math.cos(alpha) * Math.cos(alpha);
            cos2SigmaM = cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;

            C = ELLIPSOID_F / 16 * cosSqAlpha * (4 + ELLIPSOID_F * (4 - 3 * cosSqAlpha));
            lambdaP = lambda;
            // Each pass refines λ from the current σ and azimuth. The loop stops once λ changes by
            // no more than 1e-12 radians between passes.
            lambda = deltaLon + (1 - C) * ELLIPSOID_F * sinAlpha *
                (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
        }

        if (iterationLimit == 0) {
            return 0.0; // 无法收敛
        }

        // uSq, A and B are the series coefficients that correct the auxiliary-sphere arc σ for the
        // ellipsoid's flattening.
        uSq = cosSqAlpha * (ELLIPSOID_A * ELLIPSOID_A - ELLIPSOID_B * ELLIPSOID_B) / (ELLIPSOID_B * ELLIPSOID_B);
        A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));

        deltaSigma = B * sinSigma * (cos2SigmaM + B / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) -
            B / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));

        // The distance in metres is B·A·(σ − Δσ), converted to kilometres on return.
        double distance = ELLIPSOID_B * A * (sigma - deltaSigma);
        return distance / 1000.0; // 转换为千米
    }
}
