/*
 * Builds the Netty pipeline for each accepted lock connection, choosing the protocol by the local
 * port the connection arrived on. The port is matched against the configured servers, and that
 * entry's name selects the framing, decryption, message decoders and encoders. Every pipeline then
 * gets the same business handlers, the heartbeat handler and the global exception handler.
 * Decoders are created per connection, while encoders and handlers are single Spring beans reused
 * across all channels.
 */
package com.elvofen.edge.gateway.lock.netty;

import com.elvofen.edge.gateway.lock.cache.LockCacheService;
import com.elvofen.edge.gateway.lock.netty.command.encoder.MultiIpEncoder;
import com.elvofen.edge.gateway.lock.netty.encoder.BaseCommandEncoder;
import com.elvofen.edge.gateway.lock.netty.decoder.DirtyDataSkipFrameDecoder;
import com.elvofen.edge.gateway.lock.netty.decoder.EncryptedDataDecoder;
import com.elvofen.edge.gateway.lock.netty.decoder.LockDataDecoder;
import com.elvofen.edge.gateway.lock.netty.decoder.LockMessageDecoder;
import com.elvofen.edge.gateway.lock.netty.handler.AbstractLockHandler;
import com.elvofen.edge.gateway.lock.netty.handler.GlobalExceptionHandler;
import com.elvofen.edge.gateway.lock.netty.handler.impl.IdleChannelHandler;
import com.elvofen.edge.gateway.lock.queue.QueueStore;
import com.elvofen.edge.gateway.sdk.config.yml.PortDefinition;
import com.elvofen.edge.gateway.sdk.config.yml.PortDefinitionProperty;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LockChannelInitializer extends ChannelInitializer<SocketChannel> {

    private final static Logger log = LoggerFactory.getLogger(LockChannelInitializer.class);

    private final PortDefinition portDefinition;

    private final Map<String, BaseCommandEncoder> encoderMap;

    private final Map<String, AbstractLockHandler> handlerMap;

    private final GlobalExceptionHandler globalExceptionHandler;

    private final IdleChannelHandler heartbeatHandler;

    private final MultiIpEncoder multiIpSettingEncoder;


    private final LockCacheService caffeineService;

    private final QueueStore queueStore;

    public LockChannelInitializer(PortDefinition portDefinition,
                                  Map<String, BaseCommandEncoder> encoderMap,
                                  Map<String, AbstractLockHandler> handlerMap,
                                  GlobalExceptionHandler globalExceptionHandler,
                                  IdleChannelHandler heartbeatHandler,
                                  MultiIpEncoder multiIpSettingEncoder,
                                  LockCacheService caffeineService,
                                  QueueStore queueStore) {
        this.portDefinition = portDefinition;
        this.encoderMap = encoderMap;
        this.handlerMap = handlerMap;
        this.globalExceptionHandler = globalExceptionHandler;
        this.heartbeatHandler = heartbeatHandler;
        this.multiIpSettingEncoder = multiIpSettingEncoder;
        this.caffeineService = caffeineService;
        this.queueStore = queueStore;
    }

    @Override
    protected void initChannel(SocketChannel socketChannel) {
        ChannelPipeline pipeline = socketChannel.pipeline();
        int port = socketChannel.localAddress().getPort();
        // Rebuilt for every connection from the configured server list; Collectors.toMap throws
        // IllegalStateException if two entries share a port.
        Map<Integer, PortDefinitionProperty> definitionPropertyMap = portDefinition.getServers().stream().collect(Collectors.toMap(PortDefinitionProperty::getPort, item -> item));
        PortDefinitionProperty property = definitionPropertyMap.get(port);

        // 300 秒内未读到数据时触发读空闲事件
        pipeline.addLast(new IdleStateHandler(300, 0, 0, TimeUnit.SECONDS));

        // A name other than the three cases gets no decoders or encoders, only the shared handlers.
        switch (property.getName()) {
            case "maxvision":
                // Inbound handlers run in the order added, so EncryptedDataDecoder sees whole
                // frames from the frame decoder and LockMessageDecoder sees decrypted bytes; this
                // case differs from maxvision2 only in its framing arguments and the extra
                // decryption step.
                pipeline.addLast(new DirtyDataSkipFrameDecoder(4096, 4, 2, 2, 0, (byte) 0x28));
                pipeline.addLast(new EncryptedDataDecoder());
                pipeline.addLast(new LockMessageDecoder(caffeineService, queueStore));
                // The decoders above are constructed per channel, while this encoder and the map
                // values below are single instances; Netty only lets one handler instance join
                // several pipelines if it is marked @Sharable.
                pipeline.addLast(multiIpSettingEncoder);
                // Outbound writes travel from the tail toward the head, so a write passes these
                // encoders before multiIpSettingEncoder.
                pipeline.addLast(encoderMap.values().toArray(new ChannelHandler[]{}));
                break;
            case "maxvision2":
                pipeline.addLast(new DirtyDataSkipFrameDecoder(4096, 12, 1, -3, 0, (byte) 0xFE));
                pipeline.addLast(new LockMessageDecoder(caffeineService, queueStore));
                pipeline.addLast(multiIpSettingEncoder);
                pipeline.addLast(encoderMap.values().toArray(new ChannelHandler[]{}));
                break;
            case "joinTech":
                // Text protocol: LockDataDecoder splits "$" packets and "(...)" messages itself.
                pipeline.addLast(new LockDataDecoder(caffeineService, queueStore));
                pipeline.addLast(multiIpSettingEncoder);
                pipeline.addLast(encoderMap.values().toArray(new ChannelHandler[]{}));
                break;
            default:
                break;
        }

        // Added after the encoders so that writes these handlers make through their context pass
        // every encoder on the way out; idle events fired by the IdleStateHandler at the head
        // travel inbound past them to heartbeatHandler, and exceptions from any handler propagate
        // to globalExceptionHandler, which is added last.
        pipeline.addLast(handlerMap.values().toArray(new ChannelHandler[]{}));
        // 心跳健康检查Handler
        pipeline.addLast(heartbeatHandler);
        // 全局异常处理器
        pipeline.addLast(globalExceptionHandler);
    }
}
