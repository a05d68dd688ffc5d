/*
 * Closes a lock's connection when Netty reports that nothing has been read within the reader idle
 * period, and logs pipeline exceptions. userEventTriggered acts only on channels that carry a
 * lockCode attribute, and only on READER_IDLE; writer-idle and all-idle events are ignored. Log
 * lines go to the logger LoggerCache returns for that lock code.
 */
package com.elvofen.edge.gateway.lock.netty.handler.impl;

import com.elvofen.edge.gateway.lock.utils.LoggerCache;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.Future;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@ChannelHandler.Sharable
public class IdleChannelHandler extends ChannelInboundHandlerAdapter {
    private static final Logger logger = LoggerFactory.getLogger(IdleChannelHandler.class);

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        Channel channel = ctx.channel();
        // Channels without a lockCode attribute are never closed here. No user event is passed on
        // to later handlers, because ctx.fireUserEventTriggered is never called.
        if (Objects.nonNull(channel.attr(AttributeKey.valueOf("lockCode")).get())) {
            String lockCode = channel.attr(AttributeKey.valueOf("lockCode")).get().toString();
            ch.qos.logback.classic.Logger lockLog = LoggerCache.getLogger(lockCode);
            if (evt instanceof IdleStateEvent) {
                IdleStateEvent event = (IdleStateEvent) evt;
                switch (event.state()) {
                    case ALL_IDLE:
                        break;
                    case READER_IDLE:
                        try {
                            // 断开连接
                            String channelId = channel.id().asLongText();
                            lockLog.info("{} 通道 {} 空闲", lockCode, channelId);
                            // sync() waits for the close to complete, so the listener is attached
                            // to a finished future and Netty runs it at once to log the closed
                            // channel.
                            channel.close().sync().addListener(new ChannelFutureListener() {
                                /**
                                 * Invoked when the I/O operation associated with the {@link Future}
                                 * has been completed.
                                 *
                                 * @param future the source {@link Future} which called this callback
                                 */
                                @Override
                                public void operationComplete(ChannelFuture future) throws Exception {
                                    logClosed(future);
                                }

                                public void logClosed(ChannelFuture future) throws Exception {
                                    lockLog.info("关闭 {} - {} 空闲通道", lockCode,channelId);
                                }
                            });
                        } catch (InterruptedException e) {
                            lockLog.error("关闭 {} Channel 通道异常 {}",lockCode,e.getMessage());
                            e.printStackTrace();
                        }
                        break;
                    case WRITER_IDLE:
                        break;
                }
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The exception is logged and stops here: it is not forwarded, and the channel is left
        // open.
        cause.printStackTrace();
        logger.error("netty server throws exception: {}", cause.getMessage());
    }
}
