/*
 * Checks both distance formulas and the distance threshold on points that differ only in their
 * second coordinate.
 */
package com.elvofen.edge.gateway.lock.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.within;

import com.elvofen.edge.gateway.lock.netty.decoder.model.base.MapPoint;

import org.junit.jupiter.api.Test;

class GeoDistanceUtilTest {

    private static final MapPoint ORIGIN = new MapPoint("114.000000", "22.000000");

    @Test
    void distanceAndThresholdOfPointsAKnownDistanceApart() {
        // 0.001° of latitude is about 110.8 m at 22° N; 0.0002° is about 22 m
        MapPoint north = new MapPoint("114.000000", "22.001000");
        // Results are in kilometres, and the ellipsoidal Vincenty result falls slightly below the
        // haversine one here.
        assertThat(GeoDistanceUtil.vincentyDistance(ORIGIN, north)).isCloseTo(0.1108, within(0.0005));
        assertThat(GeoDistanceUtil.haversineDistance(ORIGIN, north)).isCloseTo(0.1113, within(0.0005));
        // About 111 m is over the threshold and about 22 m is under it, so the threshold lies
        // between them.
        assertThat(GeoDistanceUtil.isWithinThreshold(ORIGIN, north)).isFalse();
        assertThat(GeoDistanceUtil.isWithinThreshold(ORIGIN, new MapPoint("114.000000", "22.000200"))).isTrue();
    }
}
