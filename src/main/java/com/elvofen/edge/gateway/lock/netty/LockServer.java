/*
 * Starts one TCP listener per configured server entry and shuts them down when the Spring context
 * is destroyed. start shares a single ServerBootstrap, whose child handler LockChannelInitializer
 * picks each connection's protocol by local port; it binds every port in turn and records each
 * bind future under the server's name. destroy closes those server channels and then shuts down
 * both event loop groups.
 */
package com.elvofen.edge.gateway.lock.netty;

import com.elvofen.edge.gateway.sdk.config.yml.PortDefinition;
import com.elvofen.edge.gateway.sdk.config.yml.PortDefinitionProperty;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Desc lock server
 */

@Component
public class LockServer {

    private final static Logger log = LoggerFactory.getLogger(LockServer.class);

    private final PortDefinition portDefinition;

    private final LockChannelInitializer lockChannelInitializer;

    /**
     * boss组，只用来接受连接请求
     */
    private final EventLoopGroup bossGroup = new NioEventLoopGroup(1, new DefaultThreadFactory("bossGroupPool"));

    /**
     * work组，处理客户端的业务
     */
    private final EventLoopGroup workGroup = new NioEventLoopGroup(512, Executors.newCachedThreadPool());


    /**
     * Filled by start and read by destroy; keyed by server name, so two entries with the same name
     * leave only the later channel here.
     */
    private Map<String, ChannelFuture> channelFutureMap = new HashMap<>();


    public LockServer(PortDefinition portDefinition,
                      LockChannelInitializer lockChannelInitializer) {
        this.portDefinition = portDefinition;
        this.lockChannelInitializer = lockChannelInitializer;

    }

    /**
     * Must run before destroy has any server channels to close; a bind failure other than
     * interruption is rethrown by sync and leaves start, so ports later in the list are not bound.
     */
    public void start() {

        List<PortDefinitionProperty> servers = portDefinition.getServers();
        ServerBootstrap serverBootstrap = new ServerBootstrap();
        serverBootstrap.group(bossGroup, workGroup)
                // NioServerSocketChannel通常用于TCP服务器
                // NioServerSocketChannel: 用于服务器端和客户端通信
                // NioDatagramChannel: 用于UDP服务器端
                // NioSocketChannel: 通常用于Java NIO客户端，也可以是NIO服务器端/客户端之间的流量传输
                .channel(NioServerSocketChannel.class)
                // 设置TCP请求时，连接队列的最大长度
                .option(ChannelOption.SO_BACKLOG, 128)
                // 设置地址复用
                .option(ChannelOption.SO_REUSEADDR, true)
                // 禁用Nagle算法，使小数据报文能够及时发送
                .childOption(ChannelOption.TCP_NODELAY, true)
                // 开启TCP长连接保活
                .childOption(ChannelOption.SO_KEEPALIVE, true)
                // 连接超时时间 5 秒
                .childOption(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000)
                // 在服务端，对于childHandler的设置，实际上是对于通道SocketChannel的pipeline的赋值
                .childHandler(lockChannelInitializer);


        servers.forEach(server -> {
            try {

                // Only port is used to bind; name keys channelFutureMap and, with encrypt, feeds
                // the log lines.
                Integer port = server.getPort();
                String name = server.getName();
                Boolean encrypt = server.getEncrypt();
                // 绑定服务器，sync函数让它同步，即阻塞到操作成功或者失败后才会返回
                // bind监听连接
                ChannelFuture channelFuture = serverBootstrap.bind(new InetSocketAddress(port)).sync();
                // 添加监听，记录端口启动成功或失败
                channelFuture.addListener(future -> {
                    // Added after sync has already completed the future, so Netty notifies it
                    // straight away.
                    if (future.isSuccess()) {
                        log.info("{} 服务端口 {} 启动成功{}", name, port, encrypt ? ", 加密通道" : "");
                    } else {
                        log.info("{} 服务端口 {} 启动失败", name, port);
                    }
                });

                // 通道关闭时关闭对应的channel，此处不阻塞
                channelFuture.channel().closeFuture().addListener(future -> {
                    channelFuture.channel().close();
                });
                channelFutureMap.put(name, channelFuture);
            } catch (InterruptedException e) {
                // An interrupted bind is only logged, and the loop carries on with the next
                // server.
                e.printStackTrace();
                log.info("netty 服务器启动端口监听失败: {}", e.getMessage());
            }

        });
    }


    @PreDestroy
    public void destroy() {

        // The event loop groups are shut down even when no port was bound, for example when the
        // first bind failed.
        try {

            for (Map.Entry<String, ChannelFuture> entry : channelFutureMap.entrySet()) {

                // Closing the server channel stops new connections on that port; connections
                // already accepted live on workGroup and end when it shuts down below.
                entry.getValue().channel().close().addListener(ChannelFutureListener.CLOSE);
                // Waits on the stored bind future, which sync has already completed, so this
                // returns without blocking.
                entry.getValue().awaitUninterruptibly();
            }
        } finally {
            // shutdownGracefully returns a future at once, so destroy does not wait for the worker
            // and boss threads to stop.
            workGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
            log.info("netty 服务器销毁 .....");
        }
    }
}
