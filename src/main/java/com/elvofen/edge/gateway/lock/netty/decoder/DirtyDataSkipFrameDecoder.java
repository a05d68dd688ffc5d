/*
 * Wraps Netty's length-field frame decoder so that, until a frame start has been seen, buffered
 * bytes that do not begin with the configured marker byte are thrown away whenever a decode
 * attempt yields no frame. The first time the buffer's leading byte equals the marker,
 * headerMatched is set, and from then on this instance stops discarding and leaves incomplete data
 * for the parent to reassemble.
 */
package com.elvofen.edge.gateway.lock.netty.decoder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.ByteOrder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 跳过脏数据的长度域帧解码器，首字节与帧头标记字节不符且尚未匹配过帧头时丢弃可读数据
 */
public class DirtyDataSkipFrameDecoder extends LengthFieldBasedFrameDecoder {

    private static final Logger LOG = LoggerFactory.getLogger(DirtyDataSkipFrameDecoder.class);

    /**
     * Per-instance flag that only ever goes from false to true in this code, so dirty-data
     * skipping applies only before the first marker match.
     */
    private volatile boolean headerMatched = false;

    /**
     * Only the constructor taking magicByte sets it; the others leave the Java default of zero,
     * which then serves as the marker.
     */
    private byte magicByte;

    public DirtyDataSkipFrameDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength);
    }

    public DirtyDataSkipFrameDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip, byte magicByte) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip);
        this.magicByte = magicByte;
    }

    public DirtyDataSkipFrameDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip, boolean failFast) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip, failFast);
    }

    public DirtyDataSkipFrameDecoder(ByteOrder byteOrder, int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip, boolean failFast) {
        super(byteOrder, maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip, failFast);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // The parent returns null when the buffer does not yet hold a whole frame; only then is
        // the leading byte inspected.
        Object result = super.decode(ctx, in);
        // 若解码没有成功，且父类丢弃超长帧后还有可读数据
        if (null == result && in.isReadable()) {
            // 标记指针位置，便于复位
            in.markReaderIndex();
            // 读取一个字节
            byte check = in.readByte();
            // 重置指针到标记位置
            in.resetReaderIndex();
            // 首字节和帧头标记字节相同
            if (check == magicByte) {
                // 已匹配到帧头，之后不再跳过数据
                headerMatched = true;
            } else if (!headerMatched) {
                // 可读字节
                int readable = in.readableBytes();
                // 跳过
                in.skipBytes(readable);
                // Every readable byte is dropped, including any marker further along; with 7
                // readable bytes and a mismatching first byte, all 7 are skipped and that count is
                // logged.
                LOG.warn("dirty data detected , skip {} bytes", readable);
            }
        }
        return result;
    }
}
