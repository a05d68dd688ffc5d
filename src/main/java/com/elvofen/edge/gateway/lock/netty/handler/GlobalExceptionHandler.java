/*
 * Shared Netty handler that holds no state: it logs any exception reaching it, together with the
 * lock code stored on the channel and the channel's long id.
 */
package com.elvofen.edge.gateway.lock.netty.handler;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.AttributeKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 全局异常处理器，位于每条 pipeline 末尾，记录未处理的异常及通道绑定的锁编号
 */
@Component
@ChannelHandler.Sharable
public class GlobalExceptionHandler extends ChannelInboundHandlerAdapter {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // AttributeKey.valueOf returns the same key for the same name, so this reads whatever was
        // stored under "lockCode"; on a channel not yet bound it is null and is logged as null.
        Object lockCode = ctx.channel().attr(AttributeKey.valueOf("lockCode")).get();
        // The exception is neither passed further down the pipeline nor followed by closing the
        // channel.
        log.error("关锁 {} 通道 {} 异常", lockCode, ctx.channel().id().asLongText(), cause);
    }
}
