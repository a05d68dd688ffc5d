/*
 * Checks how Gps reads the hemisphere from the direction byte of a 26-byte GPS block. The block is
 * the same as BinarySessionTest.GPS with only that byte varied.
 */
package com.elvofen.edge.gateway.lock.netty.decoder.model.base;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.util.HexUtil;

import com.elvofen.edge.gateway.lock.netty.handler.model.lockRes.LockGpsResModel;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class GpsTest {

    private static LockGpsResModel withDirectionByte(String direction) {
        byte[] block = HexUtil.decodeHex("01000030" + "34123022" + "88054311" + "0A" + direction + "0C"
                + "000000" + "000000" + "0000" + "50" + "40" + "00");
        // The block is decoded and turned into the response model, whose gps part holds the signed
        // coordinates.
        return Gps.build(block, null, "0", new ArrayList<>(), null).buildLockGpsResModel();
    }

    @Test
    void hemisphereSignsTheCoordinates() {
        // Under 05 both coordinates stay positive, at 22.x and 114.x.
        assertThat(withDirectionByte("05").getGps().getLat()).startsWith("22.");
        assertThat(withDirectionByte("05").getGps().getLng()).startsWith("114.");
        // According to these assertions, bit 0x40 of the direction byte negates the longitude and
        // bit 0x80 negates the latitude. C5 sets both bits.
        assertThat(withDirectionByte("45").getGps().getLng()).startsWith("-114.");
        assertThat(withDirectionByte("45").getGps().getLat()).startsWith("22.");
        assertThat(withDirectionByte("85").getGps().getLat()).startsWith("-22.");
        assertThat(withDirectionByte("85").getGps().getLng()).startsWith("114.");
        assertThat(withDirectionByte("C5").getGps().getLat()).startsWith("-22.");
        assertThat(withDirectionByte("C5").getGps().getLng()).startsWith("-114.");
    }
}
