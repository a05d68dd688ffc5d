/*
 * Feeds bytes to DirtyDataSkipFrameDecoder on an EmbeddedChannel. It checks that the decoder drops
 * leading junk, splits two frames that arrive in one buffer, and joins a frame that arrives in two
 * pieces. Frames come from TestLock.frame, the builder the port tests also use.
 */
package com.elvofen.edge.gateway.lock.netty.decoder;

import static org.assertj.core.api.Assertions.assertThat;

import com.elvofen.edge.gateway.support.TestLock;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.jupiter.api.Test;

class DirtyDataSkipFrameDecoderTest {

    @Test
    void bytesBeforeAFrameHeadAreSkipped() {
        // the plain binary port's framing
        EmbeddedChannel channel = new EmbeddedChannel(new DirtyDataSkipFrameDecoder(4096, 12, 1, -3, 0, (byte) 0xFE));
        byte[] frame = TestLock.frame("ABCD0000000001", 0x05, 0x02, 0x00, "0001");
        channel.writeInbound(Unpooled.wrappedBuffer(new byte[]{0x01, 0x02, 0x03}));
        // Three bytes with no FE head yield no frame.
        assertThat((Object) channel.readInbound()).isNull();
        channel.writeInbound(Unpooled.wrappedBuffer(frame, frame));
        ByteBuf first = channel.readInbound();
        assertThat(ByteBufUtil.getBytes(first)).isEqualTo(frame);
        // Both frames in one buffer come out one after the other, the first byte for byte.
        assertThat((ByteBuf) channel.readInbound()).isNotNull();
        // once a head has been seen, a partial frame is kept until the rest arrives
        channel.writeInbound(Unpooled.wrappedBuffer(frame, 0, 5));
        channel.writeInbound(Unpooled.wrappedBuffer(frame, 5, frame.length - 5));
        assertThat(ByteBufUtil.getBytes((ByteBuf) channel.readInbound())).isEqualTo(frame);
    }
}
